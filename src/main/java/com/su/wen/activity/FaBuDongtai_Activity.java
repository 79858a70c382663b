/*
 * Lets the user write a text post, attach pictures and send it. Each gallery image picked is
 * compressed into a folder under the app's files directory, named by the time the screen was
 * created. Its path then joins paths, the one list that the grid adapter draws and that StartFaBu
 * turns into files to upload. The last grid cell adds a picture and other cells offer delete, and
 * updateGridView must follow every change to paths. StartFaBu sends the text, the stored rid and
 * the files from a worker thread, and handlerInterface reads the reply, shows its message and
 * closes the dialog.
 */
package com.su.wen.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.YanzhenBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.Data.FaBu_Data;
import com.su.wen.adapter.WriteGridImageAdapter;
import com.su.wen.tools.DensityUtil;
import com.su.wen.tools.LmageCompress;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.tools.MyFileClient;
import com.su.wen.tools.OpenPhoto;
import com.su.wen.view.WrapHeightGridView;
import com.su.wen.zhizhuse.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FaBuDongtai_Activity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog dialog;
    RelativeLayout layout1;
    TextView titile;
    ImageView home;
    Button button;
    WrapHeightGridView mGridView;
    /**
     * Paths of the compressed copies, in pick order, and sent in that order. Entries are added
     * only after a compress succeeds and removed only by the delete icon.
     */
    List<String> paths = new ArrayList<String>();
    EditText mEditText;
    WriteGridImageAdapter gridImageAdapter;
    /**
     * Creation time in milliseconds, used as this screen's folder name, so every picture picked on
     * one screen lands in the same folder.
     */
    private long times;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhizhu_fabu);

        times = System.currentTimeMillis();
        dialog = new LoadingDialog(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        layout1 = (RelativeLayout) findViewById(R.id.my_title_iv1_1);
        titile = (TextView) findViewById(R.id.my_title_tv1);
        home = (ImageView) findViewById(R.id.my_title_iv1);
        button = (Button) findViewById(R.id.my_title_bt1);
        titile.setText(R.string.zhizhu_6_6);
        button.setText(R.string.activity_fabu_2);
        layout1.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.activity_zhizhu_fabu_et1);
        mGridView = (WrapHeightGridView) findViewById(R.id.activity_zhizhu_fabu_gv1);
        mGridView.setOnItemClickListener(listener);
        updateGridView();
    }

    /**
     * The first call binds an adapter to paths. Later calls pass the list again so the grid
     * redraws, which is needed after each add or remove.
     */
    private void updateGridView() {
        if (gridImageAdapter == null) {
            gridImageAdapter = new WriteGridImageAdapter(this, paths, mGridView);
            mGridView.setAdapter(gridImageAdapter);
        } else {
            gridImageAdapter.NotifyChanged(paths);
        }
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            Adapter adapter = parent.getAdapter();
            if (adapter instanceof WriteGridImageAdapter) {

                // The last cell is taken as the add cell and count - 1 as the number of pictures.
                // With 8 pictures, count is 9, 8 < 9 holds and the picker opens. With 9 pictures,
                // count is 10, the test fails and the limit toast shows.
                if (position == gridImageAdapter.getCount() - 1) {

                    if (gridImageAdapter.getCount() - 1 < 9) {
                        OpenPhoto.Open2(FaBuDongtai_Activity.this);
                    } else {
                        Toast.makeText(FaBuDongtai_Activity.this, "已达到上传最大上限", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Tapping a picture cell only arms its delete icon. The icon then removes the
                    // entry that its cell shows when it is pressed.
                    ImageView imageView2 = (ImageView) view.findViewById(R.id.item_grid_geren_yushe_iv2);
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = paths.remove(mGridView.getPositionForView(view));
                            updateGridView();
                            MyFileClient removeFile = new MyFileClient();
                            removeFile.deleteFile(new File(path));

                        }
                    });

                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so a backed-out picker adds nothing and data is not read.
        if (resultCode == 0) {
            return;
        }
        // 从相册
        if (requestCode == 30) {
            //取本地文件路径
            Uri imageuri = data.getData();
            //判断路径是否有效
            if (!TextUtils.isEmpty(imageuri.getAuthority())) {
                // The DATA column gives the image's file path on the device, which supplies the
                // copy's file name.
                Cursor cursor = getContentResolver().query(imageuri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null == cursor) {
                    // With no cursor the pick is dropped silently.
                    return;
                }
                //图片源路径
                String pathImage = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)) : null;
                cursor.close();

                File filesDir = this.getFilesDir();//获取到app路径
                // Ends with a slash so that a bare file name can be appended to form the entry.
                String path = filesDir.getAbsolutePath() + "/" + times + "/";

                // An IOException from reading the bitmap or from compressing lands in the catch
                // below, with the same invalid-path toast as a failed compress.
                try {
                    boolean compressed = LmageCompress.compressBiamp2(MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageuri) //Bitmap对象
                            , pathImage//源路径
                            , path//存放压缩文件的文件夹(手机app) 路径
                            , 400);

                    // The entry is the folder plus the source's file name. For
                    // "/sdcard/DCIM/a.jpg" it becomes "<filesDir>/1234/a.jpg". Picking two files
                    // with the same name gives two entries for one file, and deleting either
                    // removes that file. With no source path the compress fails and nothing is added.
                    String filename = pathImage == null ? null : pathImage.substring(pathImage.lastIndexOf("/") + 1);
                    if (compressed) {
                        paths.add(path + filename);
                        updateGridView();
                    } else {
                        Toast.makeText(this, "选取的图片路径不是有效路径", Toast.LENGTH_SHORT).show();
                    }
                    Log.e("this", pathImage + "  ---    " + path + "   GridView添加图片:" + path + filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("this", "onActivityResult--IOException: " + e.toString());
                    Toast.makeText(this, "选取的图片路径不是有效路径", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_title_iv1_1:
                finish();
                break;
            case R.id.my_title_bt1:

                StartFaBu();
                break;

        }
    }

    private void StartFaBu() {

        // count holds the post's text, not a number.
        final String count = mEditText.getText().toString();
        // rid comes from the app's private preferences; if it is absent, an empty string is sent.
        final String rid = getSharedPreferences("MyZhiZhuShe", MODE_PRIVATE).getString("rid", "");
        if (count == null || count.length() < 1) {
            DensityUtil.makeText(this, "你还没有写动态哦~");
        } else {
            // The dialog opened here is closed by onFinish, or by the catch below if the post call
            // throws.
            dialog.Opendialog();
            // The file list is built on the UI thread as a new list, so removing pictures during
            // the upload does not change what is sent.
            final List<File> files = new ArrayList<File>();
            for (int i = 0; i < paths.size(); i++) {
                files.add(new File(paths.get(i)));
            }

            // The post call runs off the UI thread and its reply goes to handlerInterface.
            new Thread() {
                public void run() {
                    try {
                        FaBu_Data.DongTaiFabu_Post(FaBuDongtai_Activity.this, rid, files, count, handlerInterface);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Log.v("this", e.toString());
                        dialog.Removedialog();

                    }
                    Log.v("this", "发布发布，，，发布开始！！");
                }

                ;
            }.start();
        }

    }

    ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {

        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.e("this", "onSuccess" + responseString.toString());
        }

        ;

        // Replies with a body are read here, not in onSuccess. The body is parsed into a bean
        // whose message is shown whatever the outcome. A null body means no reply came, and the
        // network message shows instead.
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.e("this", " onFailure" + responseString);
            if (responseString != null) {
                YanzhenBean yanzhenBean = DengluZhuceUpdate_Data.Yanzhen_json(responseString);

                String mes = yanzhenBean.getMes();
                DensityUtil.makeText(FaBuDongtai_Activity.this, mes);
                // Only an accepted post closes the screen, so a refused one keeps its text.
                if (yanzhenBean.getI() == 1) {
                    finish();
                }
            } else {
                DensityUtil.makeText(FaBuDongtai_Activity.this, "上传失败，请检查网络");
            }
        }

        public void onFinish() {
            Log.i("this", "onFinish");
            // onFinish runs after both success and failure, so it only closes the dialog.
            dialog.Removedialog();
        }
    };
}
