/*
 * Handles Baidu push callbacks. When binding succeeds, initData sends the current user's rid and
 * the push channel id to the server from a new thread, and the response is only logged. When a
 * notification is tapped, the "key" from its custom JSON becomes the static newsid, and
 * updateContent opens MyMain_activity in a new task with the user rebuilt from the cached login
 * text plus that id. denglu, with MyListener and MyErrorListener, logs in again with stored
 * credentials and opens the same screen on success. The other callbacks only print.
 */
package com.su.wen.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.Bean.StatusBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.Data.FaBu_Data;
import com.su.wen.Data.MyHttpApi;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.tools.DensityUtil;

import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends PushMessageReceiver {
    //先申明一个单例对象
    private static PushReceiver pushReceiver;

    //申明一个工厂去构造这个单例对象
    public static PushReceiver getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if(pushReceiver == null) {
            pushReceiver = new PushReceiver();
        }
        return pushReceiver;
    }

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId,
                       String channelId, String requestId) {
        System.out.println("onBind---------------------------------------------------------------");
        System.out.println("errorCode:" + errorCode);
        System.out.println("appid:" + appid);
        System.out.println("userId:" + userId);
        System.out.println("channelId:" + channelId);
        System.out.println("requestId:" + requestId);
        // Only a successful bind (errorCode 0) registers the channel; MyHttpApi.userBean must be
        // set by then or getRid throws NullPointerException.
        if (errorCode == 0) {
            initData(context, MyHttpApi.userBean.getRid(), channelId);
        }
    }
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        System.out.println("onUnbind");
    }
    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucTags, List<String> failTags, String requestId) {
        System.out.println("onSetTags");
    }
    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucTags, List<String> failTags, String requestId) {
        System.out.println("onDelTags");
    }
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        System.out.println("onListTags");
    }
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        System.out.println("onMessage");
    }
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        System.out.println("onNotificationClicked");
        System.out.println("s:"+title);//标题
        System.out.println("s1:"+description);//正文
        System.out.println("s2:"+customContentString);//自定义内容{"key":"113"}
        //直接更新数据
        if(!TextUtils.isEmpty(customContentString)){
            try {
                JSONObject customJson = new JSONObject(customContentString);
                String myvalue = null;
                // A missing or JSON-null "key" does nothing. For {"key":"113"}, newsid becomes
                // "113" and updateContent gets "113". For the text "null", newsid keeps its old
                // value, so updateContent gets whatever id an earlier click stored, or null.
                // Malformed JSON is only logged.
                if(!customJson.isNull("key")){
                    myvalue = customJson.getString("key");
                    if(myvalue != null &&!myvalue.equals("null")){
                        Log.e("this","key--myvalue:"+myvalue);
                        newsid = myvalue;
                    }

                    updateContent(context,newsid);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("this","key--myvalueJSONException:"+e.toString());
            }
        }


    }
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        System.out.println("onNotificationArrived");
        System.out.println("s:"+title);//标题
        System.out.println("s1:"+description);//正文
        System.out.println("s2:"+customContentString);//自定义内容

    }


    /**
     * newsid is static, so the last id stored by any click is shared by every instance and by
     * every caller of getNewsid.
     */
    public static String getNewsid() {
        return newsid;
    }

    public static void setNewsid(String newsid) {
        PushReceiver.newsid = newsid;
    }

    private static String newsid = null;



    //用缓存的登录信息打开主界面
    private void updateContent(Context context ,String newsid) {

        // Rebuilds the user from the login response text cached by MyHttpApi without contacting
        // the server; Geren_json must return a non-null StatusBean for getBean to work.
        String logText = MyHttpApi.getLogText(context);
        StatusBean statusBean = DengluZhuceUpdate_Data.Geren_json(logText);
        UserBean userBean = statusBean.getBean();

        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), MyMain_activity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("UserBean", userBean);
        intent.putExtra("newsid", newsid);
        context.getApplicationContext().startActivity(intent);

    }





     //创建一个JsonHttpResponseHandler实现类，实现对返回Json字符串的具体处理
     ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.e("this", " onSuccess1111111111"+responseString);


            }

            @Override
            public void onFinish() {
                Log.i("this", "onFinish----------完成");
            }

        };

        /**
         * Push_Post runs on a fresh thread. A FileNotFoundException from it is logged, and the
         * registration is not sent. Results arrive at handlerInterface, which only logs them.
         */
        private void initData(final Context context ,final String rid, final String channelId){
            new Thread() {
                @Override
                public void run() {

                    try {
                        FaBu_Data.Push_Post(context.getApplicationContext(),rid,channelId, handlerInterface);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Log.e("this",e.toString());
                    }

                }
            }.start();
        }





    boolean falg = true;

    /**
     * Reads name and password from the "MyZhiZhuShe" preferences, using empty strings when they
     * are absent, and posts them as fields "username" and "password" to MyHttpApi.Api_denglu. The
     * outcome goes to MyListener, which carries newsid on to the opened screen, or to
     * MyErrorListener.
     */
    private void denglu(Context context,String newsid){
        SharedPreferences emp = context.getSharedPreferences("MyZhiZhuShe", Context.MODE_PRIVATE);
        String name = emp.getString("name","");
        String password = emp.getString("password","");
        String token = emp.getString("token","");
        Log.v("this",name);

        DengluZhuceUpdate_Data.Geren_post("username","password",name,password,MyHttpApi.Api_denglu,
                new PushReceiver.MyListener(context,newsid), new PushReceiver.MyErrorListener(context));
    }

    /**
     * Handles the login reply. It clears falg on any reply, shows a failure message when the code
     * is -1, and otherwise opens MyMain_activity with the parsed user and the saved newsid. A
     * reply with no user bean opens nothing.
     */
    class MyListener implements com.android.volley.Response.Listener<String>{
        private Context context;
        private String newsid ;
        public MyListener(Context context,String newsid){
            this.context = context;
            this.newsid = newsid;
        }

        @Override
        public void onResponse(String response) {
            Log.e("this", response);
            falg = false;
            StatusBean statusBean = DengluZhuceUpdate_Data.Geren_json(response);
            UserBean userBean = statusBean.getBean();
            if(statusBean.getCode()==-1){
                DensityUtil.makeText(context,"登录失败请检查网络");
            }else{
                if(userBean !=null){
                    Intent intent = new Intent();
                    intent.setClass(context.getApplicationContext(), MyMain_activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("UserBean", userBean);
                    intent.putExtra("newsid", newsid);

                    context.getApplicationContext().startActivity(intent);
                }
            }



        }

    }
    /**
     * Any Volley error, including a network failure, shows the same login failure message as a -1
     * code and opens nothing.
     */
    class MyErrorListener implements com.android.volley.Response.ErrorListener{
        private Context context;
        public MyErrorListener(Context context){
            this.context = context;
        }
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            DensityUtil.makeText(context,"登录失败请检查网络");
        }
    }

}
