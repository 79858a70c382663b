/*
 * Builds a screen for writing and uploading a post: the user picks a category, types a title, then
 * adds either typed text or a voice recording, plus images picked from the gallery. The creation
 * time in `times` names one private directory, `<filesDir>/<times>/`. Compressed images and the
 * recording are written there, and onDestroy deletes it. Recording starts on a long press and ends
 * on a tap; a worker thread shows the elapsed time, and reset() loads the result into a
 * MediaPlayer for playback. Publishing needs a Baidu location address and passes all fields to
 * FaBu_Data.Fabu_Post, whose result arrives in handlerInterface.
 */
package com.su.wen.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.Bean.UserBean;
import com.su.wen.Bean.YanzhenBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.Data.FaBu_Data;
import com.su.wen.Data.MyHttpApi;
import com.su.wen.MyApplication;
import com.su.wen.activity.MyMain_activity;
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

/**
 * Handles clicks for the title-bar buttons, the check-box row and the two recording controls in
 * one switch on the view id.
 */
public class Fragment_MyMain_5help extends Fragment implements View.OnClickListener{
	/**
	 * Host activity, cast without a check, so this fragment only works inside MyMain_activity; it
	 * supplies the user bean, drawer and fragment switching.
	 */
	private MyMain_activity activity;
	private UserBean bean;
	private View view;
	
	RadioGroup mRadioGroup1,mRadioGroup2;
	RadioButton radioButton1,radioButton2,radioButton3;
	RelativeLayout layout1,layout2;
	ImageView home,mImageView1,mImageView2,mImageView3;
	TextView titile;
	EditText mEditText1,mEditText2;
	CheckBox checkBox;
	LinearLayout checkBoxLlt;
	WriteGridImageAdapter gridImageAdapter;
	/**
	 * Absolute paths of the compressed image copies, in grid order; the adapter is given this same
	 * list, so removing an entry by position removes the matching cell.
	 */
	List<String> paths = new ArrayList<String>();
	WrapHeightGridView mGridView;
	
	//创建悬浮对话框
	LoadingDialog dialog;
	/**
	 * Set once per view creation; images, the recording and onDestroy's cleanup all build the same
	 * `<filesDir>/<times>/` directory from it.
	 */
	private  long times;
	//录音相关
		LinearLayout mLinearLayout;
		ProgressBar mProgressBar;
		EditText mEditText3;
		ImageButton mImageButton;
		TextView mTextView,mTextView2;
		DisplayMetrics metrics=new DisplayMetrics();
		private MediaRecorder recorder;
		/**
		 * Loop condition of the elapsed-time thread: set true on a long press and false by a tap
		 * on the record view.
		 */
		private boolean falg = true;
		/**
		 * Milliseconds since the long press. The worker thread writes it, and both handler (as
		 * mm:ss) and reset() read it.
		 */
		private long  time=0;
		/**
		 * When 0 the publish button uploads; any other value changes the title text and only shows
		 * a toast instead.
		 */
		private int Type = 0;
		private MediaPlayer player;
		private Timer mTimer;
		private TimerTask mTimerTask;
		
		//-------------  定位
		private static double Latitude ;   //纬度；
		private static double Longitude;     //经度；
		private static String address;
		
