/*
 * Lets a user write and submit a post: a title, a category from three radio buttons, picked
 * photos, either typed content or a recorded voice clip, and an urgent flag. onCreate reads the
 * user and Type from the intent, wires the views, creates the player and starts a location request
 * whose callback fills the static coordinates and address. StartFaBu refuses to post until that
 * address is set. Photos and the recording live in one folder under getFilesDir() named by times,
 * and onDestroy deletes it. Recording views are bound only after the audio permission check
 * reports back, and server replies go to handlerInterface, which also closes the loading dialog.
 */
package com.su.wen.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.UserBean;
import com.su.wen.Bean.YanzhenBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.Data.FaBu_Data;
import com.su.wen.Data.MyHttpApi;
import com.su.wen.MyApplication;
import com.su.wen.adapter.WriteGridImageAdapter;
import com.su.wen.tools.LmageCompress;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.tools.MyFileClient;
import com.su.wen.tools.MyPackageManager;
import com.su.wen.tools.OpenPhoto;
import com.su.wen.view.WrapHeightGridView;
import com.su.wen.zhizhuse.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class FaBu_Activity extends BaseActivity implements OnClickListener{
	RadioGroup mRadioGroup1,mRadioGroup2;
	RadioButton radioButton1,radioButton2,radioButton3;
	ImageView mImageView1,mImageView2,mImageView3;//单选按钮选中小图标
	WrapHeightGridView mGridView;
	CheckBox checkBox;
	LinearLayout checkBoxLlt;
	TextView titile;
	EditText mEditText1,mEditText2,mEditText3;
	WriteGridImageAdapter gridImageAdapter;
	LoadingDialog dialog;
	/**
	 * Absolute paths of the compressed image copies, in grid order; StartFaBu turns each into a
	 * File for upload, and deleting a grid item removes its entry and its file.
	 */
	List<String> paths = new ArrayList<String>();
	DisplayMetrics metrics = new DisplayMetrics();
	RelativeLayout layout1,layout2;//返回按钮，发布按钮
	private UserBean bean;//用户信息
	TextView mTextView,mTextView2;
	ImageButton mImageButton;
	LinearLayout mLinearLayout;
	private MediaRecorder recorder;
    /**
     * Set once in onCreate, so onActivityResult, initializeAudio and onDestroy all resolve the
     * same folder getFilesDir()/times/.
     */
    private long times;//子文件夹名
	/**
	 * Null means there is no recording to play or send; a failed recorder start and text mode in
	 * StartFaBu both set it back to null.
	 */
	private String path;//录制语音  文件路径
	private MediaPlayer player;
	/**
	 * Written only by MyLocationListener; StartFaBu sends them as strings built with +"".
	 */
	private static double Longitude;//经度
	private static double Latitude;//纬度
	private static String address;//详细地址
	ProgressBar mProgressBar;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Keeps the elapsed-time thread looping; a long press sets it true and a tap on the record
	 * view sets it false, which ends the loop after its current sleep.
	 */
	private boolean falg=true;
	/**
	 * Milliseconds since the long press. The ticker thread writes it and handler reads it for
	 * display.
	 */
	private long time=0;
	/**
	 * Any value other than 0 sends the post to Api_yushexinwen instead of Api_writexinwen, and 1
	 * also changes the title; it stays 0 when the intent has no extras.
	 */
	private int Type=0;//判断是预设还是写新文
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_fabu);
		// Without extras, bean stays null and Type keeps 0.
		Bundle bundle = getIntent().getExtras(); 
		if(bundle != null)
		{ 
			bean = (UserBean) bundle.get("UserBean"); 
			Type = bundle.getInt("Type");
		} 
	    initTitle();
	    initView();
    	// Must be set before any image or recording is saved, because both build their folder from
    	// it.
    	times = System.currentTimeMillis();
    	player = new MediaPlayer();
    	player.setOnCompletionListener(completionListener);
    	dialog = new LoadingDialog(this);
    	// The listener is registered before initLocation starts the client.
    	mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
    	mLocationClient.registerLocationListener(myListener);    //注册监听函数
    	this.initLocation();
    	// The recording views are looked up only after the permission check reports 1 or
    	// onRequestPermissionsResult grants request 10; mLinearLayout, used by the mRadioGroup2
    	// listener, is also looked up in initView.
    	OpenPermissions();
	}
	/**
	 * Runs after Type is read in onCreate, since the title text depends on it; both title areas
	 * route taps to onClick.
	 */
	private void initTitle(){
		layout1=(RelativeLayout) findViewById(R.id.my_title2_fabu_iv1_1);
		layout2=(RelativeLayout) findViewById(R.id.my_title2_fabu_iv2_1);
		titile=(TextView) findViewById(R.id.my_title2_fabu_tv1);
		if (Type==1) {
			titile.setText(R.string.activity_jinji_1);
		}
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
	}
	@SuppressLint("NewApi")
	private void initView(){
		mRadioGroup1 = (RadioGroup) findViewById(R.id.activity_fabu_rgp1);
		radioButton1 = (RadioButton) findViewById(R.id.activity_fabu_rbt1);
		radioButton2 = (RadioButton) findViewById(R.id.activity_fabu_rbt2);
		radioButton3 = (RadioButton) findViewById(R.id.activity_fabu_rbt3);
		mRadioGroup2 = (RadioGroup) findViewById(R.id.activity_fabu_rgp2);
		mImageView1 = (ImageView) findViewById(R.id.activity_fabu_iv1);
		mImageView2 = (ImageView) findViewById(R.id.activity_fabu_iv2);
		mImageView3 = (ImageView) findViewById(R.id.activity_fabu_iv3);
		mEditText1 = (EditText) findViewById(R.id.activity_fabu_et1);
		mEditText2 = (EditText) findViewById(R.id.activity_fabu_et2);
		mLinearLayout = (LinearLayout) findViewById(R.id.activity_fabu_llt);
		checkBox = (CheckBox) findViewById(R.id.activity_fabu_cb1);
		checkBoxLlt = (LinearLayout) findViewById(R.id.activity_fabu_cb1_llt);
		checkBoxLlt.setOnClickListener(this);
		mGridView = (WrapHeightGridView) findViewById(R.id.activity_fabu_gv1);
		mGridView.setOnItemClickListener(listener);
		// On this first call the adapter is created over the still empty paths list.
		updateGridView();
		// Each change first clears all three highlights through Visibility, then highlights the
		// checked one; any id other than the first two counts as the third button.
		mRadioGroup1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Visibility();
				if(checkedId==R.id.activity_fabu_rbt1){
					radioButton1.setTextColor(Color.WHITE);
					mImageView1.setVisibility(View.VISIBLE);
				}else if (checkedId==R.id.activity_fabu_rbt2) {
					radioButton2.setTextColor(Color.WHITE);
					mImageView2.setVisibility(View.VISIBLE);
				}else {
					radioButton3.setTextColor(Color.WHITE);
					mImageView3.setVisibility(View.VISIBLE);
				}
			}
		});
		// The first button (rbt2_1) shows the text box and hides the recording panel; any other id
		// does the opposite. isAudio reads the same group when posting.
		mRadioGroup2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.activity_fabu_rbt2_1){
					mLinearLayout.setVisibility(View.GONE);
					mEditText2.setVisibility(View.VISIBLE);
				}else{
					mLinearLayout.setVisibility(View.VISIBLE);
					mEditText2.setVisibility(View.GONE);
				}
			}
		});
		
	}
    //采用Handler处理子线程请求的权限结果
    Handler handler2 = new Handler() {
        // Created on the UI thread, so initViewrecord runs there even though the check ran on a
        // worker thread; only a result of 1 binds the recording views.
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            if(msg.what == 1){
            	initViewrecord();
            }
        }  
    };  
    /**
     * The check runs off the UI thread and its int result becomes the message's what value.
     * RECORD_AUDIO is passed as the request code and matches case 10 in
     * onRequestPermissionsResult.
     */
    private void OpenPermissions(){
        new Thread() {  
            public void run() {  
                super.run();  
                int result = MyPackageManager.checkPermission(FaBu_Activity.this,Manifest.permission.RECORD_AUDIO,RECORD_AUDIO);
                handler2.obtainMessage(result).sendToTarget();
            }  
        }.start(); //启动线程
    }
	/**
	 * Request code for the audio permission request.
	 */
	public static final int RECORD_AUDIO = 10;
	/**
	 * Creates the adapter on the first call; after that it passes the same list to NotifyChanged
	 * so the grid reflects additions and removals.
	 */
	private void updateGridView(){
		if (gridImageAdapter==null) {
			gridImageAdapter=new WriteGridImageAdapter(this, paths, mGridView);
			mGridView.setAdapter(gridImageAdapter);
		}else {
			gridImageAdapter.NotifyChanged(paths);
		}
	}
	/**
	 * A long press on mTextView starts a new recording and a ticker thread; a tap on it stops
	 * recording in onClick, and mImageButton toggles playback.
	 */
	private void initViewrecord(){
		mLinearLayout = (LinearLayout) findViewById(R.id.activity_fabu_llt);
		mProgressBar = (ProgressBar) findViewById(R.id.activity_fabu_record_progressBar);
		mEditText3=(EditText) findViewById(R.id.activity_fabu_et3);
		mTextView = (TextView) findViewById(R.id.activity_fabu_record);
		mTextView2 = (TextView) findViewById(R.id.activity_fabu_record_tv);
		mImageButton = (ImageButton) findViewById(R.id.activity_fabu_record_ibt);
		mTextView.setOnClickListener(this);
		mImageButton.setOnClickListener(this);
		mTextView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// Creates the recorder and sets path; if that fails, recorder is null and a later
				// tap on the record view does nothing.
				initializeAudio();
				falg=true;
		        Date  Date1 = new Date(System.currentTimeMillis());
		        final long lgos=Date1.getTime();
		        // Each pass computes the elapsed milliseconds since lgos, sleeps 300 ms, then
		        // posts message 1; handler reads the shared field time rather than the message
		        // object.
		        new Thread() {
		            @Override
		            public void run() {
		                try {
		                    while (falg) {
						        Date  Date2 = new Date(System.currentTimeMillis());
						        long news=Date2.getTime();
		                    	time=news-lgos;
		                        sleep(300);
		            			handler.obtainMessage(1, time).sendToTarget();
		                    }
		                } catch (InterruptedException e) {
		                    e.printStackTrace();
		                }
		            }
		        }.start();
				// Returning false leaves the long press unmarked as handled.
				return false;
			}
		});
	}
    /**
     * Formats the elapsed milliseconds with pattern mm:ss; in a whole-hour time zone 75000 ms
     * shows as 01:15 with a trailing space.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {  
            if (msg.what==1) {
            	SimpleDateFormat formatter = new SimpleDateFormat("mm:ss "); 
    	        String str = formatter.format(time);
    	        mTextView.setText(str);
            }
        }  
    };
    /**
     * True means the button shows the play image and the next tap starts playback; reset sets it
     * back to true.
     */
    boolean bofang=true;//播放
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_title2_fabu_iv1_1:
			FaBu_Activity.this.finish();
			break;
		case R.id.my_title2_fabu_iv2_1:
			StartFaBu();//发布
			break;
		// The surrounding row works as a larger tap area that flips the checkbox.
		case R.id.activity_fabu_cb1_llt:
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
			}else {
				checkBox.setChecked(true);
			}
			break;
		// Without a recorder started by the long press the tap does nothing. reset() then loads the
		// finished file into a new player.
		case R.id.activity_fabu_record://结束录音
			falg = false;
			if (recorder == null) {
				break;
			}
			mEditText3.setText(R.string.activity_fabu_11);
			recorder.stop();// 结束
			recorder.release();// 释放资源
			recorder = null;
			reset();
			break;
		case R.id.activity_fabu_record_ibt:
			// Nothing plays before a recording has been made.
			if (path == null) {
				break;
			}
			// The first tap in a cycle switches to the pause image and starts playback with the
			// progress timer; the next tap pauses and restores the play image.
			if (bofang) {
				bofang = false;
				mImageButton.setImageResource(R.drawable.fabu_record_down);
				Log.v("this", "//播放   ----------");
				if (player.isPlaying() ) {
						player.start();
				}else {
					try {
						player.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					player.start();
					dingtime();
				}
			}else {
				bofang = true;
				mImageButton.setImageResource(R.drawable.fabu_record_up);
				if (player != null) {
					if (player.isPlaying() ) {
						player.pause();
					}
				}
			}
			
			break;
		}
	}
	/**
	 * 重置单选按钮样式
	 */
	private void Visibility(){
		// Restores all three category buttons to the unselected colour and hides their icons, so
		// the checked-change listener can then highlight just one.
		radioButton1.setTextColor(0xffabcf9a);
		radioButton2.setTextColor(0xffabcf9a);
		radioButton3.setTextColor(0xffabcf9a);
		mImageView1.setVisibility(View.INVISIBLE);
		mImageView2.setVisibility(View.INVISIBLE);
		mImageView3.setVisibility(View.INVISIBLE);
	}
	/**
	 * 发布新闻
	 */
	private void StartFaBu(){
		// All three user fields come from bean, which onCreate took from the intent extras.
		final String tel = bean.getTelephone();
		final String username = bean.getUser_name();
		final String headimage = bean.getHead_img2();
		final String  name= mEditText1.getText().toString();
		int id = mRadioGroup1.getCheckedRadioButtonId();
		final String type = getType(id);
		final List<File> files = new ArrayList<File>();
		for (int i = 0; i < paths.size(); i++) {
			files.add(new File(paths.get(i)));
		}
		// Only one kind of content is sent: audio mode empties the typed text, text mode drops
		// path.
		if (isAudio()) {
			mEditText2.setText(null);
		}else {
			path=null;
		}
		final String content = mEditText2.getText().toString();
		// The urgent checkbox becomes status "1" when checked and "0" otherwise.
		int urgent = 0;
		if (checkBox.isChecked()) {
			urgent= 1;
		}
		final String status = urgent+"";
		// Checks in order: a location address, a title of at least 2 characters, then at least 6
		// characters of content or a recording. For example, title "ab" with text "hello" (5
		// characters) and no recording only shows the first toast.
		if (address!=null) {//GPS定位，不为空时可发送
			if (name.length()>1) {
				if (mEditText2.getText().toString().length()<6&&path==null) {
					Toast.makeText(FaBu_Activity.this, "内容过少或没录音", Toast.LENGTH_SHORT).show();
				}else {
					dialog.Opendialog();
					new Thread(){
						public void run() {
							try {
								String url = null;
								// Type 0 posts to Api_writexinwen and any other value to
								// Api_yushexinwen; the reply goes to handlerInterface.
								if (Type==0) {
									url = MyHttpApi.Api_writexinwen;
								}else {
									url = MyHttpApi.Api_yushexinwen;
								}
								FaBu_Data.Fabu_Post(FaBu_Activity.this, url, tel, username, headimage, name, type, files, content, path, status, Longitude+"", Latitude+"", address, handlerInterface);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								Log.v("this", e.toString());
								// A missing image or audio file closes the loading dialog here,
								// since no request was started to reach onFinish.
								dialog.Removedialog();
							}
							Log.v("this", "发布发布，，，发布开始！！");
							Log.v("this", tel+" "+username+" "+headimage+" "+name+" "+type+"  "+content);
							homeDialog();
						};
					}.start();
				}
			}else {
				Toast.makeText(FaBu_Activity.this, "标题不能为低于2个字符", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(FaBu_Activity.this, "Gps定位失败，不可发布或预设", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 取消发送监听
	 */
	private void homeDialog(){
		// Installs the key listener on the loading dialog that lets the user cancel an upload in
		// progress.
		dialog.getDialog().setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// HOME and SEARCH fall through to the same branch, but only a first BACK press
				// (repeat count 0) cancels all requests on the shared client; returning false
				// leaves the key to the dialog's normal handling.
				switch (keyCode) {
				case KeyEvent.KEYCODE_HOME:
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_SEARCH:
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						MyApplication.getAsyncHttp().cancelAllRequests(true);
						Toast.makeText(FaBu_Activity.this, "已成功取消", Toast.LENGTH_SHORT).show();
					}
	            default:
	                break;
				}
				return false;
			}
		});
	}
	/**
	 * 发布新闻种类
	 * @param id
	 * @return
	 */
	private String getType(int id){
		// The first category is the fallback, so no checked button (id -1) or an unknown id still
		// yields a value.
		String type = "动物";
		switch (id) {
		case R.id.activity_fabu_rbt1:
			type = "动物";
			break;
		case R.id.activity_fabu_rbt2:
			type = "人物";
			break;
		case R.id.activity_fabu_rbt3:
			type = "其他";
			break;
		}
		return type;
	}
	 
	/**
	 * 设置是否插入语音
	 * @return true false
	 */
	private boolean isAudio(){
		// True only when rbt2_2 is checked; rbt2_1 or no selection gives false.
		Boolean audio = false;
		int id = mRadioGroup2.getCheckedRadioButtonId();
		if(id==R.id.activity_fabu_rbt2_1){

		}else if(id==R.id.activity_fabu_rbt2_2){
			audio = true;
		}
		return audio;
	}
	
	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			Adapter adapter = parent.getAdapter();// 获取适配器
			if (adapter instanceof WriteGridImageAdapter) {
				// The last cell is the add cell: the picker opens while getCount() minus one is
				// below 9; otherwise a limit toast is shown.
				if(position == gridImageAdapter.getCount() - 1){
					if(gridImageAdapter.getCount() - 1 < 9){
						OpenPhoto.Open2(FaBu_Activity.this);
					}else{
						Toast.makeText(FaBu_Activity.this, "已达到上传最大上限", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					// Tapping a photo cell only arms its delete icon; a tap on that icon then
					// removes the path at this position, refreshes the grid and deletes the
					// compressed file.
					ImageView mImageView = (ImageView) view.findViewById(R.id.item_grid_geren_yushe_iv2);
					mImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = paths.remove(position);
							updateGridView();
							MyFileClient client = new MyFileClient();
							client.deleteFile(new File(url));
						}
					});
				}
			}
		}
	};
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 0 is RESULT_CANCELED, so a cancelled pick changes nothing; request code
		// 30 is the only one handled.
		if(resultCode==0){
			return ;
		}else if (requestCode==30) {
			Uri URI=data.getData();
			if(!TextUtils.isEmpty(URI.getAuthority())){
				//查询选择图片  
				Cursor cursor= getContentResolver().query( URI,new String[] { MediaStore.Images.Media.DATA }, null, null, null);  
				//返回 没找到选择图片  
				if (null==cursor) { return; }  
				//光标移动至开头 获取图片路径  
				cursor.moveToFirst();  
				// Reads the picked image's file path from the DATA column; its file name is reused
				// for the copy.
				String pathImage = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)); 
				File dir = FaBu_Activity.this.getFilesDir();
				String old =  dir.getAbsolutePath()+"/"+times+"/";//创建子文件夹
			    try {
			        Bitmap bitmap = MediaStore.Images.Media.getBitmap(FaBu_Activity.this.getContentResolver(), URI);
			        // The copy is written into the times folder. With times 123 and a picked
			        // "/sdcard/a.jpg", paths gets "<filesDir>/123/a.jpg", but only when
			        // compressBiamp2 returns true.
			        boolean isTrue = LmageCompress.compressBiamp2(bitmap,pathImage,old,400);//图片压缩
			        String imageResult = pathImage.substring(pathImage.lastIndexOf("/")+1);//取原图文件名称
					if(isTrue){
						paths.add(old+imageResult);
						updateGridView();
					}else {
						Toast.makeText(FaBu_Activity.this, "选取的图片路径不是有效路径", Toast.LENGTH_SHORT).show();
					}
					Log.e("this", pathImage+"  ---    "+old+"   GridView添加图片:"+old+imageResult);
			    } catch (IOException e) {  
			        e.printStackTrace();  
			        Log.e("this", "onActivityResult--IOException: " + e.toString() );
			        Toast.makeText(FaBu_Activity.this, "选取的图片路径不是有效路径", Toast.LENGTH_SHORT).show();
			    } 
			}  
		}
	}
	/**
	 * 初始化录音器并开始录音
	 */
	private void initializeAudio() {
		// The source, output format and encoder are set before setOutputFile, prepare and start,
		// the order MediaRecorder requires.
		recorder = new MediaRecorder();

		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置录音的输入源为麦克风

		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出格式为amr

		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// ARM格式

		
		File dir = FaBu_Activity.this.getFilesDir();
		String name =  dir.getAbsolutePath()+"/"+times+"/";//创建子文件夹
		// The file name is fixed, so each new recording in this screen overwrites the last one.
		path = name+"peipei"+".amr"; //子文件夹+文件名

		File file = new File(name);
		// mkdir creates only this last folder level; getFilesDir() already exists.
		if(!file.exists()){
			file.mkdir();
		}
		recorder.setOutputFile(path);

		Log.v("this", "音频路径  " + path);

		try {
			recorder.prepare();
			recorder.start();
			Log.v("this", "开始录制");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			path = null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			path = null;
		}
	}
	/**
	 * Cancels any earlier timer so only one updates the bar, then copies the player position into
	 * the progress bar every 10 ms.
	 */
	private void dingtime(){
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
		mTimer.schedule(mTimerTask,0,10);
	}
	ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers, String str) {
			Log.e("this", str.toString() );
			if (str!=null) {
				YanzhenBean yanzhen = DengluZhuceUpdate_Data.Yanzhen_json(str);
				String mes = yanzhen.getMes();
				Toast.makeText(FaBu_Activity.this, mes, Toast.LENGTH_SHORT).show();
				// Only an accepted post closes the screen, so a refused one keeps what was written.
				if (yanzhen.getI() == 1) {
					FaBu_Activity.this.finish();
				}
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String str, Throwable throwable) {
			Log.e("this", " onFailure"+str );
			// A null body on failure is reported as a network problem instead of being parsed.
			if (str!=null) {
				YanzhenBean yanzhen = DengluZhuceUpdate_Data.Yanzhen_json(str);
				String mes = yanzhen.getMes();
				Toast.makeText(FaBu_Activity.this, mes, Toast.LENGTH_SHORT).show();
				// Only an accepted post closes the screen, so a refused one keeps what was written.
				if (yanzhen.getI() == 1) {
					FaBu_Activity.this.finish();
				}
			}else {
				Toast.makeText(FaBu_Activity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
		// Runs after success or failure, so it only closes the dialog.
		@Override
		public void onFinish() {
			Log.i("this", "onFinish");
			dialog.Removedialog();
		};
	};
	
	
    /**
     * 重置播放器并重新加载录音文件
     */
    private void reset() {
		// MediaPlayer.create returns a player already loaded from path, so the completion listener
		// is attached again to the new object.
		player.reset();
		Uri alert = Uri.parse(path);
		player = MediaPlayer.create(FaBu_Activity.this, alert);
		player.setOnCompletionListener(completionListener);
		SimpleDateFormat formatter2 = new SimpleDateFormat("ss");
         formatter2.format(time+1);
		 // Duration is shown in whole seconds, so 4700 ms shows as "4s"; the bar's maximum is the
		 // duration in ms, matching the positions dingtime copies in.
		 mTextView2.setText((player.getDuration()/1000)+"s");
         mProgressBar.setMax(player.getDuration());
         mProgressBar.setProgress(player.getCurrentPosition());
		// Returns the button to the play state, so the next tap starts playback again.
		bofang = true;
		mImageButton.setImageResource(R.drawable.fabu_record_up);
    }
    OnCompletionListener completionListener = new OnCompletionListener() {
 	   @Override
 	   public void onCompletion(MediaPlayer arg0) {
 	     //播放完毕时调用reset()
 	    	reset();
 	    	// Once playback finishes, reset reloads the file and restores the play state.
 	    	Log.v("this", " 播放结束  -----onCompletion");
 	   }
    };
    /**
     * 定位回调，记录当前位置
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
        	Log.e("this", "当前定位：" + location.getLatitude()+" "+
        			location.getLongitude());
			// Sets the static coordinates and address; a non-null address is what StartFaBu checks
			// before posting.
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			address = location.getAddrStr();
        }
    }
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    
	private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式为高精度
        // Results use the bd09ll coordinate type, with a scan span of 0 and address details
        // requested so that address can be filled.
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span=0;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//设置是否当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);//设置stop时是否杀死定位进程
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);
        mLocationClient.start();
	}

    @Override 
    protected void onDestroy() { 
        super.onDestroy(); 
        // Stops the progress timer so it no longer reads the player after the screen is gone.
        if (mTimer != null) {
        	mTimer.cancel();
        }
        
        // Removes the whole times folder, which holds the compressed images and the recording.
        MyFileClient client = new MyFileClient();
    	File dir = this.getFilesDir();
    	String old =  dir.getAbsolutePath()+"/"+times+"/";//录音和图片所在的子文件夹
        File mFile = new File(old);
        client.deleteFile(mFile);
    } 
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.v("this", "onRequestPermissionsResult  requestCode:" + requestCode );
        switch (requestCode) {
            // Case 10 matches RECORD_AUDIO; a grant at index 0 binds the recording views, anything
            // else shows a toast and leaves them unbound.
            case 10: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        initViewrecord();
                } else {
                    Toast.makeText(FaBu_Activity.this, "录音功能不可用",  Toast.LENGTH_SHORT).show();
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
