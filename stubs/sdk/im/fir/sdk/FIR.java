/*
 * Stand-in for the FIR (fir.im) SDK, an update service with no server here: a check answers
 * onStart, onFail (an exception saying so) and onFinish on the main thread; custom values are kept
 * in a map.
 */
package im.fir.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FIR {
    static final Map<String, String> values = new HashMap<>();

    public static void init(Context context) {
    }

    public static void checkForUpdateInFIR(String apiToken, VersionCheckCallback callback) {
        answer(callback, "no fir.im update server here");
    }

    public static void checkForUpdateInAppStore(VersionCheckCallback callback) {
        answer(callback, "no app store update server here");
    }

    public static void addCustomizeValue(String key, String value) {
        values.put(key, value);
    }

    public static void removeCustomizeValue(String key) {
        values.remove(key);
    }

    public static void removeAllCustomizeValue() {
        values.clear();
    }

    static void answer(final VersionCheckCallback cb, final String why) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onStart();
                cb.onFail(new IOException(why));
                cb.onFinish();
            }
        });
    }
}
