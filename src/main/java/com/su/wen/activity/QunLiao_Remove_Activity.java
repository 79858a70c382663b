/*
 * Lets a user pick a member of a group chat and remove them. On creation it reads the group id and
 * owner id from the intent extras and requests the member list on a background thread.
 * handlerInterface turns the reply into Friend_SearchBean rows for the list. Tapping a row stores
 * the choice in the bean field and opens a confirm dialog. Confirming shows the loading dialog and
 * calls setRemove, which removes the member from the RongIM discussion, then reports to the
 * server, whose reply arrives in handlerInterface2.
 */
package com.su.wen.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.Friend_SearchBean;
import com.su.wen.Bean.GetLocation_Bean;
import com.su.wen.Data.Conversation_Data;
import com.su.wen.adapter.Friend_Search_Adapter;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.zhizhuse.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊踢人Activity
 */
public class QunLiao_Remove_Activity extends BaseActivity {
    //View
    ImageView mhome;
    RelativeLayout layout1;
    Button mButton;
    TextView textView;
    //Adapter
    Friend_Search_Adapter adapter;
    //ListView
    ListView mListView;
    //Bean
    Friend_SearchBean bean;
    //String
    private String QunId;
    /**
     * Rid of the group owner, from the "qunzuID" extra; setRemove compares the chosen member's rid
     * against it and refuses the removal when they match.
     */
    private String qunzuID;
    //Dialog
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qunliao_remove);
        // Created before any request so that clickListener can open it and setRemove or
        // handlerInterface2 can close it later.
        dialog = new LoadingDialog(this);
        initTitle();
        getData();
    }

    //TODO 初始化title
    private void initTitle() {
        mhome = (ImageView) findViewById(R.id.my_title_iv1);
        textView = (TextView) findViewById(R.id.my_title_tv1);
        layout1 = (RelativeLayout) findViewById(R.id.my_title_iv1_1);
        mButton = (Button) findViewById(R.id.my_title_bt1);

        textView.setText(getResources().getString(R.string.qun_mymain_7));
        mButton.setVisibility(View.GONE);


        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //TODO 请求网络
    private void getData() {
        // Both values come from getExtras(), so the launching intent must carry extras;
        // QunLiao_Setting_Activity supplies "qid" and "qunzuID". QunId serves as both the RongIM
        // discussion id and the group id sent to the server.
        QunId = (String) getIntent().getExtras().get("qid");
        qunzuID= (String) getIntent().getExtras().get("qunzuID");
        // The request starts from a new thread; a FileNotFoundException from it is only logged,
        // and no toast is shown, so the list stays empty.
        new Thread() {
            public void run() {
                try {
                    Conversation_Data.GetLocation_Post_qun(QunLiao_Remove_Activity.this, QunId, handlerInterface);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this", e.toString());
                }
            }
        }.start();
    }

    //TODO 请求网络返回
    ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String
                responseString, Throwable throwable) {
            Log.e("this", " onFailure群聊经纬度获取成功---" + responseString);

            if (responseString != null) {
                try {
                    // The member list is parsed from the raw string body handed to this onFailure
                    // overload, not from onSuccess; a JSONException here shows the data-error
                    // toast and leaves the list untouched.
                    List<GetLocation_Bean> beans = Conversation_Data.GetLocation_Json_qun(responseString);
                    List<Friend_SearchBean> list = new ArrayList<Friend_SearchBean>();

                    // Each GetLocation_Bean becomes one Friend_SearchBean in the same order, so
                    // list positions follow the parsed order; an empty reply gives an empty list.
                    for (int i = 0; i < beans.size(); i++) {
                        GetLocation_Bean bean = beans.get(i);
                        String friend_rid = bean.getRid();
                        bean.getRid();
                        String friend_name = bean.getUser_name();
                        String head_img = bean.getHead_img();
                        String autograph = bean.getAutograph();
                        bean.getTelephone();

                        list.add(new Friend_SearchBean(friend_rid, friend_name, head_img, head_img, autograph));
                    }

                    // setData also binds the item click listener, so rows can only be tapped after
                    // a reply has been parsed.
                    setData(list);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(QunLiao_Remove_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(QunLiao_Remove_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            Log.i("this", "onFinish地图加载完成");
        }
    };

    //TODO 填充数据
    private void setData(List<Friend_SearchBean> lists) {
        // The first call looks up the ListView and builds the adapter; later calls only push the
        // new list through NotifyChanged, so a non-null mListView implies adapter is set too.
        if (mListView == null) {
            mListView = (ListView) findViewById(R.id.activity_qunliao_remove_lv);
            adapter = new Friend_Search_Adapter(this, lists, 1);
            mListView.setAdapter(adapter);
        } else {
            adapter.NotifyChanged(lists);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked row is kept in the bean field because clickListener and then
                // setRemove read it later, after this callback has returned.
                bean = (Friend_SearchBean) adapter.getItem(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(QunLiao_Remove_Activity.this);
                TextView textView = new TextView(QunLiao_Remove_Activity.this);
                textView.setText("确定把" + bean.getFriend_name() + "从群里移除？");
                builder.setTitle("删除群成员操作")
                        .setView(textView)
                        .setPositiveButton("取消", clickListener)
                        .setNegativeButton("确定", clickListener);
                Dialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // BUTTON_POSITIVE is the "取消" button, so it only dismisses. Any
            // other button is "确定", which shows the loading dialog and starts the removal.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
            } else {
                dialog.dismiss();
                // The onClick parameter named dialog hides the LoadingDialog field, so the outer
                // instance is named explicitly to reach the loading dialog.
                QunLiao_Remove_Activity.this.dialog.Opendialog();
                setRemove();
            }
        }
    };

    /**
     * Removal has two steps. First the member leaves the RongIM discussion, and only on success is
     * the server told through ExitQun; an error there closes the loading dialog with a message. The
     * owner (rid equal to qunzuID) is refused before either step, and the loading dialog is closed
     * at once.
     */
    private void setRemove() {
//TODO 踢人==========================================================
        if(bean.getFriend_rid().equals(qunzuID)){
            Toast.makeText(QunLiao_Remove_Activity.this, "群主不可移除", Toast.LENGTH_SHORT).show();
            dialog.Removedialog();
        }else {
            // Both callbacks read bean when they run, not when the removal began, so they act on
            // whatever row is stored in the field at that moment.
            RongIM.getInstance().getRongIMClient().removeMemberFromDiscussion(QunId, bean.getFriend_rid(), new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    //踢人
                    ExitQun(bean.getFriend_rid());
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Toast.makeText(QunLiao_Remove_Activity.this, "移除失败", Toast.LENGTH_SHORT).show();
                    dialog.Removedialog();
                }
            });
        }

    }

    /**
     * This handles the server reply to a removal. onSuccess only logs. The message for the user is
     * parsed from the onFailure body, and then the screen closes; if that body is missing or not
     * valid JSON, the screen stays open. onFinish closes the loading dialog either way.
     */
    ResponseHandlerInterface handlerInterface2 = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.e("this", " onSuccess退出或踢人成功---" + response.toString());

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String
                responseString, Throwable throwable) {
            Log.e("this", " onFailure退出或踢人成功---" + responseString);
            //记得用失败的来做~！
            if (responseString != null) {
                try {
                    String mes = Conversation_Data.RemoveQun_Json(responseString);
                    Toast.makeText(QunLiao_Remove_Activity.this, mes, Toast.LENGTH_SHORT).show();
                    // The screen closes right after the server's message toast, so the list is not
                    // refreshed in place after a removal.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(QunLiao_Remove_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            Log.i("this", "onFinish加载完成");
            dialog.Removedialog();
        }
    };

    /**
     * Sends QunId and the removed member's rid to RemoveQunRen_Post on a new thread, with
     * handlerInterface2 receiving the reply; it is called only from the success callback of
     * removeMemberFromDiscussion.
     */
    private void ExitQun(String delCrew) {
        // The parameter is copied to a final local so the anonymous Thread can read it.
        final String removeID = delCrew;
        new Thread() {
            public void run() {
                try {
                    Conversation_Data.RemoveQunRen_Post(QunLiao_Remove_Activity.this, QunId, removeID, handlerInterface2);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this", e.toString());
                }
            }
        }.start();
    }

}
