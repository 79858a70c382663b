/*
 * Shows a list of location items nearest-first and reloads it when a broadcast asks. The host
 * calls putData with a type, a filter condition, the items and the current position before the
 * view is created, because onCreateView builds the list from those fields straight away. A
 * broadcast with the matching action may change the condition and starts a background request. Its
 * JSON reply replaces the items and goes back through setData, which re-sorts them and refreshes
 * the adapter. Title-bar and button clicks open the drawer, swap in the host's other fragment or
 * start other screens.
 */
package com.su.wen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Data.FaBu_Data;
import com.su.wen.activity.FaBuJinJiYuShe_Activity;
import com.su.wen.activity.FaBu_Activity;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.activity.NewsDetails_Activity;
import com.su.wen.activity.RenWu_Activity;
import com.su.wen.activity.Search_Activity;
import com.su.wen.adapter.RenWu_Adapter;
import com.su.wen.tools.MassggeRad;
import com.su.wen.zhizhuse.R;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_back extends Fragment implements View.OnClickListener{
	View view;
	MyMain_activity activity;
	RenWu_Adapter adapter;
	TextView mRad;
	Fragment_MyMain_1baidu MyMain_1;
	ImageButton mImageButton,mImageButton1,mImageButton2,mImageButton3,mImageButton4;
	RelativeLayout layout1,layout2,layout3;
	LinearLayout linearLayout;
	ListView mListView;
	TextView mtitlename;
	int Type;
	private double Longitude,Latitude;
	List<BaiDuBean> beans;
	String condition;
	/**
	 * Action the receiver listens for; a broadcast sent with it, optionally carrying a condition
	 * extra, triggers a reload.
	 */
	String guanbi="org.zzs.action.shouye.THIS";
	public Fragment_back() {
	}
	/**
	 * Stores the inputs read by setData and initData, so it must run before onCreateView, which
	 * sorts beans at once. Latitude comes before Longitude here, while initData passes Longitude
	 * first to the request.
	 */
	public void putData(int Type,String condition,List<BaiDuBean> beans,double Latitude,double Longitude){
		this.Type=Type;
		this.condition=condition;
		this.beans=beans;
		this.Latitude=Latitude;
		this.Longitude=Longitude;
		Log.v("this", Type+"   "+condition);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_mymain_1_back, null);
		// The cast requires the host to be MyMain_activity; its bean, main_1 and drawer are used
		// below.
		activity = (MyMain_activity) getActivity();
		initView();
		initTitle();
		setData();
		IntentFilter filter=new IntentFilter();
		filter.addAction(guanbi);
		// Priority 100 only orders this receiver among others for ordered broadcasts of the same
		// action.
		filter.setPriority(100);
		// Registered on the activity rather than the fragment, so it is paired with the unregister
		// in onDestroyView; each new view registers again.
		activity.registerReceiver(receiver,filter);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		activity.unregisterReceiver(receiver);
	}

	private void initView() {
		mImageButton = (ImageButton) view.findViewById(R.id.fragment_back_bt);
		mImageButton.setOnClickListener(this);
		// A long press opens a different publishing screen with the user; returning true consumes
		// the press so the click case in onClick does not also run.
		mImageButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent intent=new Intent(getActivity(), FaBuJinJiYuShe_Activity.class);
				intent.putExtra("UserBean",activity.bean);
				startActivity(intent);
				return true;
			}
		});
	}

	private void initTitle() {
		mImageButton1 = (ImageButton) view.findViewById(R.id.mymain_title_home);
		mImageButton2= (ImageButton) view.findViewById(R.id.mymain_title_bt2);
		mRad= (TextView) view.findViewById(R.id.mymain_title_rad);
		layout1= (RelativeLayout) view.findViewById(R.id.mymain_title_home2);
		layout2= (RelativeLayout) view.findViewById(R.id.mymain_title_bt2_2);
		layout3= (RelativeLayout) view.findViewById(R.id.mymain_title_bt1_2);
		linearLayout= (LinearLayout) view.findViewById(R.id.mymain_title_llt1);
		// Clicks are taken by the enclosing layouts rather than the image buttons inside them, so
		// the case ids in onClick are the layout ids.
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		linearLayout.setOnClickListener(this);
		mImageButton2.setImageResource(R.drawable.fragment_mymain_teim_back);
		MassggeRad.setMassggerad(mRad);
	}
	/**
	 * Runs the request on a new thread; the reply comes back through handlerInterface rather than
	 * a return value, and a FileNotFoundException from the data layer is only logged.
	 */
	private void initData(){
		Thread thread=new Thread(){
			public void run() {
				try {
					FaBu_Data.BaiDu_Get(activity,Longitude,Latitude,Type,condition,handlerInterface);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("this",e.toString());
				}
			};
		};
		thread.start();
	}