		//---------   录音权限请求码
		public static final int RECORD_AUDIO = 10;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated without a parent, so layout params on the root are not applied from a
			// container.
			view = inflater.inflate(R.layout.activity_fabu, null);
			activity = (MyMain_activity)this.getActivity();
			// StartFaBu later reads telephone, user name and head image from this bean, so it must
			// be set by the activity before this view is created.
			bean = activity.bean;
			initTitle();
			initView();
			times = System.currentTimeMillis();
			// Created here and later replaced by reset(); the completion listener must be attached
			// to each new instance.
			player = new MediaPlayer();
			player.setOnCompletionListener(completionListener);
			dialog = new LoadingDialog(getActivity());
			// The application context is used so the client does not hold this fragment's
			// activity; the listener is registered before initLocation starts the client.
			mLocationClient = new LocationClient(getActivity().getApplicationContext());     //声明LocationClient类
			mLocationClient.registerLocationListener( myListener );    //注册监听函数
			initLocation();
			//去权限
			OpenPermissions();  
			return view;
		}
		//去打开权限
		private void OpenPermissions(){
			// The permission check runs off the main thread; its result is posted to handler2,
			// which was created with the fragment and touches views only there.
			new Thread() {
				public void run() {
					super.run();
			//---------获取录音设备
			int state = MyPackageManager.checkPermission(activity,Manifest.permission.RECORD_AUDIO,
					RECORD_AUDIO);
			// The returned state becomes msg.what; handler2 acts only on 1, and other states rely
			// on onRequestPermissionsResult.
			handler2.obtainMessage(state).sendToTarget();
				};
			}.start();
		}
		//-----权限管理结果
		Handler handler2 = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only state 1 sets up the recording views here; otherwise they wait for
				// onRequestPermissionsResult. mLinearLayout, which the input-mode listener uses,
				// is also looked up in initView.
				if(msg.what==1){
					//有权限，
					initViewrecord();
				}
			};
		};
		
		/**
		 * 获取组建
		 */
		private void initTitle(){
			// layout1 opens the drawer and layout2 starts publishing; both are dispatched through
			// onClick by id.
			layout1 = (RelativeLayout)view.findViewById(R.id.my_title2_fabu_iv1_1);
			layout2 = (RelativeLayout)view.findViewById(R.id.my_title2_fabu_iv2_1);
			titile = (TextView)view.findViewById(R.id.my_title2_fabu_tv1);
			home = (ImageView)view.findViewById(R.id.my_title2_fabu_iv1);
			
			// Only the title text depends on Type here; the click handling branches on it again in
			// onClick.
			if(Type==1){
				titile.setText(R.string.activity_jinji_1);

			}
			home.setImageResource(R.drawable.fragment_mymain_home);
			layout1.setOnClickListener(this);
			layout2.setOnClickListener(this);
		}
		@SuppressLint("NewApi")
		private void initView(){
			mRadioGroup1 = (RadioGroup)view.findViewById(R.id.activity_fabu_rgp1);   //标签分类
			radioButton1 = (RadioButton)view.findViewById(R.id.activity_fabu_rbt1);
			radioButton2 = (RadioButton)view.findViewById(R.id.activity_fabu_rbt2);
			radioButton3 = (RadioButton)view.findViewById(R.id.activity_fabu_rbt3);
			
			mRadioGroup2 = (RadioGroup)view.findViewById(R.id.activity_fabu_rgp2);   //发布访式方式
			mImageView1 = (ImageView)view.findViewById(R.id.activity_fabu_iv1);//分类下面的选中图标
			mImageView2 = (ImageView)view.findViewById(R.id.activity_fabu_iv2);
			mImageView3 = (ImageView)view.findViewById(R.id.activity_fabu_iv3);
			
			mEditText1  = (EditText)view.findViewById(R.id.activity_fabu_et1);
			mEditText2 = (EditText)view.findViewById(R.id.activity_fabu_et2);
			// Looked up here so the input-mode listener can toggle the recording panel even when
			// initViewrecord has not run yet.
			mLinearLayout = (LinearLayout)view.findViewById(R.id.activity_fabu_llt);
			
			checkBox = (CheckBox)view.findViewById(R.id.activity_fabu_cb1);
			checkBoxLlt = (LinearLayout)view.findViewById(R.id.activity_fabu_cb1_llt);
			// The whole row is the tap target; onClick flips the check box itself.
			checkBoxLlt.setOnClickListener(this);
			
			mGridView = (WrapHeightGridView)view.findViewById(R.id.activity_fabu_gv1);
			// The listener is attached before updateGridView creates the adapter, so the first
			// cells are already clickable.
			mGridView.setOnItemClickListener(listener);
			// First call: gridImageAdapter is null, so this builds the adapter over the shared
			// paths list.
			updateGridView();
			mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				public void onCheckedChanged(RadioGroup group, int checkedId){
					// Resets all three categories to unselected, then the branch below highlights
					// only the checked one.
					Visibility();
					if(checkedId==R.id.activity_fabu_rbt1){
						radioButton1.setTextColor(Color.WHITE);
						mImageView1.setVisibility(View.VISIBLE);
					}else if(checkedId==R.id.activity_fabu_rbt2){
						radioButton2.setTextColor(Color.WHITE);
						mImageView2.setVisibility(View.VISIBLE);
					}else{
						radioButton3.setTextColor(Color.WHITE);
						mImageView3.setVisibility(View.VISIBLE);
					}
				}
			});
			//输录方式
			mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Text mode shows the text box and hides the recording panel; every other
					// checked id does the reverse.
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
		
		/**
		 * 创建添加图片的GridView
		 */
		private void updateGridView(){
			// Later calls reuse the same adapter and pass it the updated list instead of resetting
			// the grid's adapter.
			if (gridImageAdapter==null) {
				gridImageAdapter = new WriteGridImageAdapter(getActivity(), paths, mGridView);
				mGridView.setAdapter(gridImageAdapter);
			}else{
				gridImageAdapter.NotifyChanged(paths);
			}
		}
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Adapter adapter = parent.getAdapter();
				if(adapter instanceof WriteGridImageAdapter){
					// The last cell acts as the add button. Example: with count 4, positions 0 to
					// 2 are images and position 3 opens the picker because 3 < 9; at count 10
					// position 9 only shows the limit toast.
					if (position==gridImageAdapter.getCount()-1) {
						if (gridImageAdapter.getCount()-1<9) {
							OpenPhoto.Open2(getActivity());
						}else{
							Toast.makeText(getActivity(), "已达到上传最大上限", Toast.LENGTH_SHORT).show();
						}
					}else{
						// Tapping an image cell does not delete it; it only arms that cell's
						// delete icon, and a later tap on the icon removes the path, refreshes the
						// grid, then deletes the file.
						ImageView iv = (ImageView) view.findViewById(R.id.item_grid_geren_yushe_iv2);
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// position is captured when the icon is armed, so it assumes the
								// list has not shifted since that tap.
								String path = paths.remove(position);
								updateGridView();
								MyFileClient removeFile = new MyFileClient();
								removeFile.deleteFile(new File(path));
							}
						});
					}
				}
			}
		};
		/**
		 * 初始化录音部分
		 */
		private void initViewrecord(){
			// Runs only after permission is known to be granted, either from handler2 or from
			// onRequestPermissionsResult.
			mLinearLayout = (LinearLayout)view.findViewById(R.id.activity_fabu_llt);
			mProgressBar = (ProgressBar)view.findViewById(R.id.activity_fabu_record_progressBar);
			mEditText3  = (EditText)view.findViewById(R.id.activity_fabu_et3);
			mTextView = (TextView)view.findViewById(R.id.activity_fabu_record);
			mTextView2 = (TextView)view.findViewById(R.id.activity_fabu_record_tv);
			mImageButton = (ImageButton)view.findViewById(R.id.activity_fabu_record_ibt);
			
			mTextView.setOnClickListener(this);
			mImageButton.setOnClickListener(this);
			mTextView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					 // On a prepare/start failure initializeAudio leaves recorder and path null,
					 // yet the timer thread below still starts.
					 initializeAudio();
					 falg = true;
					 Date Date1 = new Date(System.currentTimeMillis());
		        	 // Start time of the recording; each loop subtracts it from the current time.
		        	 final long lgos = Date1.getTime();
		        	 new Thread(){
						public void run() {
							try {
								while(falg){
									Date Date2 = new Date(System.currentTimeMillis());
						        	 long news = Date2.getTime();
									 // time is computed before the 300 ms sleep and posted after
									 // it, so the first message carries about 0 ms, the second
									 // about 300 ms.
									 time=news-lgos;
									sleep(300);
									// handler formats the field `time`, not the message object, so
									// it shows the latest value even if messages queue up.
									handler.obtainMessage(1,time).sendToTarget();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						};
					}.start();
					return false;
				}
			});
		}
		/**
		 * 其它Visibility隐藏处理
		 */
		private void Visibility(){
			// Shared reset for the category radio buttons: unselected text colour and all three
			// marker images hidden.
			radioButton1.setTextColor(Color.parseColor("#ABCF9A"));
			radioButton2.setTextColor(Color.parseColor("#ABCF9A"));
			radioButton3.setTextColor(Color.parseColor("#ABCF9A"));
			mImageView1.setVisibility(View.INVISIBLE);
			mImageView2.setVisibility(View.INVISIBLE);
			mImageView3.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_title2_fabu_iv1_1:
				// Opens the activity's drawer from the start edge.
				activity.getmDrawerLayout().openDrawer(Gravity.START);
				break;
			case R.id.my_title2_fabu_iv2_1:
				if(Type==0){
					StartFaBu();
				}else{
					Toast.makeText(getActivity(), "现在是预设状态，等待实现中", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.activity_fabu_cb1_llt://同步正题状态
				// Keeps the check box in step with taps on its surrounding row.
				if(checkBox.isChecked()){
					checkBox.setChecked(false);
				}else{
					checkBox.setChecked(true);
				}
				break;
			
				//------- 录音部分
			case R.id.activity_fabu_record://录音按钮
				// Does nothing without a recording started by a long press, since recorder is only
				// created in initializeAudio. reset() then loads the finished file into a fresh player.
				falg = false;
				if(recorder == null){
					break;
				}
				// Shows the finished-recording hint before the recorder is stopped and handed to
				// reset().
				mEditText3.setText(R.string.activity_fabu_11);
                recorder.stop();
                recorder.release();
                recorder = null;
                reset();
				break;
			case R.id.activity_fabu_record_ibt:
				// Nothing plays before a recording has been made.
				if(path == null){
					break;
				}
				// bofang true means playback is idle, so this tap starts playing and switches to
				// the up icon; otherwise it pauses.
				if(bofang){
					bofang = false;
					mImageButton.setImageResource(R.drawable.fabu_record_up);
					Log.v("this", "//播放   ----------");
					  if(player.isPlaying()){
						  player.start();
						  return;
					  }
					// Preparation errors are only logged, and start() below still runs.
					try {
						player.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}                                                                       
			        player.start();
			        //------计时管理器，开始计时
					dingtime();
				}else{
					bofang = true;
					mImageButton.setImageResource(R.drawable.fabu_record_down);
					  // Pauses only when something is playing; otherwise just the icon and flag
					  // change.
					  if(player != null && player.isPlaying()){
						  player.pause();
					  }
				}
				break;
			default:
				break;
			}
		}
	
		private void StartFaBu(){
			String tel = bean.getTelephone();	
			String username = bean.getUser_name();
			String headimage = bean.getHead_img2();
			String name = mEditText1.getText().toString();
			// The category string comes from the checked radio id; with none checked getType falls
			// back to its default.
			int id = mRadioGroup1.getCheckedRadioButtonId();
			final String type = getType(id);
			final List<File> files = new ArrayList<>();
			// Builds the upload file list from paths in grid order.
			for(int i=0;i<paths.size();i++){
				files.add(new File(paths.get(i)));
			}
			
			// Audio mode blanks the typed text and text mode drops the recording path, so each
			// upload carries only one content kind; content is read after this step.
			if(isAudio()){
				mEditText2.setText(null);
			}else{
				path= null;
			}
			final String content = mEditText2.getText().toString();
			// Status is the string "1" when the box is checked, otherwise "0".
			int i =0;
			if(checkBox.isChecked()){
				i =1;
			}
			final String status = i+"";
			
			// Checks run in order: location address, then a title of at least 2 characters, then
			// text of at least 6 characters or a recording. Example: title "ab" with 5 typed
			// characters and no recording is refused.
			if(address==null){
				Toast.makeText(getActivity(), "Gps定位失败，不可发布或预设", Toast.LENGTH_SHORT).show();
			}else{
				if(name.length()>1){
				if(mEditText2.getText().toString().length()<6&&path==null){
					Toast.makeText(getActivity(), "内容过少或没录音", Toast.LENGTH_SHORT).show();
				}else{
					// The loading dialog opens before the upload thread starts;
					// handlerInterface.onFinish closes it, and the catch below closes it when a
					// file is missing.
					dialog.Opendialog();
					new Thread(){
						public void run() {
								String url = MyHttpApi.Api_writexinwen;
								try {
									FaBu_Data.Fabu_Post(getActivity(), url, tel, username, headimage, name, type, files, content,
											path, status,Longitude+"",Latitude+"",address, handlerInterface);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									Log.v("this", e.toString());
									dialog.Removedialog();
								}
								Log.v("this", "发布发布，，，发布开始！！");
								// Lets the back key on the loading dialog cancel the running
								// upload.
								homeDialog();
						};
					}.start();
					}
				}else{
					Toast.makeText(getActivity(), "标题不能为低于2个字符", Toast.LENGTH_SHORT).show();
				}
			}
		}
		//解决悬浮框问题
		private void homeDialog() {
			dialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the first back press (repeat count 0) cancels every request on the
					// shared async client; returning false still lets the dialog handle the key.
					if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0){
						MyApplication.getAsyncHttp().cancelAllRequests(true);
						Toast.makeText(getActivity(), "已成功取消发布", Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
		}
		//------------------------
		private String getType(int id){
			// Default when no id matches, including no checked button.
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
			default:
				break;
			}
			return type;
		}
	
		/**
		 * 判断条目，是否是音频同步还是音文同步
		 */
		private boolean isAudio(){
			// True only when rbt2_2 is checked; rbt2_1, no selection or any other id gives false.
			int id = mRadioGroup2.getCheckedRadioButtonId();
			if(id!=R.id.activity_fabu_rbt2_1){//不是文字同步
				if(id==R.id.activity_fabu_rbt2_2){
					return true;
				}
			}
			return false;
		}
		
		ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler(){
	        public void onSuccess(int statusCode, Header[] headers, String str){
	        	// The body string is parsed with Yanzhen_json, and its message is shown whatever
	        	// the result code.
	        	Log.e("this",String.valueOf(str));
	        	if(str!=null){
	        		YanzhenBean Bean = DengluZhuceUpdate_Data.Yanzhen_json(str);
	        		String mes = Bean.getMes();
	        		Toast.makeText(getActivity(), mes, Toast.LENGTH_SHORT).show();
	        		// Only an accepted post refreshes the menu and switches to fragment 0, so a
	        		// refused one keeps what was written.
	        		if(Bean.getI() == 1){
	        			activity.setMenuList();
	        			activity.setFragment(0);
	        		}
	        	}
	        }
	        public void onFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
	        	Log.e("this", " onFailure"+str);
	        	// A failure with a body is treated like success; only a null body shows the
	        	// network error toast.
	        	if(str!=null){
	        		YanzhenBean Bean = DengluZhuceUpdate_Data.Yanzhen_json(str);
	        		String mes = Bean.getMes();
	        		Toast.makeText(getActivity(), mes, Toast.LENGTH_SHORT).show();
	        		// Only an accepted post refreshes the menu and switches to fragment 0, so a
	        		// refused one keeps what was written.
	        		if(Bean.getI() == 1){
	        			activity.setMenuList();
	        			activity.setFragment(0);
	        		}
	        	}else{
	        		Toast.makeText(getActivity(), "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
	        	}
	        }
	    	// Runs after both success and failure, so it only closes the dialog.
	    	public void onFinish() {
	    		Log.i("this", "onFinish");
	    		dialog.Removedialog();
	    	};
	    };

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only request code 30 with result data is handled here; other results are ignored.
			if(requestCode == 30 && data != null){   //读取本地图片回调
				Uri imageuri = data.getData();
				// The content query needs a URI with an authority; URIs without one are skipped.
				if(!TextUtils.isEmpty(imageuri.getAuthority())) { 
					//查询选择图片 
					Cursor cursor = getActivity().getContentResolver().query( 
							imageuri, 
							new String[] { MediaStore.Images.Media.DATA }, null, null, null); 
					if(cursor!=null) { 
						// Reads the file path from the first row of the query result.
						cursor.moveToFirst(); 
						//获取图片路径 
						String pathImage = cursor.getString(cursor 
								.getColumnIndex(MediaStore.Images.Media.DATA)); 
						File file = getActivity().getFilesDir();
						// The compressed copy goes in the per-screen directory, so onDestroy
						// removes it together with the recording.
						String path = file.getAbsolutePath()+"/"+times+"/";
						try {
							boolean is = LmageCompress.compressBiamp2(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),imageuri),pathImage,path,400);
							// The stored path joins the directory and the source file name.
							// Example: source "/x/y/a.jpg" with times 1000 gives
							// "<filesDir>/1000/a.jpg".
							String filename = pathImage.substring(pathImage.lastIndexOf("/")+1);
							// Only a successful compression adds the image; otherwise the user
							// sees the invalid-path toast.
							if(is){
								paths.add(path+filename);
								updateGridView();
							}else{
								Toast.makeText(getActivity(), "选取的图片路径不是有效路径", Toast.LENGTH_SHORT).show();
							}
							Log.e("this", pathImage+"  ---    "+path+"   GridView添加图片:"+path+filename);
					
							
						} catch (IOException e) {
							e.printStackTrace();
							Log.e("this", "onActivityResult--IOException: "+e.toString() );
							Toast.makeText(getActivity(), "选取的图片路径不是有效路径", Toast.LENGTH_SHORT).show();
						}
					}
				}
		}
		}
		//-----------------录音部分代码
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==1){
					// Formats elapsed milliseconds as minutes and seconds. Example: 65000 ms shows
					// "01:05 ".
					SimpleDateFormat formatter=new SimpleDateFormat("mm:ss ");
					String str=formatter.format(time);
					mTextView.setText(str);
				}
			};
		};
	/**
	 * 录音的执行代码
	 */
	 private void initializeAudio(){
		 // MediaRecorder requires this order: source, output format, encoder and output file
		 // before prepare() and start().
		 recorder = new MediaRecorder();
		 recorder.setAudioSource(MediaRecorder.AudioSource.MIC);  //设置音频来源
		 recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);   //输出格式  amr
		 recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);  //话筒编码  amr
		 File file = getActivity().getFilesDir();
			String path = file.getAbsolutePath()+"/"+times+"/";
		 // The file name is fixed, so each new recording in this screen replaces the previous one.
		 this.path = path+"peipei.amr";   
		 File files = new File(path);
		 // mkdir creates only the last directory level, so it relies on getFilesDir already
		 // existing.
		 if(!files.exists()){
			 files.mkdir();
		 }
		 recorder.setOutputFile(this.path);  //文件存储路径
		 Log.v("this", "音频路径  "+this.path);
		 try {
			 recorder.prepare();
			 recorder.start();
			 Log.v("this", "开始录制");
		 } catch (IllegalStateException e) {
			 // On failure both recorder and path are cleared, so the record tap does nothing and
			 // publishing sees no recording.
			 e.printStackTrace();
			 recorder.release();
			 recorder = null;
			 this.path = null;
		 } catch (IOException ex) {
			 ex.printStackTrace();
			 recorder.release();
			 recorder = null;
			 this.path = null;
		 }
	 }
	 boolean bofang = true;
	 /**
	     * 以下为播放音频部分
	     * 
	     */
	    private String path;
	    /**
	     * Any earlier timer is cancelled so only one task updates the progress bar.
	     */
	    private void dingtime(){
	    	if(mTimer != null){
	    		mTimer.cancel();
	    	}
	    	mTimer = new Timer();  
			mTimerTask = new TimerTask() { 
			    @Override 
			    public void run() { 
			    	// This runs on the Timer thread every 10 ms, reading the current player's
			    	// position into the progress bar.
			    	mProgressBar.setProgress(player.getCurrentPosition());
			    } 
			};
			mTimer.schedule(mTimerTask, 0, 10); 
	    }
	    /**
	     * 初始化音频重置
	     */
	 private void reset(){
		    // The old player is reset and then replaced by a new one created from the recording
		    // file, so the completion listener must be set again.
		    player.reset();
	        Uri uri = Uri.parse(path);   
	        player = MediaPlayer.create(getActivity(), uri);  
	        player.setOnCompletionListener(completionListener);
	        SimpleDateFormat formatter2=new SimpleDateFormat("ss"); 
	        formatter2.format(time+1);
	        // Duration is in milliseconds, and integer division shows whole seconds. Example: 3500
	        // ms shows "3s".
	        mTextView2.setText((player.getDuration()/1000)+"s");
	        mProgressBar.setMax(player.getDuration());
	        mProgressBar.setProgress(player.getCurrentPosition());
	        // Back to the idle state: the next button tap plays from the start.
	        bofang = true;
			mImageButton.setImageResource(R.drawable.fabu_record_down);
	 }
	 /**
	     * 播放完成监听者
	     */
	    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener(){
	        public void onCompletion(MediaPlayer mp) {
	        	// When playback ends the player is reloaded, so the next tap starts again from the
	        	// beginning.
	        	reset();
	        	Log.v("this", " 播放结束  -----onCompletion");
	        }
	    };
	    //------------  录音部分结束----------------------------------------------------------------------------
	    //------------定位部分
	    public LocationClient mLocationClient = null;
		public BDLocationListener myListener = new MyLocationListener();
		public class MyLocationListener implements BDLocationListener {
		    @Override
		    public void onReceiveLocation(BDLocation location) {
		    	Log.e("this","当前定位："+ location.getLatitude()+" "+ location.getLongitude());
		    	// Each callback overwrites the shared static fields; a null address from the SDK
		    	// keeps publishing blocked.
		    	Latitude = location.getLatitude();      //纬度
		    	Longitude = location.getLongitude();    //经度
		    	address = location.getAddrStr();            //当前的地址
		    }
		}
		//==========================    设置初始化LocationClientOption
		private void initLocation(){
		    // Options are built fully and set on the client before start(), which begins the
		    // request.
		    LocationClientOption option = new LocationClientOption();
		    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		    option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		    int span=0;
		    option.setScanSpan(span);//定位请求的间隔，0为仅定位一次
		    option.setIsNeedAddress(true);//需要地址信息
		    option.setOpenGps(true);//使用gps
		    option.setLocationNotify(true);
		    option.setIsNeedLocationDescribe(true);//需要位置语义化结果
		    option.setIsNeedLocationPoiList(true);//需要POI结果
		    option.setIgnoreKillProcess(false);
		    option.SetIgnoreCacheException(false);
		    option.setEnableSimulateGps(false);
		    // The option must be applied before start() so the first request already uses these
		    // settings.
		    mLocationClient.setLocOption(option);
		    mLocationClient.start();
		}
	    /**
	     * 这里删除录音文件。
	     */
	    @Override
	    public void onDestroy() {
	    	super.onDestroy();
	    	// Stops the progress polling so it does not keep reading the player after the fragment
	    	// is destroyed.
	    	if(mTimer != null){
	    		mTimer.cancel();
	    	}
	    	MyFileClient removeFile = new MyFileClient();
	    	File file = getActivity().getFilesDir();
			// Same directory as in onActivityResult and initializeAudio, so compressed images and
			// the recording are deleted together.
			String path = file.getAbsolutePath()+"/"+times+"/";
	    	File f = new File(path);
	        removeFile.deleteFile(f);
	    }
	    @Override
		public void onRequestPermissionsResult(int requestCode,
				String[] permissions, int[] grantResults) {
			Log.v("this", "onRequestPermissionsResult  requestCode:"+requestCode);
			// Only the recording permission code is handled here; other codes go to the
			// superclass.
			switch (requestCode) {
			case RECORD_AUDIO:
				// A granted result runs the same setup as state 1 in handler2; an empty or denied
				// result leaves the recording controls without listeners.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					//判断是否有权限。
					initViewrecord();
				}else{
					Toast.makeText(activity, "录音功能不可用", Toast.LENGTH_SHORT).show();
				}
				
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
}
