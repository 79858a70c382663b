/*
 * Avatar crop screen: it loads the image at the "Uri" extra into ClipImageLayout. On confirm it
 * clips the image and saves it under touxian/ in the app's files directory, using the file name
 * taken from the "path" extra. It then returns that full path with result code 2. Back finishes
 * without setting a result.
 */
package com.su.wen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.su.wen.BaseActivity;
import com.su.wen.tools.LmageCompress;
import com.su.wen.touxian.ClipImageLayout;
import com.su.wen.zhizhuse.R;

import java.io.File;
import java.io.IOException;

/**
 * 裁剪头像
 */

public class Touxian_Activity extends BaseActivity implements View.OnClickListener {

    private ClipImageLayout mClipImageLayout;

    RelativeLayout layout1;
    RelativeLayout layout2;

    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touxian);

        path = getIntent().getExtras().getString("path");
        // 获得照片
        Uri uri = (Uri)getIntent().getExtras().get("Uri");
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

        layout1 = (RelativeLayout)findViewById(R.id.touxian1_iv1_1);
        layout2 = (RelativeLayout)findViewById(R.id.touxian1_iv2_1);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);


        Bitmap bm = null;
        try {
            // If loading throws IOException, no bitmap is set on the layout.
            bm = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
            mClipImageLayout.setImageBitmap(bm);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onClick(View view) {

        // 点击后退
        if(view==layout1){
            finish();
        }

       // 点击完成
        if(view==layout2){

            // 获取头像
            Bitmap bitmap = mClipImageLayout.clip();

            // 开始保存到本地
            String fileNmae = path.substring(path.lastIndexOf("/") + 1);

            // 文件夹
            File mDir = getFilesDir();
            // 子目录
            String mFileName = mDir.getAbsolutePath() + "/touxian/";

            // 保存
            LmageCompress.saveMyBitmap(mFileName, fileNmae, bitmap);

            // 返回数据
            Intent intent = new Intent(this, MyMain_activity.class);
            // The file name is the part of path after its last '/': "/a/b/c.jpg" gives "c.jpg",
            // and a path with no '/' is used whole. The extra then holds the touxian directory
            // path plus "c.jpg".
            intent.putExtra("path", mFileName + fileNmae);

            Log.e("this" , mFileName + fileNmae);

            // The result goes to whichever activity started this one for a result; the class set
            // on the intent plays no part in routing it.
            setResult(2, intent);
            finish();

        }
    }
}
