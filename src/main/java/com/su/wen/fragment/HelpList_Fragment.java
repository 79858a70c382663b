/*
 * Shows a paged list fetched from the server, with pull-down reload and load-on-scroll.
 * onCreateView starts the refresh indicator and requests page 0 on a background thread. Every
 * reply, good or bad, ends in setData, which builds or refreshes the adapter, closes the
 * indicators and attaches the refresh and click listeners. Pulling down resets to page 0 with an
 * empty list, and reaching the bottom asks for the next page, whose items are appended. An empty
 * page sets hasMoreData false, which stops further page loads.
 */
package com.su.wen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.ZZQ_Data;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.activity.NewsDetails_Activity;
import com.su.wen.adapter.HelpList_Adapter;
import com.su.wen.pullrefresh.PullToRefreshBase;
import com.su.wen.pullrefresh.PullToRefreshListView;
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
public class HelpList_Fragment extends Fragment{
    private ListView mListView;
    private View view;
    private HelpList_Adapter adapter;
    /**
     * Cleared when a page comes back empty or a request fails; setData passes it to the list,
     * which then stops scroll loading.
     */
    private boolean hasMoreData = true;
    private PullToRefreshListView mPullListView;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    UserBean bean;
    MyMain_activity activity;
    /**
     * Index of the page last requested, sent as a string; reset to 0 on pull-down and raised by
     * one on each load-more.
     */
    int i=0;
    /**
     * Accumulates every page received since the last pull-down.
     */
    List<BaiDuBean> beans=new ArrayList<>();
    public HelpList_Fragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_qiuzhulist,null);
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
                    // Needs bean taken from the host in onCreateView; i is the page number, and
                    // the reply reaches handlerInterface.
                    ZZQ_Data.NewsList_Post(getActivity(),bean.getRid(),""+i,handlerInterface);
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
            Log.e("this", " onFailure1111111111");
            if (responseString != null) {
                try {
                    List<BaiDuBean> page=ZZQ_Data.NewsList_Json(responseString);
                    // Example: pages 0 and 1 give ten items each and page 2 is empty; the list
                    // keeps its twenty items and hasMoreData turns false, while setData still
                    // closes the indicators.
                    if(page==null||page.size()==0){
                        hasMoreData=false;
                    }else{
                        hasMoreData=true;
                        beans.addAll(page);
                    }
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity,"数据出错请联系开发者！",Toast.LENGTH_SHORT).show();
                    // The indicators close. No page loads by itself after a failure; a pull-down
                    // retries.
                    hasMoreData=false;
                    setData();
                }
            } else {
                Toast.makeText(activity,"拉取失败，请检查网络",Toast.LENGTH_SHORT).show();
                hasMoreData=false;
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
            adapter=new HelpList_Adapter(getActivity(),beans);
            // Pull-up loading is off and scroll loading on, so the next page is asked for by
            // reaching the end of the list rather than by dragging.
            mPullListView.setPullLoadEnabled(false);
            mPullListView.setScrollLoadEnabled(true);
            mListView = mPullListView.getRefreshableView();
            mListView.setAdapter(adapter);
        }else{
            // Gives the adapter the current list, which after a pull-down is a new object.
            adapter.setChanged(beans);
        }
        // Both indicators are closed on every reply, whichever gesture started the request.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);
        setLastUpdateTime();
        mListView.setOnItemClickListener(clickListener);
        // The refresh listener is attached only here, so this fragment handles no pull gestures
        // until the first request has ended.
        mPullListView.setOnRefreshListener(onRefreshListener);
    }
    PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener=new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Starts again from page 0 with a new empty list; the old items stay on screen until
            // setData hands the new list to the adapter.
            i=0;
            beans=new ArrayList<>();
            initData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Raises the page number before the request; the reply's items are appended to beans.
            i++;
            initData();
        }
    };
    AdapterView.OnItemClickListener clickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read from the adapter, which holds the list given in the last setData.
            BaiDuBean duBean= (BaiDuBean) adapter.getItem(position);
            Intent intent=new Intent(getActivity(), NewsDetails_Activity.class);
            intent.putExtra("newsid",""+duBean.getNew_id());
            startActivity(intent);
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
