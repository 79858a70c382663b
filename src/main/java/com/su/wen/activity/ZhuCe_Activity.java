/*
 * Registration and password-change screen. The user enters a phone number, requests an SMS code,
 * and submits a password once the typed code matches the code the server returned. Requesting a
 * code starts mythread, which posts the remaining seconds to handler2 once a second. handler2
 * updates the send button and resets the countdown when shijian falls to 1 or a failure forces it
 * below that. Click handling, the Volley listeners and the countdown all share issensms, shijian,
 * myphone and yanzhengma.
 */
package com.su.wen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.StatusBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Bean.YanzhenBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.Data.MyHttpApi;
import com.su.wen.tools.DensityUtil;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.zhizhuse.R;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 注册板块 
 */

public class ZhuCe_Activity extends BaseActivity implements View.OnClickListener{

    private GoogleApiClient client;
    ImageView mImageView;
    RelativeLayout layout;
    Button mButton;      //顶部完成按钮
    Button mButton1;       //注册按钮
    Button mButton2;       //获取验证码按钮
    ProgressBar mProgressBar;
    TextView mTextView2;

    EditText mEditText1;    //手机号码
    EditText mEditText2;    //验证码
    EditText mEditText3;    //密码
    /**
     * Phone number recorded when the code was requested; submit compares the current input against
     * it, so a code cannot be used with a number typed afterwards.
     */
    private String myphone;
    LoadingDialog dialog;

    /**
     * True from the moment a code is requested until handler2 resets the countdown; it blocks a
     * second request and is the loop condition that keeps mythread running.
     */
    private boolean issensms=false;
    /**
     * Seconds left on the resend countdown, starting at 60. Failures set it to -10 so the next
     * handler2 tick takes the reset branch, which puts it back to 60.
     */
    private int shijian=60;
    private int type=0;   //0注册，其他为修改密码
    /**
     * Null until listener3 gets a reply with I == 1, and set back to null by any other reply, so
     * submit is refused until a code has arrived.
     */
    private String yanzhengma;    //服务器为myphone发出的验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuce);
        // Without extras, type stays 0 and the screen opens in registration mode.
        Bundle mbundle=getIntent().getExtras();
        if (mbundle != null) {
             type=mbundle.getInt("type");
		}

		// initView must run first, because setData writes to views that initView looks up.
		initView();
        setData();

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
    //根据类型设置标题和按钮文字
    private void setData() {
        TextView mTextView11= (TextView) findViewById(R.id.activity_zhuce_tv1);
        TextView mTextView12= (TextView) findViewById(R.id.activity_zhuce_tv2);
       // Types 1 and 2 differ only in the title string and both hide the two extra labels; any
       // other value keeps the default title set in initView.
       switch (type){
           case 0:    //注册
            mTextView2.setText(R.string.zhuce_denglu_3);
            mButton1.setText(R.string.zhuce_denglu_3);
            break;
           case 1:       //忘记密码
               mTextView2.setText(R.string.zhuce_denglu_4);
               mButton1.setText(R.string.zhuce_denglu_2);
               mTextView11.setVisibility(View.INVISIBLE);
               mTextView12.setVisibility(View.INVISIBLE);
               break;
           case 2:
               mTextView2.setText(R.string.zhuce_denglu_4_1);
               mButton1.setText(R.string.zhuce_denglu_2);
               mTextView11.setVisibility(View.INVISIBLE);
               mTextView12.setVisibility(View.INVISIBLE);
               break;
       }
    }

    private void initView() {
        dialog=new LoadingDialog(ZhuCe_Activity.this);
        mImageView= (ImageView) findViewById(R.id.my_title_iv1);
        layout= (RelativeLayout) findViewById(R.id.my_title_iv1_1);
        mButton= (Button) findViewById(R.id.my_title_bt1);
        mButton1= (Button) findViewById(R.id.activity_zhuce_bt1);
        mButton2= (Button) findViewById(R.id.activity_zhuce_bt2);
        mTextView2= (TextView) findViewById(R.id.my_title_tv1);
        mProgressBar= (ProgressBar) findViewById(R.id.activity_zhuce_pbar1);
        mEditText1= (EditText) findViewById(R.id.activity_zhuce_et1);
        mEditText2= (EditText) findViewById(R.id.activity_zhuce_et2);
        mEditText3= (EditText) findViewById(R.id.activity_zhuce_et3);
        layout.setOnClickListener(this);
        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mTextView2.setText(R.string.zhuce_denglu_3);
        mButton.setVisibility(View.GONE);
        getfocus(mEditText1);

    }



