/*
 * Shows a single, unpaged list from the server with pull-down reload. onCreateView starts the
 * indicator and sends one request on a background thread. The reply is parsed into beans and shown
 * through setData, which builds or refreshes the adapter, closes both indicators and always
 * reports no more data. A pull-down clears the list and fetches again, while a pull-up only closes
 * the indicators, because there is no next page to load.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class HotList_Fragment extends Fragment{
    private ListView mListView;
    private View view;
    private HotList_Adapter adapter;
    /**
     * Forced to false in setData and onPullUpToRefresh, so the list never offers more data.
     */
    private boolean hasMoreData = true;
    private PullToRefreshListView mPullListView;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    UserBean bean;
   MyMain_activity activity;
    public HotList_Fragment() {
        // Required empty public constructor
    }
    /**
     * Replaced whole by each reply; nothing is appended.
     */
    List<DongTai_Bean> beans=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_dongtailist,null);
        activity= (MyMain_activity) getActivity();
        bean=activity.bean;
        mPullListView= (PullToRefreshListView) view.findViewById(R.id.fragment_qunlist_lv);
        // Starts the pull-down indicator; the request itself comes from initData below, since the
        // refresh listener is not yet attached.
        mPullListView.doPullRefreshing(true,0);
        initData();
        return view;
    }
    private void initData(){
        Thread thread=new Thread(){
            public void run() {
                try {
                    // Sends the user's rid with no page number; the reply reaches
                    // handlerInterface.
                    ZZQ_Data.HotDongtaiList_Post(activity,bean.getRid(),handlerInterface);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this",e.toString());
                }
            };
        };
        thread.start();
    }
    ResponseHandlerInterface handlerInterface=new JsonHttpResponseHandler(){
        // The list arrives as plain text, so it is handled in the failure callback
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.e("this", " onFailure1111111111"+responseString);
            // Replies of three characters or fewer count as a failed fetch; for example an empty
            // array, two characters long, shows the network toast and leaves beans as it was.
            if (responseString != null&&responseString.length()>3) {
                try {
                    // The parsed list replaces beans, and setData shows it at once.
                    beans=ZZQ_Data.DongtaiList_Json(responseString);
                    setData();
                    // A second refresh one second later, skipped if parsing gave null, hands the
                    // same list to the adapter again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(beans!=null)
                                setData();
                        }
                    }, 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    DensityUtil.makeText(activity,"数据出错请联系开发者！");
                    // When parsing fails the indicators are still closed and the current list
                    // kept.
                    setData();
                }
            } else {
                DensityUtil.makeText(activity,"拉取失败，请检查网络");
                setData();
            }
        }
        // A request that got no body ends here; it is handled as the network failure above.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Routes into the String overload with a null body, so the network-failure toast path
            // runs.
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
    public void setData(){
        if(adapter==null){
            adapter=new HotList_Adapter(getActivity(),beans);
            // Unlike the paged list, pull-up loading is enabled here; the pull-up handler only
            // closes the indicators.
            mPullListView.setPullLoadEnabled(true);
            mPullListView.setScrollLoadEnabled(true);
            mListView = mPullListView.getRefreshableView();
            mListView.setAdapter(adapter);
        }else{
            adapter.setChanged(beans);
        }
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        // There is no paging, so each refresh reports the end of the data.
        hasMoreData=false;
        mPullListView.setHasMoreData(hasMoreData);
        setLastUpdateTime();
        // The refresh listener is attached only once the first request has ended.
        mPullListView.setOnRefreshListener(onRefreshListener);
    }
    PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener=new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The old list stays visible until the reply arrives and setData passes the new one.
            beans=new ArrayList<>();
            initData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Nothing is fetched: the indicators are closed and no-more-data is shown again.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            hasMoreData=false;
            mPullListView.setHasMoreData(hasMoreData);
        }
    };
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label; any other time is shown with the month-day hour:minute
        // pattern above.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }
}
