/*
 * Lets the user edit one setting of a group conversation identified by the "qid" extra, with
 * "type" naming the setting and "update" shown in the title. onCreate reads the extras, binds the
 * title bar and edit field, then focuses the field and opens the keyboard. The confirm button
 * sends the field's text through Conversation_Data.UpdateQun_Post on a worker thread, and
 * handlerInterface receives the reply. The reply is parsed in onFailure. When type is "Nname" the
 * discussion is also renamed through RongIM, and the screen finishes once parsing succeeds.
 */
package com.su.wen.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.BaseActivity;
import com.su.wen.Data.Conversation_Data;
import com.su.wen.zhizhuse.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;

public class QunLiao_Setting_Update_Activity  extends BaseActivity implements View.OnClickListener {

	ImageView mhome;
	ImageView mImageView;
    TextView textView;
    
    RelativeLayout layout1;
    RelativeLayout layout2;
    
    EditText mEditText;
    ImageView remove;
    
    /**
     * Extras from the launching Intent. All three stay null when it carries no Bundle, and type
     * and qid are then passed as null to the update call.
     */
    String update=null;
    String type=null;
    String qid=null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geren_update);
		
		  Bundle bundle=this.getIntent().getExtras();
		    if(bundle!=null){
		    update=bundle.getString("update");
		    type=bundle.getString("type");
		    qid=bundle.getString("qid");
		    }
		
		initTitle();
		initView();
		setTheme();
	}
	
	private void initTitle(){
		
		mhome=(ImageView) findViewById(R.id.my_title2_iv1);
		mImageView=(ImageView) findViewById(R.id.my_title2_iv2);
		textView=(TextView) findViewById(R.id.my_title2_tv1);
		layout1=(RelativeLayout) findViewById(R.id.my_title2_iv1_1);
		layout2=(RelativeLayout) findViewById(R.id.my_title2_iv2_1);
		
		// The right title icon is the confirm button; its RelativeLayout container, not the icon,
		// receives the clicks.
		mImageView.setImageResource(R.drawable.activity_juli_check);
		
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		}
	
	private void initView(){
		mEditText=(EditText) findViewById(R.id.activity_geren_update_et);
		remove=(ImageView) findViewById(R.id.activity_geren_update_remove);
		
		mEditText.addTextChangedListener(watcher);
		remove.setOnClickListener(this);
		// Hidden at start because the field starts empty; the watcher shows it once text exists.
		remove.setVisibility(View.INVISIBLE);
		
		  getfocus(mEditText);
	}

	private void setTheme(){
		if(update!=null){
			// The title is the update extra followed by a fixed resource string; with no extra the
			// title stays as the layout sets it.
			String str=update+getResources().getString(R.string.geren_yushe_4);
			textView.setText(str);
		}
	}
	
//	 EditText购取焦点并调出键盘
	   private void getfocus(final EditText editText) {
	       editText.setFocusableInTouchMode(true);
		   editText.requestFocus();
	       // requestFocus alone does not raise the keyboard, so showSoftInput is deferred 998 ms
	       // on a Timer thread, giving the window time to gain focus first.
	       Timer timer = new Timer();
	       timer.schedule(new TimerTask() {
	           public void run() {
	               InputMethodManager inputManager =
	                       (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                       inputManager.showSoftInput(editText,0);
	           }
	       }, 998);
	   }
	   
	   private void SettingQun(){
			final String text=mEditText.getText().toString();
			// Only the empty string is rejected; whitespace such as " " passes and is sent.
			if(text==null||text.equals("")){
				Toast.makeText(QunLiao_Setting_Update_Activity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
			}else{
				   // The request runs off the UI thread; text is captured as final, so the thread
				   // sends what was in the field at the moment of the click.
				   new Thread(){
						public void run() {
							try {
								Conversation_Data.UpdateQun_Post(QunLiao_Setting_Update_Activity.this, qid,type,text,
										handlerInterface);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								Log.e("this", e.toString());
							}
						};
					}.start();   
				}

		};
	
	 /**
	  * Created with the instance, so it exists before any click can use it. onSuccess with a
	  * String body does nothing, and the reply is handled in onFailure.
	  */
	 ResponseHandlerInterface handlerInterface=new JsonHttpResponseHandler(){
		 
		 @Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			
				Log.e("this", " onFailure群聊设置成功---"+responseString);
		   
				// A null body is treated as a network failure, and the screen stays open.
				if(responseString!=null){ 
					 try {
							final String mes = Conversation_Data.UpdateQun_Json(responseString);
					     
						 // Only the "Nname" type triggers the RongIM rename. The new name is read
						 // from the field when the reply arrives, and the parsed message is
						 // toasted only after RongIM reports success.
						 if("Nname".equals(type)){
							 RongIM.getInstance().getRongIMClient().setDiscussionName(qid, mEditText.getText().toString(),
								        new RongIMClient.OperationCallback() {
								            @Override
								            public void onSuccess() {
								        			Toast.makeText(QunLiao_Setting_Update_Activity.this, mes, Toast.LENGTH_SHORT).show();
								            }
								            @Override
								            public void onError(RongIMClient.ErrorCode errorCode) {
								            }
								        });
							 }
					 // Runs right after the rename is requested, without waiting for its callback,
					 // and runs for every type once parsing succeeds; a JSONException skips it and
					 // keeps the screen open.
					 QunLiao_Setting_Update_Activity.this.finish();
						} catch (JSONException e1) {
							e1.printStackTrace();
		 					Toast.makeText(QunLiao_Setting_Update_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(QunLiao_Setting_Update_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();;
					}
				   }
		 
			 @Override public void onFinish() {  
			  Log.i("this", "onFinish地图加载完成"); 
			  } 
		 };
	

	  TextWatcher watcher = new TextWatcher(){
		  	@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			      // Example: deleting the last character gives length 0 and hides the clear
			      // button.
			      if (s.length() != 0) {
							remove.setVisibility(View.VISIBLE);
					} else {
					remove.setVisibility(View.INVISIBLE);
						}
			  		}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
			
	  };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_title2_iv1_1:
			this.finish();
			break;
		case R.id.my_title2_iv2_1:
			SettingQun();
			break;
		case R.id.activity_geren_update_remove:
			// Clearing the text fires the watcher, which hides the clear button again.
			mEditText.setText(null);
			break;
		}
	}
}
