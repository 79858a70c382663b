/*
 * Wraps the conversation, friend, group and location requests: each _Post method builds its own
 * AsyncHttpClient, posts form fields to a MyHttpApi endpoint and returns before the reply, which
 * reaches the given handler. Each _Json method then parses the reply body after cutting it down to
 * the text between the first { and the last } inclusive. Some parsers read data only when code is
 * 1 and return null or an empty list otherwise; others read data or mes whatever the code, and
 * throw JSONException when a required key is missing. No state is shared between calls.
 */
package com.su.wen.Data;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.Bean.ConversationBean;
import com.su.wen.Bean.Friend_SearchBean;
import com.su.wen.Bean.GetLocation_Bean;
import com.su.wen.Bean.QunBean;
import com.su.wen.Bean.QunDatails_Bean;
import com.su.wen.Bean.QunGrid_Bean;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conversation_Data {

    /*对话界面的请求成果（用户）*/
    public static void Conversation_Post(Context context, String fid, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        // A new client is created for each request, so no client object is shared between
        // requests.
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_conversation_1;
        RequestParams params = new RequestParams();
        params.put("fid", fid);
        client.post(context, api, params, responseHandler);
    }

    /*解析用户对话界面的请求结果*/
    public static List<ConversationBean> Conversation_Json(String res) throws JSONException {
        // Cuts the reply to the outer JSON object, from the first { to the last } inclusive, the
        // same trimming every parser here uses; text without { throws
        // StringIndexOutOfBoundsException.
        JSONObject allobject = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        List<ConversationBean> li = new ArrayList<>();
        int code = allobject.getInt("code");
        // Only code 1 fills the list; any other code returns it empty, so an empty result can mean
        // an error reply or no entries.
        if (code == 1) {
            /*获取关键字data的值*/
            JSONArray dataarray = allobject.getJSONArray("data");
            for (int i = 0; i < dataarray.length(); i++) {
                /*获取索引为i的数据值*/
                JSONObject objdata = dataarray.getJSONObject(i);
                String user_id = objdata.getString("user_id");
                String rid = objdata.getString("rid");
                String user_name = objdata.getString("user_name");
                String head_img2 = objdata.getString("head_img2");
                String longitude = objdata.getString("longitude");
                String latitude = objdata.getString("latitude");
                // Each bean also gets the code, which is 1 on this path.
                ConversationBean conversationBean = new ConversationBean(code, user_id, rid, user_name, head_img2, longitude, latitude);
                li.add(conversationBean);
            }
        }

        return li;
    }


    /*获取用户详情*/
    public static void FriendDatails_Post(Context context, String uid, String fid, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_frienddetails;
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // Both uid and fid go as form fields; FriendDatails_Json reads the reply into
        // Friend_SearchBean objects.
        params.put("fid", fid);
        client.post(context, api, params, responseHandler);
    }

    /*解析请求结果*/
    public static List<Friend_SearchBean> FriendDatails_Json(String res) throws JSONException {
        List<Friend_SearchBean> li = new ArrayList<>();
        JSONObject object = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        int code = object.getInt("code");
        // Same rule: a code other than 1 returns an empty list, and each data element must carry
        // all five friend keys or getString throws.
        if (code == 1) {
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject dataobj = array.getJSONObject(i);
                String friend_rid = dataobj.getString("friend_rid");
                String friend_name = dataobj.getString("friend_name");
                String head_img1 = dataobj.getString("head_img1");
                String head_img2 = dataobj.getString("head_img2");
                String autograph = dataobj.getString("autograph");
                Friend_SearchBean friend_searchBean = new Friend_SearchBean(friend_rid, friend_name, head_img1, head_img2, autograph);
                li.add(friend_searchBean);
            }
        }

        return li;
    }

    /*创建群聊*/
    public static void CreateQun_Post(Context context, String qid, String qname, String rid, String crew, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_createqun;
        RequestParams params = new RequestParams();
        // Logs all four values at verbose level under the tag this before sending.
        Log.v("this", qid + "    " + qname + "  " + rid + "  " + crew);
        params.put("qid", qid);
        params.put("qname", qname);
        params.put("rid", rid);
        params.put("crew", crew);
        client.post(context, api, params, responseHandler);
    }

    /*解析是否创建成功*/
    public static String CreateQun_Json(String res) throws JSONException {
        JSONObject object = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        // The code value is discarded, but getInt still throws JSONException if code is absent or
        // not numeric; mes is returned for success and failure alike.
        object.getInt("code");
        String mes = object.getString("mes");
        return mes;
    }

    /*获取群聊列表*/
    public static void QunList_Post(Context context, String rid, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_findmyqun;
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        client.post(context, api, params, responseHandler);
    }

    /*解析请求结果*/
    public static List<QunBean> QunList_Json(String res) throws JSONException {
        JSONObject object = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        List<QunBean> qunBeanList = new ArrayList<>();
        // code and mes are read and discarded, which only requires both keys; data is parsed
        // whatever the code, so a reply without a data array throws JSONException.
        object.getInt("code");
        object.getString("mes");
        JSONArray data = object.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            // Each data element must hold qid, qname, autograph and image; a missing key aborts
            // the whole list with JSONException.
            JSONObject dataobj = data.getJSONObject(i);
            String qid = dataobj.getString("qid");
            String qname = dataobj.getString("qname");
            String autograph = dataobj.getString("autograph");
            String image = dataobj.getString("image");
            QunBean qunBean = new QunBean(qid, qname, autograph, image);
            qunBeanList.add(qunBean);
        }

        return qunBeanList;
    }

    /*上传自己坐标*/
    public static void PutLocation_Post(Context context, String rid, String longitude, String latitude, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_mylocation;
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("longitude", longitude);
        // Coordinates are sent as the strings passed in, with no format check here.
        params.put("latitude", latitude);
        client.post(context, api, params, responseHandler);
    }

    /**
     * Returns mes whatever the code, after checking that code exists and is numeric.
     */
    public static String PutLocation_Json(String res) throws JSONException {
        JSONObject allobject = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        allobject.getInt("code");
        String mes = allobject.getString("mes");
        return mes;
    }

    /*获取我和好友的坐标*/
    public static void GetLocation_Post(Context context, String rid, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_findlocatin;
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        client.post(context, api, params, responseHandler);
    }

    /*解析返回的坐标结果*/
    public static GetLocation_Bean GetLocation_Json(String res) throws JSONException {
        GetLocation_Bean getLocation_bean = null;
        JSONObject allobject = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        int code = allobject.getInt("code");
        allobject.getString("mes");
        // code is kept for the final check, but data is read first, so a reply lacking data throws
        // even when code is not 1.
        JSONArray data = allobject.getJSONArray("data");
        String rid = null;
        String longitude = null;
        String latitude = null;
        String user_name = null;
        String head_img = null;
        String telephone = null;
        // autograph is never read from the reply, so it reaches the bean as null.
        String autograph = null;
        // Only the first two entries are used: index 0 supplies rid and the coordinates, index 1
        // the name, image and telephone, and later entries are skipped. With a single entry the
        // last three stay null.
        for (int i = 0; i < data.length(); i++) {
            JSONObject objdata = data.getJSONObject(i);
            if (i == 0) {
                rid = objdata.getString("rid");
                longitude = objdata.getString("longitude");
                latitude = objdata.getString("latitude");
            }
            if (i == 1) {
                user_name = objdata.getString("user_name");
                head_img = objdata.getString("head_img");
                telephone = objdata.getString("telephone");
            }
        }
        // Any code other than 1 gives null, after the array has already been walked.
        if (code == 1) {
            getLocation_bean = new GetLocation_Bean(rid, longitude, latitude, user_name, head_img, telephone, autograph);
        }
        return getLocation_bean;
    }

    /*获取群内坐标*/
    public static void GetLocation_Post_qun(Context context, String qid, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_findqunfriend;
        RequestParams params = new RequestParams();
        // Only qid is sent; GetLocation_Json_qun parses the reply's member locations.
        params.put("qid", qid);
        client.post(context, api, params, responseHandler);
    }

    /*解析返回的群坐标结果*/
    public static List<GetLocation_Bean> GetLocation_Json_qun(String res) throws JSONException {
        List<GetLocation_Bean> getLocation_beanList = new ArrayList<>();
        JSONObject allobject = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        // No code check: code and mes must be present, and every data element is turned into a
        // bean.
        allobject.getInt("code");
        allobject.getString("mes");
        JSONArray data = allobject.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject objdata = data.getJSONObject(i);
            // This key is spelled Rid, unlike the rid key the other parsers read; getString is
            // case-sensitive, so the reply must use exactly this spelling.
            String rid = objdata.getString("Rid");
            String longitude = objdata.getString("longitude");
            String latitude = objdata.getString("latitude");
            String user_name = objdata.getString("user_name");
            // The bean's head image comes from the head_img2 key here.
            String head_img = objdata.getString("head_img2");
            String telephone = objdata.getString("telephone");
            String autograph = objdata.getString("autograph");

            GetLocation_Bean getLocation_bean = new GetLocation_Bean(rid, longitude, latitude, user_name, head_img, telephone, autograph);
            getLocation_beanList.add(getLocation_bean);
        }
        return getLocation_beanList;
    }

    /*修改群名称、简介*/
    public static void UpdateQun_Post(Context context, String qid, String update, String text, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_updatequn;
        RequestParams params = new RequestParams();
        params.put("qid", qid);
        // update is used as the form field name and text as its value, so the caller chooses which
        // field changes; e.g. update "qname" with text "A" posts qid and qname=A.
        params.put(update, text);
        client.post(context, api, params, responseHandler);
    }

    /**
     * Same shape as the other message parsers: code must exist and be numeric, and mes is returned
     * regardless of its value.
     */
    public static String UpdateQun_Json(String res) throws JSONException {
        JSONObject allobject = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        allobject.getInt("code");
        String mes = allobject.getString("mes");
        return mes;
    }

    /*删除群内人*/
    public static void RemoveQunRen_Post(Context context, String qid, String delCrew, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_removequncrew;
        RequestParams params = new RequestParams();
        params.put("qid", qid);
        // delCrew is sent as a single form value, unchanged.
        params.put("delCrew", delCrew);
        client.post(context, api, params, responseHandler);
    }

    /**
     * Returns mes whatever the code; a missing code or mes throws JSONException.
     */
    public static String RemoveQunRen_Json(String res) throws JSONException {
        JSONObject allobject = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        allobject.getInt("code");
        String mes = allobject.getString("mes");
        return mes;
    }

    /*删除群*/
    public static void RemoveQun_Post(Context context, String qid, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_removequn;
        RequestParams params = new RequestParams();
        params.put("qid", qid);
        client.post(context, api, params, responseHandler);
    }

    /**
     * Returns the server's mes text without looking at the code value.
     */
    public static String RemoveQun_Json(String res) throws JSONException {
        JSONObject allobject = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        allobject.getInt("code");
        String mes = allobject.getString("mes");
        return mes;
    }

    /*添加群内朋友*/
    public static void AddQun_Post(Context context, String qid, String newCrew, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_addquncrew;
        RequestParams params = new RequestParams();
        params.put("qid", qid);
        // newCrew, like crew in CreateQun_Post, goes as one unchanged form value.
        params.put("newCrew", newCrew);
        client.post(context, api, params, responseHandler);
    }

    /**
     * Like the other removal and update parsers, success and failure both yield mes, so callers
     * must read the text to tell them apart.
     */
    public static String AddQun_Json(String res) throws JSONException {
        JSONObject allobject = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        allobject.getInt("code");
        String mes = allobject.getString("mes");
        return mes;
    }

    /*获取群详情*/
    public static void QunDatails_Post(Context context, String qid, ResponseHandlerInterface responseHandler) throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();
        String api = MyHttpApi.Api_qundatails;
        RequestParams params = new RequestParams();
        params.put("qid", qid);
        client.post(context, api, params, responseHandler);
    }

    /*解析群详情界面的请求结果*/
    public static QunDatails_Bean QunDatails_Json(String res) throws JSONException {
        List<QunGrid_Bean> qunGrid_beanList = new ArrayList<>();//群内人信息
        QunDatails_Bean qunDatails_bean = null;//群详情
        JSONObject allobject = new JSONObject(res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1));
        int code = allobject.getInt("code");
        allobject.getString("mes");
        if (code == 1) {
            /*获取关键字data的值*/
            JSONArray dataarray = allobject.getJSONArray("data");
            Log.v("this", "array长度：" + dataarray.length());

            // data is a mixed array: element 0 is the group object and element 1 a nested array of
            // members; an empty data array makes getJSONObject(0) throw JSONException.
            JSONObject array0 = dataarray.getJSONObject(0);
            String qid = array0.getString("qid");
            String qname = array0.getString("qname");
            String image = array0.getString("image");
            String rid = array0.getString("rid");
            String crew = array0.getString("crew");
            String autograph = array0.getString("autograph");

            // getJSONArray(1) needs the second element to be an array itself, not an object.
            JSONArray array2 = dataarray.getJSONArray(1);

            for (int j = 0; j < array2.length(); j++) {
                // Logs the member count again on each pass of the loop.
                Log.v("this", "array2长度：" + array2.length());
                JSONObject objdata = array2.getJSONObject(j);
                String user_name = objdata.getString("user_name");
                String head_img = objdata.getString("head_img");
                String rids = objdata.getString("rid");

                QunGrid_Bean qunGrid_bean = new QunGrid_Bean(user_name, head_img, rids);
                qunGrid_beanList.add(qunGrid_bean);
            }

            // Member beans keep the order of the nested array; a code other than 1 skips all of
            // this, and null is returned.
            qunDatails_bean = new QunDatails_Bean(qid, qname, image, rid, crew, autograph, qunGrid_beanList);
        }

        return qunDatails_bean;
    }


}
