/* Stand-in for RongCloud IMLib's Conversation and ConversationType, read from the relay's reply. */
package io.rong.imlib.model;

import org.json.JSONObject;

import java.util.Locale;

import io.rong.message.TextMessage;

public class Conversation {
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, APP_PUBLIC_SERVICE, PUBLIC_SERVICE, SYSTEM;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    final ConversationType type;
    final String targetId, title;
    final int unread;
    final TextMessage latest;

    public Conversation(JSONObject o) {
        type = ConversationType.valueOf(o.optString("type"));
        targetId = o.optString("targetId");
        title = o.optString("title");
        unread = o.optInt("unread");
        latest = TextMessage.obtain(o.optString("content"));
    }

    public ConversationType getConversationType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return title;
    }

    public int getUnreadMessageCount() {
        return unread;
    }

    /**
     * Always a TextMessage here; the SDK returns a MessageContent, which may be any message type.
     */
    public TextMessage getLatestMessage() {
        return latest;
    }
}
