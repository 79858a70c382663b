/*
 * Shows a paged, pull-to-refresh list of the news items the current user has published, and lets
 * the user delete one after a confirmation dialog. onCreate reads the UserBean from the intent
 * extras, starts the refresh indicator and requests page 0 through initData. The list reply is
 * parsed from the raw response string in handlerInterface.onFailure, appended to beans, and pushed
 * to the adapter by setData. Confirming a delete opens a loading dialog and posts the removal;
 * handlerInterface2 then resets page and beans and reloads from page 0. The page counter and the
 * beans list are shared state between the refresh listener and both response handlers.
 */
package com.su.wen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Bean.YanzhenBean;
import com.su.wen.Data.ZZQ_Data;
import com.su.wen.adapter.GeRenYuShe_Adapter;
import com.su.wen.pullrefresh.PullToRefreshBase;
import com.su.wen.pullrefresh.PullToRefreshListView;
import com.su.wen.tools.DensityUtil;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.zhizhuse.R;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	个人界面——撤销已发布的新闻
 */
public class GeRen_RemoveFaBu_Activity extends BaseActivity implements
		View.OnClickListener {

	RelativeLayout mhome; // 回退
	RelativeLayout madd;// 增加
	ImageView imageView1;
	TextView textView; // 标题

	private PullToRefreshListView mPullListView;
	private ListView mListView;

	private UserBean bean;
	private boolean hasMoreData = true;
	/**
	 * The last-updated label uses this pattern, so a refresh at 14:07 on March 5 shows "03-05
	 * 14:07".
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");

	CheckBox mCheckBox;
	RelativeLayout mLayout;

	GeRenYuShe_Adapter adapter;

	LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geren_yushe);

		mLoadingDialog = new LoadingDialog(this);
		
		// There must be extras holding a UserBean. Its user id drives the list request and its
		// telephone drives the delete request.
		bean = (UserBean) getIntent().getExtras().get("UserBean");

		mPullListView = (PullToRefreshListView) findViewById(R.id.activity_geren_yushe_lv);

		// The refresh indicator is shown before the first request is sent. setData completes it
		// when the reply arrives.
		mPullListView.doPullRefreshing(true, 0);

		initData();
		initView();
	}

	/**
	 * Zero-based page index, sent as a string. Pull-down resets it to 0 and pull-up adds one, so
	 * after two pull-ups the request carries "2".
	 */
	int page = 0;
	/**
	 * Pages are accumulated here. On a reset the field is given a new list rather than cleared, so
	 * setData must pass the current reference to the adapter.
	 */
	List<BaiDuBean> beans = new ArrayList<BaiDuBean>(); // 数据
	ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {

			// Only a log line: a JSON-object reply puts nothing in the list.
			Log.e("this", " onSuccess1111111111");
		}

		// 服务器返回的不是 JSON 对象，列表数据在这里解析
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			Log.e("this", " onFailure1111111111");
			if (responseString != null) {
				try {
					List<BaiDuBean> list = ZZQ_Data.NewsList_Json(responseString);
					// A null or empty page sets hasMoreData to false and adds nothing. setData
					// still runs, so the indicators close and further loading stops.
					if (list == null || list.size() == 0) {
						hasMoreData = false;
					} else {
						hasMoreData = true;
						beans.addAll(list);
					}
					setData();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(GeRen_RemoveFaBu_Activity.this, "数据出错请联系开发者！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(GeRen_RemoveFaBu_Activity.this, "拉取失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinish() {
			Log.i("this", "onFinish加载完成");
		}
	};

	/**
	 * Sends the request for whatever page holds when the thread runs. The reply comes back through
	 * handlerInterface.
	 */
	private void initData() {
		new Thread() {
			@Override
			public void run() {
				try {
					// 获取我发布的新闻
					ZZQ_Data.MyNewsList_Post(GeRen_RemoveFaBu_Activity.this,
							bean.getUser_id(), page + "",
							handlerInterface);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("this", e.toString());
				}
			}
		}.start();
	}

	PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting both fields makes the reloaded page 0 replace the list instead of being
			// appended to it.
			page = 0;
			beans = new ArrayList<BaiDuBean>();
			initData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page++;
			initData();
		}
	};

	// 设置数据
	private void setData() {
		// The first reply creates the adapter, switches loading from pull-up to scroll and
		// attaches the list view. Later replies only pass the current beans.
		if (adapter == null) {
			adapter = new GeRenYuShe_Adapter(GeRen_RemoveFaBu_Activity.this,
					beans);
			mPullListView.setPullLoadEnabled(false);
			mPullListView.setScrollLoadEnabled(true);

			mListView = mPullListView.getRefreshableView();
			mListView.setAdapter(adapter);
		} else {
			adapter.setChanged(beans);
		}
		// Both completion calls are made, so whichever direction started the load has its
		// indicator closed.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
		// The item-click and refresh listeners are attached here on every reply. Neither works
		// until the first page has arrived.
		mListView.setOnItemClickListener(clickListener);
		mPullListView.setOnRefreshListener(onRefreshListener);
	}

	// 设置时间
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Returns an empty string for 0. setLastUpdateTime always passes the current time, so it
	 * always gets a formatted date.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}




	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is looked up through the adapter by position. It is final so the dialog's
			// button callback can use it.
			final BaiDuBean duBean = (BaiDuBean) adapter.getItem(position);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					GeRen_RemoveFaBu_Activity.this);

			TextView textView = new TextView(GeRen_RemoveFaBu_Activity.this);
			textView.setGravity(Gravity.CENTER);
			textView.setText("确认是否撤销已经发布的新闻？删除不可恢复");

			builder.setTitle("删除")
					.setMessage("确认是否撤销已经发布的新闻？删除不可恢复")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The loading dialog opens before the request and is closed in
									// handlerInterface2.onFinish.
									mLoadingDialog.Opendialog();
									RemoveFaBu(duBean);
								}
							})
					.setNegativeButton("取消", null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	};

	/**
	 * Handles the delete reply. As with the list, the status is parsed from the raw string in
	 * onFailure.
	 */
	ResponseHandlerInterface handlerInterface2 = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {

			Log.e("this", " onSuccess1111111111");

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.e("this", " onFailure1111111111" + responseString);
			if (responseString != null) {
				try {
					// The server's message is shown whatever the outcome. The list is then
					// reloaded from page 0, so a deleted item disappears.
					YanzhenBean bean = ZZQ_Data.ClickDongtai_Json(responseString);
					DensityUtil.makeText(GeRen_RemoveFaBu_Activity.this, bean.getMes());
					beans = new ArrayList<BaiDuBean>();
					page = 0;
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
					DensityUtil.makeText(GeRen_RemoveFaBu_Activity.this, "数据出错请联系开发者！");
				}
			} else {
				DensityUtil.makeText(GeRen_RemoveFaBu_Activity.this, "拉取失败，请检查网络");
			}
		}

		@Override
		public void onFinish() {
			Log.i("this", "onFinish加载完成");
			// onFinish closes the loading dialog after a reply, a parse error or a missing body
			// alike.
			mLoadingDialog.Removedialog();
		}
	};

	/**
	 * The delete identifies the user by telephone, not by user id as the list request does, and
	 * the item by its new_id as a string.
	 */
	private void RemoveFaBu(final BaiDuBean duBean) {
		new Thread() {
			@Override
			public void run() {
				try {
					ZZQ_Data.RemoveXinwen_Post(
							GeRen_RemoveFaBu_Activity.this, bean.getTelephone(),
							duBean.getNew_id() + "", handlerInterface2);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("this", e.toString());
				}
			}
		}.start();
	}

	private void initView() {
		// Title bar setup: the back area finishes the screen, and the add area is hidden.
		mhome = (RelativeLayout) findViewById(R.id.my_title2_iv1_1);
		madd = (RelativeLayout) findViewById(R.id.my_title2_iv2_1);
		imageView1 = (ImageView) findViewById(R.id.my_title2_iv1);
		textView = (TextView) findViewById(R.id.my_title2_tv1);

		mhome.setOnClickListener(this);

		madd.setVisibility(View.GONE);

		textView.setText(R.string.geren_yushe_2);

	}

	@Override
	public void onClick(View v) {
		// Only the back area is handled here.
		switch (v.getId()) {
		case R.id.my_title2_iv1_1:
			finish();
			break;
		}
	}

}
