/*
 * Hosts a three-page pager of help, dynamic and hot lists under a title bar and a tab strip whose
 * indicator moves to the selected tab. A tap on a tab calls setCurrentItem, the pager's change
 * listener calls selectNavSelection, and that method resets every tab, then colours the chosen one
 * and moves the indicator. The publish button is visible only on tab 1. The child fragments are
 * created on demand and cached in fields, so the adapter always hands back the same instances.
 */
package com.su.wen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.su.wen.Bean.UserBean;
import com.su.wen.activity.FaBuDongtai_Activity;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.zhizhuse.R;

public class Fragment_MyMain_6zhizhu extends Fragment implements View.OnClickListener {
	RelativeLayout layout1;
	TextView titile;
	Button button;
	ImageView home;
	private View view;
	private MyMain_activity activity;

	private UserBean bean;

	private TextView textView1, textView2, textView3;
	private ImageView imageView1;
	private ViewPager pager;

	private Fragment mHelpFragment = null;

	private Fragment mDongTaiFragment = null;

	private Fragment mHotFragment = null;

	private int length;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mymain_6zhizhu, null);
		activity = (MyMain_activity) getActivity();
		bean = activity.bean;
		// 获取屏幕的宽和高
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab is a third of the screen width. For example, on a 1080 px wide screen length is
		// 360, so the indicator sits at 0, 360 or 720 px.
		length = dm.widthPixels / 3;
		initTitle();
		// initTitle must run first, because initView ends in selectNavSelection, whose
		// clearSelection uses the button found in initTitle.
		initView();
		return view;
	}

	private void initTitle() {
		layout1 = (RelativeLayout) view.findViewById(R.id.my_title_iv1_1);
		titile = (TextView) view.findViewById(R.id.my_title_tv1);
		home = (ImageView) view.findViewById(R.id.my_title_iv1);

		button = (Button) view.findViewById(R.id.my_title_bt1);
		titile.setText(R.string.zhizhu_6);
		button.setText(R.string.zhizhu_6_4);
		home.setImageResource(R.drawable.fragment_mymain_home);
		layout1.setOnClickListener(this);
		button.setOnClickListener(this);

	}

	private void initView() {

		textView1 = (TextView) view.findViewById(R.id.fragment_mymain_6_tv1);
		textView2 = (TextView) view.findViewById(R.id.fragment_mymain_6_tv2);
		textView3 = (TextView) view.findViewById(R.id.fragment_mymain_6_tv3);
		imageView1 = (ImageView) view.findViewById(R.id.fragment_mymain_6_iv1);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textView3.setOnClickListener(this);

		pager = (ViewPager) view.findViewById(R.id.fragment_mymain_6_pager);
		// 这里注意调用的是getChildFragmentManager，也就是子fragment管理器
		MyPager myPager = new MyPager(getChildFragmentManager());
		pager.setAdapter(myPager);
		pager.setOnPageChangeListener(changeListener);
		// Selects tab 0 directly, because setting the adapter does not fire onPageSelected for the
		// first page.
		selectNavSelection(0);
	}

	// ==================================================================
	// ******************ViewPager滑动改变事件***************************
	// ==================================================================
	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		// Keeps the tab strip in step with swipes and with setCurrentItem calls from onClick;
		// positions outside 0–2 leave the strip as it is.
		@Override
		public void onPageSelected(int position) {

			switch (position) {
			case 0:
				selectNavSelection(0);
				break;
			case 1:
				selectNavSelection(1);
				break;
			case 2:
				selectNavSelection(2);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	// ==================================================================
	// ********************ViewPager的适配器*****************************
	// ==================================================================
	class MyPager extends FragmentPagerAdapter {

		public MyPager(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Left empty, so pages are never detached once added and all three child fragments stay
		 * attached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Fragment getItem(int position) {
			Log.v("this", "getItem  " + position);
			Fragment fragment = null;

			switch (position) {
			case 0:
				if (mHelpFragment == null) {
					mHelpFragment = new HelpList_Fragment();

				}
				fragment = mHelpFragment;
				break;
			case 1:

				if (mDongTaiFragment == null) {
					mDongTaiFragment = new DongTaiList_Fragment();

				}
				fragment = mDongTaiFragment;
				break;
			case 2:
				if (mHotFragment == null) {
					mHotFragment = new HotList_Fragment();

				}
				fragment = mHotFragment;
				break;

			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

	}

	// ==================================================================
	// ****************设置中间导航栏的UI变化******************************
	// ==================================================================
	private void selectNavSelection(int index) {
		// Each case uses a TranslateAnimation whose from and to X are equal, so the indicator
		// jumps to index × length, and setFillAfter keeps it there after the 100 ms animation.
		// Index 1 also shows the publish button that clearSelection has just hidden.
		clearSelection();

		switch (index) {
		case 0:

			textView1.setTextColor(getResources().getColor(R.color.my_text4));
			TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, 0);
			animation1.setInterpolator(new LinearInterpolator());
			animation1.setDuration(100);
			animation1.setFillAfter(true);
			imageView1.startAnimation(animation1);
			break;
		case 1:
			textView2.setTextColor(getResources().getColor(R.color.my_text4));
			TranslateAnimation animation2 = new TranslateAnimation(length,
					length, 0, 0);
			animation2.setInterpolator(new LinearInterpolator());
			animation2.setDuration(100);
			animation2.setFillAfter(true);
			imageView1.startAnimation(animation2);
			button.setVisibility(View.VISIBLE);

			break;
		case 2:
			textView3.setTextColor(getResources().getColor(R.color.my_text4));
			TranslateAnimation animation3 = new TranslateAnimation(
					length * 2, length * 2, 0, 0);
			animation3.setInterpolator(new LinearInterpolator());
			animation3.setDuration(100);
			animation3.setFillAfter(true);
			imageView1.startAnimation(animation3);

			break;

		default:
			break;
		}
	}

	// 清除所有的选中状态。
	private void clearSelection() {
		// Hides the publish button and sets all three tab labels to the unselected colour before
		// one tab is highlighted.
		button.setVisibility(View.GONE);
		textView1.setTextColor(getResources().getColor(R.color.my_text5));
		textView2.setTextColor(getResources().getColor(R.color.my_text5));
		textView3.setTextColor(getResources().getColor(R.color.my_text5));

	}

	// 设置监听事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fragment_mymain_6_tv1:
			pager.setCurrentItem(0);
			break;
		case R.id.fragment_mymain_6_tv2:

			pager.setCurrentItem(1);
			break;
		case R.id.fragment_mymain_6_tv3:
			pager.setCurrentItem(2);

			break;
		case R.id.my_title_iv1_1:
			// Opens the host activity's drawer from the start edge.
			activity.getmDrawerLayout().openDrawer(Gravity.START);
			break;
		case R.id.my_title_bt1:

			// Only reachable from tab 1, since the button is hidden on the other tabs; it opens
			// FaBuDongtai_Activity.
			Intent mIntent = new Intent(getActivity(),
					FaBuDongtai_Activity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

}
