/*
 * Login screen that posts the typed username and password through
 * DengluZhuceUpdate_Data.Geren_post to MyHttpApi.Api_denglu, with the two Volley listeners below
 * handling the reply. A loading dialog opens when the request is sent, and whichever listener runs
 * closes it. If the reply parses to a UserBean, the screen opens MyMain_activity with that bean,
 * saves the typed name and password to the "MyZhiZhuShe" preferences and finishes. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, also finishes this screen when a
 * broadcast with the guangbo action arrives.
 */
package com.su.wen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.StatusBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.Data.MyHttpApi;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.zhizhuse.R;

import java.util.Timer;
import java.util.TimerTask;

public class DengLu_Activity extends BaseActivity implements View.OnClickListener{
    ImageView mImageView;
    Button mButton1, mButton2;
    EditText mEditText1, mEditText2;
    TextView mTextView;
    LoadingDialog dialog;
    RelativeLayout layout;
    /**
     * Action string the receiver is registered for; any broadcast sent with this action closes the
     * login screen.
     */
    String guangbo = "org.crazyit.action.THIS";
    /**
     * Registration in onCreate and unregistration in onDestroy must stay paired, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("this", "主程序,接收成功！！！！！");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denglu);
        dialog = new LoadingDialog(this);
        mImageView = (ImageView) findViewById(R.id.my_title_iv1);
        layout = (RelativeLayout) findViewById(R.id.my_title_iv1_1);
        mButton1 = (Button) findViewById(R.id.my_title_bt1);
        mButton2 = (Button) findViewById(R.id.activity_denglu_bt1);
        mTextView = (TextView) findViewById(R.id.activity_denglu_tv1);
        mEditText1 = (EditText) findViewById(R.id.activity_denglu_et1);
        mEditText2 = (EditText) findViewById(R.id.activity_denglu_et2);
        layout.setOnClickListener(this);
        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mTextView.setOnClickListener(this);
        // Focuses the username field and schedules the soft keyboard to be shown for it.
        getfocus(mEditText1);
        //启动广播接受者
        IntentFilter filter = new IntentFilter();
        filter.addAction(guangbo);
        // The priority only affects delivery order for ordered broadcasts.
        filter.setPriority(100);
        registerReceiver(br, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(br);
        super.onDestroy();
    }

    //第一个EditText获取焦点时自动弹出键盘
    private void getfocus(final EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard request runs on the Timer's own background thread, about one second after
        // focus is requested.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                // Cancelling after the single run ends the Timer thread, so it does not stay alive
                // once the keyboard has been requested.
                timer.cancel();
            }
        }, 998);
    }

    Response.Listener<String> listener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            MyHttpApi.setLogText(DengLu_Activity.this, response);
            // A non-null UserBean from the parsed reply means the login was accepted; otherwise
            // the screen stays open and only the server message is shown.
            StatusBean bean = DengluZhuceUpdate_Data.Geren_json(response);
            UserBean userBean = bean.getBean();
            if (userBean != null) {
                Intent intent = new Intent(DengLu_Activity.this, MyMain_activity.class);
                intent.putExtra("UserBean", userBean);
                startActivity(intent);
                // The name and password are read from the fields when the reply arrives, not when
                // the request was sent, so any edits made while waiting are what gets saved.
                SharedPreferences.Editor editor = getSharedPreferences("MyZhiZhuShe", MODE_PRIVATE).edit();
                editor.putString("name", mEditText1.getText().toString());
                editor.putString("password", mEditText2.getText().toString());
                editor.commit();
                finish();
            }
            // Runs on both the accepted and the rejected path, so the dialog is dismissed and
            // bean.getMes() is shown even after finish() has been called.
            dialog.Removedialog();
            Toast.makeText(DengLu_Activity.this, bean.getMes(), Toast.LENGTH_SHORT).show();
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(DengLu_Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
            dialog.Removedialog();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_title_iv1_1://返回上一页
                finish();
                break;
            // The title button and the text link both open ZhuCe_Activity; only the text link adds
            // the extra "type" = 1.
            case R.id.my_title_bt1:
                Intent intent1 = new Intent(this, ZhuCe_Activity.class);
                startActivity(intent1);
                break;
            case R.id.activity_denglu_tv1:
                Intent intent2 = new Intent(DengLu_Activity.this, ZhuCe_Activity.class);
                intent2.putExtra("type",1);
                startActivity(intent2);
                break;
            case R.id.activity_denglu_bt1:
                // "username" and "password" are the form keys that carry the two field values; the
                // dialog is opened after the request is queued and closed by listener or
                // errorListener.
                DengluZhuceUpdate_Data.Geren_post("username", "password", mEditText1.getText().toString()
                        , mEditText2.getText().toString()
                        , MyHttpApi.Api_denglu, listener, errorListener);
                dialog.Opendialog();
                break;
        }
    }
}
