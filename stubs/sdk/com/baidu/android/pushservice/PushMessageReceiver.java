/*
 * Stand-in for the Baidu push SDK's PushMessageReceiver: onReceive dispatches a push-service broadcast
 * (action PushConstants.ACTION_RECEIVE) by its extra "method" to the callbacks:
 * bind (errorCode int, appid, userId, channelId, requestId), unbind (errorCode, requestId),
 * set_tags / del_tags (errorCode, sucTags, failTags string lists, requestId), list_tags (errorCode,
 * tags, requestId), message (message, customContentString), notification_arrived /
 * notification_clicked (title, description, customContentString).
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context c, Intent i) {
        String method = String.valueOf(i.getStringExtra("method"));
        int err = i.getIntExtra("errorCode", 0);
        String req = i.getStringExtra("requestId");
        String title = i.getStringExtra("title"), text = i.getStringExtra("description"), custom = i.getStringExtra("customContentString");
        switch (method) {
            case "bind":
                onBind(c, err, i.getStringExtra("appid"), i.getStringExtra("userId"), i.getStringExtra("channelId"), req);
                break;
            case "unbind":
                onUnbind(c, err, req);
                break;
            case "set_tags":
                onSetTags(c, err, i.getStringArrayListExtra("sucTags"), i.getStringArrayListExtra("failTags"), req);
                break;
            case "del_tags":
                onDelTags(c, err, i.getStringArrayListExtra("sucTags"), i.getStringArrayListExtra("failTags"), req);
                break;
            case "list_tags":
                onListTags(c, err, i.getStringArrayListExtra("tags"), req);
                break;
            case "message":
                onMessage(c, i.getStringExtra("message"), custom);
                break;
            case "notification_arrived":
                onNotificationArrived(c, title, text, custom);
                break;
            case "notification_clicked":
                onNotificationClicked(c, title, text, custom);
                break;
            default:
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);
}
