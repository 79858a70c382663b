/*
 * Pages through a list of BaiDuBean items in a ViewPager, starting at the passed position and
 * showing an "n/total" counter. onCreate reads the extras and sets up the title, but the pager and
 * counter are built only after a CALL_PHONE permission check. A background thread asks
 * MyPackageManager and posts its result to handler2, and onRequestPermissionsResult builds them
 * once the user answers. Latitude and Longitude pass straight through to Shou_Image_Adapter.
 */
package com.su.wen.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.su.wen.BaseActivity;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.adapter.Shou_Image_Adapter;
import com.su.wen.tools.MyPackageManager;
import com.su.wen.zhizhuse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司浏览，图片打开界面
 */
public class Shou_Image_Browser_Activity2 extends BaseActivity{
    // 标题Bar
    TextView        textView;
    RelativeLayout layout1;
    RelativeLayout layout2;

    // 进入时的position
    int position;
    // List<BaiDuBean> 集合
    List<BaiDuBean> duBeans = new ArrayList<>();
    // 管理适配器
    Shou_Image_Adapter adapter;
    // 文本框
    TextView mTextView1;
    // Viewpager
    ViewPager mViewPager;
    // 个人信息
    UserBean bean;
    // 经纬度
    private double Latitude;
    private double Longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_kankan);

        // 初始化数据
        initData();
        initTitle();

        // 初始化权限
        OpenPermissions();
    }

    private void initData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // 集合
        duBeans = (List<BaiDuBean>) getIntent().getSerializableExtra("BaiDuBean");
        // 个人信息
        bean = (UserBean) bundle.get("UserBean");

        // 得到位置
        position = getIntent().getIntExtra("position", 0);

        // 获取经纬度
        Latitude = getIntent().getDoubleExtra("Latitude", 0);
        // Both coordinates default to 0 when the extras are absent, and position defaults to the
        // first page.
        Longitude = getIntent().getDoubleExtra("Longitude", 0);
    }

    /**
     * 初始化显示
     */
    private void initView(){
        // 标志
        mTextView1 = (TextView)findViewById(R.id.image_browser_tv2);


        // initView is called only from handler2 and onRequestPermissionsResult, so mViewPager and
        // mTextView1 stay null until one of them runs.
        mViewPager = (ViewPager)findViewById(R.id.shou_image_viewpager);

        // 监听修改标志
        mViewPager.setOnPageChangeListener(listener);
    }

    // 初始化Title
    private void initTitle(){

        textView = (TextView)findViewById(R.id.my_title2_tv1);
        layout1 = (RelativeLayout)findViewById(R.id.my_title2_iv1_1);
        layout2 = (RelativeLayout)findViewById(R.id.my_title2_iv2_1);

        // The right-hand title button is hidden below; the left one finishes the screen.
        textView.setText(R.string.activity_renwu_1);
        // 隐藏
        layout2.setVisibility(View.GONE);

        // 回退
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setData() {

        // 设置图片
        adapter = new Shou_Image_Adapter(Shou_Image_Browser_Activity2.this, duBeans, Latitude, Longitude);
        // The adapter must be set before setCurrentItem, or there are no pages to jump to.
        mViewPager.setAdapter(adapter);

        // 默认加载的
        mViewPager.setCurrentItem(position);

        // 标志提醒默认显示
        mTextView1.setText((position + 1) + "/" + duBeans.size());
    }

    /**
     * viewpager监听
     */
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

            // position follows the visible page. For example, selecting index 3 of 5 pages shows
            // "4/5".
            position = i;

            // 标志提醒
            mTextView1.setText((position + 1) + "/" + duBeans.size());

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };



    /**
     * 打开权限
     */
    public final static int CALL_PHONE = 10;

    /**
     * The request code 10 used here is the one onRequestPermissionsResult matches, which ties the
     * answer back to this request.
     */
    private void OpenPermissions(){
        // 申请权限
        new Thread(){
            @Override
            public void run() {
                super.run();



                // The check runs off the main thread, and its int result travels as msg.what to
                // handler2, which runs on the main thread where views can be touched.
                int i = MyPackageManager.checkPermission(Shou_Image_Browser_Activity2.this, Manifest.permission.CALL_PHONE, CALL_PHONE);
                handler2.obtainMessage(i).sendToTarget();

            }
        }.start();
    }

    /**
     * Handler消息监听处理
     */
    Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only 1 builds the pager. Any other value leaves the page empty until
            // onRequestPermissionsResult has the user's answer.
            if(msg.what==1){
                initView();
                setData();
            }
        }
    };

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.v("this" , "onRequestPermissionsResult  requestCode:" + requestCode);
        switch (requestCode){
            // Reached when the user answers the CALL_PHONE request; both the granted and the
            // denied branch build the pager.
            case CALL_PHONE:
                if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    initView();
                    setData();
                }else {
                    // 权限申请被拒绝
                    Toast.makeText(this, "打电话功能被拒绝", Toast.LENGTH_SHORT).show();
                    // Calling goes through ACTION_DIAL, which needs no permission, so the pages still show.
                    initView();
                    setData();
                }
                break;
            default:
                // Any other request code is passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
