/*
 * Shows one user's profile and lets the signed-in user chat with, add or delete that user.
 * initData reads the target id from the intent and the own id and username from the "MyZhiZhuShe"
 * preferences. getData then posts a details request, and its reply is parsed into
 * mFriendDatailsBean, which setData uses to fill the header and list. Of the three bottom tabs,
 * the second opens a private Rong chat and the third opens a confirm dialog. Its "确定" button posts
 * an add or a remove request, chosen by the bean's status, and that reply shows the server message
 * and closes the screen.
 */
package com.su.wen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.FriendDatailsBean;
import com.su.wen.Data.Friend_Data;
import com.su.wen.adapter.FriendDatials_Adapter;
import com.su.wen.tools.DensityUtil;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.zhizhuse.R;

import io.rong.imkit.RongIM;

import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;

public class Friend_GeRenInfo_Activity extends BaseActivity implements View.OnClickListener{

	
	private String type;
	RelativeLayout layout1,layout2;//标题返回键
	ListView mListview;
	ImageView mImageView,mhome;
	TextView textView;
	
	
	RelativeLayout Layout1,Layout2,Layout3;
	ImageView imageview1,imageview2,imageview3,Cimageview;
	TextView user_name;
	
	LoadingDialog mdialog;
	private  String friendRid;
	private String Rid ;
	private String username;
	FriendDatials_Adapter adaper;
	FriendDatailsBean mFriendDatailsBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mymain_4geren);
	
		// initData must run first because getData sends Rid and friendRid, and the views must
		// exist before the asynchronous reply reaches setData.
		initData();
		initTitle();
		initView();
		getData();
	}
	
	private void initData(){
		// The intent must carry extras with a "friendRid" entry; getExtras() on an intent without
		// extras gives null here.
		friendRid = (String) getIntent().getExtras().get("friendRid");
		type = (String) getIntent().getExtras().get("type");
		SharedPreferences mSharedPreferences = getSharedPreferences("MyZhiZhuShe", Context.MODE_PRIVATE);
		// Both values default to an empty string when nothing is stored, so the request is sent
		// with an empty own id.
		username = mSharedPreferences.getString("username", "");
		Rid = mSharedPreferences.getString("rid", "");
		// The loading dialog is opened when the add or remove request starts and is removed in
		// responseHandler2.onFinish.
		mdialog = new LoadingDialog(this);
	}
	private void getData(){
		try {
			Friend_Data.FriendDatails_Post(this, Rid, friendRid, responseHandler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A status of 0 is treated as "not yet a friend" and shows the add icon; any other value shows
	 * the remove icon, matching the prompt chosen in staticDalog.
	 */
	private void setData(FriendDatailsBean mBean){
		ImageLoader.getInstance().displayImage(mBean.getHead_img1(), Cimageview,ImageOptHelper.getTouXian());
		user_name.setText(mBean.getUser_name());
		if(mBean.getStatus() == 0){
			imageview3.setImageResource(R.drawable.geren_jinji_add);
		}else{
			imageview3.setImageResource(R.drawable.fragment_4_remove);
		}
		
		// The adapter and list are set up only on the first reply; later replies hand the new bean
		// to NotifyChanged instead of building a second adapter.
		if(adaper == null){
			adaper = new FriendDatials_Adapter(this, mBean);
			mListview = (ListView) findViewById(R.id.fragment_mymain_4_lv);
			mListview.setFocusable(false);
			mListview.setAdapter(adaper);
		}else{
			adaper.NotifyChanged(mBean);
		}
		
	}
	private void initTitle() {
		mhome = (ImageView) findViewById(R.id.my_title2_iv1);
		mImageView = (ImageView) findViewById(R.id.my_title2_iv2);
		textView = (TextView) findViewById(R.id.my_title2_tv1);
		layout1 = (RelativeLayout) findViewById(R.id.my_title2_iv1_1);
		layout2 = (RelativeLayout) findViewById(R.id.my_title2_iv2_1);
		// Only the left title area stays clickable; the title text and the right button are
		// hidden.
		textView.setVisibility(View.GONE);
		layout1.setOnClickListener(this);
		layout2.setVisibility(View.GONE);
	}

	private void initView() {
		
		Layout1 = (RelativeLayout) findViewById(R.id.fragment_mymain_4_rlt1);
		Layout2 = (RelativeLayout) findViewById(R.id.fragment_mymain_4_rlt2);
		Layout3 = (RelativeLayout) findViewById(R.id.fragment_mymain_4_rlt3);
		
		imageview1 = (ImageView) findViewById(R.id.fragment_mymain_4_iv1);
		imageview2 = (ImageView) findViewById(R.id.fragment_mymain_4_iv2);
		imageview3 = (ImageView) findViewById(R.id.fragment_mymain_4_iv3);
		Cimageview = (ImageView) findViewById(R.id.fragment_mymain_4_civ1);
		user_name = (TextView) findViewById(R.id.fragment_mymain_4_name);
		
		Layout1.setOnClickListener(this);
		Layout2.setOnClickListener(this);
		Layout3.setOnClickListener(this);
		Cimageview.setOnClickListener(this);
		
		// Until the details arrive, the third tab shows the add icon and the first tab is
		// highlighted.
		imageview3.setImageResource(R.drawable.geren_jinji_add);
		setAlpha2();
		OnTouch();	
		
	}
	/**
	 * Dims all three tab icons to half opacity so that one can then be raised to full.
	 */
	private void setAlpha(){
		imageview1.setAlpha(0.5f);
		imageview2.setAlpha(0.5f);
		imageview3.setAlpha(0.5f);
	}
	/**
	 * Leaves only the first tab icon at full opacity.
	 */
	private void setAlpha2(){
		setAlpha();
		imageview1.setAlpha(1.0f);
	}
	/**
	 * Each tab lights its own icon on ACTION_DOWN, but onClick then calls setAlpha2, so after a
	 * tap the first tab is highlighted again.
	 */
	private void OnTouch(){
		Layout1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so
				// onClick still runs after the highlight changes.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					setAlpha2();
				return false;
			}
		});
		
		Layout2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.v("this", event.getAction()+"    0  7   1" );
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setAlpha();
					imageview2.setAlpha(1.0f);
				}
				return false;
			}
		});
		
		Layout3.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setAlpha();
					imageview3.setAlpha(1.0f);
				}
				return false;
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_title2_iv1_1:
			finish();
			break;
		case R.id.fragment_mymain_4_rlt1:
			setAlpha2();
			break;
		case R.id.fragment_mymain_4_rlt2:
			setAlpha2();
			// Before the details reply arrives the bean is null, so this tab only resets the
			// highlight.
			if(mFriendDatailsBean == null)
				break;
			Log.e("this", "启动会话界面 getRid:"+mFriendDatailsBean.getRid()+"   "+(RongIM.getInstance()!=null));
			// The profile closes even when no RongIM instance exists and no chat was started.
			if(RongIM.getInstance()!=null)
				RongIM.getInstance().startPrivateChat(this, mFriendDatailsBean.getRid(), mFriendDatailsBean.getUser_name());
			finish();
			break;
		case R.id.fragment_mymain_4_rlt3:
			setAlpha2();
			// The dialog reads status and name from the bean, so it is only offered once details
			// have loaded.
			if(mFriendDatailsBean != null)
				staticDalog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the confirm prompt from the bean. For example, a status of 2 asks to delete the user.
	 * A status of 0 with Rid equal to friendRid shows "不可添加自己" and returns without a dialog.
	 */
	private void staticDalog(){
		AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
		String aString;
		if(mFriendDatailsBean.getStatus()!=0){
			aString = "你确定删除好友"+mFriendDatailsBean.getUser_name()+"吗？";
		}else{
			if(Rid.equals(friendRid)){
				Toast.makeText(this, "不可添加自己", Toast.LENGTH_SHORT).show();
				return;
			}
			aString = "你确定添加"+mFriendDatailsBean.getUser_name()+"为好友？";
		}
		
		
		// 负按钮为“确定”，正按钮为“取消”
		mbuilder.setMessage(aString)
		.setNegativeButton("确定", clickListener)
		.setPositiveButton("取消", clickListener).create();
		mbuilder.show();
	}
	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// BUTTON_POSITIVE is labelled "取消", so it only closes the dialog.
			// BUTTON_NEGATIVE ("确定") starts the request.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
			}else if(which == DialogInterface.BUTTON_NEGATIVE){
				mdialog.Opendialog();
				dialog.dismiss();
				// This is the same status test as in staticDalog, so the request sent matches the
				// prompt the user confirmed.
				if(mFriendDatailsBean.getStatus()==0){
					try {
						Friend_Data.AddFriend_Post(Friend_GeRenInfo_Activity.this, Rid, friendRid, responseHandler2);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(Friend_GeRenInfo_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
					}
				}else{
					try {
						Friend_Data.RemoveFriend_Post(Friend_GeRenInfo_Activity.this, Rid, friendRid, responseHandler2);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(Friend_GeRenInfo_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
					}
				}
			}				
		}
	};
	
	/**
	 * Handles the details request only. onSuccess just logs, and the profile is built from the
	 * text delivered to onFailure.
	 */
	ResponseHandlerInterface responseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			Log.e("this", response.toString());
			
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String response, Throwable throwable) {
			Log.e("this", " onFailure"+response);
			// A null body leaves the screen with its initial placeholders.
			if(response!=null){
				try {
					mFriendDatailsBean=Friend_Data.FriendDatails_Json(response);
					setData(mFriendDatailsBean);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Friend_GeRenInfo_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onFinish() {
			Log.i("this", "onFinish，加载完成");
		}
	};
	
	/**
	 * Shared by the add and the remove request. The result text from AddRemoveFriend_Json decides
	 * what follows.
	 */
	ResponseHandlerInterface responseHandler2 = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			Log.e("this", response.toString());
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String response, Throwable throwable) {
			Log.e("this", " onFailure"+response);
			if(response!=null){
				try {
					String mString=Friend_Data.AddRemoveFriend_Json(response);
					Toast.makeText(Friend_GeRenInfo_Activity.this, mString, Toast.LENGTH_SHORT).show();
					// After a successful add, DensityUtil.sendMessage is called with the own
					// username and the new friend's id.
					if(mString.equals("添加成功")){
						DensityUtil.sendMessage(username, friendRid);
					}
					// After a delete, result code 3 is set so the calling screen can tell that the
					// friend was removed.
					if(mString.equals("删除成功")){
						Intent intent = new Intent(Friend_GeRenInfo_Activity.this, Conversation_Activity.class);
						setResult(3, intent);
					}
					// The screen closes after any parsed reply, whatever message the server
					// returned.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Friend_GeRenInfo_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
		@Override
		public void onFinish() {
			Log.i("this", "onFinish，加载完成");
			// onFinish removes the loading dialog that the confirm button opened.
			mdialog.Removedialog();
		}
	};
}
