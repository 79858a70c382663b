/*
 * Builds form-encoded POST requests for news, preset news and dynamic posts, and parses the JSON
 * text that comes back into beans or a message string. Each *_Post method creates its own
 * AsyncHttpClient and passes the caller's handler, so the call returns at once and the reply
 * reaches that handler later. The caller then feeds the reply text to the matching *_Json method.
 * Every parser first cuts the text from the first "{" to the last "}", so prefixes or trailing
 * bytes around the object are dropped. List parsers return an empty list unless "code" is 1. No
 * state is shared between calls.
 */
package com.su.wen.Data;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Bean.DongTai_Bean;
import com.su.wen.Bean.YanzhenBean;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZZQ_Data {
	/**
	 * 新闻列表
	 */
	public static void NewsList_Post(Context ctx,String rid,String start,ResponseHandlerInterface handler)
			throws FileNotFoundException {
		// 1.创建客服端
		AsyncHttpClient client = new AsyncHttpClient();
		// 2.url
		String url = MyHttpApi.Api_xinwenlist;
		// Both values go into the form body unchanged, with "start" kept as a string; no paging
		// size is set here.
		RequestParams params = new RequestParams();
		params.put("rid", rid);
		params.put("start", start);
		// 3.请求
		client.post(ctx, url, params, handler);
	}
	/**
	 * Returns the beans in array order; a missing key, a wrong type or a non-numeric coordinate
	 * throws instead of skipping that item.
	 */
	public static List<BaiDuBean> NewsList_Json(String json) throws JSONException {
		List<BaiDuBean> list = new ArrayList<BaiDuBean>();
		// 开始的下标
		int begin = json.indexOf("{");
		// 结束的下标
		int end = json.lastIndexOf("}");
		// If the text has no "{", begin is -1 and substring throws before any JSON parsing; with
		// braces, "xx{...}yy" becomes "{...}".
		json = json.substring(begin, end + 1);
		JSONObject jsonObject = new JSONObject(json);
		int code = jsonObject.getInt("code");
		if (code == 1) {
			// 获取数组的json
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// The same value goes into every bean, not a per-item index: a five-item array gives
			// each bean 4, and an empty array adds no bean.
			int number=jsonArray.length()-1;
			for (int i = 0; i < jsonArray.length(); i++) {
				// 获得jsonArray里面的json
				JSONObject jJsonObject = jsonArray.getJSONObject(i);
				// 获取想要的内容
				int new_id = jJsonObject.getInt("new_id");
				String title = jJsonObject.getString("new_name");
				String username = jJsonObject.getString("new_order");
				String new_type = jJsonObject.getString("new_type");
				String create_time = jJsonObject.getString("createTime");
				String slongitude = jJsonObject.getString("longitude");
				String slatitude = jJsonObject.getString("latitude");
				String address = jJsonObject.getString("new_address");
				String headimage = jJsonObject.getString("head_img2");
				String status=jJsonObject.getString("status");
				// Coordinates arrive as strings; Double.valueOf throws NumberFormatException on
				// text such as "" and aborts the whole list.
				double longitude=Double.valueOf(slongitude);
				double latitude=Double.valueOf(slatitude);
				// "new_order" is read into the username slot and the title is passed twice, in the
				// argument order the BaiDuBean constructor takes.
				BaiDuBean bean = new BaiDuBean(number,headimage, username,status, new_id, new_type, create_time, longitude,
						latitude, address,title,title);
				list.add(bean);
			}
		}
		return list;
	}
	
	/**
	 * 我的新闻列表
	 */
	public static void MyNewsList_Post(Context ctx, String id, String start,
			ResponseHandlerInterface handler) throws FileNotFoundException {
		// 1.创建客服端
		AsyncHttpClient client = new AsyncHttpClient();
		// 2.url
		String url = MyHttpApi.Api_myxinwen;
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("start", start);
		// 3.请求
		client.post(ctx, url, params, handler);
	}
	
	
	
	/**
	 * 我的预设新闻
	 */
	public static void YuSheList_Post(Context ctx,String uid,
			ResponseHandlerInterface handler) throws FileNotFoundException {
		// 1.创建客服端
		AsyncHttpClient client = new AsyncHttpClient();
		// 2.url
		String url = MyHttpApi.Api_yushexinwenlist;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// 3.请求
		client.post(ctx, url, params, handler);
	}
	
	/**
	 * Parses the same envelope as NewsList_Json but reads "order_name" and "head_url", and takes
	 * no coordinates from the reply.
	 */
	public static  List<BaiDuBean> YuSheList_Json(String json) throws JSONException {
		List<BaiDuBean> list = new ArrayList<BaiDuBean>();
		// 开始的下标
		int begin = json.indexOf("{");
		// 结束的下标
		int end = json.lastIndexOf("}");
		json = json.substring(begin, end + 1);
		JSONObject jsonObject = new JSONObject(json);
		int code = jsonObject.getInt("code");
		if (code == 1) {
			// 获取数组的json
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			int number=jsonArray.length()-1;
			for (int i = 0; i < jsonArray.length(); i++) {
				// 获得jsonArray里面的json
				JSONObject jJsonObject = jsonArray.getJSONObject(i);
				// 获取想要的内容
				int new_id = jJsonObject.getInt("new_id");
				String title = jJsonObject.getString("new_name");
				String username = jJsonObject.getString("order_name");
				String new_type = jJsonObject.getString("new_type");
				String create_time = jJsonObject.getString("createTime");
				String address = jJsonObject.getString("new_address");
				String headimage = jJsonObject.getString("head_url");
				String status=jJsonObject.getString("status");
				// Both coordinates are fixed at 100.0 for every bean, whatever the server sends.
				double longitude=Double.valueOf("100");
				double latitude=Double.valueOf("100");
				BaiDuBean bean = new BaiDuBean(number,headimage, username,status, new_id, new_type, create_time, longitude,
						latitude, address,title,title);
				list.add(bean);
			}
		}
		return list;
	}
	
	
	/**
	 * 动态列表
	 */
	public static void DongtaiList_Post(Context ctx, String url,String rid, String start,
			ResponseHandlerInterface handler) throws FileNotFoundException {
		// 1.创建客服端
		AsyncHttpClient client = new AsyncHttpClient();
		// Unlike the other senders, the endpoint comes from the caller, so one method serves
		// several dynamic-list URLs.
		RequestParams params = new RequestParams();
		params.put("rid", rid);
		params.put("start", start);
		// 3.请求
		client.post(ctx, url, params, handler);
	}
	
	/**
	 * 热点动态列表
	 */
	public static void HotDongtaiList_Post(Context ctx,String rid,
			ResponseHandlerInterface handler) throws FileNotFoundException {
		// 1.创建客服端
		AsyncHttpClient client = new AsyncHttpClient();
		// 2.url
		String url=MyHttpApi.Api_hotdongtailist;
		RequestParams params = new RequestParams();
		params.put("rid", rid);
		// 3.请求
		client.post(ctx, url, params, handler);
	}
	/**
	 * Each item must hold an "images" array; getJSONArray throws if it is missing or not an array,
	 * failing the whole parse.
	 */
	public static List<DongTai_Bean> DongtaiList_Json(String json) throws JSONException {
		List<DongTai_Bean> list = new ArrayList<DongTai_Bean>();
		// 开始的下标
		int begin = json.indexOf("{");
		// 结束的下标
		int end = json.lastIndexOf("}");
		json = json.substring(begin, end + 1);
		JSONObject jsonObject = new JSONObject(json);
		int code = jsonObject.getInt("code");
		if (code == 1) {
			// 获取数组的json
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// As in the news parsers, every bean built from this reply shares length minus one,
			// but this value is never passed to DongTai_Bean.
			int number=jsonArray.length()-1;
			for (int i = 0; i < jsonArray.length(); i++) {
				// 获得jsonArray里面的json
				JSONObject jJsonObject = jsonArray.getJSONObject(i);
				// 获取想要的内容
				String id = jJsonObject.getString("id");
				String order_rid = jJsonObject.getString("order_rid");
				String content=jJsonObject.getString("content");
				String nice=jJsonObject.getString("nice");
				// "click_status" must be an integer or a numeric string, while "nice" is kept as
				// text.
				int click_status=jJsonObject.getInt("click_status");
				String time=jJsonObject.getString("time");
				String user_name=jJsonObject.getString("user_name");
				String head_img2=jJsonObject.getString("head_img2");
				List<String> imagelist=new ArrayList<String>();
				JSONArray jarray=jJsonObject.getJSONArray("images");
				for (int j = 0; j < jarray.length(); j++) {
					// Entries whose string form is "null" are skipped, so ["a.jpg","null"] yields
					// a one-image list; an item can end up with no images.
					if (!(jarray.getString(j).equals("null"))) {
						imagelist.add(jarray.getString(j));
					}
				}
				DongTai_Bean bean=new DongTai_Bean(id, order_rid, content, nice, click_status, time, user_name, head_img2, imagelist);
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * 删除预设的新闻
	 */
	public static void RemoveYuSheXinwen_Post(Context ctx, String tel,String pre_id,
			ResponseHandlerInterface handler) throws FileNotFoundException { 
		// 1.创建客服端
		AsyncHttpClient client = new AsyncHttpClient();
		// 2.url
		String url = MyHttpApi.Api_removeyushexinwen;
		RequestParams params = new RequestParams();
		params.put("tel", tel);
		params.put("pre_id", pre_id);
		// Writes the URL, tel and pre_id to the error log on every call, before the request is
		// sent.
		Log.e("this", "url:"+url+"  tel:"+tel+"   pre_id:"+pre_id);
		// 3.请求
		client.post(ctx, url, params, handler);
	}
	/**
	 * Returns only the server's "mes" text, so the caller cannot tell success from failure by the
	 * return value.
	 */
	public static String RemoveYuSheXinwen_Json(String json) throws JSONException {
		// 开始的下标
		int begin = json.indexOf("{");
		// 结束的下标
		int end = json.lastIndexOf("}");
		json = json.substring(begin, end + 1);
		JSONObject jsonObject = new JSONObject(json);
		// code 必须存在，但不影响返回的消息
		jsonObject.getInt("code");
		// Throws JSONException if "mes" is absent, even when "code" was present.
		String mes = jsonObject.getString("mes");
		return mes;
	}
	
	
	/**
	 * 删除新闻
	 */
	public static void RemoveXinwen_Post(Context ctx, String tel,String new_id,
			ResponseHandlerInterface handler) throws FileNotFoundException { 
		// 1.创建客服端
		AsyncHttpClient client = new AsyncHttpClient();
		// 2.url
		String url = MyHttpApi.Api_removexinwen;
		RequestParams params = new RequestParams();
		params.put("tel", tel);
		params.put("new_id", new_id);
		// Like the preset removal, logs the URL, tel and new_id at error level; its reply has the
		// same code and mes shape only if the server sends it.
		Log.e("this", "url:"+url+"  tel:"+tel+"   new_id:"+new_id);
		// 3.请求
		client.post(ctx, url, params, handler);
	}
	
	
	/**
	 * 点击动态
	 */
	public static void ClickDongtai_Post(Context ctx, String rid,String dynamic_id,
			ResponseHandlerInterface handler) throws FileNotFoundException { 
		// 1.创建客服端
		AsyncHttpClient client = new AsyncHttpClient();
		// 2.url
		String url = MyHttpApi.Api_clickdongtai;
		RequestParams params = new RequestParams();
		params.put("rid", rid);
		params.put("dynamic_id", dynamic_id);
		// 3.请求
		client.post(ctx, url, params, handler);
	}	
	/**
	 * Unlike the list parsers, the code is not checked; any code value and its "mes" go back
	 * together so the caller decides what counts as success.
	 */
	public static YanzhenBean ClickDongtai_Json(String json) throws JSONException {
		// 开始的下标
		int begin = json.indexOf("{");
		// 结束的下标
		int end = json.lastIndexOf("}");
		json = json.substring(begin, end + 1);
		JSONObject jsonObject = new JSONObject(json);
		int code = jsonObject.getInt("code");
		String mes = jsonObject.getString("mes");
		// Both fields are required, so a reply lacking either one throws rather than returning a
		// partial bean.
		YanzhenBean bean=new YanzhenBean(code, mes);
		return bean;
	}
}
