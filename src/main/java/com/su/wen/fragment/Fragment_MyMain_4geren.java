/*
 * Shows the signed-in user's profile page: the avatar, the name, an editable field list and three
 * rows, two of which open the preset list and the remove-posts screens. The user bean starts as
 * the host activity's bean. It is replaced when a broadcast on the guangbo action arrives or when
 * an avatar upload reply reports success, and each replacement reruns initView so the avatar, name
 * and list are redrawn. Tapping the avatar starts a chain: gallery pick, then Touxian_Activity,
 * then a background upload, then handler, which parses the reply, rebroadcasts the bean and
 * deletes the local image file. The receiver is registered in onCreateView and unregistered in
 * onDestroyView.
 */
package com.su.wen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.su.wen.Bean.GeRen_listBean;
import com.su.wen.Bean.StatusBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.activity.GeRen_RemoveFaBu_Activity;
import com.su.wen.activity.GeRen_Update_Activity;
import com.su.wen.activity.GeRen_Update_Date_Activity;
import com.su.wen.activity.GeRen_Update_Sex_Activity;
import com.su.wen.activity.GeRen_YuSheList_Activity;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.activity.Touxian_Activity;
import com.su.wen.adapter.GeRenUpdate_Adapter;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.tools.MyFileClient;
import com.su.wen.tools.MyListViewHeight;
import com.su.wen.zhizhuse.R;

import java.io.File;

