/*
 * Lets the user pick a birth date and saves it as the "Nbrith" profile field. The extras supply
 * the UserBean and a field label for the title. Save builds a "y年m月d日" string from the DatePicker
 * and posts it on a background thread. The main-thread Handler then parses the reply, keeps the
 * returned bean on success, shows the message, broadcasts the bean under the guangbo action and
 * finishes the screen. Unlike the text editor, the screen stays open until that reply arrives.
 */
package com.su.wen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.su.wen.BaseActivity;
import com.su.wen.Bean.StatusBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.zhizhuse.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * 通用界面
 * 
 */
public class GeRen_Update_Date_Activity extends BaseActivity implements
		View.OnClickListener {

	ImageView mhome;
	ImageView mImageView;
	TextView textView; // 标题

	RelativeLayout layout1;
	RelativeLayout layout2;

	DatePicker mPicker;

	UserBean bean;

	/**
	 * Same action string as the text editor screen.
	 */
	String guangbo = "org.crazyit.action.THIS";

	String update;

	/**
	 * Same guard pair as the text editor: stops registration after destroy and stops unregistering
	 * when nothing was registered.
	 */
	boolean registered, destroyed; // receiver 已注册, 界面已销毁

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geren_update_date);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bean = (UserBean) bundle.getSerializable("UserBean");
			update = bundle.getString("update");
		}

		initTitle();
		initView();
		setTheme();
	}

	private void initTitle() {
		mhome = (ImageView) findViewById(R.id.my_title2_iv1);
		mImageView = (ImageView) findViewById(R.id.my_title2_iv2);
		textView = (TextView) findViewById(R.id.my_title2_tv1);

		layout1 = (RelativeLayout) findViewById(R.id.my_title2_iv1_1);
		layout2 = (RelativeLayout) findViewById(R.id.my_title2_iv2_1);
		mImageView.setImageResource(R.drawable.activity_juli_check);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
	}

	private void initView() {
		mPicker = (DatePicker) findViewById(R.id.geren_update_date_dpr1);
		// DatePicker months count from 0, so 8 is September and the picker opens at 16 September
		// 1990.
		mPicker.updateDate(1990, 8, 16);
		// 初始化日期
		mPicker.init(1990, 8, 16, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// 获取一个日历对象，并初始化为当前选中的时间
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, monthOfYear, dayOfMonth);
				SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			}
		});
	}

	private void setTheme() {
		// Re-reads the label from the extras, which gives the same value the update field already
		// holds.
		String update = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			update = bundle.getString("update");
		}
		if (update != null) {
			String title = update
					+ getResources().getString(R.string.geren_yushe_4);
			textView.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_title2_iv1_1:
			finish();
			break;
		case R.id.my_title2_iv2_1:
			int y = mPicker.getYear();
			// getMonth() is zero-based, so 1 is added. 16 September 1990 becomes "1990年9月16日",
			// with no zero padding.
			int m = mPicker.getMonth() + 1;
			int d = mPicker.getDayOfMonth();
			final String Nbrith = y + "年" + m + "月" + d + "日";
			// 生日时间
			new Thread() {
				public void run() {
					// The field name is always "Nbrith", whatever label was passed in.
					String obj = DengluZhuceUpdate_Data.Update_Post(
							bean.getTelephone(), "Nbrith", Nbrith);

					handler.obtainMessage(1, obj).sendToTarget();
				}
			}.start();
			// No finish() here: the Handler closes the screen after the reply.
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				String obj = (String) msg.obj;
				StatusBean statusBean = DengluZhuceUpdate_Data
						.Geren_json(obj);
				// 修改成功
				if (statusBean.getCode() == 1) {
					// Only code 1 replaces the bean. Otherwise the bean from the extras is
					// broadcast unchanged.
					bean = statusBean.getBean();
				}
				Toast.makeText(GeRen_Update_Date_Activity.this,
						statusBean.getMes(), Toast.LENGTH_SHORT).show();

				IntentFilter filter = new IntentFilter();
				filter.addAction(guangbo);
				filter.setPriority(100);
				// Skips registration if onDestroy has already run, for example after the back
				// button during the request.
				if (!destroyed) {
					registerReceiver(receiver, filter);
					registered = true;
				}

				// 动作类型
				Intent intent1 = new Intent(guangbo);
				// The broadcast is limited to receivers inside this app.
				intent1.setPackage(GeRen_Update_Date_Activity.this.getPackageName());
				intent1.putExtra("UserBean", bean);
				sendBroadcast(intent1);
				finish();

			}
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.putExtra("UserBean", bean);
		}
	};

	@Override
	protected void onDestroy() {
		// Set before unregistering, so a later reply cannot register the receiver again.
		destroyed = true;
		if (registered) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
