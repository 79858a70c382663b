/*
 * The main screen, with a drawer that switches six fragments into activity_menu_llt. It takes the
 * user from its intent or from a broadcast and stores it in three places, then uses the token to
 * connect to chat. Results for picking an image and for permissions pass through this activity,
 * which forwards them to the help fragment only while that fragment is shown.
 */
package com.su.wen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.su.wen.BaseActivity;
import com.su.wen.Bean.UserBean;
import com.su.wen.Bean.menu_listBean;
import com.su.wen.Data.MyHttpApi;
import com.su.wen.adapter.Menu_Adapter;
import com.su.wen.tools.menu_listdata;
import com.su.wen.zhizhuse.R;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 主界面: the drawer with the six screens and the settings entry; the chosen screen fills activity_menu_llt.
 */
public class MyMain_activity extends BaseActivity {
    public UserBean bean;
    /**
     * This one instance is created in onCreate and reused every time position 0 is chosen, so the
     * map fragment keeps its object across switches. The other five screens are new instances each
     * time.
     */
    public com.su.wen.fragment.Fragment_MyMain_1baidu main_1;// 地图
    private DrawerLayout mDrawerLayout;
    private ListView mListView;
    private Menu_Adapter adapter;
    /**
     * A broadcast on "org.crazyit.action.THIS" that carries a "UserBean" replaces the current user
     * everywhere setBean writes it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBean((UserBean) intent.getSerializableExtra("UserBean"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymain);
        main_1 = new com.su.wen.fragment.Fragment_MyMain_1baidu();
        // This has to run before RongIM.connect, because connect reads bean.getToken().
        setBean((UserBean) getIntent().getSerializableExtra("UserBean"));
        // 百度推送: 绑定后 PushReceiver.onBind 登记 channel
        com.baidu.android.pushservice.PushManager.startWork(getApplicationContext(),
                com.baidu.android.pushservice.PushConstants.LOGIN_TYPE_API_KEY, "YOUR_BAIDU_PUSH_KEY");
        // On success only the menu is rebuilt. Errors and a wrong token are ignored, so a failed
        // connection shows no message here.
        RongIM.connect(bean.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                setMenuList();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onTokenIncorrect() {
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_mymain_drawer);
        mListView = (ListView) findViewById(R.id.activity_mymain_lv);
        // The row position goes straight into setFragment, so the menu order must match the switch
        // cases there.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setFragment(position);
            }
        });
        findViewById(R.id.activity_mymain_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyMain_activity.this, Setting_Activity.class));
            }
        });
        // The receiver is registered here and removed in onDestroy. Both calls must stay paired.
        registerReceiver(receiver, new IntentFilter("org.crazyit.action.THIS"));
        // setMenuList uses mListView and setFragment uses mDrawerLayout, so both calls must come
        // after the findViewById lines above.
        setMenuList();
        setFragment(0);
        // 推送通知点击: 打开那条新闻
        if (getIntent().getStringExtra("newsid") != null) {
            startActivity(new Intent(this, NewsDetails_Activity.class).putExtra("newsid", getIntent().getStringExtra("newsid")));
        }
    }

    /** 当前用户: kept here, in MyHttpApi and in the preferences that other screens read. */
    private void setBean(UserBean userBean) {
        // commit writes the preferences synchronously, so screens that read "rid", "username" or
        // "token" right after see the new values.
        bean = userBean;
        MyHttpApi.userBean = userBean;
        getSharedPreferences("MyZhiZhuShe", MODE_PRIVATE).edit().putString("rid", bean.getRid())
                .putString("username", bean.getUser_name()).putString("token", bean.getToken()).commit();
    }

    public DrawerLayout getmDrawerLayout() {
        return mDrawerLayout;
    }

    /** 刷新菜单 */
    public void setMenuList() {
        // menu_listdata holds three parallel arrays, and index i of each makes one row. The loop
        // takes its length from image, so text1 and text2 must be at least that long.
        List<menu_listBean> beans = new ArrayList<>();
        for (int i = 0; i < menu_listdata.image.length; i++) {
            beans.add(new menu_listBean(menu_listdata.image[i], menu_listdata.text1[i], menu_listdata.text2[i]));
        }
        // The first call creates the adapter. Later calls, such as the one after the chat
        // connection succeeds, only swap in the new rows.
        if (adapter == null) {
            adapter = new Menu_Adapter(this, beans);
            mListView.setAdapter(adapter);
        } else {
            adapter.setChanged(beans);
        }
    }

    /** 切换到第 i 个界面 */
    public void setFragment(int i) {
        // Positions 0 to 5 map to the six screens. Any other position leaves the shown fragment
        // unchanged, but the drawer still closes.
        Fragment fragment = null;
        switch (i) {
            case 0:
                fragment = main_1;
                break;
            case 1:
                fragment = new com.su.wen.fragment.Fragment_MyMain_2qun();
                break;
            case 2:
                fragment = new com.su.wen.fragment.Fragment_MyMain_3friend();
                break;
            case 3:
                fragment = new com.su.wen.fragment.Fragment_MyMain_4geren();
                break;
            case 4:
                fragment = new com.su.wen.fragment.Fragment_MyMain_5help();
                break;
            case 5:
                fragment = new com.su.wen.fragment.Fragment_MyMain_6zhizhu();
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_menu_llt, fragment).commit();
        }
        mDrawerLayout.closeDrawers();
    }

    /** 求助界面用本界面选图(30)、申请录音权限(10), 结果交给它 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only for request code 30 and only when the help fragment is the
        // one shown. Otherwise it is dropped.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.activity_menu_llt);
        if (requestCode == 30 && shown instanceof com.su.wen.fragment.Fragment_MyMain_5help) {
            shown.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.activity_menu_llt);
        // Request code 10 is forwarded the same way, and only to a shown help fragment.
        if (requestCode == 10 && shown instanceof com.su.wen.fragment.Fragment_MyMain_5help) {
            shown.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
