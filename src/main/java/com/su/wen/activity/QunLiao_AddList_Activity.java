/*
 * Lets the user pick a friend and add them to the group chat whose id arrives as the "qid" intent
 * extra. onCreate stores that id, builds the title bar and asks MyFriendListUptade for the friend
 * list of the rid saved in preferences. initViews turns that list into pinyin-sorted rows. Tapping
 * a row opens a confirm dialog. Confirming adds the person to the RongIM discussion and, on
 * success, posts the addition to the server on a background thread. The shared field model carries
 * the tapped row through the dialog, AddFriend and both callbacks, and the shared loadingdialog is
 * opened before the add and closed by whichever callback ends it.
 */
package com.su.wen.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.MyFriend_Bean;
import com.su.wen.Data.Conversation_Data;
import com.su.wen.Data.MyFriendListUptade;
import com.su.wen.friendlist.CharacterParser;
import com.su.wen.friendlist.PinyinComparator;
import com.su.wen.friendlist.SideBar;
import com.su.wen.friendlist.SortAdapter;
import com.su.wen.friendlist.SortModel;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.zhizhuse.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QunLiao_AddList_Activity extends BaseActivity {
	/**
	 * Rows built by filledData and sorted by pinyin; this same list backs the adapter.
	 */
	private List<SortModel> SourceDateList;
	private String QunId;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	/**
	 * Last row tapped; AddFriend and its callbacks read it when they run, so it holds whatever row
	 * was tapped most recently at that moment.
	 */
	SortModel model;
	ImageView mhome;
	TextView textView;
	RelativeLayout layout1;
	Button mButton;
	LoadingDialog loadingdialog;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_qunliaolist);
		loadingdialog = new LoadingDialog(this);
		// getExtras() returns null for an intent with no extras, so starting this screen without a
		// "qid" extra throws here.
		QunId=getIntent().getExtras().getString("qid");
		initTitle();
		init();
	}
	private void initTitle() {
		mhome = (ImageView) findViewById(R.id.my_title_iv1);
		textView = (TextView) findViewById(R.id.my_title_tv1);
		layout1 = (RelativeLayout) findViewById(R.id.my_title_iv1_1);
		mButton = (Button) findViewById(R.id.my_title_bt1);
		textView.setText(getResources().getString(
				R.string.qun_mymain_9));
		mButton.setVisibility(View.GONE);

		layout1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
	private void init() {
		Log.v("susu","friendlist,=========");
		SharedPreferences sharedPreferences = getSharedPreferences(
		"MyZhiZhuShe", MODE_PRIVATE);
	   // Falls back to an empty rid when none has been saved under "rid".
	   String Rid=sharedPreferences.getString("rid", "");
	   new MyFriendListUptade(this).OpenMyFriend(this, Rid);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Public and not called inside this class; it receives the friend list. characterParser must
	 * be assigned before filledData runs, because filledData uses it.
	 */
	public void initViews(List<MyFriend_Bean> list) {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					public void onTouchingLetterChanged(String s) {
						// The adapter returns -1 when no row starts with the touched letter, and
						// the list is then left where it is.
						int position = adapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							sortListView.setSelection(position);
						}
					}
				});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				model = (SortModel) QunLiao_AddList_Activity.this.adapter
						.getItem(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						QunLiao_AddList_Activity.this);
				TextView textView = new TextView(QunLiao_AddList_Activity.this);
				textView.setText("确定把"+model.getName()+"加入群聊中？");
				// The cancel label sits on the positive button and the confirm label on the
				// negative one; clickListener relies on this mapping.
				builder.setTitle("添加群成员操作").setView(textView)
						.setPositiveButton("取消", clickListener)
						.setNegativeButton("确定", clickListener);
				Dialog dialog = builder.create();
				dialog.show();
			}
		});
		Log.v("this", "thread.isAlive()");
		// 根据a-z进行排序源数据
		SourceDateList = filledData(list);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList,1);
		sortListView.setAdapter(adapter);
	}
	
	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// BUTTON_POSITIVE is the button labelled cancel; any other button (the one labelled
			// confirm) starts the add.
			if (which == AlertDialog.BUTTON_POSITIVE) {

				// 取消
				dialog.dismiss();
			} else {

				dialog.dismiss();
				
				// The loading dialog stays open until onError or the handler's onFinish removes
				// it; the success path closes it only through the HTTP request.
				loadingdialog.Opendialog();
				AddFriend( );
			}

		}
	};
	/**
	 * Sends a one-element member list to RongIM. On success the same rid is posted to the server
	 * through AddQun; on error the loader is closed.
	 */
	private void AddFriend(){
		List<String>Rids =new ArrayList<String>();
		Rids.add(model.getRid());
		Log.e("this",QunId+"     "+model.getRid());
	 
		RongIM.getInstance().getRongIMClient().addMemberToDiscussion(QunId, Rids , new RongIMClient.OperationCallback() {
		    public void onSuccess() {
		        // 成功回调
		    	AddQun(model.getRid());
		    	Log.e("this","onSuccess--");
		    }
		    public void onError(RongIMClient.ErrorCode e) {
		    	Log.e("this",e.toString());
		        loadingdialog.Removedialog();
		       // Only an error whose name is "UNKNOWN" is shown to the user, as "already in the
		       // group"; any other error is only logged.
		       if(e.toString().equals("UNKNOWN")){
		    	   Toast.makeText(QunLiao_AddList_Activity.this, model.getName()+"已在群聊中", Toast.LENGTH_SHORT).show();
		       }
		    }
		});
	}
		/**
		 * The JSONObject onSuccess ignores the reply. The reply is handled in onFailure, where a
		 * non-null string is passed to AddQun_Json and the returned message is shown.
		 */
		ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			}
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.e("this", " onFailure退出或踢人成功---" + responseString);
				if (responseString != null) {
					try {
						String mes = Conversation_Data.AddQun_Json(responseString);
						Toast.makeText(QunLiao_AddList_Activity.this, mes, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		@Override
		public void onFinish() {
			Log.i("this", "onFinish加载完成");
			loadingdialog.Removedialog();
			finish();
		}
		};
	/**
	 * Runs AddQun_Post off the calling thread; a FileNotFoundException is only logged, and then
	 * onFinish never runs and the loader stays open.
	 */
	private void AddQun(final String newCrew){
		new Thread() {
			public void run() {
				try {

					Conversation_Data.AddQun_Post(
							QunLiao_AddList_Activity.this, QunId,
							newCrew, handlerInterface);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("this", e.toString());
				}
			}
		}.start();
	}
	// 为ListView填充数据
		private List<SortModel> filledData(List<MyFriend_Bean> list) {
			// Copies the name, avatar, rid and signature of each bean into a SortModel and sets
			// its index letter.
			List<SortModel> mSortList = new ArrayList<SortModel>();
			for (int i = 0; i < list.size(); i++) {
				MyFriend_Bean bean = list.get(i);
				SortModel sortModel = new SortModel();
				sortModel.setName( bean.getUser_name());
				sortModel.setUri( bean.getHead_img2());
				sortModel.setRid( bean.getRid());
				sortModel.setAutograph(bean.getAutograph());
				Log.v("this",sortModel.getName());
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling( bean
						.getUser_name());
				// A spelling such as "zhang" gives "Z". A first character such as "3" fails the
				// [A-Z] test and files the row under "#". An empty spelling makes substring throw.
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
			return mSortList;
		}

}
