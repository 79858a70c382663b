/*
 * Shows a RongIM chat screen with a Baidu map panel above it that marks where the other members of
 * the chat are. onCreate reads the conversation URI from the Intent, fills the title bar, loads
 * the ConversationFragment and starts a fetch of member locations in initData. It then sets up the
 * map, makes a one-shot request for the device location and asks for storage and then camera
 * permission. Each location fix goes to onReceiveLocation, which centres the map and uploads the
 * user's own coordinates. Member locations come back in handlerInterface2 or handlerInterface3 and
 * pass through setLocation, fenli (which loads each head image) and xianshi (which adds the
 * marker). Tapping a marker or the title button opens a friend or group page for a result, and
 * result codes 3 or 4 close this screen.
 */
package com.su.wen.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.su.wen.BaseActivity;
import com.su.wen.Bean.GetLocation_Bean;
import com.su.wen.Data.Conversation_Data;
import com.su.wen.tools.DensityUtil;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.view.YuanImageView;
import com.su.wen.zhizhuse.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;

public class Conversation_Activity extends BaseActivity implements OnClickListener, BDLocationListener, BaiduMap.OnMarkerClickListener {
    private boolean falg = true;
    /**
     * Arrow icon on the expand bar; onClick swaps its image each time the map height is toggled.
     */
    private ImageView mapupdate;
    private TextView textView;
    private ImageView mImageView;
    /**
     * layout1 is the title back button, layout2 the title right button (initData gives it a
     * listener that depends on the conversation type), layout3 the bar that resizes the map, and
     * layout4 the map container that is resized or hidden.
     */
    RelativeLayout layout1;
    RelativeLayout layout2;
    RelativeLayout layout3;
    RelativeLayout layout4;

