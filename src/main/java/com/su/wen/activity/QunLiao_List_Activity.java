/*
 * Shows the members of the group chat whose id comes as the "qid" intent extra, in a pinyin-sorted
 * list with a letter side bar. onCreate starts getData, which posts the group id on a new thread,
 * and then builds the title bar. The member list is read in the handler's onFailure: each
 * GetLocation_Bean is turned into a MyFriend_Bean, and initViews turns those into sorted SortModel
 * rows. Tapping a row opens the profile screen for that member's rid.
 */
package com.su.wen.activity;

import android.content.Intent;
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
import com.su.wen.Bean.GetLocation_Bean;
import com.su.wen.Bean.MyFriend_Bean;
import com.su.wen.Data.Conversation_Data;
import com.su.wen.friendlist.CharacterParser;
import com.su.wen.friendlist.PinyinComparator;
import com.su.wen.friendlist.SideBar;
import com.su.wen.friendlist.SortAdapter;
import com.su.wen.friendlist.SortModel;
import com.su.wen.zhizhuse.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class QunLiao_List_Activity extends BaseActivity {
	/**
	 * Group id read from the "qid" extra; getData sends it and the handler uses the reply.
	 */
	private String QunId;
	private List<SortModel> SourceDateList;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	ImageView mhome;
	TextView textView;
	RelativeLayout layout1;
	Button mButton;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_qunliaolist);
		getData();
		initTitle();
	}

	private void initTitle() {
		mhome = (ImageView) findViewById(R.id.my_title_iv1);
		textView = (TextView) findViewById(R.id.my_title_tv1);
		layout1 = (RelativeLayout) findViewById(R.id.my_title_iv1_1);
		mButton = (Button) findViewById(R.id.my_title_bt1);
		textView.setText(getResources().getString(
				R.string.qun_mymain_8));
		mButton.setVisibility(View.GONE);

		layout1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getData() {
		// Reads the extra with get() and a cast; a missing "qid" gives null, and an intent with no
		// extras throws.
		QunId = (String) getIntent().getExtras().get("qid");
		// The post is started from a new thread; a FileNotFoundException is logged and no list or
		// toast follows.
		new Thread() {
			public void run() {
				try {

					Conversation_Data.GetLocation_Post_qun(
							QunLiao_List_Activity.this, QunId,
							handlerInterface);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("this", e.toString());
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Called only from the handler's onFailure, once per reply. characterParser is set first
	 * because filledData needs it.
	 */
	private void initViews(List<MyFriend_Bean> list) {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					public void onTouchingLetterChanged(String s) {
						int position = adapter.getPositionForSection(s
								.charAt(0));
						// getPositionForSection gives -1 when no member starts with the touched
						// letter, so the scroll is skipped.
						if (position != -1) {
							sortListView.setSelection(position);
						}
					}
				});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				SortModel model = (SortModel) QunLiao_List_Activity.this.adapter
						.getItem(position);
				Intent intent = new Intent(QunLiao_List_Activity.this,
						Friend_GeRenInfo_Activity.class);
				// The profile screen receives the fixed type "好友" and the member's rid as
				// "friendRid".
				intent.putExtra("type", "好友");
				intent.putExtra("friendRid", model.getRid());
				startActivity(intent);
			}
		});
		Log.v("this", "thread.isAlive()");
		// 根据a-z进行排序源数据
		SourceDateList = filledData(list);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
	}

	// 完成请求LatLonPoint
	ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
		}
		// The member list is parsed here. A null reply shows the network toast. A reply that
		// GetLocation_Json_qun cannot parse shows the data-error toast and leaves the list empty.
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Log.e("this", " onFailure群聊经纬度获取成功---" + responseString);
			if (responseString != null) {
				try {
					List<GetLocation_Bean> beans = Conversation_Data.GetLocation_Json_qun(responseString);
					List<MyFriend_Bean> list=new ArrayList<MyFriend_Bean>();
					for (int i = 0; i < beans.size(); i++) {
						GetLocation_Bean lacation_bean=beans.get(i);
						// The bean's rid fills both the user id and the rid of the MyFriend_Bean.
						// head_img becomes head_img2, which filledData reads as the avatar uri.
						String user_id=lacation_bean.getRid();
						String rid=lacation_bean.getRid();
						String user_name=lacation_bean.getUser_name();
						String head_img2=lacation_bean.getHead_img();
						String autograph=lacation_bean.getAutograph();
						String telephone=lacation_bean.getTelephone();
						list.add(new MyFriend_Bean(user_id, rid, user_name, head_img2, autograph, telephone));
					}
					initViews(list);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(QunLiao_List_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(QunLiao_List_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinish() {
			// Only logs; this screen opens no loading dialog for the handler to close.
			Log.i("this", "onFinish地图加载完成");
		}
	};

	// 为ListView填充数据
	private List<SortModel> filledData(List<MyFriend_Bean> list) {
		// Builds one SortModel per member and gives it a single index letter that PinyinComparator
		// and the side bar use.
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
			// For a spelling starting "li" the letter is "L". A spelling starting with a
			// non-letter such as "_" goes under "#". An empty spelling makes substring(0, 1)
			// throw.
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
