/*
 * Holds where one chat partner or group member is and who they are. It is Serializable, so the
 * whole object can be put into an intent extra or another serialized form. Every field is a String
 * and is set once by the constructor.
 */
package com.su.wen.Bean;

import java.io.Serializable;

/**
 * 成员位置: a chat partner's or group member's position ("" when unknown) and profile.
 */
public class GetLocation_Bean implements Serializable {
    String rid;
    /**
     * The coordinates are text, not numbers. A caller has to parse them first, and an empty string
     * does not parse as a number.
     */
    String longitude;
    String latitude;
    String user_name;
    String head_img;
    String telephone;
    String autograph;

    public GetLocation_Bean(String rid, String longitude, String latitude, String user_name, String head_img, String telephone, String autograph) {
        this.rid = rid;
        this.longitude = longitude;
        this.latitude = latitude;
        this.user_name = user_name;
        this.head_img = head_img;
        this.telephone = telephone;
        this.autograph = autograph;
    }

    public String getRid() {
        return rid;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAutograph() {
        return autograph;
    }
}
