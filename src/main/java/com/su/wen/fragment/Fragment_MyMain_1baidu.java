/*
 * Shows the user's position and nearby posts as avatar markers on a Baidu map, with buttons and a
 * title bar that open other screens. Once the location permission is granted, the map is set up
 * and a one-shot location request starts. The first fix after map setup stores the coordinates and
 * fetches posts on a new thread, using the current distance Type and search condition. A
 * successful JSON response is parsed into beans and the map is cleared. Each marker is added only
 * after its bean's head image loads, and carries the bean for the marker-click popup. A broadcast
 * on the guanbi action can change Type or condition, and triggers a refetch once the first fix has
 * arrived.
 */
package com.su.wen.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.FaBu_Data;
import com.su.wen.activity.FaBuJinJiYuShe_Activity;
import com.su.wen.activity.FaBu_Activity;
import com.su.wen.activity.JuLi_Activity;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.activity.NewsDetails_Activity;
import com.su.wen.activity.RenWu_Activity;
import com.su.wen.activity.Search_Activity;
import com.su.wen.activity.Shou_Image_Browser_Activity2;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.tools.MassggeRad;
import com.su.wen.view.YuanImageView;
import com.su.wen.zhizhuse.R;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * 地图  页面
 */
public class Fragment_MyMain_1baidu extends Fragment implements BDLocationListener, View.OnClickListener, BaiduMap.OnMapClickListener {
	private View view;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	MyMain_activity activity;
	/**
	 * Distance filter sent with each fetch and labelled by setJuLi; only the broadcast receiver
	 * changes it. It starts at 100000, the largest value setJuLi knows.
	 */
	private int Type = 100000;
	/**
	 * Search filter sent with each fetch; null means no filter.
	 */
	private String condition = null;
	UserBean bean;
	/**
	 * Holds only the latest popup; each marker click replaces it.
	 */
	private InfoWindow mInfoWindow;
	ImageButton mImageButton1;
	ImageButton mImageButton2;
	ImageButton mImageButton3;
	ImageButton mImageButton4;
	RelativeLayout layout1;
	RelativeLayout layout2;
	RelativeLayout layout3;
	TextView mtitlename;
	TextView mRad;
	LinearLayout linearLayout;
	private ImageButton Button1;
	private ImageButton Button2;
	private ImageButton Button3;
	private ImageView imageView;
	private RelativeLayout layout;
	private TextView mTextView1;
	private TextView mTextView2;
	/**
	 * Last fix in bd09ll coordinates, zero until one arrives; sent with every fetch and passed to
	 * other screens.
	 */
	private double Longitude;
	private double Latitude;
	/**
	 * Last parsed results; null before the first successful parse and after a parse error.
	 */
	private List<BaiDuBean> beans;
	/**
	 * True means the next location fix should start a fetch; initMapview sets it and the first fix
	 * clears it.
	 */
	private boolean flag = true;
	private ImageLoader imageLoader;
	/**
	 * Remaining re-requests of the location permission after a denial.
	 */
	private int type = 2;
	public LocationClient mLocationClient = null;// locationClient实例
	/**
	 * Plain int request code matched in onRequestPermissionsResult; it only shares its name with
	 * the permission constant.
	 */
	public static final int ACCESS_FINE_LOCATION = 1; // 请求定位权限的请求码
	Fragment_back fragment_back;// 图片新闻

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//加载布局
		view = inflater.inflate(R.layout.fragment_mymain_1, container, false);
		//依附于mymain——activity
		activity = (MyMain_activity) getActivity();
		//bean用来获取用户信息
		bean = activity.bean;
		//imgeloader对象
		imageLoader = ImageLoader.getInstance();
		//初始化控件
		initView();
		//初始化顶部
		initTitle();
		//监听Type
		IntentFilter filter = new IntentFilter();
		//监听guanbi  
		filter.addAction(guanbi);
		//设置优先级
		filter.setPriority(100);
		// Bound to the host activity, so it must be unregistered from that same activity. The
		// receiver never aborts, so the priority does not stop other receivers.
		activity.registerReceiver(receiver, filter);
		//检测权限
		OpenPermissions();
		return view;
	}

	/**
	 * The map is only set up here or on a later grant, so mBaiduMap stays null while the
	 * permission is missing. The bt3 button and a denied result both come back through this
	 * method.
	 */
	private void OpenPermissions() {// 检查定位权限并申请权限
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// 未获得定位权限，申请权限
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, ACCESS_FINE_LOCATION);
		} else {
			// The map must be set up first, because initLocation animates mBaiduMap and every fix
			// writes to it.
			initMapview();
			initLocation();
		}
	}

	/**
	 * A long press on the first button opens the preset screen instead of the posting screen. It
	 * also clears the first-help flag, so the hint stays hidden from the next resume on.
	 */
	private void initView() {
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		Button1 = (ImageButton) view.findViewById(R.id.fragment_mymain_bt1);
		Button2 = (ImageButton) view.findViewById(R.id.fragment_mymain_bt2);
		Button3 = (ImageButton) view.findViewById(R.id.fragment_mymain_bt3);
		imageView = (ImageView) view.findViewById(R.id.fragment_mymain_fristhelp);
		layout = (RelativeLayout) view.findViewById(R.id.fragment_mymain_rlt1);
		mTextView1 = (TextView) view.findViewById(R.id.fragment_mymain_tv1);
		mTextView2 = (TextView) view.findViewById(R.id.fragment_mymain_tv2);
		Button1.setOnClickListener(this);
		Button2.setOnClickListener(this);
		Button3.setOnClickListener(this);
		layout.setOnClickListener(this);
		Button1.setOnLongClickListener(new View.OnLongClickListener() {//长按
			
			@Override
			public boolean onLongClick(View arg0) {
				Intent intent = new Intent(getActivity(), FaBuJinJiYuShe_Activity.class);
				intent.putExtra("UserBean", bean);
				startActivity(intent);
				// setFristHelp reads this value on the next onResume; commit writes it
				// synchronously.
				SharedPreferences sp = activity.getSharedPreferences("MyZhiZhuShe", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("fristhelp", false);
				editor.commit();
				// Returning true consumes the long press, so the normal click for bt1 does not
				// fire as well.
				return true;
			}
		});
	}

	/**
	 * 新功能提示的显示与隐藏
	 */
	private void setFristHelp() {
		SharedPreferences sp = activity.getSharedPreferences("MyZhiZhuShe", Context.MODE_PRIVATE);
		// A missing key counts as true, so the hint shows until the first long press.
		boolean fristhelp = sp.getBoolean("fristhelp", true);
		// Moves the hint 20 pixels right and back. With REVERSE mode and the maximum repeat count,
		// it keeps swaying for as long as it is shown.
		TranslateAnimation animation = new TranslateAnimation(0, 20, 0, 0);
		if (fristhelp) {
			imageView.setVisibility(View.VISIBLE);
			animation.setInterpolator(new OvershootInterpolator());// 回弹插值器
			animation.setDuration(1000);// 设定动画持时间
			animation.setRepeatCount(Integer.MAX_VALUE);// 设定动画重复次数
			animation.setRepeatMode(Animation.REVERSE);// 反向重复
			imageView.startAnimation(animation);
		} else {
			// Stops the endless animation that an earlier resume may have started.
			imageView.clearAnimation();
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 根据距离显示对应文字
	 * 
	 * @param juli
	 */
	private void setJuLi(int juli) {
		// Only these five values have a label; any other Type leaves mTextView1 unchanged. For
		// example, the default Type 100000 selects activity_juli_6.
		switch (juli) {
		case 500:
			mTextView1.setText(activity.getResources().getString(R.string.activity_juli_2));
			break;
		case 1000:
			mTextView1.setText(activity.getResources().getString(R.string.activity_juli_3));

			break;
		case 5000:
			mTextView1.setText(activity.getResources().getString(R.string.activity_juli_4));
			break;
		case 10000:
			mTextView1.setText(activity.getResources().getString(R.string.activity_juli_5));
			break;
		case 100000:
			mTextView1.setText(activity.getResources().getString(R.string.activity_juli_6));
			break;
		}
	}

	/**
	 * mapview 的设置和缩放
	 */
	private void initMapview() {
		mBaiduMap = mMapView.getMap();
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		// The compass is set at pixel (10000, 10000), which lies outside any map view smaller than
		// that.
		Point compassPosition = new Point(10000, 10000);
		mBaiduMap.setCompassPosition(compassPosition);
		// 设置Marker覆盖物的点击事件
		mBaiduMap.setOnMarkerClickListener(mMarkerClickListener);
		// 地图点击事件监听
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setPadding(20, 0, 0, 0);
		// Clearing the overlays and setting flag back to true makes the next fix fetch again, so a
		// later setup reloads the markers.
		mBaiduMap.clear();
		flag = true;
	}

	/**
	 * Clicks are taken by the wrapping layouts and the middle linear layout, and onClick
	 * dispatches them by id.
	 */
	private void initTitle() {
		mImageButton1 = (ImageButton) view.findViewById(R.id.mymain_title_home);
		mImageButton2 = (ImageButton) view.findViewById(R.id.mymain_title_bt2);
		mRad = (TextView) view.findViewById(R.id.mymain_title_rad);
		layout1 = (RelativeLayout) view.findViewById(R.id.mymain_title_home2);
		layout2 = (RelativeLayout) view.findViewById(R.id.mymain_title_bt2_2);
		layout3 = (RelativeLayout) view.findViewById(R.id.mymain_title_bt1_2);
		linearLayout = (LinearLayout) view.findViewById(R.id.mymain_title_llt1);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		linearLayout.setOnClickListener(this);
	}

	/**
	 * Gives other code that holds this fragment the picture-news button's layout.
	 */
	public RelativeLayout getLayout2() {
		return layout2;
	}

	/**
	 * 向服务器拉取信息，Longitude经度，Latitude纬度，Type距离，condition搜索条件
	 */
	private void initData() {
		// The label is updated before the request, so it matches the Type being fetched.
		setJuLi(Type);
		// Each call starts its own thread. Longitude, Latitude, Type and condition are read when
		// that thread runs, not when initData is called.
		new Thread() {
			public void run() {
				try {
					FaBu_Data.BaiDu_Get(activity, Longitude, Latitude, Type, condition, handlerInterface);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("this", e.toString());
				}
			};
		}.start();
	}

	/**
	 * onFailure is empty, so a failed request leaves the current markers and beans as they are.
	 */
	ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Log.e("this", " onSuccess1111111111" + response);
			if (response != null) {
				// beans is reset first, so a parse error leaves it null rather than holding the
				// previous list. bt2 then passes null on, and bt2_2 passes an empty list.
				beans = null;
				try {
					beans = FaBu_Data.BaiDu_Json(response);
					setLocation(beans);
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(activity, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
				}
			} else {
				// A success status with a null body is reported as a network failure.
				Toast.makeText(activity, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinish() {
			Log.i("this", "onFinish地图加载完成");
		}
	};

	/**
	 * 地图标记的点击事件
	 */
	BaiduMap.OnMarkerClickListener mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
		/**
		 * 地图 Marker 覆盖物点击事件监听函数
		 * 
		 * @param marker
		 *            被点击的 marker
		 */
		public boolean onMarkerClick(final Marker marker) {
			// Only one popup is shown at a time; the previous one is hidden before the new one is
			// built.
			mBaiduMap.hideInfoWindow();
			LatLng latLng = marker.getPosition();
			// The bean comes from the Bundle that xianshi attached under the key maker. A marker
			// added any other way would have no such extra.
			final BaiDuBean maker = (BaiDuBean) marker.getExtraInfo().get("maker");
			// The popup reuses the marker's own rendered icon instead of loading the head image
			// again.
			BitmapDescriptor icon = marker.getIcon();
			Bitmap bitmap = icon.getBitmap();
			View views = LayoutInflater.from(activity).inflate(R.layout.item_baidu_touxian2, null);
			ImageView mImageView = (ImageView) views.findViewById(R.id.item_baidu_touxian2);
			TextView mTextView = (TextView) views.findViewById(R.id.item_baidu_name);
			TextView mTextView2 = (TextView) views.findViewById(R.id.item_baidu_title);
			mTextView.setText(maker.getUsername());
			mTextView2.setText(maker.getTitle());
			mImageView.setImageBitmap(bitmap);
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
				public void onInfoWindowClick() {
					Intent intent = new Intent(getActivity(), NewsDetails_Activity.class);
					// The empty-string prefix sends newsid as a String, whatever type getNew_id
					// returns.
					intent.putExtra("newsid", "" + maker.getNew_id());
					startActivity(intent);
				}
			};
			LatLng ll = marker.getPosition();
			// The popup is a static bitmap of the inflated view, so the whole window acts as one
			// click target that opens the news detail.
			mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(views), ll, 0, listener);
			mBaiduMap.showInfoWindow(mInfoWindow);
			setMapCenter(latLng);
			return false;
		}
	};

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// 定位初始化，先停掉上一次的定位
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);
		}
		// Each call builds a new client, after the block above has stopped and detached the
		// previous one.
		mLocationClient = new LocationClient(getActivity().getApplicationContext());
		mLocationClient.registerLocationListener(this); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系

		int span = 0;
		option.setScanSpan(span);// 设置发起定位请求的间隔，0为仅定位一次
		option.setIsNeedAddress(true);// 设置需要地址信息
		option.setOpenGps(true);// 设置使用gps
		option.setLocationNotify(true);// 设置当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);// 设置需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(true);// 设置在stop的时候不杀死定位进程
		option.SetIgnoreCacheException(false);// 设置收集CRASH信息
		option.setEnableSimulateGps(false);// 设置过滤gps仿真结果
		mLocationClient.setLocOption(option);
		// Zoom 16 is applied on every start, so the refresh button also resets the zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
		mBaiduMap.animateMapStatus(msu);
		// flag is only reset in initMapview, so fixes after a restart from bt3 move the map
		// without refetching.
		mLocationClient.start();// 开始定位
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Registered and started in onCreateView; a view created again registers and starts anew.
		activity.unregisterReceiver(receiver);
		// The client is null only when the permission was never granted, since initLocation is
		// what creates it.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The map view's lifecycle is forwarded here and in onResume and onPause.
		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// This is checked on every resume, so the hint hides after returning from the long-press
		// screen.
		setFristHelp();
		MassggeRad.setMassggerad(mRad);
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Runs once for each start of the client, since the scan span is 0. The stored coordinates
		// feed the fetch and the extras for bt2 and bt2_2.
		Log.e("this", "当前定位：" + location.getLatitude() + " " + location.getLongitude());
		Latitude = location.getLatitude();
		Longitude = location.getLongitude();
		mBaiduMap.setMyLocationEnabled(true);
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
				// 此处设置方向信息，顺时针0-360
				.direction(0).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.fragment_mymain_icon_mymarka);
		MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
		mBaiduMap.setMyLocationConfigeration(config);
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		// setMapCenter pans to the fix and keeps the current zoom.
		setMapCenter(point);
		// Only the first fix after map setup fetches. Clearing flag also tells the broadcast
		// receiver that a position now exists.
		if (flag) {
			initData();
			flag = false;
		}
	}

	private void setLocation(List<BaiDuBean> beans) {
		// The count shows every parsed bean. A marker appears only once its head image loads, so
		// the map can show fewer markers than the count.
		mTextView2.setText("(" + beans.size() + ")");
		// Old markers are removed before the new asynchronous image loads start adding theirs.
		mBaiduMap.clear();
		for (int i = 0; i < beans.size(); i++) {
			BaiDuBean baiDuBean = beans.get(i);
			fenli(baiDuBean);
		}
	}

	/**
	 * The image result decides the marker. A completed load adds it, a failed load drops the bean
	 * without notice, and a cancelled load starts again.
	 */
	private void fenli(final BaiDuBean baiDuBean) {
		imageLoader.loadImage(baiDuBean.getHeadimage(), ImageOptHelper.NewsImage(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Log.e("this", "onLoadingStarted:" + imageUri);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Log.e("this", "onLoadingFailed:" + imageUri);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Log.e("this", "onLoadingComplete:" + imageUri);
				xianshi(baiDuBean, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				Log.e("this", "onLoadingCancelled:" + imageUri);
				// Starts the same load again for this bean.
				fenli(baiDuBean);
			}
		});
	}

	/**
	 * The inflated avatar view is rendered to a bitmap once, so later changes to the view do not
	 * reach the marker.
	 */
	private void xianshi(BaiDuBean baiDuBean, Bitmap bitmap) {
		LatLng point = new LatLng(baiDuBean.getLatitude(), baiDuBean.getLongitude());
		View views = LayoutInflater.from(activity).inflate(R.layout.item_baidu_touxian, null);
		YuanImageView mImageView = (YuanImageView) views.findViewById(R.id.item_baidu_touxian);
		// Status "1" puts a frame drawable behind the round avatar; getStatus must not return null
		// here.
		if (baiDuBean.getStatus().equals("1")) {
			mImageView.setBackgroundResource(R.drawable.beijinkuan18);
		}
		mImageView.setImageBitmap(bitmap);
		BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromView(views);
		Bundle bundle = new Bundle();
		// onMarkerClick reads the bean from this key, so BaiDuBean must stay Serializable for the
		// Bundle.
		bundle.putSerializable("maker", baiDuBean);
		OverlayOptions option = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.grow).extraInfo(bundle).position(point).icon(bitmaps);
		mBaiduMap.addOverlay(option);
	}

	private void setMapCenter(LatLng p) {
		if (p == null) {
			return;
		}
		// newLatLng only moves the centre; the guards make calls before map setup or with a null
		// point do nothing.
		MapStatusUpdate m = MapStatusUpdateFactory.newLatLng(p);
		if (mBaiduMap == null || m == null) {
			return;
		}
		mBaiduMap.animateMapStatus(m);
	}

	@Override
	public void onClick(View v) {
		// One dispatcher, keyed by view id, serves the bottom buttons, the distance row and the
		// title bar.
		switch (v.getId()) {
		case R.id.mymain_title_home2:
			activity.getmDrawerLayout().openDrawer(Gravity.START);
			break;
		case R.id.fragment_mymain_bt1:
			Intent intent = new Intent(getActivity(), FaBu_Activity.class);
			intent.putExtra("UserBean", bean);
			// This Type extra marks the kind of screen for the posting page; it is unrelated to
			// the distance field Type.
			intent.putExtra("Type", 0);// 地图的类型
			startActivity(intent);
			break;
		case R.id.fragment_mymain_bt2:
			Intent intent2 = new Intent(getActivity(), Shou_Image_Browser_Activity2.class);
			// beans is null until the first successful parse and after a parse error, so this
			// screen can receive null.
			intent2.putExtra("BaiDuBean", (Serializable) beans);
			intent2.putExtra("Latitude", Latitude);
			intent2.putExtra("Longitude", Longitude);
			intent2.putExtra("UserBean", bean);
			intent2.putExtra("Type", 0);// 地图的类型
			startActivity(intent2);
			break;

		case R.id.fragment_mymain_bt3:
			// Without the location permission there is no map yet: ask for it again.
			if (mBaiduMap == null) {
				OpenPermissions();
			} else {
				initLocation();
			}
			break;
		case R.id.fragment_mymain_rlt1:
			Intent intent3 = new Intent(getActivity(), JuLi_Activity.class);
			// The current distance is passed in; this fragment changes Type only in its broadcast
			// receiver.
			intent3.putExtra("Type", Type);
			startActivity(intent3);
			break;
		case R.id.mymain_title_bt1_2:
			Intent intent4 = new Intent(getActivity(), Search_Activity.class);
			startActivity(intent4);
			break;
		case R.id.mymain_title_bt2_2:// 图片新闻
			fragment_back = new Fragment_back();// 图片新闻
			// Hands over a snapshot of the current filter, results and position. Later changes
			// here do not reach the new fragment. Before the first results it gets an empty list.
			fragment_back.putData(Type, condition, beans != null ? beans : new ArrayList<BaiDuBean>(), Latitude, Longitude);
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// The replace is not added to the back stack, so this fragment's view is destroyed and
			// onDestroyView unregisters the receiver.
			transaction.replace(R.id.activity_menu_llt, fragment_back).commit();
			break;
		case R.id.mymain_title_llt1:
			Intent intent5 = new Intent(getActivity(), RenWu_Activity.class);
			// condition may be null, which means no search filter.
			intent5.putExtra("condition", condition);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra falls back to the current value, so a broadcast without Type keeps
			// the distance.
			Type = intent.getIntExtra("Type", Type);
			Log.e("this", "距离程序,接收成功！！！！！            " + Type);
			String cons = intent.getStringExtra("condition");
			if (cons != null) {
				// The label 全部 clears the filter. An absent condition extra keeps the current
				// filter.
				if (cons.equals("全部")) {
					cons = null;
				}
				condition = cons;
			}
			// Every broadcast refetches, even when neither extra changed. Before the first fix (no
			// permission yet, or none arrived) the fetch waits for that fix, which makes it.
			if (!flag) {
				initData();
			}
		}
	};
	/**
	 * This is a field initializer, so the action is set before onCreateView registers the
	 * receiver.
	 */
	String guanbi = "org.zzs.action.shouye.THIS";

	@Override
	public void onMapClick(LatLng arg0) {
		// 隐藏弹窗
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// Returning false leaves POI taps unhandled here.
		return false;
	}

	/**
	 * 权限请求结果回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A grant sets up the map and location the same way OpenPermissions does when the
		// permission is already held.
		Log.e("this", "onRequestPermissionsResult  requestCode:" + requestCode);
		if (requestCode == ACCESS_FINE_LOCATION) {
			Log.e("this", " requestCode:" + requestCode + "   ACCESS_FINE_LOCATION1");
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.e("this", "onRequestPermissionsResult  requestCode:" + requestCode);
				initMapview();
				initLocation();
			} else if (type >= 0) {
				--type;
				OpenPermissions();// 开启权限
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
