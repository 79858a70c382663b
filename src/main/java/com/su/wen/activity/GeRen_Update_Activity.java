/*
 * Edits one profile field as free text and saves it to the server. The intent supplies the
 * UserBean, a field label for the title, and a position from 0 to 7 that indexes count to pick the
 * server field name. On save, positions 5 and 7 are first checked as an ID number and an email.
 * The update is then posted on a background thread, and its reply is passed to the main-thread
 * Handler. The Handler parses the status, keeps the returned bean on success, shows the message,
 * and broadcasts the bean to this app under the guangbo action.
 */
package com.su.wen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.su.wen.BaseActivity;
import com.su.wen.Bean.StatusBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.zhizhuse.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 通用界面
 * 
 */
public class GeRen_Update_Activity extends BaseActivity implements View.OnClickListener {

	ImageView mhome;
	ImageView mImageView;
	TextView textView; // 标题

	RelativeLayout layout1;
	RelativeLayout layout2;

	EditText mEditText; // 编辑框
	ImageView remove;

	UserBean bean;
	/**
	 * Index into count, for example 5 selects "Nidcard" and 7 selects "Nemail".
	 */
	int position;

	/**
	 * The date screen uses the same action string, so listeners for it receive the updated bean
	 * from either screen.
	 */
	String guangbo = "org.crazyit.action.THIS";

	String update = null;

	/**
	 * destroyed stops a late reply from registering the receiver after onDestroy. registered makes
	 * sure unregisterReceiver runs only after a registration.
	 */
	boolean registered, destroyed; // receiver 已注册, 界面已销毁

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geren_update);

		Bundle bundle = getIntent().getExtras();
		// bean, update and position all come only from the extras. Without them position stays 0
		// and bean stays null.
		if (bundle != null) {
			bean = (UserBean) bundle.getSerializable("UserBean");
			update = bundle.getString("update");
			position = bundle.getInt("position"); // 8个位置
		}

		initTitle();
		initView();
		setTheme();
	}
	
	/**
	 * The order must match the caller's positions: position n sends count[n] as the field name, so
	 * 3 sends "Nbrith".
	 */
	String[] count = { "Nuser", "Nautograph", "Naddress", "Nbrith",
			"Nsex", "Nidcard", "Ntel", "Nemail" };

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
		mEditText = (EditText) findViewById(R.id.activity_geren_update_et);
		remove = (ImageView) findViewById(R.id.activity_geren_update_remove);

		mEditText.addTextChangedListener(watcher);
		remove.setOnClickListener(this);
		// The clear button starts hidden. The watcher shows it only while the field holds text.
		remove.setVisibility(View.INVISIBLE);

		getfocus(mEditText);
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() == 0) {
				remove.setVisibility(View.INVISIBLE);
			} else {
				remove.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void setTheme() {
		if (update != null) {
			String title = update
					+ getResources().getString(R.string.geren_yushe_4);
			textView.setText(title);
		}
	}

	/**
	 * Focus is requested at once, but the keyboard is shown 998 ms later on the Timer thread. The
	 * timer cancels itself after that single run.
	 */
	private void getfocus(final EditText editText) {
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}

		}, 998);
	}

	/**
	 * 身份证验证
	 */
	private boolean User_IDcard(String idCard) {
		boolean result = false;
		// Accepts exactly 15 or 18 characters: all digits, except that the last may also be a
		// letter. So 17 digits plus "X" passes, and 16 characters fail.
		Pattern idNumPattern = Pattern
				.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
		Matcher idNumMatcher = idNumPattern.matcher((idCard));
		if (idNumMatcher.matches()) {
			result = true;
		} else {
			Toast.makeText(this, "请正确输入您的身份证号",Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * 邮箱验证
	 */
	private boolean User_Email(String email) {
		boolean result = false;
		if (Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", email)) {
			result = true;
		} else {
			Toast.makeText(this, "请正确输入您的邮箱", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_title2_iv1_1:
			finish();
			break;
		case R.id.my_title2_iv2_1:
			// A failed check has already shown its toast in the validator. The break skips the
			// request.
			if(position==5&&!User_IDcard(mEditText.getText().toString())){ //身份证
				break;
			}
			if(position==7&&!User_Email(mEditText.getText().toString())){ //邮箱
				break;
			}
			// 修改
			
			new Thread() {
				public void run() {
					
					// Update_Post runs synchronously on this thread and returns the raw reply
					// string. The field text is read here, on the background thread.
					String obj = DengluZhuceUpdate_Data.Update_Post(
							bean.getTelephone(), count[position],
							mEditText.getText().toString());

					handler.obtainMessage(1, obj).sendToTarget();
				}
			}.start();
			// finish() runs right after the thread starts, so the reply can arrive after
			// onDestroy. The Handler still gets it.
			finish();
			break;
		case R.id.activity_geren_update_remove:
			mEditText.setText(null);
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				String obj = (String) msg.obj;
				// Code 1 means success and carries the updated bean. Any other code leaves the old
				// bean, which is still broadcast.
				StatusBean statusBean = DengluZhuceUpdate_Data
						.Geren_json(obj);
				// 修改成功
				if (statusBean.getCode() == 1) {
					bean = statusBean.getBean();
				}
				Toast.makeText(GeRen_Update_Activity.this,
						statusBean.getMes(), Toast.LENGTH_SHORT).show();

				IntentFilter filter = new IntentFilter();
				filter.addAction(guangbo);
				filter.setPriority(100);
				// Registration is skipped once onDestroy has run, because that screen will not
				// unregister again.
				if (!destroyed) {
					registerReceiver(receiver, filter);
					registered = true;
				}

				// 动作类型
				Intent intent1 = new Intent(guangbo);
				// setPackage limits delivery of the broadcast to receivers inside this app.
				intent1.setPackage(GeRen_Update_Activity.this.getPackageName());
				intent1.putExtra("UserBean", bean);
				sendBroadcast(intent1);
				finish();

			}
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only writes the bean into the received intent's extras.
			intent.putExtra("UserBean", bean);
		}
	};

	@Override
	protected void onDestroy() {
		// Set before unregistering, so a reply arriving later cannot register the receiver again.
		destroyed = true;
		if (registered) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
