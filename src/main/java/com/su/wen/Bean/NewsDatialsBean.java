/*
 * Holds the details of one news item together with user profile fields and a friend flag, all kept
 * as strings except the image list. BDditu_Data.NewsDatails_Json builds it through the
 * eighteen-argument constructor from the response data object, while the no-argument constructor
 * plus setters give another way to fill it. No field is validated or defaulted, so unset fields
 * stay null.
 */
package com.su.wen.Bean;

import java.util.List;

public class NewsDatialsBean {
    /**
     * Text form of the integer f_status from the details response, e.g. f_status 1 is stored as
     * "1", so compare it as a string, not a number.
     */
    String isfriend;
    String new_id;
    String new_name;
    String new_order;
    String new_type;
    String new_content;
    String new_audio;
    String createTime;
    /**
     * Coordinates stay unparsed strings here, unlike the list parser in BDditu_Data, which turns
     * them into doubles with Double.valueOf.
     */
    String longitude;
    String latitude;
    String new_address;
    String status;
    String head_img;
    String head_img1;
    String head_img2;
    String telephone;
    String rid;
    /**
     * Image entries in the order of the new_images JSON array; the constructor keeps the list
     * object it is given, so later changes by the caller show up here.
     */
    List<String> images;

    public NewsDatialsBean() {
    }

    /**
     * Parameter order must match the call in NewsDatails_Json exactly, because every parameter but
     * the last is a String and a swapped pair still compiles.
     */
    public NewsDatialsBean(String isfriend, String new_id, String new_name, String new_order, String new_type, String new_content, String new_audio, String createTime, String longitude, String latitude, String new_address, String status, String head_img, String head_img1, String head_img2, String telephone, String rid, List<String> images) {
        this.isfriend = isfriend;
        this.new_id = new_id;
        this.new_name = new_name;
        this.new_order = new_order;
        this.new_type = new_type;
        this.new_content = new_content;
        this.new_audio = new_audio;
        this.createTime = createTime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.new_address = new_address;
        this.status = status;
        this.head_img = head_img;
        this.head_img1 = head_img1;
        this.head_img2 = head_img2;
        this.telephone = telephone;
        this.rid = rid;
        this.images = images;
    }

    public String getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(String isfriend) {
        this.isfriend = isfriend;
    }

    public String getNew_id() {
        return new_id;
    }

    public void setNew_id(String new_id) {
        this.new_id = new_id;
    }

    public String getNew_name() {
        return new_name;
    }

    public void setNew_name(String new_name) {
        this.new_name = new_name;
    }

    public String getNew_order() {
        return new_order;
    }

    public void setNew_order(String new_order) {
        this.new_order = new_order;
    }

    public String getNew_type() {
        return new_type;
    }

    public void setNew_type(String new_type) {
        this.new_type = new_type;
    }

    public String getNew_content() {
        return new_content;
    }

    public void setNew_content(String new_content) {
        this.new_content = new_content;
    }

    public String getNew_audio() {
        return new_audio;
    }

    public void setNew_audio(String new_audio) {
        this.new_audio = new_audio;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getNew_address() {
        return new_address;
    }

    public void setNew_address(String new_address) {
        this.new_address = new_address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this bean's state.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
