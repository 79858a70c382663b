/*
 * Lets the user pick one of five search radii and then send it back. The current radius comes in
 * as the extra "Type" and is highlighted. Tapping an option only changes the local selection. The
 * confirm button broadcasts the choice and closes the screen, and the home button closes it
 * without sending anything.
 */
package com.su.wen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.su.wen.BaseActivity;
import com.su.wen.zhizhuse.R;

/**
 * 距离选择: five radii, the current one highlighted; confirming broadcasts the choice as "Type"
 * on org.zzs.action.shouye.THIS and closes the screen.
 */
public class JuLi_Activity extends BaseActivity implements View.OnClickListener {
	/** 距离(米)，与 Fragment_MyMain_1baidu.setJuLi 的文字一一对应 */
	static final int[] JULI = {500, 1000, 5000, 10000, 100000};
	/**
	 * This array runs parallel to JULI by index. The i-th text view stands for the i-th radius, so
	 * the two arrays must keep the same length and order.
	 */
	static final int[] IDS = {R.id.activity_juli_tv1, R.id.activity_juli_tv2, R.id.activity_juli_tv3,
			R.id.activity_juli_tv4, R.id.activity_juli_tv5};
	int Type;
	String guanbi = "org.zzs.action.shouye.THIS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_juli);
		// When no extra is given, the default is 100000, which is the last option.
		Type = getIntent().getIntExtra("Type", 100000);
		((ImageView) findViewById(R.id.my_title2_iv1)).setImageResource(R.drawable.activity_juli_home);
		((ImageView) findViewById(R.id.my_title2_iv2)).setImageResource(R.drawable.activity_juli_check);
		((TextView) findViewById(R.id.my_title2_tv1)).setText(R.string.activity_juli_1);
		findViewById(R.id.my_title2_iv1_1).setOnClickListener(this);
		findViewById(R.id.my_title2_iv2_1).setOnClickListener(this);
		for (int id : IDS) {
			findViewById(id).setOnClickListener(this);
		}
		setData();
	}

	/** 选中的距离高亮 */
	private void setData() {
		for (int i = 0; i < IDS.length; i++) {
			TextView textView = (TextView) findViewById(IDS[i]);
			// An option is highlighted only when it equals Type exactly. A Type that is not in
			// JULI leaves every option unhighlighted.
			textView.setBackgroundResource(JULI[i] == Type ? R.drawable.beijinkuan7 : R.drawable.beijinkuan8);
			textView.setTextColor(JULI[i] == Type ? 0xff6AC02E : 0xff9B9B9B);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_title2_iv1_1:
			finish();
			break;
		case R.id.my_title2_iv2_1:
			// The choice leaves this screen only through this broadcast. The receiver registered
			// for the action gets the selected radius in meters.
			sendBroadcast(new Intent(guanbi).putExtra("Type", Type));
			finish();
			break;
		default:
			// The loop maps the tapped view to its radius by index. For example, tapping
			// activity_juli_tv3 sets Type to JULI[2], which is 5000. The highlight is then
			// redrawn.
			for (int i = 0; i < IDS.length; i++) {
				if (IDS[i] == v.getId()) {
					Type = JULI[i];
				}
			}
			setData();
		}
	}
}
