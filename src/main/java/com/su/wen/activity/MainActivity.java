/*
 * Decides the first real screen. If a saved name and password exist, it logs in with them. The
 * user from the reply opens the main screen, and no user at all opens the login screen. In every
 * path the splash screen finishes.
 */
package com.su.wen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.Data.MyHttpApi;
import com.su.wen.zhizhuse.R;

/**
 * 启动页: logs in with the saved name and password and opens the main screen, else the login screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The name and password keys are both read from the "MyZhiZhuShe" preferences.
        // MyMain_activity writes other keys to the same file.
        SharedPreferences prefs = getSharedPreferences("MyZhiZhuShe", MODE_PRIVATE);
        String name = prefs.getString("name", null);
        String password = prefs.getString("password", null);
        // If either value is missing, the app goes straight to login without any network call.
        if (name == null || password == null) {
            open(null);
            return;
        }
        DengluZhuceUpdate_Data.Geren_post("username", "password", name, password, MyHttpApi.Api_denglu,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw reply is handed to setLogText before it is parsed. The parsed
                        // bean then decides the target screen: a null bean means login failed and
                        // sends the user to the login screen.
                        MyHttpApi.setLogText(MainActivity.this, response);
                        open(DengluZhuceUpdate_Data.Geren_json(response).getBean());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network failure is treated like a failed login.
                        open(null);
                    }
                });
    }

    private void open(UserBean bean) {
        // The extra is set even when bean is null. Finishing afterwards keeps the splash screen
        // out of the back stack.
        Intent intent = new Intent(this, bean == null ? DengLu_Activity.class : MyMain_activity.class);
        intent.putExtra("UserBean", bean);
        startActivity(intent);
        finish();
    }
}
