/*
 * Publishes posts, moments and push registration to the server and turns some of the replies into
 * beans or values. `Touxian_Post` blocks on a multipart Apache post and returns the reply body or
 * null. The other senders use android-async-http: they fill `RequestParams`, post, and return at
 * once, with the result going to the caller's `ResponseHandlerInterface`. Some reuse the client
 * from `MyApplication.getAsyncHttp()`, and others create a new `AsyncHttpClient` on each call. The
 * `*_Json` methods read a parsed `JSONObject` or a raw string and throw `JSONException` when a
 * required key is missing; the class keeps no state of its own.
 */
package com.su.wen.Data;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Bean.Image_Bean;
import com.su.wen.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaBu_Data {

    //发布资讯
    public static String Touxian_Post(String tel, String username,
                                             String headimage, String name, String type, List<File> file, String content, String voice,
                                             String status, String longitude, String latitude, String address) {
        // The address is written here rather than read from MyHttpApi like the other methods; the
        // call blocks the calling thread until the reply arrives.
        String path = "http://app.example/news/edit.php";
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(path);
        ContentType contentType = ContentType.create("text/plain", "UTF-8");
        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setCharset(Charset.forName("UTF-8"));
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            //发送需要的参数
            StringBody stringBody1 = new StringBody(tel, contentType);
            builder.addPart("tel", stringBody1);//类似params.put（name,value）
            StringBody stringBody2 = new StringBody(username, contentType);
            builder.addPart("username", stringBody2);//类似params.put（name,value）
            StringBody stringBody3 = new StringBody(headimage, contentType);
            builder.addPart("headimage", stringBody3);//类似params.put（name,value）
            StringBody stringBody4 = new StringBody(name, contentType);
            builder.addPart("name", stringBody4);//类似params.put（name,value）
            StringBody stringBody5 = new StringBody(type, contentType);
            builder.addPart("type", stringBody5);//类似params.put（name,value）
            StringBody stringBody6 = new StringBody(username, contentType);
            builder.addPart("username", stringBody6);//类似params.put（name,value）
            // content and voice are the only optional inputs; each is sent only when non-null,
            // while every other text field is always added.
            if (content != null) {
                StringBody stringBody8 = new StringBody(content, contentType);
                builder.addPart("content", stringBody8);//类似params.put（name,value）
            }
            StringBody stringBody9 = new StringBody(status, contentType);
            builder.addPart("status", stringBody9);//类似params.put（name,value）
            StringBody stringBody10 = new StringBody(longitude, contentType);
            builder.addPart("longitude", stringBody10);//类似params.put（name,value）
            StringBody stringBody11 = new StringBody(latitude, contentType);
            builder.addPart("latitude", stringBody11);//类似params.put（name,value）
            StringBody stringBody12 = new StringBody(address, contentType);
            builder.addPart("address", stringBody12);//类似params.put（name,value）
            // Files are sent in list order as file0, file1, … so three files become file0 to
            // file2; an empty list adds no file parts, and a null list throws
            // NullPointerException.
            if (file.size() != 0) {
                for (int i = 0; i < file.size(); i++) {
                    builder.addBinaryBody("file" + i, file.get(i));//类似params.put（“file”+i,file）
                }
            }
            // voice is a file path, sent as the part "audio".
            if (voice != null) {
                File file1 = new File(voice);
                builder.addBinaryBody("audio", file1);//类似params.put（“file1”,file）
            }
            HttpEntity entity = builder.build();
            post.setEntity(entity);
            //发送post请求
            HttpResponse response = client.execute(post);
            Log.v("this", response.getStatusLine().getStatusCode() + "   ");
            int code = response.getStatusLine().getStatusCode();
            // As with the other blocking posts, only status 200 returns a body; every other status
            // and every caught exception ends in null.
            if (code == 200) {
                InputStream in = response.getEntity().getContent();
                InputStreamReader reader = new InputStreamReader(in);
                BufferedReader buff = new BufferedReader(reader);
                String res = "";
                String line = "";
                while ((line = buff.readLine()) != null) {
                    res += line;
                }
                Log.v("this", res + "    发布完成！！");
                return res;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the same fields as Touxian_Post, but asynchronously and to a caller-supplied path; it
     * returns before the upload starts, and the outcome reaches responseHandler.
     */
    public static void Fabu_Post(Context context, String path, String tel, String username,
                                        String headimage, String name, String type, List<File> file, String content, String voice,
                                        String status, String longitude, String latitude, String address, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient httpClient = MyApplication.getAsyncHttp();
        RequestParams params = new RequestParams();
        params.put("tel", tel);
        params.put("username", username);
        params.put("headimage", headimage);
        params.put("name", name);
        params.put("type", type);
        if (file.size() != 0) {
            for (int i = 0; i < file.size(); i++) {
                // RequestParams.put with a File throws FileNotFoundException if the file does not
                // exist, so a bad entry aborts the call before any request is sent.
                params.put("file" + i, file.get(i));
                Log.v("this", i + "  文件    " + file.get(i).length());
            }
        }
        if (content != null) {
            params.put("content", content);
        }
        if (voice != null) {
            File file1 = new File(voice);
            // A voice path that points to no file throws FileNotFoundException here, also before
            // posting.
            params.put("audio", file1);
        }
        params.put("status", status);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("address", address);
        httpClient.post(context, path, params, responseHandler);
    }

    //百度地名获取信息
    public static void BaiDu_Get(Context context, double longitude, double latitude, int m, String content, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        // A fresh client is made on each call, so settings on the shared MyApplication client do
        // not apply to this request.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = MyHttpApi.Api_BDxinwenlist;
        String URL;
        if (content == null) {
            // Parameters are appended with '&' to the base URL, e.g. longitude 116.4, latitude
            // 39.9, m 1000 gives `&location=116.4,39.9&page_size=50&radius=1000`; content, when
            // given, is appended as tags without URL-encoding.
            URL = url + "&location=" + longitude + "," + latitude + "&page_size=" + "50" + "&radius=" + m;
        } else {
            URL = url + "&location=" + longitude + "," + latitude + "&page_size=" + "50" + "&radius=" + m + "&tags=" + content;
        }
        Log.e("this", "百度路径："+URL);
        httpClient.get(context, URL, responseHandler);
    }

    /**
     * Reads "size" entries from "contents" and stores that size in every bean; if size is larger
     * than the array, getJSONObject throws JSONException and no list is returned.
     */
    public static List<BaiDuBean> BaiDu_Json(JSONObject object) throws JSONException {
        List<BaiDuBean> list = new ArrayList<>();
        int total = object.getInt("size");
        JSONArray rows = object.getJSONArray("contents");
        for (int i = 0; i < total; i++) {
            JSONObject object1 = rows.getJSONObject(i);
            String headimage = object1.getString("headimage");
            String username = object1.getString("username");
            String status = object1.getString("status");
            int new_id = object1.getInt("new_id");
            String tags = object1.getString("tags");
            String create_time = object1.getString("create_time");
            JSONArray location = object1.getJSONArray("location");
            double longitude = 0d;
            double latitude = 0d;
            // Each pass reads the same indices 0 and 1, so the result is the same as reading them
            // once; an empty array leaves both at 0, and a one-element array throws JSONException.
            for (int k = 0; k < location.length(); k++) {
                longitude = location.getDouble(0);
                latitude = location.getDouble(1);
            }
            String address = object1.getString("address");
            String title = object1.getString("title");
            String frist_img = object1.getString("frist_img");
            // Drops everything from the last space onward, e.g. "food park" becomes "food" and
            // "food " becomes "food", while tags with no space stay unchanged.
            String newres = tags.lastIndexOf(" ") < 0 ? tags : tags.substring(0, tags.lastIndexOf(" "));
            BaiDuBean baiDuBean = new BaiDuBean(total, headimage, username, status, new_id, newres, create_time, longitude, latitude, address, title, frist_img);
            list.add(baiDuBean);
        }
        return list;
    }

    //预设发布的数据
    public static void YuSheList_Post(Context context, String phone, String id, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        // Posts the phone as "tel" and id as "pid" using a new client.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = MyHttpApi.Api_yushefabuxinwen;
        RequestParams params = new RequestParams();
        params.put("tel", phone);
        params.put("pid", id);
        Log.v("this", "url:" + url + "  tel:" + phone + "   pid:" + id);
        httpClient.post(context, url, params, responseHandler);
    }

    /**
     * Only the text between the first '{' and the last '}' is parsed; getInt makes a missing or
     * non-numeric code throw JSONException even though its value is discarded, and only mes is
     * returned.
     */
    public static String YuSheList_Json(String json2) throws JSONException {
        JSONObject jsonObject1 = new JSONObject(json2.substring(json2.indexOf("{"), json2.lastIndexOf("}") + 1));
        jsonObject1.getInt("code");
        String mes = jsonObject1.getString("mes");
        return mes;
    }

    //动态发布数据
    public static void DongTaiFabu_Post(Context context, String rid, List<File> file, String content, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient httpClient = MyApplication.getAsyncHttp();
        // The moment is sent under "rid", with files as file0, file1, … like Fabu_Post; content is
        // added only when non-null.
        String url = MyHttpApi.Api_dongtaifabu;
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        if (file.size() != 0) {
            for (int i = 0; i < file.size(); i++) {
                params.put("file" + i, file.get(i));
                Log.v("this", i + "  文件    " + file.get(i).length());
            }
        }
        if (content != null) {
            params.put("content", content);
        }
        Log.e("this","动态发布url:"+url+"  rid:"+rid+"   files:"+file.size()+"   content:"+content);
        httpClient.post(context, url, params, responseHandler);
    }

    //聊天信息
    public static void Image_Post(Context context, String Rid, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient httpClient = MyApplication.getAsyncHttp();
        String url = MyHttpApi.Api_callrong;
        RequestParams params = new RequestParams();
        // The value passed as Rid is sent under the key "new_id".
        params.put("new_id", Rid);
        httpClient.post(context, url, params, responseHandler);
    }

    /**
     * Returns null unless code is 1; mes must be present or JSONException is thrown, though its
     * value is unused, and data must supply both Rid and telephone.
     */
    public static Image_Bean Image_Json(JSONObject object) throws JSONException {
        Image_Bean imageBean = null;
        int code = object.getInt("code");
        object.getString("mes");
        if (code == 1) {
            JSONObject object1 = object.getJSONObject("data");
            String rid = object1.getString("Rid");
            String tel = object1.getString("telephone");
            imageBean = new Image_Bean(rid, tel);
        }
        return imageBean;
    }

    //提交推送的channelId和rid
    public static void Push_Post(Context context, String Rid, String ChannelId, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        // Posts rid and channelId with a new client, logging both values before sending.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = MyHttpApi.Api_push;
        RequestParams params = new RequestParams();
        params.put("rid", Rid);
        params.put("channelId", ChannelId);
        Log.v("this", "url:" + url + "  rid:" + Rid + "   channelId:" + ChannelId);
        httpClient.post(context, url, params, responseHandler);
    }

    /**
     * Returns only code; like YuSheList_Json it trims to the outer braces first and throws
     * JSONException if mes is missing.
     */
    public static int Push_Json(String json2) throws JSONException {
        JSONObject jsonObject1 = new JSONObject(json2.substring(json2.indexOf("{"), json2.lastIndexOf("}") + 1));
        int code = jsonObject1.getInt("code");
        jsonObject1.getString("mes");
        return code;
    }
}
