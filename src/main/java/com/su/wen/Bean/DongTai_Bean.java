/*
 * Carries one post for display and for liking. The constructor fixes every field, and only the
 * like count and the liked flag have setters, so these two can change after construction. The
 * images list is stored as passed, without a copy.
 */
package com.su.wen.Bean;

import java.util.List;

/**
 * 一条动态: id, author, text, like count ("nice"), whether I liked it (click_status 0 = not yet),
 * time, author's name and head image, and the image URLs.
 */
public class DongTai_Bean {
    String id;
    String order_rid;
    String content;
    String nice;
    int click_status;
    String time;
    String user_name;
    String head_img2;
    List<String> images;

    public DongTai_Bean(String id, String order_rid, String content, String nice, int click_status, String time,
                        String user_name, String head_img2, List<String> images) {
        this.id = id;
        this.order_rid = order_rid;
        this.content = content;
        this.nice = nice;
        this.click_status = click_status;
        this.time = time;
        this.user_name = user_name;
        this.head_img2 = head_img2;
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getNice() {
        return nice;
    }

    /**
     * The count is a String, so any arithmetic on it must parse it and then write the result back
     * as text.
     */
    public void setNice(String nice) {
        this.nice = nice;
    }

    public int getClick_status() {
        return click_status;
    }

    /**
     * The shown code only gives 0 a meaning, and the constructor accepts any int.
     */
    public void setClick_status(int click_status) {
        this.click_status = click_status;
    }

    public String getTime() {
        return time;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getHead_img2() {
        return head_img2;
    }

    public List<String> getImages() {
        return images;
    }
}
