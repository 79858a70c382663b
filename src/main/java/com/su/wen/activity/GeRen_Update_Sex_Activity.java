/*
 * Lets the user pick a sex from a two-row wheel and save it to the server for the UserBean passed
 * in the intent extras. The wheel listener keeps the field sex in step with the selected row. The
 * confirm button posts that value on a background thread and hands the raw reply to the
 * main-thread handler. The handler parses the reply and, on code 1, replaces bean with the
 * returned one. It then shows the server message, registers the receiver, broadcasts the bean
 * inside this package and finishes. The flags registered and destroyed connect that handler to
 * onDestroy, so the receiver is registered only while the activity is alive and unregistered only
 * if it was registered.
 */
package com.su.wen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.su.wen.BaseActivity;
import com.su.wen.Bean.StatusBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.widget.TosAdapterView;
import com.su.wen.widget.TosGallery;
import com.su.wen.widget.Utils;
import com.su.wen.widget.WheelView;
import com.su.wen.zhizhuse.R;

public class GeRen_Update_Sex_Activity extends BaseActivity implements View.OnClickListener {

    RelativeLayout layout1, layout2;
    ImageView mhome, mImageView;
    TextView textView;
    UserBean bean;

    /**
     * Default matching row 0, so confirming without touching the wheel sends the first option.
     */
    String sex = "男";
    String update;
    String[] mData = {"男", "女"};
    WheelView mWheel1 = null;
    /**
     * destroyed is set at the start of onDestroy, so a reply that arrives later skips
     * registration; registered tells onDestroy whether unregisterReceiver must run.
     */
    boolean registered, destroyed; // receiver 已注册, 界面已销毁


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren_update_sex);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The bean supplies the telephone sent with the update, so the confirm button relies
            // on this extra being present.
            bean = (UserBean) bundle.getSerializable("UserBean");
            update = bundle.getString("update");
        }
        initTitle();
        initView();
        setTheme();
    }

    private void initTitle() {
        mhome = (ImageView) findViewById(R.id.my_title2_iv1);
        mImageView = (ImageView) findViewById(R.id.my_title2_iv2);
        textView = (TextView) findViewById(R.id.my_title2_tv1);
        layout1 = (RelativeLayout) findViewById(R.id.my_title2_iv1_1);
        layout2 = (RelativeLayout) findViewById(R.id.my_title2_iv2_1);
        // The right-hand title button gets a check icon and serves as the save action handled in
        // onClick.
        mImageView.setImageResource(R.drawable.activity_juli_check);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
    }

    private void initView() {
        mWheel1 = (WheelView) findViewById(R.id.wheel_date);
        mWheel1.setSoundEffectsEnabled(true);
        mWheel1.setAdapter(new NumberAdapter());
        mWheel1.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view,
                                       int position, long id) {
                int pos1 = mWheel1.getSelectedItemPosition();
                Log.v("this", "pos1:" + pos1);
                // The parity of the selected row picks the value: with two entries, row 0 gives
                // "男" and row 1 gives "女".
                if (pos1 % 2 == 0) {
                    sex = "男";
                } else {
                    sex = "女";
                }
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {
            }
        });
    }

    /**
     * Appends the string resource geren_yushe_4 to the "update" extra and shows the result as the
     * title; when the extra is missing, the layout's own title text stays.
     */
    private void setTheme() {
        String update = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            update = bundle.getString("update");
        }
        if (update != null) {
            update += getResources().getString(R.string.geren_yushe_4);
            textView.setText(update);
        }
    }

    /**
     * Supplies one fixed-height, centred black TextView per entry of mData to the wheel, reusing a
     * convertView when the wheel passes one back.
     */
    class NumberAdapter extends BaseAdapter {
        /**
         * Base row height of 50, passed through Utils.dpToPixel in the constructor before it is
         * used as each row's layout height.
         */
        int mHeight = 50;

        public NumberAdapter() {
            mHeight = (int) Utils.dpToPixel(GeRen_Update_Sex_Activity.this, mHeight);
        }

        public int getCount() {
            // The count follows mData, so the wheel shows exactly its two entries.
            return (mData != null) ? mData.length : 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txtView = null;

            if (null == convertView) {

                convertView = new TextView(GeRen_Update_Sex_Activity.this);
                // Each row is full width and mHeight pixels tall, the height converted in the
                // constructor.
                convertView.setLayoutParams(new TosGallery.LayoutParams(TosGallery.LayoutParams.FILL_PARENT, mHeight));
                txtView = (TextView) convertView;
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                txtView.setGravity(Gravity.CENTER);
            }
            // A recycled view arrives as convertView
            if (null == txtView) {
                txtView = (TextView) convertView;
            }
            txtView.setTextColor(Color.BLACK);
            String text = String.valueOf(mData[position]);

            txtView.setText(text);

            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.my_title2_iv2_1:
                // The network call runs off the main thread; the result returns through handler as
                // message 1, so all UI work happens there.
                new Thread() {
                    @Override
                    public void run() {
                        // Sends the current sex under the field name "Nsex", keyed by the user's
                        // telephone.
                        String result = DengluZhuceUpdate_Data.Update_Post(bean.getTelephone(), "Nsex", sex);
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                }.start();
                break;
            case R.id.my_title2_iv1_1:
                finish();
                break;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 1) {
                String result = (String) msg.obj;
                StatusBean status = DengluZhuceUpdate_Data.Geren_json(result);
                if (status.getCode() == 1) {
                    // Only a reply with code 1 replaces bean; otherwise the old bean is broadcast
                    // unchanged, but the message is still shown.
                    bean = status.getBean();
                }
                Toast.makeText(GeRen_Update_Sex_Activity.this, status.getMes(), Toast.LENGTH_SHORT).show();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(guangbo);
                intentFilter.setPriority(100);
                if (!destroyed) {
                    // Registration is skipped once onDestroy has run, and registered records it so
                    // onDestroy unregisters only what was registered.
                    registerReceiver(receiver, intentFilter);
                    registered = true;
                }
                Intent intent = new Intent(guangbo);
                // Limiting the broadcast to this package keeps the user data inside the app.
                intent.setPackage(getPackageName());
                intent.putExtra("UserBean", bean);
                sendBroadcast(intent);
                finish();

            }
        }


    };
    String guangbo = "org.crazyit.action.THIS";
    /**
     * Writes the current bean into each intent it receives for the guangbo action, under the same
     * "UserBean" key.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            intent.putExtra("UserBean", bean);
        }

    };

    @Override
    protected void onDestroy() {
        // Set before unregistering, so a handler message arriving later cannot register the
        // receiver again.
        destroyed = true;
        if (registered) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
