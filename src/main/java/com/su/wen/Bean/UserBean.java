/*
 * Holds the logged-in user as one object with fifteen string fields, all set by the constructor.
 * It is Serializable, so MainActivity and MyMain_activity can pass it under the extra "UserBean".
 * A broadcast can also carry a replacement user that way.
 */
package com.su.wen.Bean;

import java.io.Serializable;

/**
 * 用户信息, as users/login.php and users/edit.php return it (DengluZhuceUpdate_Data.Geren_json).
 */
public class UserBean implements Serializable {
    String user_id;
    String user_name;
    String head_img;
    String sex;
    String ID_card;
    String birthday;
    String address;
    String email;
    String telephone;
    String autograph;
    String createTime;
    /**
     * MyMain_activity saves this value under the preference key "rid" (lower case), where other
     * screens read it.
     */
    String Rid;
    /**
     * MyMain_activity passes this value to RongIM.connect and also saves it in the preferences
     * under "token". If it is null or stale, the chat connection cannot be made.
     */
    String token;
    String head_img1;
    String head_img2;

    /**
     * All fifteen parameters are Strings, so a call with two arguments swapped still compiles and
     * fills the wrong fields. The three image values come last, in the order head_img1 and then
     * head_img2, while head_img itself is third.
     */
    public UserBean(String user_id, String user_name, String head_img, String sex, String ID_card, String birthday,
                    String address, String email, String telephone, String autograph, String createTime, String Rid,
                    String token, String head_img1, String head_img2) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.head_img = head_img;
        this.sex = sex;
        this.ID_card = ID_card;
        this.birthday = birthday;
        this.address = address;
        this.email = email;
        this.telephone = telephone;
        this.autograph = autograph;
        this.createTime = createTime;
        this.Rid = Rid;
        this.token = token;
        this.head_img1 = head_img1;
        this.head_img2 = head_img2;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getSex() {
        return sex;
    }

    public String getID_card() {
        return ID_card;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAutograph() {
        return autograph;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRid() {
        return Rid;
    }

    public String getToken() {
        return token;
    }

    public String getHead_img1() {
        return head_img1;
    }

    public String getHead_img2() {
        return head_img2;
    }
}
