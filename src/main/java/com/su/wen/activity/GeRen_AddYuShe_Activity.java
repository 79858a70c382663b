/*
 * Screen for composing a preset post. It offers three highlighted type options and switches
 * between a single-question layout and a material-plus-question layout that holds a voice
 * recorder. It also keeps a grid of compressed picked images. Images and the recording are written
 * under a folder in getFilesDir() named by the creation time (times), and onDestroy deletes that
 * folder. A long press on the record label starts recording and the click that follows stops it,
 * after which reset() rebuilds the player on the new file. The play button toggles start and pause
 * through bofang, while a thread and a Timer feed elapsed time and playback progress to the views.
 */
package com.su.wen.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import com.su.wen.BaseActivity;
import com.su.wen.adapter.WriteGridImageAdapter;
import com.su.wen.tools.LmageCompress;
import com.su.wen.tools.MyFileClient;
import com.su.wen.tools.OpenPhoto;
import com.su.wen.view.WrapHeightGridView;
import com.su.wen.zhizhuse.R;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：预设   页面发布
 */
public class GeRen_AddYuShe_Activity extends BaseActivity implements View.OnClickListener{
	
	//录音录像
	private MediaRecorder recorder;
	/**
	 * Output file of the current recording; null until a recording has started, and the play
	 * button does nothing while it is null.
	 */
	private String path;
	/**
	 * Set once in onCreate; names the per-screen folder shared by images, the recording and the
	 * cleanup in onDestroy.
	 */
	private long times;//当前时间的毫秒数
	/**
	 * Replaced in reset() by a player built on path; the one made in onCreate has no data source.
	 */
	private MediaPlayer player;
	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Cancelled in dingtime, reset and onDestroy; a new Timer is made for each playback because a
	 * cancelled one cannot be rescheduled.
	 */
	private TimerTask mTimerTask;
	private Timer mTimer;
	
	//控件
	RadioGroup mRadioGroup1;//图集    视频   蹴鞠
	RadioButton radioButton1,radioButton2,radioButton3;
	ImageView mImageView1,mImageView2,mImageView3;
	RadioGroup mRadioGroup2;//单题目   材料加题目
	EditText mEditText1,mEditText2,mEditText3;
	LinearLayout mLinearLayout;
	ProgressBar mProgressBar;
	TextView mTextView,mTextView2;
	CheckBox checkBox;
	RelativeLayout layout1,layout2;
	TextView titile;
	WrapHeightGridView mGridView;
	ImageButton mImageButton;// 录音播放
	
	/**
	 * True while the button shows fabu_record_down and the next click starts playback; false while
	 * playing.
	 */
	boolean bofang=true;//播放
	/**
	 * Loop condition of the elapsed-time thread started by a long press; the record click and
	 * onDestroy clear it.
	 */
	private boolean falg=true;
	/**
	 * Milliseconds since the long press, written by the timer thread and read by handler.
	 */
	private long time = 0;
	/**
	 * Image paths shown in the grid; the same list object is handed to the adapter.
	 */
	List<String> paths = new ArrayList<String>();
	WriteGridImageAdapter gridImageAdapter;
	