    private void getfocus(final EditText editText){     //获取编辑框焦点并弹出软键盘
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
       final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 998);
	}

	
	   @Override
	    public void onClick(View v) {
	        switch (v.getId()){
	            case R.id.my_title_iv1_1:
					finish();
	                break;
	            case R.id.activity_zhuce_bt1:    //注册
	                 String key=mEditText3.getText().toString();
	                    // Passwords of five characters or fewer are rejected: "12345" fails and
	                    // "123456" passes.
	                    if (key==null||key.length()<=5) {
							DensityUtil.makeText(ZhuCe_Activity.this, "请输入密码不少于6位字符");
							break;
						}
	                  if (TextUtils.isEmpty(mEditText2.getText().toString())) {
						DensityUtil.makeText(ZhuCe_Activity.this, "验证码不能为空");
						break;
					}
	                  // Submit goes on only if a code has arrived, the typed code equals it, and
	                  // the phone field still holds the number it was sent to; otherwise the
	                  // countdown is stopped and no message is shown.
	                  if (yanzhengma == null || !yanzhengma.equals(mEditText2.getText().toString()) || !mEditText1.getText().toString().equals(myphone)) {
						shijian=-10;    //使倒计时停止
						break;
					}
	                   // The mode comes from the title text, not from type: only a title exactly
	                   // equal to this literal posts a new account to Api_zhuce; any other title
	                   // posts Npwd to Api_xiugai.
	                   if (mTextView2.getText().toString().equals("注册")) {
	                	   DengluZhuceUpdate_Data.Geren_post("tel", "password", mEditText1.getText().toString(), mEditText3.getText().toString(), MyHttpApi.Api_zhuce, listener, errorListener);
					}else {
						DengluZhuceUpdate_Data.Geren_post("tel", "Npwd", mEditText1.getText().toString(), mEditText3.getText().toString(), MyHttpApi.Api_xiugai, listener, errorListener);
					}
	                   dialog.Opendialog();
	                  break;
	            case R.id.activity_zhuce_bt2:    //发送验证码
	                Log.v("this","mEditText1:"+mEditText1.getText().toString());
	                if (mEditText1.getText().toString().length()==11) {
						 if (!issensms) {
                   			issensms=true;
                   			TestGetCode();
						}
					}else {
						DensityUtil.makeText(ZhuCe_Activity.this, "电话错误,请正确输入");
					}
	                break;
	               }
	           }

	// 发送验证码
	 private void TestGetCode() {
		// The countdown starts before any reply arrives; the failure handlers end it by setting
		// shijian to -10.
		new mythread().start();
		mButton2.setClickable(false);
		  // In registration mode, the number is first checked through Api_againzhuce, and
		  // listener2 requests the SMS only if that check passes; other modes request it directly.
		  if (mTextView2.getText().toString().equals("注册")) {
			  DengluZhuceUpdate_Data.Yanzhen_post("tel",mEditText1.getText().toString(), MyHttpApi.Api_againzhuce,listener2 ,errorListener2);
		}else {
			DengluZhuceUpdate_Data.Yanzhenkou_post(mEditText1.getText().toString(), listener3, errorListener2);
			myphone=mEditText1.getText().toString();
		}
	   } 
		// 每秒发送一次剩余秒数用于倒计时显示
		class mythread extends Thread{

			@Override
			public void run() {
				while (issensms) {
				
				try {
					// The message's what carries shijian before the decrement, e.g. 60, then 59
					// one second later.
					ZhuCe_Activity.this.handler2.obtainMessage(shijian).sendToTarget();
					sleep(1000);
					  shijian--;
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}
		}
	 }

	 //登录
	 Response.Listener<String> listener=new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			Log.e("this", response);    //输出json
			StatusBean statusBean=DengluZhuceUpdate_Data.Geren_json(response);
			UserBean userBean=statusBean.getBean();       //为空时注册失败
			// A non-null user means success: it is passed to MyMain_activity and this screen
			// finishes; otherwise the server's message is shown.
			if (userBean != null) {
				Intent intent=new Intent(ZhuCe_Activity.this, MyMain_activity.class);
				intent.putExtra("UserBean", userBean);
				startActivity(intent);
				finish();
				DensityUtil.makeText(ZhuCe_Activity.this, "登录成功");
			}else {
				DensityUtil.makeText(ZhuCe_Activity.this, statusBean.getMes());
			}
			shijian=-10;
			dialog.Removedialog();
		}
	};
	
	 Response.ErrorListener errorListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(ZhuCe_Activity.this, error.toString(), Toast.LENGTH_SHORT).show();
			shijian=-10;
			dialog.Removedialog();

		}
	};
   //验证
	Response.Listener<String> listener2=new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.e("this", response);    //输出json
			YanzhenBean yanzhenBean= DengluZhuceUpdate_Data.Yanzhen_json(response);
			if (yanzhenBean.getI()==-1) {
				shijian=-10;
			   Toast.makeText(ZhuCe_Activity.this, yanzhenBean.getMes(), Toast.LENGTH_SHORT).show();	
			}else {
				DengluZhuceUpdate_Data.Yanzhenkou_post(mEditText1.getText().toString(), listener3, errorListener2);
				myphone=mEditText1.getText().toString();
			}
		}
	};

	Response.ErrorListener errorListener2=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(ZhuCe_Activity.this, error.toString(), Toast.LENGTH_SHORT).show();
			// No loading dialog is open during code requests, so only the countdown is stopped.
			shijian=-10;
		}
	};
    
     Response.Listener<String> listener3=new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.e("this", response);    //输出json
			YanzhenBean obj=DengluZhuceUpdate_Data.Yanzhenkou_json(response);
			if (obj != null) {
				if (obj.getI() != 1) {
					if (obj.getI() == 160038) {
						DensityUtil.makeText(ZhuCe_Activity.this, "短信验证码发送过频繁,请稍后再发");
					}else {
						DensityUtil.makeText(ZhuCe_Activity.this, "手机号码有错，请正确输入手机号");
					}
					shijian=-10;

				}
				yanzhengma=obj.getI() == 1 ? obj.getMes() : null;
			}
		}
	};
	
     Handler handler2=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The branch tests the shared shijian field, not msg.what, so forcing -10 ends the
			// countdown on the next tick. Clearing issensms also stops mythread's loop.
			if (shijian>1) {
				mButton2.setText(msg.what+"s");	
				}else {
				mButton2.setText("发送验证码");
				  	issensms=false;
					mButton2.setClickable(true);
					shijian=60;
				}
			 }
		 };
}
