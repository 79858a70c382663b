/*
 * Sends form POSTs for news details and a news list to endpoints named in MyHttpApi and turns the
 * returned text into beans. Each _Post method builds a fresh AsyncHttpClient and hands the reply
 * to the caller's handler asynchronously; the matching _Json method takes that body text, trims it
 * to the outer JSON object and reads data only when code equals 1. Parse failures surface as
 * JSONException, or as runtime exceptions for missing braces or non-numeric coordinates.
 */
package com.su.wen.Data;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Bean.NewsDatialsBean;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//百度地图
public class BDditu_Data {
    /**
     * Posts nid and uRid as form fields; the method returns at once and the response arrives later
     * through responseHandler.
     */
    public static void NewsDatails_Post(Context context, String nid, String uRid, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_xinwendetails;
        RequestParams params = new RequestParams();
        params.put("nid", nid);
        params.put("uRid", uRid);
        client.post(context, api, params, responseHandler);
    }

    public static NewsDatialsBean NewsDatails_Json(String res) throws JSONException {

        NewsDatialsBean newsDatialsBean = null;
        // Keeps the text from the first { to the last } inclusive, dropping anything around the
        // object; e.g. xx{"code":1}yy gives indexes 2 and 11, so substring(2, 12) is {"code":1}.
        // Text with no { makes indexOf return -1 and substring throw.
        JSONObject allobject = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        int code = allobject.getInt("code");
        // Any code other than 1 skips parsing and the method returns null, so callers must check
        // for null.
        if (code == 1) {
            JSONObject object = allobject.getJSONObject("data");

            String new_id = object.getString("new_id");
            String new_name = object.getString("new_name");
            String new_order = object.getString("new_order");
            String new_type = object.getString("new_type");
            String new_content = object.getString("new_content");
            String new_audio = object.getString("new_audio");
            /*遍历集合*/
            JSONArray jsonArray = object.getJSONArray("new_images");
            List<String> li = new ArrayList<>();
            // Copies new_images in array order; an empty array gives an empty list, not null.
            for (int i = 0; i < jsonArray.length(); i++) {
                li.add(jsonArray.getString(i));
            }
            String createTime = object.getString("createTime");
            String longitude = object.getString("longitude");
            String latitude = object.getString("latitude");
            String new_address = object.getString("new_address");
            String status = object.getString("status");
            //个人信息
            String head_img = object.getString("head_img");
            String head_img1 = object.getString("head_img1");
            String head_img2 = object.getString("head_img2");
            String telephone = object.getString("telephone");
            String rid = object.getString("rid");
            //是否为好友
            int isfriend = object.getInt("f_status");

            // f_status was read with getInt, so a value that is not a number throws JSONException;
            // the "" + prefix stores it as text, e.g. 0 becomes "0".
            newsDatialsBean = new NewsDatialsBean("" + isfriend, new_id, new_name, new_order, new_type, new_content,
                    new_audio, createTime, longitude, latitude, new_address, status, head_img,
                    head_img1, head_img2, telephone, rid, li);
            return newsDatialsBean;
        }
        return newsDatialsBean;
    }

    public static void NewsList_Post(Context context, String like, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_likexinwen;
        RequestParams params = new RequestParams();
        params.put("like", like);
        client.post(context, api, params, responseHandler);
    }

    /*获取新闻列表*/
    public static List<BaiDuBean> NewsList_Json(String res) throws JSONException {
        List<BaiDuBean> li = new ArrayList<>();
        JSONObject object = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        int code = object.getInt("code");
        if (code == 1) {
            JSONArray listarray = object.getJSONArray("data");
            // Last index of the data array, given to every bean alike; e.g. three entries give 2
            // on each, and an empty array creates no beans.
            int bigindex = listarray.length() - 1;
            for (int i = 0; i < listarray.length(); i++) {
                JSONObject obj = listarray.getJSONObject(i);
                int id = obj.getInt("new_id");
                String title = obj.getString("new_name");
                String author = obj.getString("new_order");
                String type = obj.getString("new_type");
                String time = obj.getString("createTime");

                String slongitude = obj.getString("longitude");//经度
                String slatitude = obj.getString("latitude");//纬度

                String place = obj.getString("new_address");
                String imagepath = obj.getString("head_img2");
                String status = obj.getString("status");
                // Double.valueOf throws NumberFormatException, not JSONException, when a
                // coordinate string is not numeric, so it escapes the declared throws clause.
                double longitude = Double.valueOf(slongitude);
                double latitude = Double.valueOf(slatitude);
                BaiDuBean baiDuBean = new BaiDuBean(bigindex, imagepath, author, status, id, type, time, longitude, latitude, place, title, title);
                li.add(baiDuBean);
            }

        }

        // Empty when code is not 1 or when the data array has no entries.
        return li;
    }
}
