/*
 * Holds one friend row. It has six string fields, and five of them have getters. user_id is the
 * only one that cannot be read from outside the package.
 */
package com.su.wen.Bean;

/**
 * 我的好友: one friend of the friend list reply.
 */
public class MyFriend_Bean {
    String user_id;
    String Rid;
    String user_name;
    String head_img2;
    String autograph;
    String telephone;

    /**
     * The parameters are all Strings, so their order is the only thing that places each value. Rid
     * comes second, just after user_id.
     */
    public MyFriend_Bean(String user_id, String Rid, String user_name, String head_img2, String autograph, String telephone) {
        this.user_id = user_id;
        this.Rid = Rid;
        this.user_name = user_name;
        this.head_img2 = head_img2;
        this.autograph = autograph;
        this.telephone = telephone;
    }

    public String getRid() {
        return Rid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getHead_img2() {
        return head_img2;
    }

    public String getAutograph() {
        return autograph;
    }

    public String getTelephone() {
        return telephone;
    }
}
