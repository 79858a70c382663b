/*
 * Builds and shows a letter-sorted list of Phone_Bean entries derived from the friend list, with a
 * side index bar for jumping to a letter. Each onResume checks READ_CONTACTS. While it is missing,
 * a limited number of requests for READ_CONTACTS and SEND_SMS go out, and a grant of both leads to
 * init. init passes FriendList_Fragment's list to Friend_Data.getNumber on a worker thread and
 * sends the result to handler2, whose initViews tags, counts, sorts and binds it.
 */
package com.su.wen.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.su.wen.Bean.MyFriend_Bean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.Friend_Data;
import com.su.wen.Data.Phone_Bean;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.adapter.PhoneAdapter;
import com.su.wen.friendlist.CharacterParser;
import com.su.wen.friendlist.PinyinComparator2;
import com.su.wen.friendlist.SideBar;
import com.su.wen.zhizhuse.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PhoneList_Fragment extends Fragment {
private PhoneAdapter adapter;
MyMain_activity activity;
View view;
private CharacterParser characterParser;



private PinyinComparator2 pinyinComparator;
private ListView sortListView;
private TextView dialog;//点击出现字母
private SideBar sideBar;//边导航

public static final int ACCESS_FINE_LOCATION = 11;
public static final int ACCESS_FINE_LOCATION2= 12;

/**
 * Set in the constructor, so it holds the most recently constructed instance; getintence returns
 * null before any instance exists.
 */
public static PhoneList_Fragment fragment ;

public PhoneList_Fragment(){
    fragment=this;
}

public static PhoneList_Fragment getintence(){
    return fragment;
}

List<MyFriend_Bean> list1 = new ArrayList<>();
List<Phone_Bean> list2 = new ArrayList<>();
UserBean bean;

/**
 * The host must be MyMain_activity or the cast throws ClassCastException; OpenPermissions and init
 * both use the activity set here.
 */
@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    view = inflater.inflate(R.layout.friend_list, null);
    activity = (MyMain_activity) getActivity();
    return view;
}


@Override
public void onResume() {
    super.onResume();
    OpenPermissions();
}

/**
 * Budget for permission requests. Each request, on resume or after a denial, spends one, and none
 * is sent once it is below 0.
 */
private int type = 2;//请求
/**
 * Android 6.0 动态权限申请
 */
private void OpenPermissions() {
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
            != PackageManager.PERMISSION_GRANTED) {
        // The budget is tested before the decrement. Starting at 2, the first call sees 2 and
        // sends a request. After a denial, onRequestPermissionsResult drops it to 0, and this call
        // then sees 0 and sends again, leaving -1. A second denial finds -1 and stops.
        if (type-- < 0) {
            return;
        }

        // Both branches send the same request under code ACCESS_FINE_LOCATION (11) through
        // getParentFragment(), so this fragment must be nested inside another fragment or this
        // call throws NullPointerException.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {



            // No explanation needed, we can request the permission.
            getParentFragment().requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS},
                    ACCESS_FINE_LOCATION);
        } else {
            // No explanation needed, we can request the permission.
            getParentFragment().requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS},
                    ACCESS_FINE_LOCATION);
        }
    } else {

        // 不需要explanation 权限已经请求成功了
        init();
    }
}
private void init(){

    Log.v("susu","phonelist,=========");
    bean = activity.bean;
    // FriendList_Fragment must already have been constructed, or getintence returns null and
    // reading its list throws.
    FriendList_Fragment friendList_Fragment = FriendList_Fragment.getintence();
    list1 = friendList_Fragment.list;

    new Thread(){
        @Override
        public void run() {
            super.run();
           List<Phone_Bean> list = Friend_Data.getNumber(activity,list1);

            handler2.obtainMessage(1,list).sendToTarget();
        }
    }.start();
}
Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what==1){
            List<Phone_Bean> list = (List<Phone_Bean>) msg.obj;
            initViews(list);


        }
    }
};
/**
 * A no-argument Handler binds to the Looper of the thread that creates the fragment, so initViews
 * runs there and not on the worker thread started in init.
 */
Handler handler2 = new Handler(){

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what==1){
            List<Phone_Bean> list = (List<Phone_Bean>) msg.obj;
            initViews(list);

        }
    }
};


public void initViews(List<Phone_Bean> list) {
    characterParser = CharacterParser.getInstance();

    pinyinComparator = new PinyinComparator2();

    sideBar = (SideBar)view. findViewById(R.id.sidrbar);
    dialog = (TextView) view.findViewById(R.id.dialog);
    sideBar.setTextView(dialog);

    // 设置右侧触摸监听
    sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

        @Override
        public void onTouchingLetterChanged(String s) {
            // 该字母首次出现的位置
            int position = adapter.getPositionForSection(s.charAt(0));
            // getPositionForSection gives -1 when no entry starts with the touched letter; the
            // list then stays where it is.
            if (position != -1) {
                sortListView.setSelection(position);
            }

        }
    });

    List<Phone_Bean> SourceDataList = filledData(list);


    sortListView = (ListView)view. findViewById(R.id.country_lvcountry);
    sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
        }
    });


    // filledData drops no entries, so the count written to Fragment_MyMain_3friend's textView5
    // equals the size of the list from getNumber. That fragment's instance must already exist.
    Fragment_MyMain_3friend.getintence().textView5.setText(""+SourceDataList.size());


    // 根据a-z进行排序源数据
    Collections.sort(SourceDataList, pinyinComparator);
    adapter = new  PhoneAdapter (getActivity(),SourceDataList);
    sortListView.setAdapter(adapter);

}

/**
 * Tags each entry in place with a sort letter and returns a new list holding the same objects in
 * the same order. The letter is the upper-cased first character of the string characterParser
 * returns for the username: "zhangsan" gives "Z", while "9abc" gives "9", which fails [A-Z] and
 * becomes "#". An empty string there makes substring(0, 1) throw.
 */
private List<Phone_Bean> filledData(List<Phone_Bean> date) {
    List<Phone_Bean> mSortList =  new ArrayList<Phone_Bean>();

    for (int i = 0; i < date.size(); i++) {
        Phone_Bean sortModel = date.get(i);
        // 汉字转换成拼音
        String pinyin = characterParser.getSelling(sortModel.getUsername());
        String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            sortModel.setSortLetters(sortString.toUpperCase());
        } else {
            sortModel.setSortLetters("#");
        }

        mSortList.add(sortModel);
    }
    return mSortList;

}
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Log.v("this","onRequestPermissionsResult  requestCode:"+requestCode);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
        // init runs only when there are at least two results and the first two are both granted. A
        // cancelled request leaves the arrays empty and falls to the retry branch, which spends
        // budget here and again inside OpenPermissions.
        case ACCESS_FINE_LOCATION: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length>1 && grantResults[0]==PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED) {
               init();
            } else {
                if(type>=0){
                    type--;
                    OpenPermissions();
                }

            }
            return;
        }
    }

}


}
