/*
 * Shows a full-screen, swipeable gallery of image paths passed in the intent and can save the
 * current image to the device's media store. onCreate goes full screen before inflating the
 * layout. It then reads paths and the start position, binds the views and sets the ViewPager's
 * adapter and first page. A page listener keeps position and the "n/total" label in step. The save
 * button takes the bitmap for the current page from the adapter and inserts it into MediaStore,
 * titled with the file path minus its extension.
 */
package com.su.wen.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.su.wen.BaseActivity;
import com.su.wen.adapter.Image_Browser_Adapter;
import com.su.wen.zhizhuse.R;

import java.util.ArrayList;
import java.util.List;

public class Image_Browser_Activity extends BaseActivity implements View.OnClickListener {


    RelativeLayout layout;
    TextView mTextView1;
    TextView mTextView3;
    ViewPager mViewPager;
    /**
     * Zero-based index of the shown page; the label shows it plus one.
     */
    int position;
    List<String> paths = new ArrayList<String>();
    Image_Browser_Adapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_image_browser);
        initData();
        initView();
        setData();
    }

    private void initData() {
        paths = (List<String>) getIntent().getSerializableExtra("paths");
        // Defaults to the first image when no start position is given.
        position = getIntent().getIntExtra("position", 0);
    }

    private void initView() {
        layout = (RelativeLayout) findViewById(R.id.my_title2_iv1_1);
        mTextView1 = (TextView) findViewById(R.id.image_browser_tv2);
        mTextView3 = (TextView) findViewById(R.id.image_browser_tv3);
        mViewPager = (ViewPager) findViewById(R.id.image_browser_viewpager);
        layout.setOnClickListener(this);
        mTextView3.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(listener);
    }

    private void setData() {
        adapter = new Image_Browser_Adapter(Image_Browser_Activity.this, paths);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(position);
        // Turns the zero-based index into a one-based counter, so position 2 of 5 paths reads
        // "3/5".
        mTextView1.setText((position + 1) + "/" + paths.size());
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Keeps position in step with swipes so the label always matches the visible page.
            position = arg0;
            mTextView1.setText((position + 1) + "/" + paths.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_title2_iv1_1:
                finish();
                break;
            case R.id.image_browser_tv3:
                // The bitmap comes from the adapter for the page currently shown, read directly
                // from the ViewPager.
                Bitmap bitmap = adapter.getbitBitmap(mViewPager.getCurrentItem());
                String path = paths.get(mViewPager.getCurrentItem());
                // Drops everything from the last dot onward, so "dir/pic.jpg" becomes "dir/pic",
                // which is used as the saved image's title.
                path = path.substring(0, path.lastIndexOf("."));
                String homeString = MediaStore.Images.Media.insertImage(
                        getContentResolver(), bitmap, path, "BrowWBImage");
                // insertImage returns null when the image could not be stored, otherwise the URI
                // string of the new entry, which the success message shows.
                if (homeString == null) {
                    Toast.makeText(Image_Browser_Activity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Image_Browser_Activity.this, "图片保存成功，路径：" + homeString, Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    /**
     * Must run before setContentView in onCreate so the layout is laid out without the status bar.
     */
    private void setFullScreen() {
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