public class Fragment_MyMain_4geren extends Fragment implements
		View.OnClickListener {
	View view;
	MyMain_activity activity;
	UserBean bean;
	RelativeLayout Layout1, Layout2, Layout3;
	ImageView imageview1, imageview2, imageview3, Cimageview,mImageView ,mhome;
	TextView user_name,textView;
	RelativeLayout layout1,layout2;
	ListView mListview;
	GeRenUpdate_Adapter adaper;
	/**
	 * Request codes: IMAGE_OPEN (1) for the gallery pick and NEW_USER (2) for the avatar screen;
	 * onActivityResult also matches NEW_USER as that screen's result code.
	 */
	private final int IMAGE_OPEN = 1, NEW_USER = 2;
	String touxian_path;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mymain_4geren, null);
		activity = (MyMain_activity) getActivity();
		// The bean comes from the host activity, so the activity must have set it before this view
		// is built, because initView reads it straight away.
		bean = activity.bean;
		initTitle();
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction(guangbo);
		filter.setPriority(100);
		// This registration is paired with the unregister in onDestroyView; unregisterReceiver
		// throws IllegalArgumentException if the receiver is not registered when it runs.
		getActivity().registerReceiver(receiver, filter);

		return view;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	
	/**
	 * Sets up the shared title bar so that only the left home area is shown and clickable (onClick
	 * opens the drawer from it); the title text and the right-hand area are hidden.
	 */
	private void initTitle() {
		mhome= (ImageView) view.findViewById(R.id.my_title2_iv1);
		mImageView=(ImageView)view.findViewById(R.id.my_title2_iv2);
		textView=(TextView)view.findViewById(R.id.my_title2_tv1);
		layout1=(RelativeLayout)view.findViewById(R.id.my_title2_iv1_1);
		layout2=(RelativeLayout)view.findViewById(R.id.my_title2_iv2_1);
		textView.setVisibility(View.GONE);
		layout1.setOnClickListener(this);
		
		
		mhome.setImageResource(R.drawable.fragment_mymain_home);
	layout2.setVisibility(View.GONE);
	}

	/**
	 * Also called after every bean replacement, so it must stay repeatable: it finds the views
	 * again, sets the listeners again, and lets List() reuse the existing adapter.
	 */
	private void initView() {

		Layout1 = (RelativeLayout) view
				.findViewById(R.id.fragment_mymain_4_rlt1);
		Layout2 = (RelativeLayout) view
				.findViewById(R.id.fragment_mymain_4_rlt2);
		Layout3 = (RelativeLayout) view
				.findViewById(R.id.fragment_mymain_4_rlt3);

		imageview1 = (ImageView) view.findViewById(R.id.fragment_mymain_4_iv1);
		imageview2 = (ImageView) view.findViewById(R.id.fragment_mymain_4_iv2);
		imageview3 = (ImageView) view.findViewById(R.id.fragment_mymain_4_iv3);

		Cimageview = (ImageView) view
				.findViewById(R.id.fragment_mymain_4_civ1);
		user_name = (TextView) view.findViewById(R.id.fragment_mymain_4_name);
	
	 ImageLoader.getInstance().displayImage(bean.getHead_img1(),
	  Cimageview, ImageOptHelper.getTouXian());
		user_name.setText(bean.getUser_name());

		// 点击事件
		Layout1.setOnClickListener(this);
		Layout2.setOnClickListener(this);
		Layout3.setOnClickListener(this);
		Cimageview.setOnClickListener(this);

		// 设置灰体
		imageview2.setImageResource(R.drawable.fragment_4_yushe);
		imageview3.setImageResource(R.drawable.fragment_mymain_teim_back);
		// Row 1's icon is fully opaque and the other two are at half alpha, so row 1 appears
		// selected from the start.
		setAlpha2();
		List();

		OnTouch();
	}

	// 设置Touch系列
	private void OnTouch() {
		// On finger down, each row dims all icons and brightens its own. Returning false keeps the
		// event flowing to the click listener, whose setAlpha2 then moves the highlight back to
		// row 1.
		Layout1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setAlpha2();
				}
				return false;
			}
		});

		Layout2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.v("this", event.getAction() + "    0  7   1");
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setAlpha();
					imageview2.setAlpha(1f);
				}
				return false;
			}
		});
		Layout3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setAlpha();
					imageview3.setAlpha(1f);
				}
				return false;
			}
		});
	}

	// 设置灰体
	private void setAlpha() {
		// 设置灰体
		imageview1.setAlpha(0.5f);
		imageview2.setAlpha(0.5f);
		imageview3.setAlpha(0.5f);

	}

	// 设置灰体置顶
	private void setAlpha2() {
		// Dims all three icons to 0.5 first and then restores the first to 1, so only row 1 looks
		// selected.
		setAlpha();
		imageview1.setAlpha(1f);

	}

	/**
	 * The first call creates the adapter, finds the list and wires its click listener; later
	 * calls, after a bean change, only push the new bean into the existing adapter.
	 * setListViewHeight runs after both paths, so it sees the current contents.
	 */
	private void List() {
		if (adaper == null) {

			adaper = new GeRenUpdate_Adapter(getActivity(), bean);
			mListview = (ListView) view.findViewById(R.id.fragment_mymain_4_lv);
			mListview.setOnItemClickListener(listener);
			mListview.setFocusable(false);
			mListview.setAdapter(adaper);
			

		} else {
			adaper.NotifyChanged(bean);
		}
		MyListViewHeight.setListViewHeight(mListview);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int index,
				long id) {
			// The row's theme text picks the editor. A null item, the phone (手机) row and the
			// password (密码) row do nothing. Birth date (出生日期) and gender (性别) have their own
			// screens, and every other theme opens the generic editor, which is also given the row
			// index.
			GeRen_listBean gbean = (GeRen_listBean) adaper.getItem(index);
			if (gbean == null || gbean.getTheme().equals("手机")) {
				return;
			} else if (gbean.getTheme().equals("出生日期")) {

				Intent intent = new Intent(getActivity(),
						GeRen_Update_Date_Activity.class);
				intent.putExtra("update", gbean.getTheme());
				intent.putExtra("UserBean", bean);
				startActivity(intent);
			} else if (gbean.getTheme().equals("性别")) {
				Intent intent = new Intent(getActivity(),
						GeRen_Update_Sex_Activity.class);
				intent.putExtra("update", gbean.getTheme());
				intent.putExtra("UserBean", bean);
				startActivity(intent);
			} else if (gbean.getTheme().equals("密码")) {
				return;
			} else {

				Intent intent = new Intent(getActivity(),
						GeRen_Update_Activity.class);
				intent.putExtra("update", gbean.getTheme());
				intent.putExtra("UserBean", bean);
				intent.putExtra("position", index);
				startActivity(intent);
			}

		}

	};

	@Override
	public void onClick(View v) {
		// Dims every icon first; each case then calls setAlpha2, so after any handled click only
		// row 1 stays highlighted.
		setAlpha();
		switch (v.getId()) {
		case R.id.my_title2_iv1_1:  
			setAlpha2();
			activity.getmDrawerLayout().openDrawer(Gravity.START);
			break;
		case R.id.fragment_mymain_4_rlt1:
			setAlpha2();
			break;
		case R.id.fragment_mymain_4_rlt2:
			setAlpha2();
			Intent intent = new Intent(getActivity(),
					GeRen_YuSheList_Activity.class);
			intent.putExtra("UserBean",bean);
			startActivity(intent);
			break;
		case R.id.fragment_mymain_4_rlt3:
			setAlpha2();
			Intent intent2 = new Intent(getActivity(),
					GeRen_RemoveFaBu_Activity.class);
			intent2.putExtra("UserBean",bean);
			startActivity(intent2);
			break;
		case R.id.fragment_mymain_4_civ1:
			setAlpha2();
			Intent intent1 = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The picked image comes back to onActivityResult under IMAGE_OPEN.
			startActivityForResult(intent1, IMAGE_OPEN);
			break;
		default:
			break;
		}
	}

	// 注册广播
	String guangbo = "org.crazyit.action.THIS";
	/**
	 * Replaces bean with the broadcast's UserBean when extras are present, then rebuilds the title
	 * and profile views; with no extras it only redraws the current bean. The broadcast that
	 * handler sends also lands here, so a successful upload redraws the page a second time.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("this", "geren_fragment,接收成功！！！！！");

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				bean = (UserBean) intent.getExtras().get("UserBean");
			}

			initTitle();
			initView();


		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Step one of the avatar flow (RESULT_OK with IMAGE_OPEN): the picked content Uri is
		// resolved through the MediaStore DATA column to a file path, and both the path and the
		// Uri are passed to Touxian_Activity.
		Uri uri = null;
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == IMAGE_OPEN) {
				uri = data.getData();
				String pathImage = "";
				// Only Uris with an authority are queried; any other Uri ends the flow without
				// starting the avatar screen.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getActivity().getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					// A null cursor means the query failed, so the flow stops here.
					if (null == cursor) {

						return;
					}
					cursor.moveToFirst();
					pathImage = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					Intent intent = new Intent(getActivity(),
							Touxian_Activity.class);

					intent.putExtra("path", pathImage);
					intent.putExtra("Uri", uri);
					startActivityForResult(intent, NEW_USER);
				}
			}
		} else if (resultCode == NEW_USER) {
			// Step two runs when both the result code and the request code equal NEW_USER. The
			// returned path is uploaded on a worker thread because Android forbids network calls
			// on the main thread, and the JSON reply is passed to handler as message 1.
			if (requestCode == NEW_USER) {
				Log.v("this", "   32ok=========");
				// Kept in a field so that both the upload thread and handler, which later deletes
				// the file, can read it.
				touxian_path = (String) data.getExtras().get("path");
				new Thread() {
					@Override
					public void run() {
						File file = new File(touxian_path);
						String json = DengluZhuceUpdate_Data.Touxian_Post(
								bean.getTelephone(), file);
						// 向主线程传递子线程发送的Json数据
						handler.obtainMessage(1, json).sendToTarget();
					}
				}.start();

			}
		}
	}

	/**
	 * Built with no Looper argument, this handler runs on the thread that created the fragment,
	 * normally the main thread, so it may touch views. Only a reply with code 1 replaces the bean
	 * and redraws the page; the broadcast, the toast and the file deletion happen for any parsed
	 * reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String json = (String) msg.obj;
				StatusBean sta = DengluZhuceUpdate_Data.Geren_json(json);
				if (sta.getCode() == 1) {
					bean = sta.getBean();
					initView();
				}
				
				// 发送动态注册的广播
				IntentFilter filter = new IntentFilter();
				filter.addAction(guangbo);
				filter.setPriority(100);
				if (getView() != null) { // 界面已销毁(onDestroyView 已注销)时不再注册
					getActivity().registerReceiver(receiver, filter);
				}

				Intent intent = new Intent(guangbo);
				// setPackage limits delivery to receivers inside this app.
				intent.setPackage(activity.getPackageName());
				intent.putExtra("UserBean", bean);
				activity.sendBroadcast(intent);

			
				Toast toast = Toast
						.makeText(activity, sta.getMes(), Toast.LENGTH_SHORT);
				toast.show();
				MyFileClient removeFile = new MyFileClient();
				// Removes the local image that was uploaded, once its reply has been handled.
				if (touxian_path != null) {
					removeFile.deleteFile(new File(touxian_path));
				}

			}
		};
	};
	
	///接受头像发送成功的信息
	BroadcastReceiver receiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("this", "  头像发送成功！！！！！");
			intent.putExtra("UserBean",bean);	
		}
	};

}
