/*
 * Builds the POST requests for friend search, friend details, adding, removing and listing
 * friends, parses the matching server replies into beans, and reads the phone's contacts. Each
 * *_Post method makes a fresh AsyncHttpClient, takes its URL from MyHttpApi and hands the reply to
 * the caller's handler. The caller then passes the reply text to the matching *_Json method. Every
 * parser first cuts the text down to the span from the first '{' to the last '}', so any text
 * around the JSON object is dropped before parsing. getNumber compares contact numbers with a
 * friend list from MyFriend_Json to mark which contacts are already friends.
 */
package com.su.wen.Data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.Bean.FriendDatailsBean;
import com.su.wen.Bean.Friend_SearchBean;
import com.su.wen.Bean.MyFriend_Bean;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 好友界面数据
 */
public class Friend_Data {

	/**
	 * 查找好友
	 * */
	public static void FindFriend_Post(Context context,String key, String value,ResponseHandlerInterface responseHandler) throws FileNotFoundException {

		// A new client is built on each call, and nothing is kept in this class between requests.
		AsyncHttpClient client = new AsyncHttpClient();// 声明

		String url = MyHttpApi.Api_findfriend;// 声明连接

		RequestParams params = new RequestParams();
		// The caller supplies the field name as well as its value, so this one method serves
		// whichever search key the caller chooses.
		params.put(key, value);
		
		// The request is sent asynchronously, so this method returns at once and the result
		// reaches responseHandler later.
		client.post(context, url, params, responseHandler);
	}
	
	/**
	 * 获取查找的好友信息
	 * */
	public static List<Friend_SearchBean> FindFriend_Json(String FindFriendJson) throws JSONException{
		
		// Keeps only the text from the first '{' to the last '}' inclusive, so 'ok{"code":1}\n'
		// becomes '{"code":1}'. If either brace is missing, indexOf or lastIndexOf returns -1 and
		// substring throws StringIndexOutOfBoundsException, which is not a JSONException.
		FindFriendJson = FindFriendJson.substring(FindFriendJson.indexOf("{"), FindFriendJson.lastIndexOf("}") + 1);
		
		JSONObject jsonObject = new JSONObject(FindFriendJson);
		
		Friend_SearchBean bean = null;
		List<Friend_SearchBean> list = new ArrayList<Friend_SearchBean>();
		// getInt throws JSONException if 'code' is absent or not numeric. Any code other than 1
		// gives an empty list, not null.
		int code = jsonObject.getInt("code");
		if (code == 1) {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// Each array entry must have all five keys. If one is missing, getString throws and no
			// list is returned at all.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				
				String friend_rid = jsonObject2.getString("friend_rid");
				String friend_name = jsonObject2.getString("friend_name");
				String head_img1 = jsonObject2.getString("head_img1");
				String head_img2 = jsonObject2.getString("head_img2");
				String autograph = jsonObject2.getString("autograph");
						 
				bean = new Friend_SearchBean(friend_rid, friend_name, head_img1, head_img2, autograph);
				list.add(bean);
			}
		}
		
