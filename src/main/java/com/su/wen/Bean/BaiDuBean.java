package com.su.wen.Bean;

import java.io.Serializable;

/**
 * 附近的新闻: one item of the map, the list, the search results and the image browser.
 * Serializable, because markers keep it in their extra info and screens pass lists of it.
 */
public class BaiDuBean implements Serializable {
    int number;// 条数
    String headimage;// 发布人头像
    String username;// 发布人
    String status;// "1" 紧急
    int new_id;
    String new_type;// 种类
    String create_time;
    double longitude;// 经度
    double latitude;// 纬度
    String address;
    String title;
    String frist_img;// 第一张图片

    public BaiDuBean(int number, String headimage, String username, String status, int new_id, String new_type,
                     String create_time, double longitude, double latitude, String address, String title, String frist_img) {
        this.number = number;
        this.headimage = headimage;
        this.username = username;
        this.status = status;
        this.new_id = new_id;
        this.new_type = new_type;
        this.create_time = create_time;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.title = title;
        this.frist_img = frist_img;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getUsername() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public int getNew_id() {
        return new_id;
    }

    public String getNew_type() {
        return new_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }

    public String getTitle() {
        return title;
    }

    public String getFrist_img() {
        return frist_img;
    }
}
