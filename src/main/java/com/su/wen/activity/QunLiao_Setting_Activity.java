/*
 * Shows the settings of a group chat and acts on them. Each onResume fetches the group details on
 * a background thread, and getdatathandler parses them. setData then fills the member grid, member
 * count, name and notice. The first fill compares the stored user rid with the group's rid to set
 * flag. For the owner this opens the add and remove screens from the grid, name and notice
 * editing, and dissolving the group; other members can only quit. Quit and dissolve share
 * handlerInterface, which closes the screen with result 4 when the server reports success.
 */
package com.su.wen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.QunDatails_Bean;
import com.su.wen.Bean.QunGrid_Bean;
import com.su.wen.Data.Conversation_Data;
import com.su.wen.adapter.QunGridImageAdapter;
import com.su.wen.view.WrapHeightGridView;
import com.su.wen.zhizhuse.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊设置界面
 */
public class QunLiao_Setting_Activity extends BaseActivity implements View.OnClickListener {

    //View
    ImageView mhome;
    RelativeLayout layout1;
    WrapHeightGridView gridView;

    Button mButton;
    TextView textView;
    RelativeLayout mlayout1, mlayout2, mlayout3, mlayout4;
    TextView mTextView, mqunname, mqunnotice;
    Button mQuit;
    String mQunid;
    /**
     * Owner id from the "qunzuID" extra; this screen only passes it on to QunLiao_Remove_Activity.
     */
    String qunzuID;
    //Adapter
    QunGridImageAdapter gridImageAdapter;
    //Bean
    QunDatails_Bean bean = new QunDatails_Bean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qunliao_setting);
        // Extras are read and views looked up here, before onResume runs getData, because the
        // request needs mQunid and its reply writes to these views.
        initData();
        initTitle();
        initView();
    }

    private void initData() {
        // The group id extra is named "Qunid" here, while this screen passes it on as "qid" to the
        // screens it opens.
        mQunid = getIntent().getExtras().getString("Qunid");
        qunzuID=getIntent().getExtras().getString("qunzuID");
    }

    //TODO 初始化title
    private void initTitle() {
        mhome = (ImageView) findViewById(R.id.my_title_iv1);
        textView = (TextView) findViewById(R.id.my_title_tv1);
        layout1 = (RelativeLayout) findViewById(R.id.my_title_iv1_1);
        mButton = (Button) findViewById(R.id.my_title_bt1);

        textView.setText(getResources().getString(R.string.drawer_menu_7));
        mButton.setVisibility(View.GONE);


        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume refreshes the name, notice and members after returning from the
        // update, add or remove screens.
        getData();
    }

    //TODO 请求网络
    private void getData() {
        new Thread() {
            public void run() {
                try {
                    // getdatathandler receives the reply; a FileNotFoundException is only logged,
                    // and the views keep their earlier content.
                    Conversation_Data.QunDatails_Post(QunLiao_Setting_Activity.this, mQunid, getdatathandler);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this", e.toString());
                }
            }
        }.start();
    }

    //TODO 请求网络返回
    ResponseHandlerInterface getdatathandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String
                responseString, Throwable throwable) {
            Log.e("this", " onFailure群详情成功---" + responseString);

            if (responseString != null) {
                try {
                    // The details are parsed from the string body handed to this onFailure
                    // overload. The field is assigned before setData because updateGridView reads
                    // the bean field, not setData's parameter.
                    bean = Conversation_Data.QunDatails_Json(responseString);
                    setData(bean);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(QunLiao_Setting_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(QunLiao_Setting_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            Log.i("this", "onFinish加载完成");
        }
    };

    //TODO 填充数据
    private void setData(QunDatails_Bean bean) {
        updateGridView();
        // The member count is the size of the grid list; for example, three QunGrid_Bean entries
        // show 全部成员(3).
        mTextView.setText("全部成员(" + bean.getGrid_Bean().size() + ")");
        mqunname.setText(bean.getQname());
        // The literal text "null" in the reply is treated as no notice and shown as 未设置.
        if (bean.getAutograph().equals("null")) {
            mqunnotice.setText("未设置");
        } else {
            mqunnotice.setText(bean.getAutograph());
        }
        // flag is decided inside updateGridView, so that call at the top of setData must stay
        // before this check; for the owner the quit button becomes the dissolve button.
        if (flag)
            mQuit.setText("解散群组");
    }

    private void initView() {
        gridView = (WrapHeightGridView) findViewById(R.id.activity_qunliao_gv1);
        mlayout1 = (RelativeLayout) findViewById(R.id.activity_qunliao_llt1);
        mlayout2 = (RelativeLayout) findViewById(R.id.activity_qunliao_llt2);
        mlayout3 = (RelativeLayout) findViewById(R.id.activity_qunliao_llt3);
        mlayout4 = (RelativeLayout) findViewById(R.id.activity_qunliao_llt4);
        mTextView = (TextView) findViewById(R.id.activity_qunliao_theme_1);
        mqunname = (TextView) findViewById(R.id.activity_qunliao_count_2);
        mqunnotice = (TextView) findViewById(R.id.activity_qunliao_count_3);
        mQuit = (Button) findViewById(R.id.activity_qunliao_bt1);
        mlayout1.setOnClickListener(this);
        mlayout2.setOnClickListener(this);
        mlayout3.setOnClickListener(this);
        mlayout4.setOnClickListener(this);
        mQuit.setOnClickListener(this);

    }

    //判断是不是群主
    boolean flag = false;

    //TODO 填充gridview
    private void updateGridView() {
        if (gridImageAdapter == null) {
            // The current user's rid comes from the "MyZhiZhuShe" preferences, with an empty
            // string when none is stored.
            SharedPreferences preferences = getSharedPreferences("MyZhiZhuShe", Context.MODE_PRIVATE);
            String rid = preferences.getString("rid", "");
            // flag only becomes true here and is never reset in this class; setData, onClick and
            // the grid listener read it to gate owner actions. Because this check sits in the
            // adapter-creation branch, later reloads keep the flag from the first load.
            if (bean.getRid().equals(rid)) {
                flag = true;
            }
            // flag is passed to the adapter as well, and the listener treats the last two
            // positions of an owner's grid as action cells rather than members.
            gridImageAdapter = new QunGridImageAdapter(this, bean.getGrid_Bean(), flag, gridView);
            gridView.setAdapter(gridImageAdapter);
        } else {
            gridImageAdapter.NotifyChanged(bean.getGrid_Bean());
        }


        // The same listener object is set again on every reload.
        gridView.setOnItemClickListener(listener);
    }

    //adapter的listener
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked view's adapter is type-checked before items are cast, while positions
            // are compared against gridImageAdapter's own count.
            Adapter adapter = parent.getAdapter();
            Log.v("this", "onItemClick---------" + position + gridImageAdapter.getCount());

            if (adapter instanceof QunGridImageAdapter) {
                if (flag) {
                    // For an owner with getCount() of 6, position 5 opens the remove screen,
                    // position 4 opens the add list, and positions 0 to 3 open a member profile;
                    // non-owners always open a profile.
                    if (position == gridImageAdapter.getCount() - 1) {
                        Intent intent = new Intent(QunLiao_Setting_Activity.this, QunLiao_Remove_Activity.class);
                        intent.putExtra("qid", mQunid);
                        intent.putExtra("qunzuID", qunzuID);
                        startActivity(intent);
                    } else if (position == gridImageAdapter.getCount() - 2) {
                        Intent intent = new Intent(QunLiao_Setting_Activity.this, QunLiao_AddList_Activity.class);
                        intent.putExtra("qid", mQunid);
                        startActivity(intent);
                    } else {
                        QunGrid_Bean bean = (QunGrid_Bean) gridImageAdapter.getItem(position);
                        Intent intent = new Intent(QunLiao_Setting_Activity.this, Friend_GeRenInfo_Activity.class);
                        intent.putExtra("type", "好友");
                        intent.putExtra("friendRid", bean.getRid());
                        // Request code 3 is used for the profile screen, but onActivityResult only
                        // calls super, so its result is not read.
                        startActivityForResult(intent, 3);
                    }

                } else {
                    QunGrid_Bean bean = (QunGrid_Bean) gridImageAdapter.getItem(position);
                    Intent intent = new Intent(QunLiao_Setting_Activity.this, Friend_GeRenInfo_Activity.class);
                    intent.putExtra("type", "好友");
                    intent.putExtra("friendRid", bean.getRid());
                    startActivityForResult(intent, 3);
                }
            }


        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_qunliao_llt1:
                Intent intent = new Intent(this, QunLiao_List_Activity.class);
                intent.putExtra("qid", mQunid);
                startActivity(intent);
                break;
            case R.id.activity_qunliao_llt2:
                // Name and notice edits open only for the owner, and a non-owner tap does nothing.
                // "type" tells the update screen which field to change (Nname or Nautograph), and
                // "update" gives its label.
                if (flag) {
                    Intent intent2 = new Intent(this, QunLiao_Setting_Update_Activity.class);
                    intent2.putExtra("update", "群聊名称");
                    intent2.putExtra("type", "Nname");
                    intent2.putExtra("qid", mQunid);
                    startActivity(intent2);
                }
                break;
            case R.id.activity_qunliao_llt3:
                if (flag) {
                    Intent intent3 = new Intent(this, QunLiao_Setting_Update_Activity.class);
                    intent3.putExtra("update", "群公告");
                    intent3.putExtra("type", "Nautograph");
                    intent3.putExtra("qid", mQunid);
                    startActivity(intent3);
                }
                break;
            case R.id.activity_qunliao_llt4:
                Dialog();
                break;
            case R.id.activity_qunliao_bt1:
                exitQun();
                break;
        }
    }

    //退群或删群
    private void exitQun() {
        // The owner dissolves the group through RemoveQun alone. Everyone else quits the RongIM
        // discussion first and only then tells the server.
        if (flag) {
//TODO 删群==========================================================
            RemoveQun();

        } else {
//TODO 退群==========================================================
            SharedPreferences preferences = getSharedPreferences("MyZhiZhuShe", Context.MODE_PRIVATE);
            // rid is final so the callback can pass it to ExitQun as the member to remove, meaning
            // the user removes themselves.
            final String rid = preferences.getString("rid", "");
            RongIM.getInstance().getRongIMClient().quitDiscussion(mQunid, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    Log.v("this", "onSuccess---mQunid:" + mQunid);
                    ExitQun(rid);

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // A RongIM error is only logged, so no server request is sent and the screen
                    // stays open.
                    Log.v("this", "ErrorCode---:" + errorCode.toString() + "  mQunid:" + mQunid);

                }
            });
        }
    }

    //TODO 请求网络返回
    ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {
        // This handler is shared by dissolve and quit. Only code 1 or -4 shows the done toast, sets
        // result 4 and closes the screen; another code shows the server's message. A reply
        // missing either key keeps the screen open and shows the data-error toast.
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.e("this", " onSuccess退出或踢人成功---" + response);
            if (response != null) {
                try {
                    int code = response.getInt("code");
                    String mes = response.getString("mes");
                    Log.v("this", "mes:" + mes);
                    if (code == 1 || code == -4) {
                        Toast.makeText(QunLiao_Setting_Activity.this, "操作完成", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(4, intent);
                        finish();
                    } else {
                        Toast.makeText(QunLiao_Setting_Activity.this, mes, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(QunLiao_Setting_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(QunLiao_Setting_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        // The server's reply arrives here as a string wrapped around the JSON; it is handed to
        // onSuccess. A reply with no JSON (network or server error) shows the network toast.
        @Override
        public void onFailure(int statusCode, Header[] headers, String
                responseString, Throwable throwable) {
            Log.e("this", " onFailure退出或踢人成功---" + responseString);
            //记得用失败的来做~！
            if (responseString != null && responseString.contains("{")) {
                try {
                    // For example, a body abc{"code":1,"mes":"ok"}xyz is cut from the first {
                    // through the last }, giving {"code":1,"mes":"ok"}, which onSuccess then reads
                    // as code 1.
                    onSuccess(statusCode, headers, new JSONObject(responseString.substring(responseString.indexOf("{"), responseString.lastIndexOf("}") + 1)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(QunLiao_Setting_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(QunLiao_Setting_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            Log.i("this", "onFinish加载完成");
        }
    };

    /**
     * Quit request: posts mQunid and the user's own rid to RemoveQunRen_Post on a new thread,
     * reusing handlerInterface so that quit and dissolve share one reply path.
     */
    private void ExitQun(String delCrew) {
        final String removeID = delCrew;
        new Thread() {
            public void run() {
                try {
                    Conversation_Data.RemoveQunRen_Post(QunLiao_Setting_Activity.this, mQunid, removeID, handlerInterface);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this", e.toString());
                }
            }
        }.start();
    }

    /**
     * Dissolve request: only the server is called here, with no RongIM discussion call, and the
     * reply goes through handlerInterface.
     */
    private void RemoveQun() {
        new Thread() {
            public void run() {
                try {
                    Conversation_Data.RemoveQun_Post(QunLiao_Setting_Activity.this, mQunid, handlerInterface);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this", e.toString());
                }
            }
        }.start();
    }

    /**
     * Asks before clearing. The positive 确定 button clears this discussion's messages through
     * RongIM, and only on success shows 清理完成 and closes the screen; on error nothing is shown.
     */
    private void Dialog() {
        new AlertDialog.Builder(this).setTitle("清空记录").setMessage("确定清空当前聊天记录吗？")

                .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RongIM.getInstance().
                        getRongIMClient().clearMessages(Conversation.ConversationType.DISCUSSION, mQunid, new RongIMClient.ResultCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        Toast.makeText(QunLiao_Setting_Activity.this, "清理完成", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }).show();
    }

}
