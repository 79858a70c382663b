/*
 * Settings screen with a title bar, a three-entry menu, a one-row cache list and a logout button.
 * Tapping the cache row asks for confirmation. It then deletes the contents of the files, cache
 * and external cache directories on a background thread and posts to handler. On the main thread,
 * handler hides the loading dialog and redraws the row, so MyShuJu measures the size again. Logout
 * blanks the stored name, password and token in the "MyZhiZhuShe" preferences and opens
 * MainActivity. SettingAdapter picks the row style from the list size: a one-item list is drawn as
 * the cache row whatever its text.
 */
package com.su.wen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.su.wen.BaseActivity;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.tools.MyFileClient;
import com.su.wen.zhizhuse.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个设置的Activity
 */
public class Setting_Activity extends BaseActivity
{
    // 标题控件组
    ImageView mhome;
    TextView  textView;
    RelativeLayout layout1;
    /**
     * Hidden in initTitle, since this screen has no right-hand title button.
     */
    Button          mButton;

    // 展示组
    ListView mListView1;
    // 占用
    ListView mListView2;
    // 适配器
    SettingAdapter adapter2;
    // 退出
    Button exit;
    // 加载框
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // 初始化
        dialog = new LoadingDialog(this);

        // The loading dialog exists before initView wires the listeners that open it.
        initTitle();
        initView();
    }

    /**
     * 初始化标题
     */
    private void initTitle(){
        mhome = (ImageView)findViewById(R.id.my_title_iv1);
        textView = (TextView)findViewById(R.id.my_title_tv1);
        layout1 = (RelativeLayout)findViewById(R.id.my_title_iv1_1);
        mButton = (Button)findViewById(R.id.my_title_bt1);

        textView.setText(getResources().getString(R.string.drawer_menu_7));

        mButton.setVisibility(View.GONE);

        // 点击返回
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView(){
        mListView1 = (ListView)findViewById(R.id.activity_setting_lv1);
        mListView2 = (ListView)findViewById(R.id.activity_setting_lv2);
        exit = (Button)findViewById(R.id.activity_setting_bt1);

        // 类别容器
        List<String> list = new ArrayList<>();

        // Entry order matters: clickListener switches on position, and only position 0 has an
        // action.
        list.add("修改密码");

        list.add("用户协议");

        list.add("关于我们");


        // 占用容器
        List<String> list2 = new ArrayList<>();
        // Only the size of list2 affects the display. A single item makes getView draw the cache
        // row with a live size from MyShuJu, so this text is never shown.
        list2.add("13.8M");


        // 设置适配器
        mListView1.setAdapter(new SettingAdapter(list));
        // Kept in a field so handler can redraw the size after clearing.
        adapter2 = new SettingAdapter(list2);
        mListView2.setAdapter(adapter2);

        // 设置点击相应
        mListView1.setOnItemClickListener(clickListener);
        mListView2.setOnItemClickListener(clickListener2);

        // 退出
        exit.setOnClickListener(listener);
    }

    /**
     * 类别的item点击监听
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // 根据position选择点击事件
            switch (i){
                case 0:
                    // 修改密码
                    Intent intent = new Intent(Setting_Activity.this, ZhuCe_Activity.class);
                    // ZhuCe_Activity is opened with the "type" extra set to 2. Positions 1 and 2
                    // have no case and do nothing when tapped.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                break;
            }

        }
    };

    /**
     * 清理缓存监听
     */
    AdapterView.OnItemClickListener clickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // list2 has one row, so any tap here opens this confirmation.
            AlertDialog.Builder  builder=new AlertDialog.Builder(Setting_Activity.this);
            builder.setTitle("清理缓存")
                    .setMessage("警告：清理缓存会把以前数据归零，确定要清理吗？(温馨提示，数据清理后最好重新启动一次软件)")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // 提示
                            dialog.Opendialog();

                            // 开始清理
                            new Thread(){
                                @Override
                                public void run() {
                                    // Deletion runs off the main thread. The empty message only
                                    // signals that it has finished.
                                    Remove();
                                    handler.obtainMessage().sendToTarget();

                                }
                            }.start();
                        }
                    });
            builder.show();
        }
    };

    /**
     * 以下是对数据文件的删除
     * 相应handler
     */
    Handler handler = new Handler()
    {
        // The handler is created on the main thread, so this runs there and can touch the dialog
        // and list. notifyDataSetChanged makes getView call MyShuJu again, which shows the size
        // after deletion.
        @Override
        public void handleMessage(Message msg)
        {
            // 提示框消失
            dialog.Removedialog();

            // 数据刷新
            adapter2.notifyDataSetChanged();

            Toast.makeText(Setting_Activity.this, "清理完成", Toast.LENGTH_SHORT).show();

        }
    };





    /**
     * 退出监听事件
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // 提示
            dialog.Opendialog();

            // 清空账号密码缓存
            SharedPreferences.Editor edit = getSharedPreferences("MyZhiZhuShe", Context.MODE_PRIVATE).edit();
            // The keys are written as null rather than removed. commit writes synchronously,
            // before MainActivity starts.
            edit.putString("name", null);
            edit.putString("password", null);
            edit.putString("token", null);
            edit.commit();

            // 跳转
            Intent intent = new Intent(Setting_Activity.this, MainActivity.class);
            startActivity(intent);
            // Finishing removes this screen, so going back from MainActivity does not return here.
            finish();

            // 清理提示框
            dialog.Removedialog();
        }
    };
    /**
     * 设置适配器
     */
    class SettingAdapter extends BaseAdapter{

        /**
         * Holds the caller's list as given; getCount and getView follow its current size.
         */
        List<String> list;

        public SettingAdapter(List<String> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; both click listeners go by position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // 初始化视图
            View view2 = LayoutInflater.from(Setting_Activity.this).inflate(R.layout.geren_xiin_frag4,null);
            TextView textView1 = (TextView)view2.findViewById(R.id.geren_xinxi_theme);
            TextView textView2 = (TextView)view2.findViewById(R.id.geren_xinxi_count);
            TextView mTextView = (TextView)view2.findViewById(R.id.geren_xinxi_line);

            // 最后一条的线不可见, 列表只有一个的话，也隐藏，并修改数据列表类型
            if(list.size()-1==i){
                // The last row has no divider, for example row 2 of the three-entry menu.
                mTextView.setVisibility(View.INVISIBLE);
            }
            // A single-item list is drawn as the cache row: a fixed title, the size from MyShuJu,
            // and no divider. A fresh view is inflated on every call, so each redraw recomputes
            // the size.
            if(list.size()==1){
                textView1.setText("清除缓存");
                textView2.setText(MyShuJu());
                mTextView.setVisibility(View.INVISIBLE);
            }else {
                // 设置文本
                textView1.setText(list.get(i));
                // 另一个不可见
                textView2.setVisibility(View.INVISIBLE);
            }

            return view2;
        }
    }




    /**
     * 计算数据大小
     */
    private String MyShuJu(){
        double shuju;

        // 获取数据路径
        File mDir = getFilesDir();
        File mDir2 = getCacheDir();
        File mDir3 = getExternalCacheDir();

        long size = 0;
        try {
            // The three directory sizes are summed; if one call throws, the total keeps only what
            // was added before it.
            size = size +  MyFileClient.getFileSizes(mDir);
            size = size +  MyFileClient.getFileSizes(mDir2);
            size = size +  MyFileClient.getFileSizes(mDir3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.v("this" , "   MyShuJu:" + size + "    ");

        // Bytes become megabytes by dividing by 1024*1024. For example, 5,242,880 bytes gives 5.0,
        // which is formatted below as "5.00M".
        shuju = size / (1024 * 1024.0);


        DecimalFormat df   = new DecimalFormat("0.00");   // 格式化小数
        String s = df.format(shuju);  // 返回的是String类型

        return s + "M";
    }

    /**
     * 删除缓存
     */
    private void Remove(){
        // 获取数据路径
        File mDir = getFilesDir();
        File mDir2 = getCacheDir();
        File mDir3 = getExternalCacheDir();

        MyFileClient myFileClient = new MyFileClient();


        Log.v("this" , "路径：" + mDir.getPath());

        // 删除文件
        try {
            // One catch covers all three calls, so an exception skips the directories not yet
            // processed.
            myFileClient.deleteFile(mDir);
            myFileClient.deleteFile(mDir2);
            myFileClient.deleteFile(mDir3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
