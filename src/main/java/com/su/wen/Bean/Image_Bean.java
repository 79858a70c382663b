/*
 * Pairs the publisher's chat id with a phone number. Both are set only by the constructor and read
 * through getters.
 */
package com.su.wen.Bean;

/**
 * 发布人的聊天id和电话 (news/call.php).
 */
public class Image_Bean {
    String rid;
    String phone;

    public Image_Bean(String rid, String phone) {
        this.rid = rid;
        this.phone = phone;
    }

    public String getRid() {
        return rid;
    }

    public String getPhone() {
        return phone;
    }
}
