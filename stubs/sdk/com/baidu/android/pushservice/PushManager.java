/*
 * Stand-in for the Baidu push SDK's PushManager: startWork answers with a bind, a package-local
 * broadcast (PushConstants.ACTION_RECEIVE, method "bind", errorCode 0) carrying an appid, userId and
 * channelId made at random once per process, so the app's declared PushMessageReceiver gets onBind.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class PushManager {
    static final Random random = new Random();
    static final String appid = id(), userId = id(), channelId = id();

    public static void startWork(Context context, int loginType, String apiKey) {
        context.sendBroadcast(new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra("method", "bind").putExtra("errorCode", 0).putExtra("appid", appid)
                .putExtra("userId", userId).putExtra("channelId", channelId).putExtra("requestId", id()));
    }

    static String id() {
        return String.valueOf(random.nextLong() & Long.MAX_VALUE);
    }
}
