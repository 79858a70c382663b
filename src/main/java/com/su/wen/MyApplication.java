/*
 * Builds the shared services once when the process starts. These are one Volley queue, one
 * AsyncHttpClient, the image loader, the chat and FIR SDKs, the update check and the history
 * database. The static getters return null until onCreate has run.
 */
package com.su.wen;

import android.app.Application;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;
import com.su.wen.tools.Auto_update;

import im.fir.sdk.FIR;

/**
 * 应用入口: one Volley queue and one AsyncHttpClient for the whole app, the image loader, and the FIR
 * update check once at start.
 */
public class MyApplication extends Application {
    private static RequestQueue queue;
    private static AsyncHttpClient asyncHttp;

    @Override
    public void onCreate() {
        super.onCreate();
        queue = Volley.newRequestQueue(getApplicationContext());
        asyncHttp = new AsyncHttpClient();
        // Every ImageLoader.getInstance().displayImage call elsewhere depends on this init having
        // run first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        RongIM.init(this);
        FIR.init(this);
        // The device model string is passed to the update check, which runs once for each process
        // start.
        Auto_update.isFIR(this, Build.MODEL);
        // The database opens here, before any screen can read or write the search history.
        GetSqliteData.open(this);
    }

    public static RequestQueue getHttpQueue() {
        return queue;
    }

    public static AsyncHttpClient getAsyncHttp() {
        return asyncHttp;
    }
}
