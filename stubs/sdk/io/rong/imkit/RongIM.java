/*
 * Stand-in for RongCloud IMKit's RongIM (a small working replacement, see RongIMClient): user info
 * from the provider and cache, and chats opened with the conversation intent
 * ACTION_VIEW rong://<package>/conversation/<type>?targetId=..&title=.. (Conversation_Activity).
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    static RongIM instance;
    static UserInfoProvider provider;
    static boolean cacheProvided;
    static final Map<String, UserInfo> users = new HashMap<>();

    /**
     * The context is unused here; IMKit's init uses it to set up the SDK.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new RongIM();
        }
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback cb) {
        RongIMClient.connect(token, cb);
    }

    public static void setUserInfoProvider(UserInfoProvider p, boolean isCacheUserInfo) {
        provider = p;
        cacheProvided = isCacheUserInfo;
    }

    public void refreshUserInfoCache(UserInfo info) {
        users.put(info.getUserId(), info);
    }

    /** The cached user info, else the provider's (null if neither knows the user). */
    public UserInfo getUserInfo(String userId) {
        UserInfo u = users.get(userId);
        if (u == null && provider != null) {
            u = provider.getUserInfo(userId);
            if (u != null && cacheProvided) {
                users.put(userId, u);
            }
        }
        return u;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener l, ConversationType... types) {
        getRongIMClient().setOnReceiveUnreadCountChangedListener(l, types);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.PRIVATE, targetId, title);
    }

    public void startDiscussionChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.DISCUSSION, targetId, title);
    }

    public void startConversation(Context context, ConversationType type, String targetId, String title) {
        Uri.Builder b = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        if (title != null) {
            b.appendQueryParameter("title", title);
        }
        Intent i = new Intent(Intent.ACTION_VIEW, b.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }
}
