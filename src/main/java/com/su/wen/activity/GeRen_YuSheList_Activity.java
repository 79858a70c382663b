/*
 * Shows the user's list of preset news items in a pull-to-refresh list and lets each one be
 * deleted after confirmation. Every load runs ZZQ_Data.YuSheList_Post on a background thread with
 * handlerInterface as callback. That happens in onResume, on pull down and pull up, and after a
 * delete. The callback parses the string body into beans and calls setData. setData builds the
 * adapter once and refreshes it on later loads, then resets the refresh widget and toggles the
 * empty-list text. Deleting goes through the same pattern with RemoveYuSheXinwen_Post and
 * handlerInterface2, which reloads the list when done. The add button opens FaBu_Activity with the
 * user bean and Type 1.
 */
package com.su.wen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.su.wen.Data.ZZQ_Data;
import com.su.wen.adapter.GeRenYuShe_Adapter;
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

public class GeRen_YuSheList_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * bean:用户信息对象
     * mhome:返回键的relayout布局
     * madd:添加新闻布局
     * mListView:listview
     * mTextView:listview无数据时，显示的textview,内容为：无预设新闻
     * mPullListView:下拉刷新控件
     * adapter:适配器
     * beans:下拉刷新时添加的新的数据，默认大小为0
     * <p/>
     * 此界面为预设新闻的显示界面
     */
    private UserBean bean;
    RelativeLayout mhome, madd;
    ImageView imageView1, imageView2;
    CheckBox mCheckBox;
    RelativeLayout mLayout;
    TextView textView;
    private ListView mListView;
    private TextView mTextView;
    private PullToRefreshListView mPullListView;
    GeRenYuShe_Adapter adapter;
    private boolean hasMoreData = true;
    /**
     * Month-day hour:minute, used only for the pull-to-refresh "last updated" label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Reset to 0 on pull down and incremented on pull up; initData does not read it.
     */
    private int page = 0;
    /**
     * Starts empty and is replaced wholesale by each parsed response rather than appended to.
     */
    List<BaiDuBean> beans = new ArrayList<BaiDuBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren_yushe);
        // Reads the UserBean extra without a null check, so this screen must be started with
        // extras.
        bean = (UserBean) getIntent().getExtras().get("UserBean");
        mPullListView = (PullToRefreshListView) findViewById(R.id.activity_geren_yushe_lv);
        initView();
    }

    /**
     * 获取预设新闻列表数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refreshes the list each time the screen comes back, for example
        // after adding an item in FaBu_Activity.
        initData();
    }

    /**
     * The list is parsed only in the string-body onFailure callback, which JsonHttpResponseHandler
     * calls when the body is not delivered as a JSON object; onSuccess with a JSONObject just
     * logs.
     */
    ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.e("this", " onFailure1111111111" + responseString);
            if (responseString != null) {
                try {
                    beans = ZZQ_Data.YuSheList_Json(responseString);
                    if (null == beans || beans.size() == 0) {
                        // An empty or null result tells the refresh widget there is no more data;
                        // any non-empty result re-enables it.
                        hasMoreData = false;
                    } else {
                        hasMoreData = true;
                    }
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GeRen_YuSheList_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null body is treated as a network failure.
                Toast.makeText(GeRen_YuSheList_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.e("this", " onSuccess1111111111");
        }

        @Override
        public void onFinish() {
            Log.i("this", "onFinish加载完成");
        }
    };

    private void initData() {
        new Thread() {

            @Override
            public void run() {
                try {
                    // Requests the list for the current user's id; a FileNotFoundException is only
                    // logged, so the list keeps its previous content.
                    ZZQ_Data.YuSheList_Post(GeRen_YuSheList_Activity.this, bean.getUser_id(), handlerInterface);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this", e.toString());
                }
            }
        }.start();
    }

    private void setData() {
        // The first call creates the adapter and disables pull-up and scroll loading, leaving only
        // pull-down refresh; mListView is assigned only here, so it is set before the listeners
        // below use it.
        if (null == adapter) {
            adapter = new GeRenYuShe_Adapter(this, beans);
            mPullListView.setPullLoadEnabled(false);
            mPullListView.setScrollLoadEnabled(false);
            mListView = mPullListView.getRefreshableView();
            mListView.setAdapter(adapter);
        } else {
            adapter.setChanged(beans);
        }
        // Both refresh directions are marked complete, since the load may have come from either
        // gesture or from onResume.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMoreData);
        setLastUpdateTime();
        mListView.setOnItemClickListener(clickListener);
        mPullListView.setOnRefreshListener(onRefreshListener);
        // The "no preset news" text is shown exactly when the latest result has no rows.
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
        // A zero timestamp yields an empty label instead of a formatted time.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 0;
            initData();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            page++;
            initData();

        }
    };
    /**
     * Tapping a row asks for confirmation and, only on the positive button, deletes that row's
     * item.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            final BaiDuBean duBean = (BaiDuBean) adapter.getItem(position);
            AlertDialog.Builder dialog = new AlertDialog.Builder(GeRen_YuSheList_Activity.this);
            TextView textView = new TextView(GeRen_YuSheList_Activity.this);
            textView.setGravity(Gravity.CENTER);
            textView.setText("确认是否撤销已经发布的新闻？删除不可恢复");
            dialog.setTitle("删除").setMessage("确认是否撤销已经预设好的新闻？删除不可恢复")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            removeYuShe(duBean);
                        }
                    }).setNegativeButton("取消", null);
            AlertDialog dialog2 = dialog.create();
            dialog2.show();

        }

    };

    private void removeYuShe(final BaiDuBean duBean) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Deletion is keyed by the user's telephone plus the item's new_id turned into
                    // a string.
                    ZZQ_Data.RemoveYuSheXinwen_Post(GeRen_YuSheList_Activity.this, bean.getTelephone(), duBean.getNew_id() + "", handlerInterface2);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this", e.toString());
                }
            }
        }.start();
    }

    ResponseHandlerInterface handlerInterface2 = new JsonHttpResponseHandler() {
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.e("this", " onFailure1111111111" + responseString);
            if (responseString != null) {
                try {
                    // The server's reply message is shown and the list is reloaded, so the deleted
                    // row disappears only after the new list arrives.
                    String message = ZZQ_Data.RemoveYuSheXinwen_Json(responseString);
                    DensityUtil.makeText(GeRen_YuSheList_Activity.this, message);
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    DensityUtil.makeText(GeRen_YuSheList_Activity.this, "数据出错请联系开发者！");
                }
            } else {
                DensityUtil.makeText(GeRen_YuSheList_Activity.this, "拉取失败，请检查网络");
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.e("this", " onSuccess1111111111");
        }

        @Override
        public void onFinish() {
            Log.i("this", "onFinish加载完成");
        }
    };

    private void initView() {
        mhome = (RelativeLayout) findViewById(R.id.my_title2_iv1_1);
        madd = (RelativeLayout) findViewById(R.id.my_title2_iv2_1);
        imageView1 = (ImageView) findViewById(R.id.my_title2_iv1);
        imageView2 = (ImageView) findViewById(R.id.my_title2_iv2);
        textView = (TextView) findViewById(R.id.my_title2_tv1);
        mTextView = (TextView) findViewById(R.id.activity_geren_yushe_tv);
        mhome.setOnClickListener(this);
        madd.setOnClickListener(this);
        textView.setText(R.string.activity_jinji_1);
        imageView2.setImageResource(R.drawable.geren_jinji_add);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_title2_iv1_1:
                finish();
                break;
            case R.id.my_title2_iv2_1:
                Intent intent = new Intent(GeRen_YuSheList_Activity.this, FaBu_Activity.class);
                intent.putExtra("UserBean", bean);
                // Type 1 is passed to FaBu_Activity together with the user bean; this screen
                // reloads in onResume when it returns.
                intent.putExtra("Type", 1);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
