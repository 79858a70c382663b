/*
 * Shows the user's emergency preset items in a pull-to-refresh list, lets the user tick at most
 * two, and after a confirm dialog publishes them by their ids. Loading runs on a worker thread,
 * and its reply, parsed in the string failure callback, is appended to beans and pushed to the
 * list by setData. Ticked rows are kept as position strings in the adapter's pick list. FaBu maps
 * them back to items, joins their ids into one string and posts it with the user's telephone. Two
 * buttons open the dialer with 110 or 120 filled in.
 */
package com.su.wen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.FaBu_Data;
import com.su.wen.Data.ZZQ_Data;
import com.su.wen.adapter.JinJiShe_Adapter;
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

public class FaBuJinJiYuShe_Activity extends BaseActivity implements View.OnClickListener {
    RelativeLayout mhome;
    TextView textView;
    private TextView mTextView;
    Button button;
    ImageButton mImageButton1;
    ImageButton mImageButton2;
    JinJiShe_Adapter adapter;
    RelativeLayout mLayout;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    /**
     * Set from each load reply, false when the reply held no items, and passed to the list's
     * no-more-data state.
     */
    private boolean hasMoreData = true;
    /**
     * Label format for the last refresh time: 14:07 on 5 March shows as "03-05 14:07".
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    LoadingDialog dialog;
    private int page = 0;
    /**
     * Rows from the latest load. A reload replaces this list and the reply appends to the new one,
     * while the adapter keeps the old rows until setData passes them on.
     */
    List<BaiDuBean> beans = new ArrayList<BaiDuBean>();
    private UserBean bean;
    /**
     * Picked row positions as strings, fetched again from the adapter on each tap.
     */
    List<String> integers = new ArrayList<String>();
    CheckBox mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jinjiyushe);
        dialog = new LoadingDialog(this);
        // Needs a UserBean extra: its user id drives the load and its telephone the publish.
        bean = (UserBean) getIntent().getExtras().get("UserBean");
        // The request starts before initView runs. setData, which needs initView's views, runs
        // only from the reply callbacks.
        mPullListView = (PullToRefreshListView) findViewById(R.id.activity_jinjiyushe_lv);
        initData();
        initView();

    }

    private void initData() {

        new Thread() {
            public void run() {
                try {
                    // The reply goes to handlerInterface, and no dialog is shown while loading.
                    ZZQ_Data.YuSheList_Post(FaBuJinJiYuShe_Activity.this, bean.getUser_id(), handlerInterface);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this", e.toString());
                }
            }


        }.start();
    }

    /**
     * Must run after initView, since it uses mTextView. The first call creates the adapter and
     * turns off pull-up and scroll loading. Later calls hand the adapter the current list and
     * clear the picks.
     */
    private void setData() {
        if (adapter == null) {
            adapter = new JinJiShe_Adapter(this, beans);
            mPullListView.setPullLoadEnabled(false);
            mPullListView.setScrollLoadEnabled(false);
            mListView = mPullListView.getRefreshableView();
            mListView.setAdapter(adapter);
        } else {
            // The rows are replaced, so positions picked in the old rows are dropped.
            adapter.getIntegers().clear();
            adapter.setChanged(beans);
        }
        // Both refresh indicators are ended on every reply, including failures, so a pull does not
        // keep spinning.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);
        setLastUpdateTime();
        // Listeners are set again on every call; the item listener can attach only after the first
        // call has created mListView.
        mListView.setOnItemClickListener(clickListener);
        mPullListView.setOnRefreshListener(onRefreshListener);
        // The empty message shows only when no rows are loaded.
        if (beans.size() > 0) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down starts a fresh list, so the reply replaces the rows instead of adding to
            // them.
            page = 0;
            beans = new ArrayList<BaiDuBean>();
            initData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up also starts a fresh list; setData disables pull-up loading, so this runs
            // only if that setting changes.
            page++;
            beans = new ArrayList<BaiDuBean>();
            initData();
        }

    };

    private void initView() {
        mhome = (RelativeLayout) findViewById(R.id.my_title_iv1_1);
        button = (Button) findViewById(R.id.my_title_bt1);
        textView = (TextView) findViewById(R.id.my_title_tv1);
        mTextView = (TextView) findViewById(R.id.activity_jinjiyushe_tv);
        mImageButton1 = (ImageButton) findViewById(R.id.activity_jinjiyushe_bt110);
        mImageButton2 = (ImageButton) findViewById(R.id.activity_jinjiyushe_bt120);
        mImageButton1.setOnClickListener(this);
        mImageButton2.setOnClickListener(this);
        mhome.setOnClickListener(this);
        button.setOnClickListener(this);
        textView.setText(R.string.activity_jinji_1);
        button.setText(R.string.activity_jinji_2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_jinjiyushe_bt110:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent it2 = new Intent(Intent.ACTION_DIAL);
                Uri data2 = Uri.parse("tel:" + "110");
                it2.setData(data2);
                startActivity(it2);
                break;
            case R.id.activity_jinjiyushe_bt120:
                Intent it = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "120");
                it.setData(data);
                startActivity(it);
                break;
            case R.id.my_title_iv1_1:
                finish();
                break;
            case R.id.my_title_bt1:
                // The confirm action sits on the negative button; the positive one, labelled
                // cancel, only dismisses the dialog.
                new AlertDialog.Builder(this).setTitle("发布预设").setMessage("紧急预设发布用于，特殊事情处理发布，发布后此紧急项会从紧急预设中移除，是否确认发布？").setPositiveButton("取消", null)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FaBu();
                            }
                        }).show();
                break;

        }
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picks are read from the adapter on each tap so they match the list that setData
            // clears on reload.
            integers = adapter.getIntegers();
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_jinjiyushe_cb);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                // Passing a String calls remove(Object), so the entry "3" is removed, not the
                // element at index 3.
                integers.remove(position + "");
            } else {

                // Adding is allowed with 0 or 1 picks, so at most two are kept. A third tap shows
                // the limit message and leaves the box unticked.
                if (integers.size() <= 1) {
                    checkBox.setChecked(true);
                    integers.add(position + "");
                } else {
                    DensityUtil.makeText(FaBuJinJiYuShe_Activity.this, "已达上限，每次紧急发布最多2条！");
                }
            }


        }
    };

    /**
     * Selected positions index into the adapter's list, the one currently shown, which beans
     * leaves during a reload. Unlike initData, this posts on the calling thread and sends the
     * user's telephone.
     */
    private void FaBu() {
        String qid = "";
        if (integers.size() == 0) {
            DensityUtil.makeText(this, "您还没选择要发布的新闻");
        } else {
            dialog.Opendialog();
            // Each position is looked up in the adapter, so the ids come from the rows the user
            // saw.
            for (int i = 0; i < integers.size(); i++) {
                int index = Integer.valueOf(integers.get(i));
                BaiDuBean baiDuBean = (BaiDuBean) adapter.getItem(index);
                qid = qid + baiDuBean.getNew_id() + ",";
            }
            // Drops the trailing comma: ids 7 and 12 give "7,12," and then "7,12". At least one
            // pick exists here, so a comma is always present.
            qid = qid.substring(0, qid.lastIndexOf(","));
            try {
                // The reply goes to handlerInterface2, whose onFinish closes the dialog opened
                // above.
                FaBu_Data.YuSheList_Post(this, bean.getTelephone(), qid, handlerInterface2);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {


        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.e("this", " onSuccess1111111111");
        }

        ;

        // Load replies with a body are parsed here. An empty or missing list marks no more data;
        // otherwise the items are appended to beans. Each path, including a parse error and a
        // missing body, ends in setData so the list and its indicators update.
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.e("this", " onFailure1111111111" + responseString);
            if (responseString != null) {
                try {
                    List<BaiDuBean> list = ZZQ_Data.YuSheList_Json(responseString);
                    if (list == null || list.size() == 0) {
                        hasMoreData = false;
                    } else {
                        hasMoreData = true;
                        beans.addAll(list);
                    }
                    setData();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FaBuJinJiYuShe_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
                    setData();
                }
            } else {
                Toast.makeText(FaBuJinJiYuShe_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
                setData();
            }
        }

        // A request that got no body ends here; it is handled as the network failure above.
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            onFailure(statusCode, headers, (String) null, throwable);
        }

        // Only logs, because loading opens no dialog.
        public void onFinish() {
            Log.i("this", "onFinish加载完成");

        }
    };
    ResponseHandlerInterface handlerInterface2 = new JsonHttpResponseHandler() {


        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.e("this", " onSuccess1111111111");
        }

        ;

        // Publish replies are read here. Any reply that parses shows a message and closes the
        // screen, with a fallback text when the server message is null. A parse error or a missing
        // body keeps the screen open.
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.e("this", " onFailure1111111111" + responseString);
            if (responseString != null) {
                try {
                    String mes = FaBu_Data.YuSheList_Json(responseString);
                    if (mes != null) {
                        Toast.makeText(FaBuJinJiYuShe_Activity.this, mes, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FaBuJinJiYuShe_Activity.this, "数据调试中", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FaBuJinJiYuShe_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(FaBuJinJiYuShe_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        public void onFinish() {
            Log.i("this", "onFinish加载完成");
            // Closes the dialog FaBu opened, after success and failure alike.
            dialog.Removedialog();
        }
    };
}
