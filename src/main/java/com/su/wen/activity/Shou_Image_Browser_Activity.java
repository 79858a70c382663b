/*
 * Profile screen for one user, passed in as the "UserBean" extra, with back, chat and dial actions
 * sharing one click handler. initData must run before any click, because the chat case reads the
 * bean's rid and user_name and the dial case reads its telephone.
 */
package com.su.wen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.su.wen.BaseActivity;
import com.su.wen.Bean.UserBean;
import com.su.wen.zhizhuse.R;

import io.rong.imkit.RongIM;

/**
 * 个人图片浏览
 */

public class Shou_Image_Browser_Activity extends BaseActivity implements View.OnClickListener {
    ImageView mImageView1;
    ImageView mImageView1_1;
    ImageView mImageView2;
    TextView  mTextView1;
    TextView  mTextView2;
    TextView  mTextView3;
    TextView  mTextView4;
    ImageButton mImageButton1;
    ImageButton mImageButton2;

    RelativeLayout layout;
    private UserBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouye_image_browser);

        // 初始化数据
        initData();

        initView();

        setData();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The starting intent has to carry a UserBean under "UserBean", since both the chat and
        // dial actions read it.
        bean = (UserBean) bundle.get("UserBean");

    }

    /**
     * 初始化显示
     */
    private void initView(){
        // 回退
        layout = (RelativeLayout)findViewById(R.id.mymain_title_home2);

        mImageView1 = (ImageView)findViewById(R.id.shouye_image_browser_iv1);
        mImageView1_1 = (ImageView)findViewById(R.id.shouye_image_browser_iv1_1);
        mImageView2 = (ImageView)findViewById(R.id.shouye_image_browser_iv2);

        // 昵称
        mTextView1 = (TextView)findViewById(R.id.shouye_image_browser_tv1);
        // 项目
        mTextView2 = (TextView)findViewById(R.id.shouye_image_browser_tv2);
        // 职务
        mTextView3 = (TextView)findViewById(R.id.shouye_image_browser_tv3);

        // 公司
        mTextView4 = (TextView)findViewById(R.id.shouye_image_browser_tv4);

        mImageButton1 = (ImageButton)findViewById(R.id.shouye_image_browser_ibt1);
        mImageButton2 = (ImageButton)findViewById(R.id.shouye_image_browser_ibt2);

        // 回退
        layout.setOnClickListener(this);
        // 聊天
        mImageButton1.setOnClickListener(this);
        // 打电话
        mImageButton2.setOnClickListener(this);
    }

    private void setData() {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            // 返回上一页面按钮
            case R.id.mymain_title_home2:
                finish();
                break;
            case R.id.shouye_image_browser_ibt1:
                String targetId = bean.getRid();
                // Chat opens only when RongIM returns an instance; otherwise the tap does nothing.
                if (RongIM.getInstance() != null) {

                    // The user's rid is the chat target and user_name is the chat title.
                    RongIM.getInstance().startPrivateChat(this, targetId, bean.getUser_name());
                }

                break;
            case R.id.shouye_image_browser_ibt2:
                // 给一个号码拔打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with "tel:" plus the user's telephone filled
                // in. No call is placed, and no call permission is needed.
                Uri data = Uri.parse("tel:" + bean.getTelephone());
                intent.setData(data);
                startActivity(intent);

                break;
        }

    }
}
