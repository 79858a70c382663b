/*
 * Holds the details of another user's page as one server reply. Both ints come first, followed by
 * twelve strings in a fixed order. Getters exist for only part of the fields: code, user_id,
 * head_img, ID_card and telephone have none. Those fields can be read only within the package.
 */
package com.su.wen.Bean;

/**
 * 用户详情: another user's page; status 0 means not yet a friend.
 */
public class FriendDatailsBean {
    int code;
    int status;
    String user_id;
    String user_name;
    String head_img;
    String head_img1;
    String sex;
    String ID_card;
    String birthday;
    String address;
    String email;
    String telephone;
    String autograph;
    String Rid;

    /**
     * Twelve of the fourteen parameters are Strings, so passing two of them in swapped order still
     * compiles and silently fills the wrong fields. Keep the call sites in the order declared
     * here.
     */
    public FriendDatailsBean(int code, int status, String user_id, String user_name, String head_img, String head_img1, String sex, String ID_card, String birthday, String address, String email, String telephone, String autograph, String Rid) {
        this.code = code;
        this.status = status;
        this.user_id = user_id;
        this.user_name = user_name;
        this.head_img = head_img;
        this.head_img1 = head_img1;
        this.sex = sex;
        this.ID_card = ID_card;
        this.birthday = birthday;
        this.address = address;
        this.email = email;
        this.telephone = telephone;
        this.autograph = autograph;
        this.Rid = Rid;
    }

    public int getStatus() {
        return status;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getHead_img1() {
        return head_img1;
    }

    public String getSex() {
        return sex;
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

    public String getAutograph() {
        return autograph;
    }

    /**
     * The field is named Rid with a capital letter. Its getter is the only way to read it from
     * outside the package.
     */
    public String getRid() {
        return Rid;
    }
}