    private ImageButton btnShowLocation;// 所在位置
    private ImageLoader imageLoader;

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int CAMERA = 15;
    public static final int WRITE_EXTERNAL_STORAGE = 16;
    /**
     * 会话类型
     */
    private Conversation.ConversationType mConversationType;
    /**
     * 会话ID
     */
    private String mTargetId;
    private String mTargetIds;
    private SensorManager sensorManager;
    private Sensor oritationSensor;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    public LocationClient mLocationClient = null;
    private ImageView mhome;
    /**
     * Last fix from onReceiveLocation; static, so every instance of the activity shares it, and
     * the upload thread started by Putlocation reads it when it runs.
     */
    private static double Latitude;
    private static double Longitude;
    RelativeLayout layout3_map;
    /**
     * True means the next tap on the expand bar makes the map fill its parent; false means the
     * next tap shrinks it back to 188 dp.
     */
    private boolean flag = true;
    /**
     * True while the map container is visible; toggled by the conversation_rlt2 bar.
     */
    private boolean flag2 = true;
    /**
     * Creator id of the discussion, filled in asynchronously by getDiscussion in initData; it
     * stays null until that callback runs and is passed as is to the group settings page.
     */
    String qunzuID;
    /**
     * Set to 0 when the private-chat info page is opened and to 1 when the group settings page is
     * opened.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including the MapView lookup.
        setContentView(R.layout.activity_conversation);
        mMapView = (MapView) findViewById(R.id.conversation_bmapView);
        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        // Must run first: it sets mConversationType and mTargetId, loads the chat fragment and
        // starts the location fetch that initData triggers.
        getIntentDate(intent);
        // initMapview assigns mBaiduMap, which initLocation needs for its zoom animation and which
        // setLocation needs to draw markers, so it runs before initLocation.
        initMapview();
        initLocation();
        //申请存储和相机权限
        OpenPermissions2();
    }

    /**
     * 申请相机权限
     */
    private void OpenPermissions() {
        // Requests CAMERA only when it is not yet granted; the answer arrives in
        // onRequestPermissionsResult with requestCode CAMERA.
        Log.e("this", "我准备申请存储权限OpenPermissions:");
        //检查是否有某权限用
        if (ContextCompat.checkSelfPermission(Conversation_Activity.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //权限还没有授予，需要在这里写申请权限的代码
            //此种方法会直接弹窗（权限请求框），方法里穿进一个activity ,一个是string类型的mainfiest里的权限组，一个是requescode ，这个值是你自己写的，用于检测申请返回值的标识码
            ActivityCompat.requestPermissions(Conversation_Activity.this,
                    new String[]{Manifest.permission.CAMERA}, CAMERA);
            Log.e("this", "我在申请存储权限中OpenPermissions:");
        } else {
            Log.e("this", "我申请的存储权限已授权OpenPermissions:");
        }

    }

    /**
     * 申请存储读写权限，已授权时继续申请相机权限
     */
    private void OpenPermissions2() {
        //检查是否有某权限用
        if (ContextCompat.checkSelfPermission(Conversation_Activity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //权限还没有授予，需要在这里写申请权限的代码
            //此种方法会直接弹窗（权限请求框），方法里穿进一个activity ,一个是string类型的mainfiest里的权限组，一个是requescode ，这个值是你自己写的，用于检测申请返回值的标识码
            ActivityCompat.requestPermissions(Conversation_Activity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
        } else {
            // When storage is already granted, the camera request follows at once; otherwise
            // onRequestPermissionsResult asks for the camera after the storage answer, so the two
            // dialogs are never open together.
            Log.e("this", "我申请的存储权限已授权OpenPermissions:");
            //申请相机权限
            OpenPermissions();
        }

    }

    /**
     * 获取Intent传递过来的数据，并加载聊天页面
     *
     * @param intent
     */
    private void getIntentDate(Intent intent) {
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        String title = intent.getData().getQueryParameter("title");
        mhome = (ImageView) findViewById(R.id.my_title2_iv1);
//        右上角
        mImageView = (ImageView) findViewById(R.id.my_title2_iv2);
        mapupdate = (ImageView) findViewById(R.id.conversation_iv);
        textView = (TextView) findViewById(R.id.my_title2_tv1);
        layout1 = (RelativeLayout) findViewById(R.id.my_title2_iv1_1);
        layout2 = (RelativeLayout) findViewById(R.id.my_title2_iv2_1);
        layout3 = (RelativeLayout) findViewById(R.id.conversation_rlt);
        layout3_map = (RelativeLayout) findViewById(R.id.conversation_rlt2);
        layout4 = (RelativeLayout) findViewById(R.id.conversation_maprlt);
        // Default title, replaced just below by the title parameter or, when that is empty, by the
        // target id.
        textView.setText(getResources().getText(R.string.friend_mymain_1));
//        设置监听
        layout1.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout3_map.setOnClickListener(this);
//        设置右上角图标
        mImageView.setImageResource(R.drawable.friend_title_right);
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        } else {
//            没有title时显示会话ID
            textView.setText(mTargetId);
        }
//从intent里面获取类型，并把它解析成一个ConversationType对象
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.ROOT));
        // The valueOf above turns the last path segment into an enum name by upper-casing it, e.g.
        // "discussion" becomes DISCUSSION; a segment that names no ConversationType makes valueOf
        // throw IllegalArgumentException.
        enterFragment(mConversationType, mTargetId);
//          加载地图位置和讨论组信息
        initData();

    }

