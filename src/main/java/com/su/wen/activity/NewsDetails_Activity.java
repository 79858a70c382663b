/*
 * Shows the details of one posted message. onCreate starts a background permission check, and
 * handler2 then starts the network request and binds the views. The parsed response goes to
 * setData, which fills the text, images and distance, and either shows the text content or
 * downloads a voice clip to app storage for playback with a MediaPlayer and a Timer-driven
 * progress bar. The bean field is set only when that response is parsed, and the click handlers
 * and the location callback all read it, so they rely on it having arrived. Title buttons go back
 * or add the poster as a friend; other buttons dial the poster or open a RongIM private chat.
 */
package com.su.wen.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.NewsDatialsBean;
import com.su.wen.Data.BDditu_Data;
import com.su.wen.Data.Friend_Data;
import com.su.wen.tools.DensityUtil;
import com.su.wen.tools.DownloadVoice;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.tools.MyPackageManager;
import com.su.wen.zhizhuse.R;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 消息详情页面
 *
 */
public class NewsDetails_Activity extends BaseActivity implements View.OnClickListener, BDLocationListener {

	/**
	 * Request code passed to the permission helper; onRequestPermissionsResult handles only this
	 * code itself and passes any other code to the superclass.
	 */
	public static final int ACCESS_FINE_LOCATION = 10;
	/**
	 * Stays null unless setData finds the location permission granted, which is why onDestroy
	 * checks it before stopping.
	 */
	public LocationClient mLocationClient = null;
	/**
	 * Null until the details response is parsed; onClick, the dialog handlers and
	 * onReceiveLocation read it without a check.
	 */
	private NewsDatialsBean bean;
	private String myrid;
	private String username;
	ImageView phone, mhome, mImageView, im_rong;
	/**
	 * 昵称、标题等文本
	 */
	TextView user_name, news_title, news_time, news_location, news_juli, textcount, textView, isfriend;
	RelativeLayout layout1, layout2;
	LinearLayout layout, luying;
	/**
	 * 用户图像
	 */
	ImageView touxian1, touxian2;

	/** 加载图像 */
	ImageLoader loader;

	/**
	 * Absolute path of the downloaded voice file, set in setData before the download thread starts
	 * and read by reset to rebuild the player.
	 */
	private String path;

	/** 播放进度 */
	private ProgressBar mProgressBar;
	/** 音频时长 */
	private TextView mTextView2;
	/** 开始/暂停 播放 */
	private ImageButton mImageButton;
	private MediaPlayer player;

