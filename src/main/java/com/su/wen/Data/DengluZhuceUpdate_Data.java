/*
 * Sends form posts for user-profile and verification endpoints and parses their JSON replies into
 * beans. The `*_post` methods build Volley `StringRequest`s whose `getParams` supplies the form
 * fields, tag them, and add them to the shared queue from `MyApplication`. The caller's listener
 * receives the raw reply body, which it can pass to the matching `*_json` parser. Each parser
 * first cuts the text from the first '{' to the last '}', so any non-JSON text before or after the
 * object is dropped. `Touxian_Post` and `Update_Post` instead block the calling thread on a
 * multipart post with Apache HttpClient, and return the body as a string, or null on a non-200
 * status or an I/O error.
 */
package com.su.wen.Data;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.su.wen.Bean.StatusBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Bean.YanzhenBean;
import com.su.wen.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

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
import org.json.JSONException;
import org.json.JSONObject;

public class DengluZhuceUpdate_Data {
    //提交两个字段到指定地址
    public static void Geren_post(final String key1, final String key2, final String value1, final String value2, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Nothing is sent here; the request is only queued, and Volley later calls listener with
        // the body or errorListener with the failure.
        RequestQueue queue = MyApplication.getHttpQueue();
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, reading the captured final
                // values; if key1 equals key2 the map keeps only value2.
                HashMap<String, String> params = new HashMap<>();
                params.put(key1, value1);
                params.put(key2, value2);
                return params;
            }
        };
        // The tag lets callers drop pending requests of this kind with
        // queue.cancelAll("Geren_post").
        request.setTag("Geren_post");
        queue.add(request);
    }

    /**
     * Returns a StatusBean holding code, mes and a UserBean that is built only when code is 1 and
     * is null otherwise; on any parse failure the default-constructed StatusBean from the next
     * line is returned unchanged.
     */
    public static StatusBean Geren_json(String geren) {
        StatusBean sbean = new StatusBean();
        UserBean bean = null;
        try {
            // For a reply such as `xx{"code":1,...}\n` this keeps only the braces and what lies
            // between them; with no '{' indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException, a RuntimeException caught below, as is a null
            // reply.
            String result = geren.substring(geren.indexOf("{"), geren.lastIndexOf("}") + 1);
            JSONObject jsonObject1 = new JSONObject(result);
            int code = jsonObject1.getInt("code");
            String mes = jsonObject1.getString("mes");
            // All fifteen data fields are required: if any is missing, getString throws
            // JSONException and the whole result falls back to the default StatusBean.
            if (code == 1) {
                JSONObject object = jsonObject1.getJSONObject("data");
                String user_id = object.getString("user_id");
                String user_name = object.getString("user_name");
                String head_img = object.getString("head_img");
                String sex = object.getString("sex");
                String ID_card = object.getString("ID_card");
                String birthday = object.getString("birthday");
                String address = object.getString("address");
                String email = object.getString("email");
                String telephone = object.getString("telephone");
                String autograph = object.getString("autograph");
                String createTime = object.getString("createTime");
                String Rid = object.getString("Rid");
                String token = object.getString("token");
                String head_img1 = object.getString("head_img1");
                String head_img2 = object.getString("head_img2");
                bean = new UserBean(user_id, user_name, head_img, sex, ID_card, birthday, address, email, telephone, autograph, createTime, Rid, token, head_img1, head_img2);
            }
            // sbean is replaced only after every read succeeded, so callers never get a
            // half-filled bean.
            sbean = new StatusBean(code, mes, bean);
        } catch (JSONException | RuntimeException e) {    //无JSON的回复(错误页、空): 失败
            e.printStackTrace();
            Log.e("this", e.toString());
        }
        return sbean;
    }

    //提交单个字段到指定地址
    public static void Yanzhen_post(final String key, final String value, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Works like Geren_post but with one form field.
        RequestQueue queue = MyApplication.getHttpQueue();
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put(key, value);
                return params;
            }
        };
        // This tag is also used by Yanzhenkou_post, so cancelling "Yanzhen_post" cancels both
        // kinds of request.
        request.setTag("Yanzhen_post");
        queue.add(request);
    }

    /**
     * Returns a YanzhenBean of code and mes, or null when the JSON cannot be parsed; only
     * JSONException is caught, so a reply without braces throws StringIndexOutOfBoundsException to
     * the caller.
     */
    public static YanzhenBean Yanzhen_json(String geren) {
        Log.e("this", geren);
        YanzhenBean sbean = null;
        try {
            String result = geren.substring(geren.indexOf("{"), geren.lastIndexOf("}") + 1);
            JSONObject jsonObject1 = new JSONObject(result);
            int code = jsonObject1.getInt("code");
            String mes = jsonObject1.getString("mes");
            sbean = new YanzhenBean(code, mes);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("this", e.toString());
        }
        return sbean;
    }

    //提交手机号
    public static void Yanzhenkou_post(final String text, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestQueue queue = MyApplication.getHttpQueue();
        // The address is fixed to MyHttpApi.Api_yanzhenzhuce and the field name to phonenumber, so
        // callers pass only the number.
        String url = MyHttpApi.Api_yanzhenzhuce;
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("phonenumber", text);
                return params;
            }
        };
        request.setTag("Yanzhen_post");
        queue.add(request);
    }

    /**
     * Returns null on any parse failure; otherwise code with the data value as text, e.g.
     * `{"code":1,"data":4821}` gives YanzhenBean(1, "4821") while `{"code":0,...}` gives
     * YanzhenBean(0, "0") and the reply's mes is ignored.
     */
    public static YanzhenBean Yanzhenkou_json(String geren) {
        Log.e("this", geren);
        YanzhenBean sbean = null;
        try {
            String result = geren.substring(geren.indexOf("{"), geren.lastIndexOf("}") + 1);
            JSONObject jsonObject1 = new JSONObject(result);
            int code = jsonObject1.getInt("code");
            int mes = 0;
            if (code == 1) {
                // getInt throws JSONException if data is missing or not a number, which is caught
                // below and yields null.
                mes = jsonObject1.getInt("data");
            }
            sbean = new YanzhenBean(code, mes + "");
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            Log.e("this", e.toString());
        }
        return sbean;
    }

    //更换头像图片
    public static String Touxian_Post(String tel, File file) {
        // Blocks until the server answers, posting the phone number as "tel" and the image file as
        // part "Nhead" to the same endpoint Update_Post uses.
        String path = MyHttpApi.Api_xiugai;
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(path);
        // Text parts are declared UTF-8 so non-ASCII values arrive intact.
        ContentType contentType = ContentType.create("text/plain", "UTF-8");
        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setCharset(Charset.forName("UTF-8"));
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            StringBody stringBody1 = new StringBody(tel, contentType);
            builder.addPart("tel", stringBody1);//类似params.put(“name”,”value”)
            // addBinaryBody with a File streams the file's bytes as application/octet-stream,
            // using the file's name as the part filename.
            builder.addBinaryBody("Nhead", file);//类似params.put(“file1",file)
            HttpEntity entity = builder.build();
            post.setEntity(entity);
            HttpResponse response = client.execute(post);//发送post请求
            // Only a 200 reply is read; any other status falls through to return null, the same
            // result as an exception.
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {
                InputStream in = response.getEntity().getContent();
                // With no charset given, the reader uses the platform default, which is UTF-8 on
                // Android.
                InputStreamReader reader = new InputStreamReader(in);
                BufferedReader buff = new BufferedReader(reader);
                String res = "";
                String line = "";
                // readLine strips line breaks, so a multi-line body comes back joined without
                // separators; the parsers above look only for the outer braces.
                while ((line = buff.readLine()) != null) {
                    res += line;
                }
                return res;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //修改单个资料字段
    public static String Update_Post(String tel, String type, String update) {
        String path = MyHttpApi.Api_xiugai;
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
            StringBody stringBody2 = new StringBody(update, contentType);
            builder.addPart(type, stringBody2);//类似params.put（name,value）
            HttpEntity entity = builder.build();
            post.setEntity(entity);
            //发送post请求
            HttpResponse response = client.execute(post);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {
                InputStream in = response.getEntity().getContent();
                InputStreamReader reader = new InputStreamReader(in);
                BufferedReader buff = new BufferedReader(reader);
                String res = "";
                String line = "";
                while ((line = buff.readLine()) != null) {
                    res += line;
                }
                return res;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
