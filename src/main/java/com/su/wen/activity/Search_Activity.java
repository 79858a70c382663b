/*
 * Search screen: the user can type a query, tap one of five preset labels, or pick a past query
 * from the history list. Each of these routes fills the edit box and then calls GoIntent. GoIntent
 * rejects input shorter than two characters, stores the query through GetSqliteData, refreshes the
 * history through setData, and opens SearchResult_Activity. The history list view and its adapter
 * are created on the first setData call and only refreshed after that, so lists must hold the
 * latest rows before every later call.
 */
package com.su.wen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.su.wen.BaseActivity;
import com.su.wen.GetSqliteData;
import com.su.wen.adapter.Search1_Adapter;
import com.su.wen.zhizhuse.R;

import java.util.List;

public class Search_Activity extends BaseActivity implements View.OnClickListener{
    // 标志文案标签
    TextView mTextView1;
    TextView mTextView2;
    TextView mTextView3;
    TextView mTextView4;
    TextView mTextView5;

    /**
     * Back button; the iv1 case in onClick finishes the activity.
     */
    ImageView mImageView;
    /**
     * Search icon with its own listener in initView2, so it skips the label reset in onClick.
     */
    ImageView mImageView2;
    /**
     * Clear-history label, handled by the remove case in onClick.
     */
    TextView mTextView;
    EditText mEditText;
    ListView mListView;

    /**
     * Built once in setData; every later refresh goes through NotifyChanged.
     */
    Search1_Adapter adapter;
    /**
     * Rows last returned by GetSqliteData; setData hands them to the adapter on each call after
     * the first.
     */
    List<String> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first so the findViewById calls in initView1, initView2 and
        // setData resolve against it.
        setContentView(R.layout.activity_search);

        initView1();
        initView2();

