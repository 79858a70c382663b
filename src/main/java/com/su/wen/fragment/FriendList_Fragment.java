package com.su.wen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.su.wen.Bean.MyFriend_Bean;
import com.su.wen.Data.MyFriendListUptade;
import com.su.wen.activity.Friend_GeRenInfo_Activity;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.friendlist.CharacterParser;
import com.su.wen.friendlist.PinyinComparator;
import com.su.wen.friendlist.SideBar;
import com.su.wen.friendlist.SortAdapter;
import com.su.wen.friendlist.SortModel;
import com.su.wen.zhizhuse.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 好友列表 (page 1 of Fragment_MyMain_3friend): my friends sorted by pinyin with the letter side bar;
 * a friend opens their page. list keeps the last loaded friends for PhoneList_Fragment.
 */
public class FriendList_Fragment extends Fragment {
    private static FriendList_Fragment fragment;
    List<MyFriend_Bean> list = new ArrayList<>();
    private View view;
    private SortAdapter adapter;
    private ListView sortListView;

    public FriendList_Fragment() {
        fragment = this;
    }

    public static FriendList_Fragment getintence() {
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.friend_list, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到页面重新拉取好友列表（添加或删除好友之后）
        new MyFriendListUptade(this).OpenMyFriend(getActivity(), ((MyMain_activity) getActivity()).bean.getRid());
    }

    public void initViews(List<MyFriend_Bean> beans) {
        list = beans;
        CharacterParser characterParser = CharacterParser.getInstance();
        List<SortModel> models = new ArrayList<>();
        for (MyFriend_Bean bean : beans) {
            SortModel model = new SortModel();
            model.setName(bean.getUser_name());
            model.setUri(bean.getHead_img2());
            model.setRid(bean.getRid());
            model.setAutograph(bean.getAutograph());
            String letter = characterParser.getSelling(bean.getUser_name()).substring(0, 1).toUpperCase();
            model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
            models.add(model);
        }
        Collections.sort(models, new PinyinComparator());
        adapter = new SortAdapter(getActivity(), models);
        sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), Friend_GeRenInfo_Activity.class);
                intent.putExtra("type", "好友");
                intent.putExtra("friendRid", ((SortModel) adapter.getItem(position)).getRid());
                startActivity(intent);
            }
        });
        SideBar sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        sideBar.setTextView((TextView) view.findViewById(R.id.dialog));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        Fragment_MyMain_3friend.getintence().textView3.setText("" + models.size());
    }
}
