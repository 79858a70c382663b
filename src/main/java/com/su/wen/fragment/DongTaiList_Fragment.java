/*
 * Shows a paged list of posts requested with the current user's rid: pull-down reloads from page 0
 * and pull-up fetches the next page. initData posts the request from a new thread. The response
 * handler parses each page, appends it to beans and calls setData, which builds or updates the
 * adapter, closes both refresh indicators, passes whether more pages exist and stamps the update
 * time. The refresh listener is attached only inside setData, so pulls do nothing until the first
 * response is handled.
 */
package com.su.wen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.Bean.DongTai_Bean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.MyHttpApi;
import com.su.wen.Data.ZZQ_Data;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.adapter.HotList_Adapter;
import com.su.wen.pullrefresh.PullToRefreshBase;
import com.su.wen.pullrefresh.PullToRefreshListView;
import com.su.wen.tools.DensityUtil;
import com.su.wen.zhizhuse.R;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DongTaiList_Fragment extends Fragment {

	private View view;
	MyMain_activity activity;
	UserBean bean;

	/*****
	 * pullview
	 *******/
	private HotList_Adapter adapter;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private boolean hasMoreData = true;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dongtailist, null);
		activity = (MyMain_activity) getActivity();
		// The host must be MyMain_activity; its bean supplies the rid sent with every request.
		bean = activity.bean;
		mPullListView = (PullToRefreshListView) view.findViewById(R.id.fragment_qunlist_lv);
		// This only shows the refresh indicator for the first load; initData below makes the
		// actual request.
		mPullListView.doPullRefreshing(true, 0);
		initData();
		return view;
	}

	// 请求服务器获取快送动态 //
	int i = 0;
	/**
	 * Holds every page loaded since the last pull-down. The counter i above is the page index,
	 * sent as a string: it is 0 at start and after a pull-down, and each pull-up adds 1.
	 */
	List<DongTai_Bean> beans = new ArrayList<DongTai_Bean>();

	private void initData() {
		new Thread() {
			@Override
			public void run() {
				String url = MyHttpApi.Api_dongtailist;
				try {
					ZZQ_Data.DongtaiList_Post(activity, url, bean.getRid(), i + "", handlerInterface);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("this",e.toString());
				}
			}
		}.start();
	}

	ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Log.e("this", " onFailure1111111111" + responseString);
			// Page data arrives through this String callback, while onSuccess only logs. A missing
			// body, or one of three characters or fewer, counts as a failed fetch.
			if (responseString == null || responseString.length() <= 3) {
				DensityUtil.makeText(activity, "拉取失败，请检查网络");
				// The indicators close. No page loads by itself after a failure; a pull-down retries.
				hasMoreData = false;
				setData();
				return;
			}
			try {
				List<DongTai_Bean> page = ZZQ_Data.DongtaiList_Json(responseString);
				// A null or empty page sets hasMoreData to false, which setData passes to
				// setHasMoreData. Nothing is appended in that case.
				if (page == null || page.size() == 0) {// 没有更多数据了
					hasMoreData = false;

				} else {
					hasMoreData = true;
					beans.addAll(page);
				}
				setData();
				// Redraws the list a second time one second later. The Handler binds to the looper
				// of the thread running this callback.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (beans != null)
							setData();
					}

				}, 1000);
			} catch (JSONException e) {
				e.printStackTrace();
				DensityUtil.makeText(activity, "数据出错请联系开发者！");
				hasMoreData = false;
				setData();
			}

		}

		// A request that got no body ends here; it is handled as the network failure above.
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			onFailure(statusCode, headers, (String) null, throwable);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Log.e("this", " onSuccess1111111111");
		}

		@Override
		public void onFinish() {
			Log.i("this", "onFinish求助加载完成");
		}
	};

	public void setData() {
		if (adapter == null) {
			// On the first call only, this creates the adapter over beans and enables pull-up and
			// scroll loading.
			adapter = new HotList_Adapter(getActivity(), beans);
			mPullListView.setPullLoadEnabled(true);
			mPullListView.setScrollLoadEnabled(true);
			mListView = mPullListView.getRefreshableView();
			mListView.setAdapter(adapter);
		} else {
			// Passes the current list object, because a pull-down replaces beans with a new one.
			adapter.setChanged(beans);
		}
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
		mPullListView.setOnRefreshListener(onRefreshListener);
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label; any other time is formatted as month-day and
		// hour:minute.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			i = 0;
			// A fresh list lets the reloaded page 0 replace the old posts instead of being
			// appended after them.
			beans = new ArrayList<DongTai_Bean>();
			initData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Requests the next page, whose items are appended to beans when the response arrives.
			i++;
			initData();
		}
	};

}
