/*
 * Holds one user of a conversation reply: ids, name, head image and a position kept as strings.
 * Only the constructor is defined, with no getters, and every field is package-private.
 */
package com.su.wen.Bean;

/**
 * 会话用户: one user of the friend/talk.php reply.
 */
public class ConversationBean {
    int code;
    String user_id;
    String rid;
    String user_name;
    String head_img2;
    String longitude;
    String latitude;

    public ConversationBean(int code, String user_id, String rid, String user_name, String head_img2, String longitude, String latitude) {
        this.code = code;
        this.user_id = user_id;
        this.rid = rid;
        this.user_name = user_name;
        this.head_img2 = head_img2;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