        setData();
    }

    private void initView1() {
        mTextView1 = (TextView) findViewById(R.id.activity_search_tv1);
        mTextView2 = (TextView) findViewById(R.id.activity_search_tv2);
        mTextView3 = (TextView) findViewById(R.id.activity_search_tv3);
        mTextView4 = (TextView) findViewById(R.id.activity_search_tv4);
        mTextView5 = (TextView) findViewById(R.id.activity_search_tv5);

        mTextView1.setOnClickListener(this);
        mTextView2.setOnClickListener(this);
        mTextView3.setOnClickListener(this);
        mTextView4.setOnClickListener(this);
        mTextView5.setOnClickListener(this);
    }

    private void initView2() {
        mImageView = (ImageView) findViewById(R.id.activity_search_iv1);
        mImageView2 = (ImageView) findViewById(R.id.activity_search_iv2);
        mEditText = (EditText) findViewById(R.id.activity_search_et1);
        mTextView = (TextView) findViewById(R.id.activity_search_remove);

        mImageView.setOnClickListener(this);
        mTextView.setOnClickListener(this);

        // 文本框监听
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any other editor action leaves this false, so the framework handles it as usual.
                boolean handled = false;
                // 按了搜索键或回车键之后开始搜索
                if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    handled = true;

                    // 搜索跳转 (Enter comes as key down and key up: search once, on key down)
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        GoIntent();
                    }
                }
                return handled;
            }
        });

        mImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 搜索跳转
                GoIntent();
            }
        });
    }

    /**
     * 搜索跳转
     */
    private void GoIntent() {
        // The box is read here rather than passed in, so every caller sets the text first and then
        // calls this.
        String string = mEditText.getText().toString();

        // Input under two characters, such as "a", stops here with a toast and is neither stored
        // nor searched; "ab" goes on.
        if (string == null || string.equals("") || string.length() < 2) {
            Toast.makeText(Search_Activity.this, "请输入最少2个字符", Toast.LENGTH_SHORT).show();

            return;
        }

        // 添加到历史记录表里
        lists = GetSqliteData.putSearchData(mEditText.getText().toString());
        // 刷新历史记录列表
        setData();

        // 跳到结果页
        Intent  intent = new Intent(Search_Activity.this, SearchResult_Activity.class);

        // The result screen receives the query under the "like" extra.
        intent.putExtra("like", mEditText.getText().toString());

        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        // Every click first returns all five labels to the plain style, so at most one label
        // carries the highlight applied in the cases below.
        setTextView();

        switch (view.getId()) {
            // 返回上一页面
            case R.id.activity_search_iv1:
                finish();
                break;
            case R.id.activity_search_tv1:
                // The tapped label is highlighted, its text is copied into the box and the search
                // runs; the tv2 to tv5 cases repeat these steps for their own label.
                mTextView1.setBackgroundResource(R.drawable.beijinkuan7);
                mTextView1.setTextColor(0xff6ac02e);

                mEditText.setText(mTextView1.getText().toString());

                // 搜索跳转
                GoIntent();

                break;
            case R.id.activity_search_tv2:
                mTextView2.setBackgroundResource(R.drawable.beijinkuan7);
                mTextView2.setTextColor(0xff6ac02e);

                mEditText.setText(mTextView2.getText().toString());

                // 搜索跳转
                GoIntent();

                break;
            case R.id.activity_search_tv3:
                mTextView3.setBackgroundResource(R.drawable.beijinkuan7);
                mTextView3.setTextColor(0xff6ac02e);

                mEditText.setText(mTextView3.getText().toString());

                // 搜索跳转
                GoIntent();

                break;
            case R.id.activity_search_tv4:
                mTextView4.setBackgroundResource(R.drawable.beijinkuan7);
                mTextView4.setTextColor(0xff6ac02e);

                mEditText.setText(mTextView4.getText().toString());

                // 搜索跳转
                GoIntent();

                break;
            case R.id.activity_search_tv5:
                mTextView5.setBackgroundResource(R.drawable.beijinkuan7);
                mTextView5.setTextColor(0xff6ac02e);

                mEditText.setText(mTextView5.getText().toString());

                // 搜索跳转
                GoIntent();

                break;
            // The list returned by deleteList replaces lists before setData pushes it to the
            // adapter.
            case R.id.activity_search_remove:
                // 清空数据库并刷新列表
                lists = GetSqliteData.deleteList();

                setData();

                break;
        }
    }

    /**
     * 还原标签样式
     */
    private void setTextView() {
        // Plain background and grey text for all five labels; onClick calls this before
        // highlighting one of them.
        mTextView1.setBackgroundResource(R.drawable.beijinkuan8);
        mTextView2.setBackgroundResource(R.drawable.beijinkuan8);
        mTextView3.setBackgroundResource(R.drawable.beijinkuan8);
        mTextView4.setBackgroundResource(R.drawable.beijinkuan8);
        mTextView5.setBackgroundResource(R.drawable.beijinkuan8);

        mTextView1.setTextColor(0xff9b9b9b);
        mTextView2.setTextColor(0xff9b9b9b);
        mTextView3.setTextColor(0xff9b9b9b);
        mTextView4.setTextColor(0xff9b9b9b);
        mTextView5.setTextColor(0xff9b9b9b);
    }

    private void setData() {

        // 设置列表数据
        if (mListView == null) {
            // First call: bind the list view, load the stored history and create the adapter. A
            // non-null mListView marks that this has already happened.
            mListView = (ListView) findViewById(R.id.activity_search_lv);

            // 获取要显示的数据
            lists = GetSqliteData.getSearchList();

            adapter = new Search1_Adapter(Search_Activity.this, lists);
            mListView.setAdapter(adapter);
        } else {
            // Later calls reuse the adapter with whatever lists holds, which GoIntent and the
            // remove case assign just before calling.
            adapter.NotifyChanged(lists);
        }

        // 设置搜索
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A tapped history entry goes back into the box and is searched again, which also
                // stores it again through putSearchData.
                String string = (String) adapter.getItem(i);
                mEditText.setText(string);

                // 搜索跳转
                GoIntent();
            }
        });
    }
}
