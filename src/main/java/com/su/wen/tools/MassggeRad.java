package com.su.wen.tools;

import android.view.View;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;

/**
 * 消息观察者: badges that show the unread message counts and follow them as messages arrive.
 * The title badge counts all chats, the drawer rows the discussions and the private chats.
 */
public class MassggeRad {
    static TextView title, discussion, single;

    public static void setMassggerad(TextView textView) {
        title = textView;
        observe();
    }

    public static void setDiscussionMassggerad(TextView textView) {
        discussion = textView;
        observe();
    }

    public static void setVisibleMassggerad(TextView textView) {
        single = textView;
        observe();
    }

    static void observe() {
        if (RongIM.getInstance() == null) {
            return;
        }
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int count) {
                show();
            }
        }, ConversationType.PRIVATE, ConversationType.DISCUSSION);
        show();
    }

    static void show() {
        RongIMClient client = RongIM.getInstance().getRongIMClient();
        if (client == null) {
            return;
        }
        show(title, client.getUnreadCount(ConversationType.PRIVATE, ConversationType.DISCUSSION));
        show(discussion, client.getUnreadCount(ConversationType.DISCUSSION));
        show(single, client.getUnreadCount(ConversationType.PRIVATE));
    }

    static void show(TextView textView, int count) {
        if (textView != null) {
            textView.setText(count > 99 ? "99+" : String.valueOf(count));
            textView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
