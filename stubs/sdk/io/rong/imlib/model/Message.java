/* Stand-in for RongCloud IMLib's Message (one text message), read from the relay's reply. */
package io.rong.imlib.model;

import org.json.JSONObject;

import io.rong.message.TextMessage;

public class Message {
    final String senderUserId;
    final TextMessage content;

    public Message(JSONObject o) {
        senderUserId = o.optString("from");
        content = TextMessage.obtain(o.optString("content"));
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public TextMessage getContent() {
        return content;
    }
}