		return list;
	}
	/**
	 * 获取好友详情
	 * */
	public static void FriendDatails_Post(Context context,String uid, String fid,ResponseHandlerInterface responseHandler) throws FileNotFoundException {

		AsyncHttpClient client = new AsyncHttpClient();// 声明

		String url = MyHttpApi.Api_frienddetails;// 声明连接

		RequestParams params = new RequestParams();
		// Both ids are sent as the form fields uid and fid, the same pair that AddFriend_Post and
		// RemoveFriend_Post send.
		params.put("uid", uid);
		params.put("fid", fid);
		
		client.post(context, url, params, responseHandler);
	}
	
	/**
	 * 获取个人详情
	 * */
	public static FriendDatailsBean FriendDatails_Json(String FriendDatailsJson) throws JSONException{
		
		FriendDatailsJson = FriendDatailsJson.substring(FriendDatailsJson.indexOf("{"), FriendDatailsJson.lastIndexOf("}") + 1);

		JSONObject jsonObject = new JSONObject(FriendDatailsJson);
		
		FriendDatailsBean bean = null;
		// bean stays null when code is not 1, so callers must check for null before using the
		// result.
		int code = jsonObject.getInt("code");
		if (code == 1) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				// status is read as an int while the other data fields are read as strings. The
				// top-level code is also passed into the bean.
				int status = jsonObject2.getInt("status");
				String user_id = jsonObject2.getString("user_id");
				String user_name = jsonObject2.getString("user_name");
				String head_img = jsonObject2.getString("head_img");
				String head_img1 = jsonObject2.getString("head_img1");
				String sex = jsonObject2.getString("sex");
				String ID_card = jsonObject2.getString("ID_card");
				String birthday = jsonObject2.getString("birthday");
				String address = jsonObject2.getString("address");
				String email = jsonObject2.getString("email");
				String telephone = jsonObject2.getString("telephone");
				String autograph = jsonObject2.getString("autograph");
				String Rid = jsonObject2.getString("Rid");
			 
				bean = new FriendDatailsBean(code, status, user_id, user_name, head_img, head_img1, sex, 
						ID_card, birthday, address, email, telephone, autograph, Rid);
		}
		
		return bean;
	}
	/**
	 * 添加好友
	 * */
	public static void AddFriend_Post(Context context,String uid, String fid,ResponseHandlerInterface responseHandler) throws FileNotFoundException {

		AsyncHttpClient client = new AsyncHttpClient();// 声明

		String url = MyHttpApi.Api_addfriend;// 声明连接

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("fid", fid);
		
		client.post(context, url, params, responseHandler);
	}
	
	/**
	 * 返回添加或删除好友结果
	 * */
	public static String AddRemoveFriend_Json(String Json) throws JSONException{
		
		Json = Json.substring(Json.indexOf("{"), Json.lastIndexOf("}") + 1);

		JSONObject jsonObject = new JSONObject(Json);
		
		// The code value is not kept, but a reply without a numeric code still throws
		// JSONException here, before mes is read.
		jsonObject.getInt("code");
		// The server's message text is returned whatever the code is, and this one parser serves
		// both add and remove replies.
		String mes = jsonObject.getString("mes");
		return mes;
	}
	/**
	 * 删除好友
	 * */
	public static void RemoveFriend_Post(Context context,String uid, String fid,ResponseHandlerInterface responseHandler) throws FileNotFoundException {

		AsyncHttpClient client = new AsyncHttpClient();// 声明

		String url = MyHttpApi.Api_removefriend;// 声明连接

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("fid", fid);
		
		client.post(context, url, params, responseHandler);
	}
	
	/**
	 * 获取我的好友列表
	 * */
	public static void MyFriend_Post(Context context,String rid,ResponseHandlerInterface responseHandler) throws FileNotFoundException {

		AsyncHttpClient client = new AsyncHttpClient();// 声明

		String url = MyHttpApi.Api_friendlist;// 声明连接

		RequestParams params = new RequestParams();
		params.put("rid", rid);
		
		client.post(context, url, params, responseHandler);
	}
	
	
	
	/**
	 * Parses the friend list reply into beans in array order, and a code other than 1 yields an
	 * empty list. getNumber compares contact numbers against the telephone field.
	 * MyFriendListUptade turns Rid, user_name and head_img2 into chat user info.
	 */
	public static List<MyFriend_Bean> MyFriend_Json(String FriendJson) throws JSONException{
		
		FriendJson = FriendJson.substring(FriendJson.indexOf("{"), FriendJson.lastIndexOf("}") + 1);
		
		JSONObject jsonObject = new JSONObject(FriendJson);
		
		MyFriend_Bean bean = null;
		List<MyFriend_Bean> list = new ArrayList<MyFriend_Bean>();
		int code = jsonObject.getInt("code");
		if (code == 1) {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				String user_id = jsonObject2.getString("user_id");
				String Rid = jsonObject2.getString("Rid");
				String user_name = jsonObject2.getString("user_name");
				String head_img2 = jsonObject2.getString("head_img2");
				String autograph = jsonObject2.getString("autograph");
				String telephone = jsonObject2.getString("telephone");
				bean = new MyFriend_Bean(user_id, Rid, user_name, head_img2, autograph, telephone);
				list.add(bean);
			}
		}
		
		return list;
	}
	
	
	/**
	 * 获取手机联系人
	 */
	public static List<Phone_Bean> getNumber(Context mContext,List<MyFriend_Bean> myFriend) {
		Log.e("this", "开始获取联系人---");
		List<Phone_Bean> phone_Beans = new ArrayList<Phone_Bean>();
		ContentResolver resolver = mContext.getContentResolver();
		// Queries every phone-number row with all columns, so a contact with several numbers
		// yields several rows.
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, null, null,
				null, null);
		while (phoneCursor.moveToNext()) {
			// 得到手机号码
			String phoneNumber = phoneCursor.getString(phoneCursor
					.getColumnIndex(Phone.NUMBER));
			String phones = null;
			// A number shorter than 6 characters leaves phones null, and that row is skipped
			// below.
			if (phoneNumber.length() >= 6) {
				// Strips spaces and hyphens and then a leading +86, so '+86 123-4567-8901' becomes
				// '12345678901'.
				phones = phoneNumber.replaceAll(" +", "").replaceAll("-", "");// 去除空格和横线
				if (phones.substring(0, 3).equals("+86")) {
					phones = phones.substring(3);
				}
			}
			// 得到联系人名称
			String contactName = phoneCursor.getString(phoneCursor
					.getColumnIndex(Phone.DISPLAY_NAME));
			// 得到联系人头像数据
			String contactPhoto = phoneCursor.getString(phoneCursor
					.getColumnIndex(Phone.PHOTO_THUMBNAIL_URI));
			// i is the friend flag: 0 when no friend matches, and 1 when the cleaned number equals
			// some friend's telephone.
			int i = 0;

			if (phones != null) {
				// 已是好友则标记为1
				for (int j = 0; j < myFriend.size(); j++) {
					// This is an exact string match, so a friend's number stored with spaces or
					// +86 will not match the cleaned contact number.
					if (phones.equals(myFriend.get(j).getTelephone())) {
						i = 1;
					}
				}

				// Every contact gets the fixed sort letter "A".
				Phone_Bean phone_Bean = new Phone_Bean(i, phones, contactName,
						contactPhoto, "A");
				phone_Beans.add(phone_Bean);
				Log.e("this", "获取联系人---phones:" + phones + "  username:" + contactName
						+ "  userurl:" + contactPhoto);
			}

		}
		phoneCursor.close();
		Log.e("this", "获取联系人完成---phone:");
		return phone_Beans;
	}
}
