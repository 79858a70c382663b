/*
 * Shows six filter choices, highlights the selected one and hands it back by broadcast. onCreate
 * takes an initial "condition" extra and binds the views, then setData clicks the matching choice
 * so that onClick applies its highlight. Each click first resets all six choices through
 * setTextView, then highlights the clicked one and stores its value in condition. Confirming
 * registers this screen's receiver, broadcasts condition under the guanbi action and finishes.
 * onDestroy unregisters the receiver only if it was registered.
 */
package com.su.wen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.su.wen.BaseActivity;
import com.su.wen.zhizhuse.R;

public class RenWu_Activity extends BaseActivity implements View.OnClickListener{

	ImageView mhome;
	ImageView mImageView;
    TextView textView;
    
    RelativeLayout layout1;
    RelativeLayout layout2;
    
    TextView mTextView1;
    TextView mTextView2;
    TextView mTextView3;
    TextView mTextView4;
    TextView mTextView5;
    TextView mTextView6;
    
    /**
     * The current choice: the visible text for the first three choices, and the fixed values "0",
     * "1" and "全部" for the last three.
     */
    String condition;
    
    /**
     * The action string is shared by this screen's IntentFilter and by the broadcast it sends; any
     * receiver registered for it gets the condition extra.
     */
    String guanbi="org.zzs.action.shouye.THIS";
    /**
     * Set when the receiver is registered, so onDestroy never unregisters a receiver that was not
     * registered; doing so would throw IllegalArgumentException.
     */
    boolean registered;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwu);
		// May be null; setData then selects the sixth choice.
		condition=this.getIntent().getStringExtra("condition");
		initTitle();
		initView();
		setData();
	}
	
	private void initTitle(){
		mhome=(ImageView) findViewById(R.id.my_title2_iv1);
		mImageView=(ImageView) findViewById(R.id.my_title2_iv2);
		textView=(TextView) findViewById(R.id.my_title2_tv1);
		layout1=(RelativeLayout) findViewById(R.id.my_title2_iv1_1);
		layout2=(RelativeLayout) findViewById(R.id.my_title2_iv2_1);
		
		mhome.setImageResource(R.drawable.activity_juli_home);
		mImageView.setImageResource(R.drawable.activity_juli_check);
		textView.setText(R.string.activity_renwu_1);
		
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		}
	
	private void initView(){
		mTextView1=(TextView) findViewById(R.id.activity_renwu_tv1);
		mTextView2=(TextView) findViewById(R.id.activity_renwu_tv2);
		mTextView3=(TextView) findViewById(R.id.activity_renwu_tv3);
		mTextView4=(TextView) findViewById(R.id.activity_renwu_tv4);
		mTextView5=(TextView) findViewById(R.id.activity_renwu_tv5);
		mTextView6=(TextView) findViewById(R.id.activity_renwu_tv6);
		
		mTextView1.setOnClickListener(this);
		mTextView2.setOnClickListener(this);
		mTextView3.setOnClickListener(this);
		mTextView4.setOnClickListener(this);
		mTextView5.setOnClickListener(this);
		mTextView6.setOnClickListener(this);
		
		mTextView1.setClickable(true);
	}
	
	/**
	 * Returns every choice to the unselected look (gray text 0xff9B9B9B on the beijinkuan8
	 * background), so that only one choice is highlighted after each click.
	 */
	private void setTextView(){
		mTextView1.setBackgroundResource(R.drawable.beijinkuan8);
		mTextView2.setBackgroundResource(R.drawable.beijinkuan8);
		mTextView3.setBackgroundResource(R.drawable.beijinkuan8);
		
		mTextView4.setBackgroundResource(R.drawable.beijinkuan8);
		mTextView5.setBackgroundResource(R.drawable.beijinkuan8);
		mTextView6.setBackgroundResource(R.drawable.beijinkuan8);
		
		mTextView1.setTextColor(0xff9B9B9B);
		mTextView2.setTextColor(0xff9B9B9B);
		mTextView3.setTextColor(0xff9B9B9B);
		mTextView4.setTextColor(0xff9B9B9B);
		mTextView5.setTextColor(0xff9B9B9B);
		mTextView6.setTextColor(0xff9B9B9B);
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, including back and confirm, so those also clear the highlight
		// before the screen closes.
		setTextView();
		switch (v.getId()) {
		case R.id.my_title2_iv1_1:
			this.finish();
			break;
		case R.id.activity_renwu_tv1:
			mTextView1.setBackgroundResource(R.drawable.beijinkuan7);
			mTextView1.setTextColor(0xff6AC02E);
			 condition=mTextView1.getText().toString();
			break;
		case R.id.activity_renwu_tv2:
			mTextView2.setBackgroundResource(R.drawable.beijinkuan7);
			mTextView2.setTextColor(0xff6AC02E);
			 condition=mTextView2.getText().toString();
			break;
		case R.id.activity_renwu_tv3:
			mTextView3.setBackgroundResource(R.drawable.beijinkuan7);
			mTextView3.setTextColor(0xff6AC02E);
			 condition=mTextView3.getText().toString();
			break;
		case R.id.activity_renwu_tv4:
			mTextView4.setBackgroundResource(R.drawable.beijinkuan7);
			mTextView4.setTextColor(0xff6AC02E);
			condition="0";
			break;
		case R.id.activity_renwu_tv5:
			mTextView5.setBackgroundResource(R.drawable.beijinkuan7);
			mTextView5.setTextColor(0xff6AC02E);
			condition="1";
			break;
		case R.id.activity_renwu_tv6:
			mTextView6.setBackgroundResource(R.drawable.beijinkuan7);
			mTextView6.setTextColor(0xff6AC02E);
			condition="全部";
			break;
		case R.id.my_title2_iv2_1:
			IntentFilter filter=new IntentFilter();
	   		filter.addAction(guanbi);
	   		// Priority only orders ordered broadcasts; sendBroadcast below sends a normal one.
	   		filter.setPriority(100);
	   		registerReceiver(receiver, filter);
	   		registered = true;
	   		Intent send=new Intent(guanbi);
	   		// Carries whatever condition holds. If the extra matched no choice and none was
	   		// clicked, this is that extra unchanged.
	   		send.putExtra("condition",condition);
	   		sendBroadcast(send);
			this.finish();
			break;
		}
	}
	
	/**
	 * performClick runs onClick, so the highlight and condition come from the same code as a user
	 * tap. Example: "0" is first compared with the three visible texts; if none matches, the
	 * fourth choice is selected. A value that matches nothing leaves every choice unhighlighted.
	 */
	private void setData() {
		if(condition==null){
			mTextView6.performClick();
		}
		else if(condition.equals(mTextView1.getText().toString())){
			mTextView1.performClick();
		}else if(condition.equals(mTextView2.getText().toString())){
			mTextView2.performClick();
		}else if(condition.equals(mTextView3.getText().toString())){
			mTextView3.performClick();
		}else if(condition.equals("0")){
			mTextView4.performClick();
		}else if(condition.equals("1")){
			mTextView5.performClick();
		}else if(condition.equals("全部")){
			mTextView6.performClick();
		}
	}
	
	/**
	 * Only logs. This screen's own broadcast can reach it because it is registered just before
	 * sending.
	 */
	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("this", "距离程序,发送成功！！！！！");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered only once the choice is confirmed.
		if (registered) {
			unregisterReceiver(receiver);
		}
	}
	
}
