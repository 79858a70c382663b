/* Stand-in for RongCloud IMLib's TextMessage (a text message's content). */
package io.rong.message;

public class TextMessage {
    final String content;

    TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }
}