	//初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu);
		initTitle();
		initView();
		times=System.currentTimeMillis();
		// Created here so onClick and onDestroy can use player before any recording exists;
		// reset() reattaches the completion listener to each new player.
		player = new MediaPlayer();
		player.setOnCompletionListener(completionListener);
	}
	
	//初始化标题
	private void initTitle() {
		layout1 = (RelativeLayout) findViewById(R.id.my_title2_fabu_iv1_1);
		layout2 = (RelativeLayout) findViewById(R.id.my_title2_fabu_iv2_1);
		titile =(TextView) findViewById(R.id.my_title2_fabu_tv1);
		titile.setText(R.string.activity_jinji_1);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
	}

	//初始化页面
	@SuppressLint("NewApi")
	private void initView() {
		
		mRadioGroup1 =(RadioGroup) findViewById(R.id.activity_fabu_rgp1);//图集    视频   蹴鞠
		radioButton1 = (RadioButton) findViewById(R.id.activity_fabu_rbt1);
		radioButton2 = (RadioButton) findViewById(R.id.activity_fabu_rbt2);
		radioButton3 = (RadioButton) findViewById(R.id.activity_fabu_rbt3);
		mRadioGroup2 = (RadioGroup) findViewById(R.id.activity_fabu_rgp2);//单题目   材料加题目
		mImageView1 =(ImageView) findViewById(R.id.activity_fabu_iv1);// 图集    视频   蹴鞠
		mImageView2 =(ImageView) findViewById(R.id.activity_fabu_iv2);
		mImageView3 =(ImageView) findViewById(R.id.activity_fabu_iv3);
		mEditText1 =(EditText) findViewById(R.id.activity_fabu_et1);
		mEditText2 =(EditText) findViewById(R.id.activity_fabu_et2);
		checkBox =(CheckBox) findViewById(R.id.activity_fabu_cb1);
		mGridView = (WrapHeightGridView) findViewById(R.id.activity_fabu_gv1);
		// listener is a field initializer, so it is already set when onCreate runs this.
		mGridView.setOnItemClickListener(listener);
		//初始化  自定义控件的添加和删除
		updateGridView();
		//初始化  录音页面
		initViewrecord();
		//图集    视频   蹴鞠
		mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// All three options are first dimmed, then only the checked one is made white with
				// its tick shown.
				Visibility();//对勾清空
				//白色对勾显示
				if(checkedId==R.id.activity_fabu_rbt1){
					radioButton1.setTextColor(Color.WHITE);
					mImageView1.setVisibility(View.VISIBLE);
				}else if(checkedId==R.id.activity_fabu_rbt2){
					radioButton2.setTextColor(Color.WHITE);
					mImageView2.setVisibility(View.VISIBLE);
				}else {
					radioButton3.setTextColor(Color.WHITE);
					mImageView3.setVisibility(View.VISIBLE);
				}
			}
		});
	
		//单题目   材料加题目
		mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// mLinearLayout is assigned in initViewrecord, which initView runs before any
				// check change can fire.
				if(checkedId==R.id.activity_fabu_rbt2_1){
					//选中单题目
					mLinearLayout.setVisibility(View.GONE);
					mEditText2.setVisibility(View.VISIBLE);
				}else{
					//材料加题目
					mLinearLayout.setVisibility(View.VISIBLE);
					mEditText2.setVisibility(View.GONE);
				}
			}
		});
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			Adapter adapter = parent.getAdapter();
			if (adapter instanceof WriteGridImageAdapter) {
			
				//添加图片
				if (position == gridImageAdapter.getCount() - 1) {
					if (gridImageAdapter.getCount() < 9) {
						OpenPhoto.Open2(GeRen_AddYuShe_Activity.this);
					} else {
						Toast.makeText(GeRen_AddYuShe_Activity.this, "已达到上传最大上限", Toast.LENGTH_SHORT).show();
					}
				} else {
					//删除图片
					ImageView imageView2 = (ImageView) view.findViewById(R.id.item_grid_geren_yushe_iv2);
					// The delete icon gets its listener only after the cell itself has been
					// tapped. It removes the path that its cell shows when it is pressed.
					imageView2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// getPositionForView maps the icon back to its grid position, which
							// indexes paths; the removed file is deleted from storage after the
							// grid refresh.
							String path = paths.remove(mGridView.getPositionForView(view));
							updateGridView();
							MyFileClient removeFile = new MyFileClient();
							removeFile.deleteFile(new File(path));
						}
					});
				}
			}
		}
	};
	
	//初始化  自定义控件的添加和删除
	private void updateGridView() {
		// The adapter is created once, on the first call from initView; later calls pass the list
		// to NotifyChanged.
		if (gridImageAdapter == null) {
			gridImageAdapter = new WriteGridImageAdapter(GeRen_AddYuShe_Activity.this, paths, mGridView);
			mGridView.setAdapter(gridImageAdapter);
		} else {
			gridImageAdapter.NotifyChanged(paths);
		}
	}


	@SuppressLint("HandlerLeak")
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				SimpleDateFormat formatter = new SimpleDateFormat("mm:ss ");
				// Reads the field time, not msg.obj.
				String str=formatter.format(time) ;
					mTextView.setText(str);
			}
		}
	};
	
	//初始化  录音页面
	private void initViewrecord() {
		mLinearLayout= (LinearLayout) findViewById(R.id.activity_fabu_llt);
		mProgressBar = (ProgressBar) findViewById(R.id.activity_fabu_record_progressBar);
		mEditText3 =(EditText) findViewById(R.id.activity_fabu_et3);
		mTextView = (TextView) findViewById(R.id.activity_fabu_record);
		mTextView2=(TextView) findViewById(R.id.activity_fabu_record_tv);
		mImageButton = (ImageButton) findViewById(R.id.activity_fabu_record_ibt);
		mTextView.setOnClickListener(this);
		mImageButton.setOnClickListener(this);

		//长按开始录音并计时
		mTextView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				
				// initializeAudio may leave recorder null on failure; the elapsed-time thread
				// still starts.
				initializeAudio();
				falg=true;
				Date Date1 =new Date(System.currentTimeMillis());
				final long lgos=	Date1.getTime();
				Thread thread=new Thread(){
					@Override
					public void run() {
						try {
							while(falg){
							Date Date2 =new Date(System.currentTimeMillis());
							final long news=Date2.getTime();
							time=news-lgos;
			
							// time is computed before the sleep and posted after it, so at about 3
							// s after the press the label shows 00:02.
							sleep(1000);
							handler.obtainMessage(1,time).sendToTarget(); 
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				};
				thread.start();
				// Returning false leaves the press unconsumed, so releasing the finger also
				// delivers a click, which runs the activity_fabu_record case in onClick and stops
				// the recording.
				return false;
			}
		});
	}

	//对勾清空
	private void Visibility() {
		// Opaque ARGB colour for the unselected option text.
		radioButton1.setTextColor(0xFFABCF9A);
		radioButton2.setTextColor(0xFFABCF9A);
		radioButton3.setTextColor(0xFFABCF9A);
		mImageView1.setVisibility(View.INVISIBLE);
		mImageView2.setVisibility(View.INVISIBLE);
		mImageView3.setVisibility(View.INVISIBLE);
	}
	

	//点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Both title buttons only finish; the file cleanup happens in onDestroy.
		case R.id.my_title2_fabu_iv1_1:
			finish();
			break;
		case R.id.my_title2_fabu_iv2_1:
			finish();
			break;
		case R.id.activity_fabu_record:

			// The label reset and the thread stop happen even when no recording was running.
			mEditText3.setText(R.string.activity_fabu_11);
			falg=false;
			// 未在录音时不做处理
			if(recorder==null){
				break;
			}
			// stop then release ends the file, and reset() then loads it into a new player.
			recorder.stop();
			recorder.release();
			recorder=null;
			reset();
			break;
		case R.id.activity_fabu_record_ibt://播放
			// 未录音时不做处理
			if(path==null){
				break;
			}
			if(bofang){
				bofang=false;
				mImageButton.setImageResource(R.drawable.fabu_record_up);
				Log.v("this", "//播放   ----------");

				// A player from reset() comes from MediaPlayer.create and is already prepared. On
				// it, and after a pause, prepare() throws IllegalStateException, which is caught;
				// start() then resumes and dingtime restarts the progress timer.
				if(player.isPlaying()){//再次播放
					
			 		player.start();
				}else{//第一次播放 需要准备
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
			}else{
				bofang=true;
				mImageButton.setImageResource(R.drawable.fabu_record_down);
				// Pausing keeps the position, so the next play click continues from there.
				if (player != null && player.isPlaying()) {
					player.pause();
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is RESULT_CANCELED, so a cancelled pick changes nothing.
		if(resultCode==0)return;
		if(requestCode==30){
			//缓存图库的路径  uri路径Android自带的
			Uri imageuri=data.getData();
			if(TextUtils.isEmpty(imageuri.getAuthority())){
				return;
			}
			Cursor cursor = getContentResolver().query(imageuri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if(cursor != null){
				// An empty cursor leaves pathImage null.
				String pathImage = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
				cursor.close();
				File file=getFilesDir();
				// Images go to the same times folder as the recording.
				String path=file.getAbsolutePath()+"/"+times+"/";
				try {
					Bitmap dibitmao=MediaStore.Images.Media.getBitmap(getContentResolver(), imageuri);
					// The returned flag alone decides whether the image joins the grid.
					boolean is=LmageCompress.compressBiamp2(dibitmao, pathImage, path, 400);
					// Only the file name of the original is kept, e.g. "/sdcard/DCIM/a.jpg" gives
					// "a.jpg", joined to this screen's folder. It is added to the grid only when
					// compression reports success, which it never does without a source path.
					String save=pathImage==null?null:pathImage.substring(pathImage.lastIndexOf("/")+1);
					if(is){
						paths.add(path+save);
						updateGridView();
					}else{
						Toast.makeText(GeRen_AddYuShe_Activity.this, "选取的图片路径不是有效路径", Toast.LENGTH_SHORT).show();
					}
				
					Log.e("this", pathImage+"  ---    "+path+"   GridView添加图片:"+path+save);
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("this", "onActivityResult--IOException: "+e.toString());
					Toast.makeText(GeRen_AddYuShe_Activity.this, "选取的图片路径不是有效路径", Toast.LENGTH_SHORT).show();
					}
			}
		}
		
	}

	//录音开始
	private void initializeAudio() {
		// MediaRecorder needs source, then format, then encoder, then output file before prepare;
		// reordering these calls throws IllegalStateException.
		recorder = new MediaRecorder();
		
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		File file=getFilesDir();
		// mkdir makes only the last level, since getFilesDir() already exists. Each recording on
		// this screen writes the same peipei.amr, replacing the previous one.
		String direct =file.getAbsolutePath()+"/"+times+"/";
		path=direct+"peipei.amr";
		File Directfile=new File(direct);
		if(!Directfile.exists()){
			Directfile.mkdir();
		}
		recorder.setOutputFile(path);
		Log.v("this", "音频路径  "+path);
		try {
			recorder.prepare();
			recorder.start();
			Log.v("this", "开始录制");
		} catch (RuntimeException e) {
			e.printStackTrace();
			// A recorder that did not start is dropped, so releasing the press does not stop it.
			recorder.release();
			recorder=null;
			path=null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder=null;
			path=null;
		}
	}
	
	

	/**
	 * Progress is the player position in milliseconds, matching the max that reset() sets from
	 * getDuration; it is refreshed every 10 ms from the Timer thread.
	 */
	private void dingtime() {
		if(mTimer!=null){
			mTimer.cancel();
		}
		mTimer= new Timer();
		mTimerTask=new TimerTask() {
			@Override
			public void run() {
				mProgressBar.setProgress(player.getCurrentPosition());
			}
		};
		mTimer.schedule(mTimerTask, 0, 10);
	}
	/**
	 * At the end of playback, reset() rebuilds the player and shows the play icon again, so the
	 * next click plays from the start.
	 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			reset();
			Log.v("this", " 播放结束  -----onCompletion");
		}
	};

	/**
	 * Runs after a recording stops and when playback completes; it needs path set.
	 */
	private void reset() {
		// The progress timer reads player, so it stops before the old player is released.
		if(mTimer!=null){
			mTimer.cancel();
		}
		player.release();
		Uri uri =Uri.parse(path);
		player=MediaPlayer.create(GeRen_AddYuShe_Activity.this, uri);
		player.setOnCompletionListener(completionListener);
		SimpleDateFormat formatter2 = new SimpleDateFormat("ss");
		formatter2.format(time+1);
		// Whole seconds, truncated: a 4500 ms recording shows "4s".
		mTextView2.setText(player.getDuration()/1000+"s");
		mProgressBar.setMax(player.getDuration());
		mProgressBar.setProgress(player.getCurrentPosition());
		bofang=true;
		mImageButton.setImageResource(R.drawable.fabu_record_down);
	}

	
	class MyBoFang extends Thread{
		@Override
		public void run() {
			super.run();
		}
	} 
	@Override
	protected void onDestroy() {
		// Stops the elapsed-time loop and the progress timer, releases a recorder still running,
		// then deletes the times folder with every image and the recording in it.
		super.onDestroy();
		falg=false;
		if(mTimer!=null){
			mTimer.cancel();
		}
		if(recorder!=null){
			recorder.release();
		}
		player.release();
		MyFileClient removeFile = new MyFileClient();
		File files=getFilesDir();
		String path=files.getAbsolutePath()+"/"+times+"/";
		File file = new File(path);
		removeFile.deleteFile(file);
		
	}
	
}
