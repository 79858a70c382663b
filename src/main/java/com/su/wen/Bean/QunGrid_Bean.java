package com.su.wen.Bean;

/**
 * 群成员: one cell of the member grid in the group settings.
 */
public class QunGrid_Bean {
    String user_name;
    String head_img;
    String rid;

    public QunGrid_Bean(String user_name, String head_img, String rid) {
        this.user_name = user_name;
        this.head_img = head_img;
        this.rid = rid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getRid() {
        return rid;
    }
}