	/** 定时器，用于更新进度条 */
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Opened when an add-friend request is sent and closed in responseHandler2's onFinish.
	 */
	private LoadingDialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetails);
		mdialog = new LoadingDialog(NewsDetails_Activity.this);
		loader = ImageLoader.getInstance();
		times = System.currentTimeMillis();
		// Views are not bound here; initTitle and initView run only after the permission step
		// reports back, through handler2 or onRequestPermissionsResult.
		OpenPermissions();
	}

	/** 获取Data */
	private void getData() {

		/** 获取消息id */
		final String newsid = (String) this.getIntent().getExtras().get("newsid");
		/** 获取自己的id */
		SharedPreferences preferences = this.getSharedPreferences("MyZhiZhuShe", MODE_PRIVATE);
		// Missing keys give empty strings, so myrid is then sent as "" and compared as "" in
		// staticDalog.
		myrid = preferences.getString("rid", "");
		username = preferences.getString("username", "");

		// The request call runs off the main thread, and its result comes back through
		// handlerInterface.
		new Thread() {
			public void run() {
				try {
					BDditu_Data.NewsDatails_Post(NewsDetails_Activity.this, newsid, myrid, handlerInterface);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("this", e.toString());
				}
			}
		}.start();
	}

	/** 百度定位 */
	private void initLocation() {
		// 实例化定位服务，LocationClient类必须在主线程中声明
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册定位监听接口
		mLocationClient.registerLocationListener(this);
		// 配置定位参数
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 返回的定位结果是百度经纬度，默认值gcj02
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔时间为0ms，单次定时
		option.setScanSpan(0);
		// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);
		// 设置定位SDK是否需要返回卫星定位信息，默认为false
		option.setOpenGps(true);
		// 设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
		option.setLocationNotify(true);
		// 设置是否需要位置语义化结果，可以在BDLocation对象中读取locationDescribe获得位置描述，例如“在天安门附近”，此处设置为需要
		option.setIsNeedLocationDescribe(true);
		// 设置是否需要返回位置POI信息，可以在BDLocation对象中读取poiList获得，默认不需要
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(true);
		// 设置是否收集CRASH信息，默认收集
		option.SetIgnoreCacheException(false);
		// 设置是否需要过滤GPS仿真结果，默认需要
		option.setEnableSimulateGps(false);
		// 设置定位参数
		mLocationClient.setLocOption(option);
		// 启动定位SDK
		mLocationClient.start();
	}

	/** 设置界面数据 */
	private void setData(NewsDatialsBean bean) {

		/** 头像 */
		loader.displayImage(bean.getHead_img1(), touxian1, ImageOptHelper.getTouXian());
		// Both head images come from the same getHead_img1 URL; only the first uses the options
		// from ImageOptHelper.
		loader.displayImage(bean.getHead_img1(), touxian2);
		/** 昵称 */
		user_name.setText(bean.getNew_order());
		/** 标题 */
		news_title.setText(bean.getNew_name());
		/** 地址 */
		news_location.setText(bean.getNew_address());
		/** 是否是好友 */
		isFriend(bean.getIsfriend());
		/** 时间 */
		String time = DensityUtil.getTime(bean.getCreateTime());
		news_time.setText(time);

		// Location is started only with the permission granted; without it news_juli is left
		// unset.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			initLocation();// 百度定位开启
		}
		/** 循环添加图片 */
		List<String> urls = bean.getImages();
		// Each URL adds an image view and then a square spacer, in list order, so images stay in
		// response order even though bitmaps arrive later; if a load fails, its view stays empty.
		for (int x = 0; x < urls.size(); x++) {
			final ImageView imageView = new ImageView(this);
			// 加载图片

			loader.loadImage(urls.get(x), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
					LinearLayout.LayoutParams para;
					// The aspect ratio is computed as float so integer division does not truncate
					// it to zero or one.
					float f = (float) bitmap.getHeight() / (float) bitmap.getWidth();
					Log.v("this", "===高度：" + bitmap.getHeight() + "   宽度：" + bitmap.getWidth());
					int with = DensityUtil.getScreenWidthPixels(NewsDetails_Activity.this)
							- DensityUtil.dip2px(NewsDetails_Activity.this, 15) * 2;
					DensityUtil.getScreenHeightPixels(NewsDetails_Activity.this);
					// The height keeps the bitmap's ratio at the content width: if the screen is
					// 1080 px and dip2px(15) returns 45, the width is 1080 - 90 = 990, and an 800
					// x 600 bitmap gives f = 0.75 and a height of 742.
					int hei = (int) (with * f);
					para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					int px = DensityUtil.dip2px(NewsDetails_Activity.this, 20);
					imageView.setPadding(0, px, 0, px);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					para.height = hei;
					para.width = with;
					imageView.setLayoutParams(para);
					Log.v("this", "高度：" + para.height + "   宽度：" + para.width);
					imageView.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
			layout.addView(imageView);
			TextView textView = new TextView(this);
			int sc = DensityUtil.getScreenWidthPixels(this);
			// The spacer is one twentieth of the screen width on each side, 54 px on a 1080 px
			// screen.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sc / 20, sc / 20);
			textView.setLayoutParams(params);
			layout.addView(textView);
		}
		Log.v("this", bean.getNew_audio() + "   " + bean.getNew_content());

		/** 是否是语音 */
		if (!bean.getNew_audio().equals("null")) {// 需要判断是否是语音
			textcount.setVisibility(View.GONE);
			luying.setVisibility(View.VISIBLE);
			// This first player has no data source; it exists only until reset replaces it after a
			// successful download.
			player = new MediaPlayer();
			player.setOnCompletionListener(completionListener);
			// The file name is "su" plus the last path segment of the URL, so ".../voice/123.amr"
			// is saved as "su123.amr" in the app's files directory.
			final String fileName = "su" + bean.getNew_audio().substring(bean.getNew_audio().lastIndexOf("/") + 1);
			final String dirPath = getFilesDir().getAbsolutePath() + "/";
			path = dirPath + fileName;
			Log.v("this", "我要开始下载存储了   --path:" + path);
			/** 开启下载 */
			new Thread() {
				public void run() {
					int index = DownloadVoice.bochun(bean.getNew_audio(), path, dirPath);
					Log.v("this", "我下载存储完毕      " + index);
					// The download result becomes msg.what, and handler maps -1 to an error toast
					// and any other value to reset.
					handler.obtainMessage(index).sendToTarget();
				};
			}.start();

		} else {
			textcount.setText(bean.getNew_content());
		}
	}

	/** 是否是好友 */
	private void isFriend(String isf) {
		// Only the exact string "1" counts as a friend; it hides the add-friend title button and
		// shows the friend label, and other values leave the layout unchanged.
		if (isf.equals("1")) {// 判断是否是好友，如果是，后面的，就不显示了
			layout2.setVisibility(View.GONE);
			isfriend.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The details are built from the string body given to onFailure; the string onSuccess only
	 * logs it. A null body leaves the page unfilled.
	 */
	ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			Log.e("this", responseBody.toString());
		}

		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
			Log.e("this", " onFailure" + responseBody);
			if (responseBody != null) {
				try {
					bean = BDditu_Data.NewsDatails_Json(responseBody);
					setData(bean);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		public void onFinish() {
			Log.i("this", "onFinish，加载完成");
		}
	};

	/**
	 * 播放完成时触发
	 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer arg0) {
			reset();
			Log.v("this", " 播放结束  -----onCompletion");
		}
	};
	/** 设置播放信息 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// -1 is the download failure value; with no valid file, reset is never called and the
			// play button keeps the empty first player.
			if (msg.what == -1) {
				DensityUtil.makeText(NewsDetails_Activity.this, "音频下载出错");
			} else {
				reset();
			}
		}
	};

	/** 重置播放器 */
	private void reset() {
		// Each call releases the player and replaces it with a new one from MediaPlayer.create, so
		// the completion listener has to be attached again on the new instance. The progress timer
		// reads the player, so it stops first; the next start begins another.
		if (mTimer != null) {
			mTimer.cancel();
		}
		player.release();
		Uri uri = Uri.parse("file://" + path);
		File file = new File(path);
		Log.v("this", file.length() + "    path");
		player = MediaPlayer.create(this, uri);
		player.setOnCompletionListener(completionListener);
		// The duration is in milliseconds and divided as an integer, so 12500 ms shows as "12s".
		mTextView2.setText(player.getDuration() / 1000 + "s");
		mProgressBar.setMax(player.getDuration());
		mProgressBar.setProgress(player.getCurrentPosition());
		// Resetting returns the button to its stopped state, so the next tap on it goes through
		// prepare and start from the beginning.
		bofang = true;
		mImageButton.setImageResource(R.drawable.fabu_record_up);
	}

	/** 定时更新播放进度 */
	private void dingtime() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mProgressBar.setProgress(player.getCurrentPosition());
			}
		};
		// The first update runs at once and then every 10 ms. Every start from the stopped state
		// replaces the Timer, cancelling the earlier one.
		mTimer.schedule(mTimerTask, 0, 10);
	}

	/** 控制播放状态 */
	boolean bofang = true;

	/** 标题栏初始化 */
	private void initTitle() {
		mhome = (ImageView) findViewById(R.id.my_title2_iv1);
		mImageView = (ImageView) findViewById(R.id.my_title2_iv2);
		textView = (TextView) findViewById(R.id.my_title2_tv1);
		layout1 = (RelativeLayout) findViewById(R.id.my_title2_iv1_1);
		layout2 = (RelativeLayout) findViewById(R.id.my_title2_iv2_1);
		mImageView.setImageResource(R.drawable.geren_jinji_add);
		textView.setText(R.string.app_name);
		layout1.setOnClickListener(this);
		// Both title areas go to onClick: layout1 finishes the page and layout2 opens the
		// add-friend dialog.
		layout2.setOnClickListener(this);
	}

	private void OpenPermissions() {
		new Thread() {
			public void run() {
				super.run();
				// The location permission is asked for the distance; dialing uses ACTION_DIAL and needs
				// none. onRequestPermissionsResult matches on the request code.
				int index = MyPackageManager.checkPermission(NewsDetails_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION, ACCESS_FINE_LOCATION);
				handler2.obtainMessage(index).sendToTarget();
			}
		}.start();
	}

	/**
	 * Only the value 1 from the permission helper starts loading here; other values leave the
	 * start-up to onRequestPermissionsResult.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				getData();
				initTitle();
				initView();
			}
		};
	};

	/** 初始化控件 */
	private void initView() {
		// These IDs must match the cases in onClick; a view whose listener is not set here never
		// reaches onClick.
		phone = (ImageView) findViewById(R.id.activity_newsdetails_phone);// 拨打电话
		im_rong = (ImageView) findViewById(R.id.activity_newsdetails_rong);// 融云
		touxian1 = (ImageView) findViewById(R.id.activity_newsdetails_touxian);
		touxian2 = (ImageView) findViewById(R.id.activity_newsdetails_iv1);

		user_name = (TextView) findViewById(R.id.activity_newsdetails_name);
		news_title = (TextView) findViewById(R.id.activity_newsdetails_tv1);
		news_time = (TextView) findViewById(R.id.activity_newsdetails_tv2);
		news_location = (TextView) findViewById(R.id.activity_newsdetails_tv3);
		textcount = (TextView) findViewById(R.id.activity_newsdetails_content);
		news_juli = (TextView) findViewById(R.id.activity_newsdetails_tv4);
		isfriend = (TextView) findViewById(R.id.activity_newsdetails_tv);
		layout = (LinearLayout) findViewById(R.id.activity_newsdetails_llt);
		luying = (LinearLayout) findViewById(R.id.activity_fabu_llt);

		phone.setOnClickListener(this);
		im_rong.setOnClickListener(this);

		mProgressBar = (ProgressBar) findViewById(R.id.activity_fabu_record_progressBar);
		mTextView2 = (TextView) findViewById(R.id.activity_fabu_record_tv);
		mImageButton = (ImageButton) findViewById(R.id.activity_fabu_record_ibt);
		mImageButton.setOnClickListener(this);
	}

	/** 添加好友确认对话框 */
	private void staticDalog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Adding yourself is refused by comparing the stored own id with the poster's id from the
		// response.
		if (myrid.equals(bean.getRid())) {
			Toast.makeText(this, "不可添加自己", Toast.LENGTH_SHORT).show();
		} else {
			String name = bean.getNew_order();
			String message = "你确定添加" + name + "为好友？";
			// The labels are swapped on purpose against the button roles: "确定" sits on the
			// negative button and "取消" on the positive one, and clickListener follows that
			// pairing.
			builder.setMessage(message).setNegativeButton("确定", clickListener).setPositiveButton("取消", clickListener)
					.create();
			builder.show();
		}
	}

	/** 添加好友对话框按钮监听 */
	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// The positive button, labelled "取消", only closes the dialog.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				// The loading dialog opens before the request and is closed in responseHandler2's
				// onFinish, whatever the outcome.
				mdialog.Opendialog();
				dialog.dismiss();
				try {
					Friend_Data.AddFriend_Post(NewsDetails_Activity.this, myrid, bean.getRid(), responseHandler2);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					DensityUtil.makeText(NewsDetails_Activity.this, "数据出错请联系开发者！");
				}
			}
		}
	};

	/**
	 * As with the details request, the result is read from the string body given to onFailure.
	 */
	ResponseHandlerInterface responseHandler2 = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			Log.e("this", responseBody.toString());
		}

		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
			Log.e("this", " onFailure" + responseBody);
			if (responseBody != null) {
				try {
					String mes = Friend_Data.AddRemoveFriend_Json(responseBody);
					DensityUtil.makeText(NewsDetails_Activity.this, mes);
					// Only the exact message "添加成功" sends the notice to the poster and switches
					// the title to the friend label; the page then finishes after any parsed
					// reply, even one that reports no success.
					if (mes.equals("添加成功")) {
						DensityUtil.sendMessage(username, bean.getRid());
						isFriend("1");
					}
					finish();
				} catch (JSONException e1) {
					e1.printStackTrace();
					DensityUtil.makeText(NewsDetails_Activity.this, "数据出错请联系开发者！");
				}
			}
		}

		public void onFinish() {
			Log.i("this", "onFinish，加载完成");
			mdialog.Removedialog();
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.my_title2_iv2_1:// 加为好友
			staticDalog();
			break;
		case R.id.my_title2_iv1_1:// 返回
			finish();
			break;
		case R.id.activity_newsdetails_phone:// 拨打电话
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call,
			// so no call permission is needed.
			Uri data = Uri.parse("tel:" + bean.getTelephone());
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.activity_newsdetails_rong:
			/** 启动单聊界面。 */
			if (RongIM.getInstance() != null)

				RongIM.getInstance().startPrivateChat(this, bean.getRid(), bean.getNew_order());
			break;

		case R.id.activity_fabu_record_ibt:
			// bofang true means the player is stopped or paused and the tap should start playback;
			// false means it is playing and the tap pauses.
			if (bofang == true) {
				bofang = false;
				mImageButton.setImageResource(R.drawable.fabu_record_down);
				Log.v("this", "//播放   ----------");
				// A position above zero means paused mid-clip, so playback resumes and the timer
				// already running keeps updating; at zero, playback starts fresh with a new timer.
				if (player.getCurrentPosition() > 0) {// 暂停后继续播放
					player.start();
				} else {
					try {
						// Exceptions from prepare are only printed, and start is called either
						// way.
						player.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					player.start();
					dingtime();// 开始定时更新进度条
				}
			} else {
				bofang = true;
				mImageButton.setImageResource(R.drawable.fabu_record_up);
				// Pausing leaves the timer running, and it keeps writing the unchanged position to
				// the bar.
				if (player != null && player.isPlaying()) {
					player.pause();// 暂停播放
				}
			}
			break;

		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The stored coordinates are strings parsed here; a value that is not a number throws
		// NumberFormatException.
		double longitude = Double.valueOf(bean.getLongitude());
		double latitude = Double.valueOf(bean.getLatitude());
		LatLng latLng = new LatLng(latitude, longitude);
		LatLng latLng2 = new LatLng(location.getLatitude(), location.getLongitude());

		Log.v("this", bean.getLongitude() + "   11   " + bean.getLatitude());
		Log.v("this", location.getLongitude() + "   22   " + location.getLatitude());

		// DistanceUtil returns metres between the message's point and the device's fix.
		double juli = DistanceUtil.getDistance(latLng, latLng2);
		String text;
		if (juli < 1000) {
			text = "-距离" + (int) juli + "M";
		} else {
			// Kilometres keep one decimal digit through integer steps, but the last division is
			// integer too: 2345.6 m gives (int)(23.456) = 23, and 23 / 10 = 2, shown as "-距离2KM";
			// below 1000, 999.7 m shows as "-距离999M".
			text = "-距离" + (int) (juli / 100) / 10 + "KM";
		}
		news_juli.setText(text);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.v("this", "onRequestPermissionsResult  requestCode:" + requestCode);
		switch (requestCode) {
		case ACCESS_FINE_LOCATION: {

			// Same start-up sequence as handler2 when the helper reports 1. Without the location
			// the page still loads, only without the distance.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getData();
				initTitle();
				initView();
			} else {
				Toast.makeText(this, "定位功能被拒绝", Toast.LENGTH_SHORT).show();
				getData();
				initTitle();
				initView();
			}
			return;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer, releasing the player and stopping location here prevents callbacks
		// into a finished page; each is checked because the audio and location steps may never
		// have run.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (player != null) {
			player.release();
		}
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);
		}
	}

	private long times;
}