private void setData(){
	// Sort by distance from the current position, nearest first
	Collections.sort(beans, new Comparator<BaiDuBean>() {
		@Override
		public int compare(BaiDuBean lhs, BaiDuBean rhs) {
			// Each comparison measures both items from the stored position; for items 300 m and
			// 1200 m away it returns -1, putting the nearer first. Equal distances return 0 and
			// keep their order, since Collections.sort is stable.
			LatLng latLng=new LatLng(Latitude,Longitude);
			LatLng lhsg=new LatLng(lhs.getLatitude(),lhs.getLongitude());
			LatLng rhsg=new LatLng(rhs.getLatitude(),rhs.getLongitude());
			double ljuli= DistanceUtil.getDistance(latLng,lhsg);
			double rjuli= DistanceUtil.getDistance(latLng,rhsg);
			return ljuli<rjuli?-1:(ljuli==rjuli?0:1);
		}
	});
	// The first call finds the list view and builds the adapter with the position; later calls,
	// from onSuccess, hand the new sorted list to the existing adapter.
	if(mListView==null){
		mListView= (ListView) view.findViewById(R.id.fragment_back_lv);
		adapter=new RenWu_Adapter(getActivity(),beans,Latitude,Longitude);
		mListView. setAdapter(adapter);
	}else{
		adapter.setChanged(beans);
	}

	// Reattached on every call; it reads the item from the adapter, so the current list is used,
	// and passes the id as a string extra.
	mListView. setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BaiDuBean baiDuBean= (BaiDuBean) adapter.getItem(position);
			Intent intent=new Intent(getActivity(), NewsDetails_Activity.class);
			intent.putExtra("newsid",""+baiDuBean.getNew_id());
			startActivity(intent);
		}
	});
}

	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra leaves the previous condition in place, and the literal for all
			// clears the filter to null. Either way a new request is made.
			String condition1=intent.getStringExtra("condition");
			if(condition1!=null){
				if(condition1.equals("全部")){
					condition1=null;
				}
				condition=condition1;
			}
			initData();
			Log.v("this","back接收距离,接收成功！！！！！            "+Type+"   "+condition1);
		}
	};
	ResponseHandlerInterface handlerInterface=new JsonHttpResponseHandler(){

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Log.e("this", " onSuccess1111111111");
			if (response != null) {
				// The parsed list replaces the old one whole; setData then sorts it by distance
				// and refreshes the adapter.
				beans=null;
				try {
					beans= FaBu_Data.BaiDu_Json(response);
					setData();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity,"数据出错请联系开发者！",Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity,"拉取失败，请检查网络",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinish() {
			Log.i("this", "onFinish地图加载完成");
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mymain_title_home2:
				// Opens the host's drawer from its start edge.
				activity.getmDrawerLayout().openDrawer(Gravity.START);
				break;
			case R.id.mymain_title_bt2_2:
				MyMain_1=activity.main_1;
				FragmentTransaction ft=activity.getSupportFragmentManager().beginTransaction();
				// Puts the host's main_1 fragment in the container in place of this one, which
				// tears down this view and so unregisters the receiver.
				ft.replace(R.id.activity_menu_llt,MyMain_1).commit();
				break;
			case R.id.fragment_back_bt:
				Intent intent1=new Intent(getActivity(), FaBu_Activity.class);
				intent1.putExtra("UserBean",activity.bean);
				// Type 0 is passed to the publish screen; the long press in initView opens a
				// different screen.
				intent1.putExtra("Type",0);
				startActivity(intent1);
				break;
			case R.id.mymain_title_llt1:
				Intent intent2=new Intent(getActivity(), RenWu_Activity.class);
				// Passes the current condition, which is null after the all choice or if none was
				// ever set.
				intent2.putExtra("condition",condition);
				startActivity(intent2);
				break;
			case R.id.mymain_title_bt1_2:
				Intent intent3=new Intent(getActivity(), Search_Activity.class);
				startActivity(intent3);
				break;
		}
	}

}
