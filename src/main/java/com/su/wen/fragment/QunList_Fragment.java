/*
 * Loads the user's group list from the server on every resume and shows it; tapping a row opens
 * that group's discussion chat. getData posts the request with the host activity's user rid. The
 * response handler parses the body and passes the groups to setData, which updates the count on
 * Fragment_MyMain_2qun, fills or refreshes the list, and removes any local DISCUSSION conversation
 * whose target id is not among the returned groups.
 */
package com.su.wen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.Bean.QunBean;
import com.su.wen.Data.Conversation_Data;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.adapter.QunList_Adapter;
import com.su.wen.zhizhuse.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class QunList_Fragment extends Fragment {
View view;
private ListView listView;

private QunList_Adapter adapter;
MyMain_activity activity;


@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    view = inflater.inflate(R.layout.fragment_qunlist, null);
    activity = (MyMain_activity) getActivity();
    return view;
}

@Override
public void onResume() {
    super.onResume();
    getData();
}



public void setData(List<QunBean> list){
    Fragment_MyMain_2qun.getintence().textView3.setText(""+list.size());
    // The adapter and ListView are set up on the first response only; later responses hand the new
    // list to setChanged on the same adapter.
    if(adapter == null){
        adapter = new QunList_Adapter(getActivity(),list);
        listView = (ListView) view.findViewById(R.id.fragment_qunlist_lv);
        listView.setAdapter(adapter);
    }else{
        adapter.setChanged(list);
    }
    listView.setOnItemClickListener(clickListener);
    RemoveHuiHua(list);//删除服务器已经删除的群组
}
//删除不在群列表中的会话
private void RemoveHuiHua(List<QunBean> beanList) {
    // Compares each stored DISCUSSION conversation's target id with every Qid. With conversations
    // A and B and a list holding only A, B is removed. An empty list removes all of them, and a
    // null conversation list removes none.
    List<Conversation> list = RongIM.getInstance().getRongIMClient()
            .getConversationList(Conversation.ConversationType.DISCUSSION);//历史会话列表
    if(list!=null){
        for(int i=0;i<list.size();i++){
            boolean falg = false;
            String now = list.get(i).getTargetId();
            for(int j = 0;j<beanList.size();j++){
                String QId = beanList.get(j).getQid();
                if(now.equals(QId)){
                    falg = true;
                }
            }
            if(falg == false){//如果新列表和历史会话相符就什么都不做 即不删除
                RongIM.getInstance().getRongIMClient()
                        .removeConversation(Conversation.ConversationType.DISCUSSION,now);
            }
        }
    }

}

//群列表点击
 AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          QunBean  bean = (QunBean) adapter.getItem(position);
            // The Qid is used as the discussion target id and the Qname as the chat title.
            RongIM.getInstance().startDiscussionChat(getActivity(),bean.getQid(), bean.getQname());
        }
    };

/**
 * 获取服务器信息
 */
private void getData(){

    try {
        // activity.bean must be set before onResume. A FileNotFoundException from QunList_Post is
        // reported with a toast, and the list is not updated.
        Conversation_Data.QunList_Post(getActivity(), activity.bean.getRid(), responseHandler);
    } catch (FileNotFoundException e) {
        e.printStackTrace();
        Toast.makeText(getActivity(), "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
    }
}
ResponseHandlerInterface responseHandler = new JsonHttpResponseHandler(){

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Log.e("this",responseString.toString());

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        Log.e("this"," onFailure"+responseString);
        // The group list is parsed only in this callback, from a non-null responseString;
        // onSuccess with a String body only logs. A JSONException leaves the shown list unchanged
        // and shows a toast.
        if(responseString!=null){

            try {
                List<QunBean> list =  Conversation_Data.QunList_Json(responseString);//回调里面的response为其返回的json串.
                setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onFinish() {
        Log.i("this", "onFinish，加载完成");
    }

};

}
