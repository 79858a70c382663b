/*
 * Serializable holder for one friend entry: five strings set through the full constructor or the
 * setters and read back by getters, with no checks, so any field may be null.
 * Conversation_Data.FriendDatails_Json fills one for each element of the response data array.
 */
package com.su.wen.Bean;

import java.io.Serializable;

public class Friend_SearchBean implements Serializable{
    String friend_rid;
    String friend_name;
    String head_img1;
    String head_img2;
    String autograph;

    public Friend_SearchBean() {
    }

    /**
     * Arguments are stored as given; FriendDatails_Json passes the values of the JSON keys with
     * the same names.
     */
    public Friend_SearchBean(String friend_rid, String friend_name, String head_img1, String head_img2, String autograph) {
        this.friend_rid = friend_rid;
        this.friend_name = friend_name;
        this.head_img1 = head_img1;
        this.head_img2 = head_img2;
        this.autograph = autograph;
    }

    public String getFriend_rid() {
        return friend_rid;
    }

    public void setFriend_rid(String friend_rid) {
        this.friend_rid = friend_rid;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getHead_img1() {
        return head_img1;
    }

    public void setHead_img1(String head_img1) {
        this.head_img1 = head_img1;
    }

    public String getHead_img2() {
        return head_img2;
    }

    public void setHead_img2(String head_img2) {
        this.head_img2 = head_img2;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }
}
