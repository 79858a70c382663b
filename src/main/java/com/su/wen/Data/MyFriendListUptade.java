/*
 * Fetches the current user's friend list and keeps it as the source of chat user info for RongIM.
 * OpenMyFriend posts the request through Friend_Data.MyFriend_Post and registers this object as
 * RongIM's user info provider. The inner handler parses the reply and stores it in beans. It then
 * passes the list to whichever fragment or activity the constructor received and refreshes
 * RongIM's cached info for each friend. getUserInfo answers lookups from beans, so it finds
 * nothing until a reply has been parsed.
 */
package com.su.wen.Data;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.su.wen.Bean.MyFriend_Bean;
import com.su.wen.activity.QunLiao_AddList_Activity;
import com.su.wen.fragment.FriendList_Fragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 获取我的好友列表
 * 
 */
public class MyFriendListUptade implements RongIM.UserInfoProvider {
	private QunLiao_AddList_Activity AddList_Activity;
	private FriendList_Fragment fragment;
	/**
	 * Each parsed reply replaces this list as a whole. getUserInfo reads it and matches on Rid.
	 */
	List<MyFriend_Bean> beans = new ArrayList<MyFriend_Bean>();//本地节点保存我的好友联系方式

	public MyFriendListUptade() {
	}
	
	public MyFriendListUptade(QunLiao_AddList_Activity AddList_Activity) {
		this.AddList_Activity = AddList_Activity;
	}
	
	public MyFriendListUptade(FriendList_Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 请求我的好友列表
	 * */
	public void OpenMyFriend(Activity activity,String rid) {
		try {
			Friend_Data.MyFriend_Post(activity, rid,
					new MyJsonHttpResponseHandler(activity));
			// The provider is registered right after the request is sent, before any reply
			// arrives.
			RongIM.setUserInfoProvider(this, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(activity, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理好友列表请求的返回信息
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		Activity activity;

		public MyJsonHttpResponseHandler(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {

			Log.e("this", response.toString());
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.e("this", " onFailure" + responseString);
			// 返回内容不是纯JSON时在此解析
			if (responseString != null) {
				try {
					// MyFriend_Json cuts out the braced object, so a reply the JSON handler
					// rejected can still be read. A JSONException leaves beans and both views
					// unchanged.
					beans = Friend_Data.MyFriend_Json(responseString);
					
					// Either target may be null, depending on which constructor made this object.
					// With the no-argument constructor, neither view is updated.
					if (fragment!=null) {
						fragment.initViews(beans);
					}
					if (AddList_Activity!=null) {
						AddList_Activity.initViews(beans);
					}
					
					//修改通讯内容
					for (MyFriend_Bean myuser : beans) {
						Log.v("this", "聊天人是：    " + myuser.getRid() + myuser.getUser_name());
						UserInfo userinfo = new UserInfo(myuser.getRid(), myuser.getUser_name(),
								Uri.parse(myuser.getHead_img2()));
						// Refreshes RongIM's cached entry, keyed by the friend's Rid, with the
						// user name and the head_img2 avatar.
						RongIM.getInstance().refreshUserInfoCache(userinfo);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFinish() {
			Log.i("this", "onFinish，加载完成");
		}

	}

	@Override
	public UserInfo getUserInfo(String userId) {
		UserInfo userinfo = null;
		for (MyFriend_Bean myuser : beans) {
			// Linear scan that returns the first friend whose Rid equals userId, or null if none
			// matches or beans is still empty.
			if (myuser.getRid().equals(userId)) {
				Log.v("this", "聊天人是：    " + myuser.getRid() + myuser.getUser_name());
				userinfo = new UserInfo(myuser.getRid(), myuser.getUser_name(),
						Uri.parse(myuser.getHead_img2()));
				break;
			}
		}
		return userinfo;
	}
	
	
}
