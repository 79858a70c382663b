/*
 * Friend picker that creates a discussion group from the friends the user selects. onCreate reads
 * the UserBean extra, calls initViews with the still-empty list so an adapter exists, then getData
 * requests the user's friends. The response text is parsed into MyFriend_Bean objects, filledData
 * turns them into SortModel rows keyed by pinyin initial, and the rows are sorted with
 * PinyinComparator. Selections are kept in integers as string indexes into SourceDateList, and
 * shown() maps them to positions in the current adapter list. Confirming creates a RongIM
 * discussion; CreateQun then posts the discussion to the app's server, and the screen finishes
 * once that request completes.
 */
package com.su.wen.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.MyFriend_Bean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.Conversation_Data;
import com.su.wen.Data.Friend_Data;
import com.su.wen.adapter.DiscussionAdapter;
import com.su.wen.friendlist.CharacterParser;
import com.su.wen.friendlist.PinyinComparator;
import com.su.wen.friendlist.SideBar;
import com.su.wen.friendlist.SortModel;
import com.su.wen.tools.DensityUtil;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.zhizhuse.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;

public class Discussion_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * 显示字母的TextView
     */
    private TextView dialog;
    private DiscussionAdapter adapter;
    private ListView sortListView;
    private SideBar sideBar;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private EditText editText;

    private UserBean userBean;
    private List<SortModel> SourceDateList;

    LoadingDialog loadingDialog;
    /**
     * Number of rows currently checked. It drives the confirm label and the selection cap, and
     * must stay equal to integers.size().
     */
    private int checkedCount = 0;
    /**
     * Indexes into SourceDateList stored as strings, for example "3", in the order they were
     * checked.
     */
    List<String> integers = new ArrayList<>();
    private TextView textView;
    private RelativeLayout Layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discussion_list);
        Bundle bundle = getIntent().getExtras();
        loadingDialog = new LoadingDialog(this);
        if (bundle != null) {
            userBean = (UserBean) bundle.getSerializable("UserBean");
        }
        init();
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            stringList.add("李" + i);
        }
        for (int i = 0; i < 5; i++) {
            stringList.add("苏" + i);
        }
        // The list field is already an empty ArrayList when onCreate runs, so this first call sets
        // up an empty adapter before any data arrives.
        initViews(list);
        getData();
    }

    private void getData() {
        try {
            // Requires the UserBean extra, because the request is keyed by its rid.
            Friend_Data.MyFriend_Post(this, userBean.getRid(), responseHandler);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(Discussion_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
        }
    }

    List<MyFriend_Bean> list = new ArrayList<>();
    String crew="";
    /**
     * Only the String overloads of onSuccess and onFailure are overridden. The friend list is
     * parsed and the views rebuilt in onFailure whenever it receives non-null text.
     */
    JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.e("this", responseString.toString());

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.e("this", " onFailure" + responseString);
            if (responseString != null) {
                try {
                    list = Friend_Data.MyFriend_Json(responseString);
                    initViews(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
            Log.i("this", "onFinish，加载完成");
        }
    };

    /**
     * Looks up the side bar, letter popup, confirm label and home layout, and wires the clicks.
     * initViews calls it again on every rebuild.
     */
    private void init() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.discussion_sidrbar);
        dialog = (TextView) findViewById(R.id.discussion_dialog);
        textView = (TextView) findViewById(R.id.discussion_tv1);
        Layout = (RelativeLayout) findViewById(R.id.discussion_home);
        textView.setOnClickListener(this);
        Layout.setOnClickListener(this);
    }


    /**
     * Builds the list from the field list, just as initViews does, with a 450-row selection cap.
     * It also attaches a TextWatcher that calls filterData on every change to the search box.
     */
    public void initViewss(List<String> stringList) {
        init();
        //设置右侧触摸监听
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.discussion_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.friend_discussion_cb1);
                // A checked row can always be unchecked, but a new row can only be checked while
                // the count is below the cap. At the cap, tapping an unchecked row shows the toast
                // and changes nothing.
                if (checkedCount < 450 || checkBox.isChecked()) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        // Because integers is a List<String>, remove("" + n) uses remove(Object)
                        // and deletes the matching index string, not the element at position n.
                        integers.remove("" + SourceDateList.indexOf(adapter.getItem(position)));
                        checkedCount--;
                    } else {
                        checkBox.setChecked(true);
                        integers.add("" + SourceDateList.indexOf(adapter.getItem(position)));
                        checkedCount++;
                    }
                    // The label shows the count, for example "确定(2)". At zero it is greyed out and
                    // made unclickable so an empty group cannot be submitted.
                    textView.setText("确定(" + checkedCount + ")");
                    if (checkedCount == 0) {
                        textView.setTextColor(0xffcccccc);
                        textView.setClickable(false);
                    } else {
                        textView.setTextColor(0xff000000);
                        textView.setClickable(true);
                    }
                } else {
                    Toast.makeText(Discussion_Activity.this, "已达创建上限！", Toast.LENGTH_LONG).show();
                }
                // Checks are redrawn from positions computed by shown(), not from the CheckBox
                // views, since recycled row views do not keep state.
                adapter.setInteger(shown());
            }
        });
        Log.v("this", "thread.isAlive()");
        SourceDateList = filledData(list);
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new DiscussionAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        //根据输入框输入值的改变来过滤搜索
        editText = (EditText) findViewById(R.id.discussion_edit);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public void initViews(List<MyFriend_Bean> beanList) {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        init();
        //设置右侧触摸监听
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView = (ListView) findViewById(R.id.discussion_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                SortModel s = (SortModel) adapter.getItem(position);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.friend_discussion_cb1);
                // The cap on this path is 50 selected friends.
                if (checkedCount < 50 || checkBox.isChecked()) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        integers.remove("" + SourceDateList.indexOf(s));
                        checkedCount--;
                    } else {
                        checkBox.setChecked(true);
                        integers.add("" + SourceDateList.indexOf(s));
                        checkedCount++;
                    }
                    textView.setText("确定(" + checkedCount + ")");
                    if (checkedCount == 0) {
                        textView.setTextColor(0xffcccccc);
                        textView.setClickable(false);
                    } else {
                        textView.setTextColor(0xff000000);
                        textView.setClickable(true);
                    }
                } else {
                    Toast.makeText(Discussion_Activity.this, "已达创建上限！", Toast.LENGTH_LONG).show();
                }
                adapter.setInteger(shown());
            }
        });
        Log.v("this", "thread.isAlive()");
        SourceDateList = filledData(beanList);
        // Sorting happens before the adapter is built, so the indexes saved in integers refer to
        // the sorted order of SourceDateList.
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new DiscussionAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
    }


    /**
     * Copies the name, head image, rid and autograph into each SortModel. The section letter is
     * the first pinyin character, upper-cased: a name whose pinyin starts with "li" gets "L", and
     * anything that is not A–Z gets "#".
     */
    private List<SortModel> filledData(List<MyFriend_Bean> beanList) {
        List<SortModel> mSortList = new ArrayList<>();
        for (int i = 0; i < beanList.size(); i++) {
            MyFriend_Bean bean = beanList.get(i);
            SortModel sortModel = new SortModel();
            sortModel.setName(bean.getUser_name());
            sortModel.setUri(bean.getHead_img2());
            sortModel.setRid(bean.getRid());
            sortModel.setAutograph(bean.getAutograph());
            Log.v("this", sortModel.getName());
            String pinyin = characterParser.getSelling(bean.getUser_name());
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String s) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(s)) {
            // An empty query reuses SourceDateList itself, so the sort below reorders the source
            // list in place. It is already sorted by the same comparator, so the stored indexes
            // keep pointing at the same rows.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row matches if its name contains the query or its pinyin starts with it; both
                // checks are case-sensitive.
                if (name.indexOf(s.toString()) != -1 || characterParser.getSelling(name).startsWith(s.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
        // Filtering changes row positions, so the checked positions are recomputed for the new
        // list.
        adapter.setInteger(shown());
    }

    /**
     * integers 存的是 SourceDateList 中的位置; 这里换成当前 (可能已过滤的) 列表中的位置
     */
    private List<String> shown() {
        // For each visible position p, the row's SourceDateList index is looked up, and p is kept
        // if that index is selected. For example, with integers ["4"] and source row 4 now shown
        // at position 1, the result is ["1"].
        List<String> shown = new ArrayList<>();
        for (int p = 0; p < adapter.getCount(); p++) {
            if (integers.contains("" + SourceDateList.indexOf(adapter.getItem(p)))) {
                shown.add("" + p);
            }
        }
        return shown;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discussion_tv1:
                // The group name starts with the creator's user name, then adds each selected name
                // in selection order, all joined by "、". The crew string is the comma-joined rids
                // of the selected friends. For example, creator A with B and C selected gives
                // "A、B、C" and "ridB,ridC".
                final ArrayList<String> userIds = new ArrayList<>();
                loadingDialog.Opendialog();
                StringBuffer buffer = new StringBuffer();
                buffer.append(userBean.getUser_name()+"、");
                for (int i = 0; i < integers.size(); i++) {
                    int x = Integer.valueOf(integers.get(i));
                    String s = SourceDateList.get(x).getName();
                    buffer.append(s+"、");
                    userIds.add(SourceDateList.get(x).getRid());
                    crew=crew+SourceDateList.get(x).getRid()+",";
                }
                // 去掉末尾的逗号
                if (crew.length() > 0) {
                    crew=crew.substring(0,crew.length()-1);
                }
                // The buffer always holds at least the creator's name plus one separator, so
                // trimming the last character leaves the name without a trailing "、".
                final String name =buffer.substring(0,buffer.length()-1);
                Log.v("this", "讨论组开始创建 ");
                // RongIM assigns the discussion id; only after that succeeds is the group
                // registered on the app's server with that id.
                RongIM.getInstance().getRongIMClient().createDiscussion(name, userIds, new RongIMClient.CreateDiscussionCallback() {
                    @Override
                    public void onSuccess(String Id) {
                        Log.v("this", "讨论组IM创建成功    id: " + Id);
                        CreateQun(Id, name, userBean.getRid(), crew);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On IM failure the dialog is closed, an error message is shown and the
                        // screen closes without contacting the app's server.
                        loadingDialog.Removedialog();
                        DensityUtil.makeText(Discussion_Activity.this,"群聊创建失败");
                        finish();
                    }
                });
                break;
            case R.id.discussion_home:
                finish();
                break;
        }
    }

    /**
     * Starts the server post from a new background thread. The result arrives in handlerInterface.
     */
    private void CreateQun(final String id, final String name, final String rid, final String crew) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Conversation_Data.CreateQun_Post(Discussion_Activity.this, id, name, rid, crew, handlerInterface);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("this", e.toString());
                }
            }
        }.start();
    }

    /**
     * Parses the server's message with CreateQun_Json and shows it as a toast. A null body shows a
     * network-error toast instead.
     */
    ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.v("this", "讨论组我们服务器创建成功    回调: " + responseString);
            if (responseString != null) {
                try {
                    String s = Conversation_Data.CreateQun_Json(responseString);
                    Toast.makeText(Discussion_Activity.this, s, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Discussion_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Discussion_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            Log.i("this", "onFinish 操作完成");
            loadingDialog.Removedialog();
            finish();
        }
    };
}