    /**
     * 加载会话页面 ConversationFragment
     *
     * @param mConversationType 会话类型
     * @param mTargetId         会话ID
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        // The fragment is declared in the layout and found by id, so setUri below is the only
        // thing that tells it which conversation to show.
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation_fg1);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
    }

    protected void initData() {
        // Only PRIVATE and DISCUSSION are handled; any other type leaves layout2 without a
        // listener and fetches no locations.
        if (mConversationType != null) {
            if (mConversationType.equals(io.rong.imlib.model.Conversation.ConversationType.PRIVATE)) {
                // Private chat: fetch the friend's position for the map, then make the title
                // button open that friend's info page.
                Getlocation();
//                私人聊天
                layout2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("this", "这是私人会话！！");
                        type = 0;
                        Intent intent = new Intent(Conversation_Activity.this, Friend_GeRenInfo_Activity.class);
                        intent.putExtra("type", "好友");
                        intent.putExtra("friendRid", mTargetId);
                        // Request code 3 is matched in onActivityResult, where result code 3
                        // removes this conversation and closes the screen.
                        startActivityForResult(intent,3);
                    }
                });

            } else if (mConversationType.equals(Conversation.ConversationType.DISCUSSION)) {
//                群里聊天
                Getlocation2();

                layout2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("this", "这是讨论组会话！！" + "  " + mTargetId);
                        type = 1;
                        Intent intent = new Intent(Conversation_Activity.this, QunLiao_Setting_Activity.class);
                        intent.putExtra("Qunid",mTargetId);
                        intent.putExtra("qunzuID",qunzuID);
                        // beans is whatever handlerInterface3 last parsed, so it is null if the
                        // group locations have not arrived yet.
                        intent.putExtra("GetLocation_Bean", (Serializable) beans);
                        // Request code 4 is matched in onActivityResult, where result code 4
                        // closes this screen.
                        startActivityForResult(intent,4);
                    }
                });
                if (mTargetId != null) {
//          从服务器拉去你所属的讨论组的信息   异步调用的
                    RongIM.getInstance().getRongIMClient().getDiscussion(mTargetId, new RongIMClient.ResultCallback<Discussion>() {
                        @Override
                        public void onSuccess(final Discussion discussion) {

                            discussion.getMemberIdList();

                            // The creator id reaches qunzuID only after this asynchronous
                            // callback, so a tap on the title button before then sends null.
                            qunzuID = discussion.getCreatorId();//获取讨论组的创建者id


                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            if (e.equals(RongIMClient.ErrorCode.NOT_IN_DISCUSSION)) {//当前用户不在讨论组中
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Handles the upload of the user's own coordinates; the response body is parsed in onFailure,
     * and the String onSuccess overload does nothing.
     */
    ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.e("this", " onFailure11经纬度上传成功---" + responseString);
            // A null body shows a network toast; a body that PutLocation_Json cannot parse shows a
            // data-error toast instead.
            if (responseString != null) {
                try {
                    Conversation_Data.PutLocation_Json(responseString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Conversation_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
                }

            } else {

                Toast.makeText(Conversation_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            Log.i("this", "onFinish经纬度上传完成");
        }
    };

    /**
     * 加载私聊地图
     */
    ResponseHandlerInterface handlerInterface2 = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Parses one member's location from the body in this callback; the String onSuccess
            // overload above does nothing.
            Log.e("this", " onFailure11私人经纬度获取成功---" + responseString);
            if (responseString != null) {
                try {
                    GetLocation_Bean bean = Conversation_Data.GetLocation_Json(responseString);
                    List<GetLocation_Bean> list2 = new ArrayList<GetLocation_Bean>();
                    // The single bean is wrapped in a one-element list so that setLocation serves
                    // private and group chats alike.
                    list2.add(bean);
                    setLocation(list2);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Conversation_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Conversation_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            Log.i("this", "onFinish地图加载完成");
        }
    };
    /**
     * Group member locations from the latest group response; used for markers and passed to the
     * group settings page.
     */
    List<GetLocation_Bean> beans;
    /**
     * 加载群聊地图
     */
    ResponseHandlerInterface handlerInterface3 = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.e("this", " onFailure群聊经纬度获取成功---" + responseString);
            if (responseString != null) {
                try {
                    // The parsed list is kept in beans before drawing, so the settings page can
                    // reuse it.
                    beans = Conversation_Data.GetLocation_Json_qun(responseString);
                    setLocation(beans);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Conversation_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(Conversation_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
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
            // Switches the map container between filling its parent and a fixed 188 dp height,
            // swapping the arrow icon to match.
            case R.id.conversation_rlt: {  //展开或收起地图
                if (flag) {
                    flag = false;
                    mapupdate.setImageResource(R.drawable.home_shan);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    layout4.setLayoutParams(layoutParams2);
                } else {
                    flag = true;
                    mapupdate.setImageResource(R.drawable.home_xia);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtil.dip2px(Conversation_Activity.this, 188));
                    layout4.setLayoutParams(layoutParams2);
                }
            }
            break;
            // Hides the map container entirely (GONE, so it takes no space) or shows it again,
            // without changing its height.
            case R.id.conversation_rlt2: {  //显示或隐藏地图
                if (flag2) {
                    flag2 = false;
                    layout4.setVisibility(View.GONE);
                } else {
                    flag2 = true;
                    layout4.setVisibility(View.VISIBLE);
                }
            }
            break;
                case R.id.my_title2_iv1_1: {
                    // Title back button: closes the chat.
                    finish();
                    break;
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLocationClient is created in initLocation; the listener is removed before the client
        // stops so no more fixes reach this activity.
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();
        // MapView needs its lifecycle calls forwarded by the host; onResume and onPause below do
        // the same.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    private void initMapview() {
        // mBaiduMap is used by initLocation, onReceiveLocation and xianshi, so this must run
        // before any of them.
        mBaiduMap = mMapView.getMap();// 获取百度地图对象

        // 不显示比例尺
        mMapView.showScaleControl(false);
        // 不显示地图缩放控件（按钮控制栏）
        mMapView.showZoomControls(false);
        // 移动指南针位置
        Point compassPoint = new Point(10000, 10000);
		mBaiduMap.setCompassPosition(compassPoint);

        // 标注点击事件处理
        mBaiduMap.setOnMarkerClickListener(this);
        // Left padding of 20 px on the map's drawing area; the other sides stay 0.
        mBaiduMap.setPadding(20, 0, 0, 0);
        // Starts from an empty map; setLocation clears it again before each batch of markers.
        mBaiduMap.clear();// 清除所有图层
    }

    /**
     * 定位初始化
     */
    private void initLocation() {

        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        // Registers this activity so that fixes are delivered to onReceiveLocation.
        mLocationClient.registerLocationListener(this);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        // bd09ll coordinates match the Baidu map, so fixes can be drawn without conversion.
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        // A span of 0 asks for a single fix per start() rather than periodic updates.
        int span = 0;
        option.setScanSpan(span);// 设置发起定位请求的间隔时间
        option.setIsNeedAddress(true); // 设置是否需要地址信息
        option.setOpenGps(true);// 打开gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 设置是否需要返回位置描述
        option.setIsNeedLocationPoiList(true);// 设置是否需要返回位置POI信息
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);// 保存配置对象

        // Sets zoom level 16 before the first fix arrives; later fixes only move the centre.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
        mBaiduMap.animateMapStatus(msu);
        // Starts locating; the result arrives asynchronously in onReceiveLocation.
        mLocationClient.start();

    }

    /**
     * 百度地图定位接口回调
     */
    public void onReceiveLocation(BDLocation location) {
        Log.e("this", "当前定位：" + location.getLatitude() + " " + location.getLongitude());
        // Stores the fix in the static fields that Putlocation's thread reads when it uploads.
        Latitude = location.getLatitude();
        Longitude = location.getLongitude();
        // Turns on the own-location layer so that the locData set below is drawn with the custom
        // icon.
        mBaiduMap.setMyLocationEnabled(true);
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(0).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
        // 设置自定义图标
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.fragment_mymain_icon_mymarka);

        // 指定定位模式：普通
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        // NORMAL mode with direction enabled and the custom marker, so the camera does not follow
        // the user; setMapCenter moves it once per fix instead.
        mBaiduMap.setMyLocationConfigeration(config);

        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        // Centres the map on each fix, e.g. a fix at 39.91, 116.40 pans the map to that point.
        setMapCenter(point);
        //上传当前经纬度
        Putlocation();
    }

    /**
     * 地图移到 中心
     */
    private void setMapCenter(LatLng point) {
        Log.v("this", "latLng:" + point.latitude);
        if (point != null) {
            // 移动到某经纬度
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
            mBaiduMap.animateMapStatus(update);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
//        标注附带的用户信息
        GetLocation_Bean Bean = (GetLocation_Bean) marker.getExtraInfo().get("maker");
        Intent intent = new Intent(this, Friend_GeRenInfo_Activity.class);
        intent.putExtra("type", "好友");
        intent.putExtra("friendRid", Bean.getRid());
        // Request code 2 opens the friend page, but onActivityResult acts only on codes 3 and 4,
        // so nothing happens when it returns.
        startActivityForResult(intent, 2);
        // Returns false from the marker-click listener.
        return false;
    }

    //    接收到好友信息页面和群设置页面的返回值
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 from the friend page removes this conversation from the local list and
        // closes the screen.
        if (requestCode == 3 && resultCode == 3) {
            //清除会话
            RongIM.getInstance().getRongIMClient().removeConversation(mConversationType, mTargetId);
            finish();
        }
        // Result code 4 from the group settings page just closes the screen.
        if (requestCode == 4 && resultCode == 4) {
            finish();
        }
    }

    private void Putlocation() {
//        rid 用户id
//        Latitude	维度 lat
//        Longitude  经度
        SharedPreferences preferences = getSharedPreferences("MyZhiZhuShe", MODE_PRIVATE);
        // The user's own id comes from the "MyZhiZhuShe" preferences; if it is missing, an empty
        // string is sent.
        final String rid = preferences.getString("rid", "");
        // The static coordinates are read when the thread runs, so a newer fix that arrives first
        // would be the one uploaded.
        new Thread() {
            public void run() {
                try {
                    // Coordinates go out as strings by concatenation, longitude before latitude,
                    // e.g. 116.40 becomes "116.40".
                    Conversation_Data.PutLocation_Post(Conversation_Activity.this, rid, Longitude + "", Latitude + "", handlerInterface);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this", e.toString());
                }
            }
        }.start();

    }

    /**
     * 用户单聊
     */
    private void Getlocation() {

        new Thread() {
            public void run() {
                try {
                    // In a private chat the target id is the friend's id, so this fetches that one
                    // friend's position.
                    Conversation_Data.GetLocation_Post(Conversation_Activity.this, mTargetId, handlerInterface2);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this", e.toString());
                }
            }
        }.start();


    }

    /**
     * 用户群聊
     */
    private void Getlocation2() {

        new Thread() {
            public void run() {
                try {
                    // In a discussion the target id is the group id, so the response lists every
                    // member with a position.
                    Conversation_Data.GetLocation_Post_qun(Conversation_Activity.this, mTargetId, handlerInterface3);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this", e.toString());
                }
            }
        }.start();


    }

    /**
     * 添加地图标注
     *
     * @param Beans
     */
    private void setLocation(List<GetLocation_Bean> Beans) {
        //清除地图
        mBaiduMap.clear();
        // Draws a marker for every member with a position except the current user, who is already
        // shown by the own-location layer.
        List<GetLocation_Bean> list = Beans;
        SharedPreferences preferences = getSharedPreferences("MyZhiZhuShe", MODE_PRIVATE);
        // The current user's id from preferences; beans with the same rid are skipped.
        String mrid = preferences.getString("rid", "");
        /**
         * 为除本人外的每个用户添加标注
         */
        for (int i = 0; i < list.size(); i++) {
            GetLocation_Bean Bean = list.get(i);
            if (Bean != null) {
                // getRid() must be non-null here, since equals is called on it.
                if (Bean.getRid().equals(mrid)) {
                    Log.v("this", mrid + "   " + "本人过滤地图显示");
                } else {
//                    判断经纬度是否为空
                    if (!Bean.getLongitude().equals("")) {
//                    先加载头像
                        fenli(Bean);
                    }
                }
            }

        }
    }

    //    传递要显示的袁头像的网络地址
    private void fenli(final GetLocation_Bean baiDuBean) {
        // Each callback path ends in xianshi, so a marker is drawn whether the head image loads or
        // not.
        imageLoader.loadImage(baiDuBean.getHead_img(), ImageOptHelper.NewsImage(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                Log.e("this", "onLoadingStarted:" + s);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Log.e("this", "onLoadingFailed:" + s);
                // A failed or cancelled load (no head image) draws the marker with the default head
                // image.
                xianshi(baiDuBean, BitmapFactory.decodeResource(getResources(), R.drawable.renwu_list_touxian));
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Log.e("this", "onLoadingComplete:" + s);
                xianshi(baiDuBean, bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                Log.e("this", "onLoadingCancelled:" + s);
                // A cancelled load falls back to the default head image, just like a failed one.
                xianshi(baiDuBean, BitmapFactory.decodeResource(getResources(), R.drawable.renwu_list_touxian));
            }
        });

    }

    private void xianshi(GetLocation_Bean baiDuBean, Bitmap icon) {

        // Double.valueOf throws NumberFormatException for text that is not a number; setLocation
        // only checks that the longitude is not empty, and it never checks the latitude.
        double lon = Double.valueOf(baiDuBean.getLongitude());//经度
        double lat = Double.valueOf(baiDuBean.getLatitude()); //维度
        // LatLng takes latitude first, the reverse of the order the values are read above.
        LatLng point = new LatLng(lat, lon);

//           绘制气泡    xml布局
        View convertView = LayoutInflater.from(Conversation_Activity.this).inflate(R.layout.item_baidu_touxian, null);
//            1.1设置内容
        YuanImageView friend_baiduyuan_touxian = (YuanImageView) convertView.findViewById(R.id.item_baidu_touxian);
        // Puts the head image into the round view of the inflated marker layout; fromView below
        // renders the whole view into the marker icon.
        friend_baiduyuan_touxian.setImageBitmap(icon);
//        转为BitmapDescriptor对象
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromView(convertView);
        Bundle bundle = new Bundle();
        // Stored under "maker", the key onMarkerClick reads to find which friend was tapped.
        bundle.putSerializable("maker", baiDuBean);
//            3.创建MarkerOption,用于添加Marker
        OverlayOptions option = new MarkerOptions()
                .animateType(MarkerOptions.MarkerAnimateType.grow).extraInfo(bundle).position(point)
                .icon(bitmapDescriptor);

//            4,在地图添加Marker,并显示
        mBaiduMap.addOverlay(option);
    }

    /**
     * 第一阶段：     申请权限的结果后回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("this", "MyMain_ onRequestPermissionsResult  requestCode:" + requestCode);
//        第二阶段：       判断是否是自己申请的权限
        if (requestCode == CAMERA) {
            // An empty grantResults (e.g. a cancelled dialog) counts as denied and shows the
            // warning.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //申请成功，进行相应操作
                Log.e("this", "我申请的存储权限已授权OpenPermissions:");
            } else {
                //申请失败
                DensityUtil.makeText(this, "请注意，相机或拍照功能遭到禁止");
            }
        } else if (requestCode == WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //申请成功，进行相应操作
                Log.e("this", "我申请的存储权限已授权OpenPermissions:");
            } else {
                //申请失败
                DensityUtil.makeText(this, "请注意，相册功能遭到禁止");
            }
            // The camera request follows the storage answer whether it was granted or denied,
            // which chains the second permission dialog.
            OpenPermissions();
        }
    }
}
