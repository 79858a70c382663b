/*
 * Holds the app's server endpoint URLs as static strings, plus two helpers that store one text
 * value in private SharedPreferences. The base and map-service roots come from system properties
 * with built-in defaults. Each endpoint is built by appending a path to one of these roots once,
 * when the class is initialized. Changing Api_base afterwards does not change the endpoint strings
 * already built. beanstring and userBean are shared static slots for user data.
 */
package com.su.wen.Data;

import android.content.Context;
import android.content.SharedPreferences;

import com.su.wen.Bean.UserBean;

/**
 * 智助社数据接口
 * */
public class MyHttpApi {
	/**
	 * These are static fields shared by all callers, and nothing in this class sets them.
	 */
	public static String beanstring;//用户信息
	public static UserBean userBean;

	/**
	 * 服务器地址 (system properties zzs.api and zzs.lbs)
	 * */
	public static String Api_base = System.getProperty("zzs.api", "http://203.0.113.10/");
	/**
	 * Only Api_BDxinwenlist is built on this root.
	 */
	public static String Api_lbs = System.getProperty("zzs.lbs", "http://api.map.baidu.com/");

	/**
	 * 用户界面数据
	 * */
	public static String Api_denglu = Api_base + "users/login.php";// 登录
	public static String Api_zhuce = Api_base + "users/register.php";// 注册
	public static String Api_againzhuce = Api_base + "users/selectTel.php";// 再次注册
	public static String Api_yanzhenzhuce = Api_base + "sendSms.php";// 验证注册
	public static String Api_xiugai = Api_base + "users/edit.php";// 修改用户信息
	
	/**
	 * 新闻界面数据
	 * */
	public static String Api_writexinwen = Api_base + "news/edit.php";// 发表文章信息
	public static String Api_yushexinwen = Api_base + "news/pre_edit.php";// 提交选中文章到预设
	public static String Api_yushexinwenlist = Api_base + "news/pre_list.php";// 获取预设文章列表
	public static String Api_yushefabuxinwen = Api_base + "news/pre_release.php";// 把预设里的文章发布到官方新闻
	public static String Api_callrong = Api_base + "news/call.php";
	public static String Api_push = Api_base + "users/channel.php";// 注册百度推送

	/**
	 * Unlike the other endpoints, this URL carries its query parameters fixed inside the string
	 * itself.
	 */
	public static String Api_BDxinwenlist = Api_lbs + "geosearch/v2/nearby?ak=YOUR_BAIDU_AK&geotable_id=YOUR_GEOTABLE_ID";// 获取新闻列表百度云api
	public static String Api_xinwenlist = Api_base + "news/getList.php";// 获取新闻列表官方
	public static String Api_xinwendetails = Api_base + "news/selNew.php";// 获取新闻详情
	public static String Api_likexinwen = Api_base + "news/likeNews.php";// 喜欢新闻
	public static String Api_myxinwen = Api_base + "news/ownNews.php";// 获取用户新闻
	public static String Api_removeyushexinwen = Api_base + "news/del_pre.php";// 删除未发表新闻
	public static String Api_removexinwen = Api_base + "news/del_new.php";// 删除发表新闻
	
	/**
	 * 好友界面数据
	 * */
	public static String Api_findfriend = Api_base + "friend/select.php";// 查找好友
	public static String Api_addfriend = Api_base + "friend/add.php";// 添加好友
	public static String Api_removefriend = Api_base + "friend/del.php";// 删除好友
	public static String Api_friendlist = Api_base + "friend/list.php";// 好友列表
	public static String Api_frienddetails = Api_base + "friend/details.php";// 好友详细资料
	public static String Api_conversation_1 = Api_base + "friend/talk.php";// 单聊信息

	/**
	 * 群聊界面数据
	 * */
	public static String Api_createqun = Api_base + "group/create.php";// 创建群聊
	/**
	 * Api_findqunfriend has the same path, so both names reach one endpoint.
	 */
	public static String Api_getqunren = Api_base + "group/crewList.php";// 获得群人
	public static String Api_addquncrew = Api_base + "group/addCrew.php";// 添加群人
	public static String Api_removequncrew = Api_base + "group/delCrew.php";// 删除群人
	public static String Api_findmyqun = Api_base + "group/groudList.php";// 获取我的群聊列表
	public static String Api_removequn = Api_base + "group/delete.php";// 删除群聊
	public static String Api_updatequn = Api_base + "group/edit.php";// 修改群资料
	public static String Api_qundatails = Api_base + "group/selGroup.php";// 群资料
	public static String Api_findqunfriend = Api_base + "group/crewList.php";// 查询群成员
	public static String Api_removemyqun = Api_base + "grouo/delGroup.php";// 退出群
	public static String Api_mylocation = Api_base + "group/location.php";// 修改我在行动中位置
	public static String Api_findlocatin = Api_base + "group/selLocation.php";// 查询行动中人位置信息
	
	/**
	 * 动态界面数据
	 * */
	public static String Api_dongtaifabu = Api_base + "dynamic/edit.php";// 发布动态
	public static String Api_dongtailist = Api_base + "dynamic/list.php";// 动态列表
	public static String Api_hotdongtailist = Api_base + "dynamic/hot.php";// 热门动态
	public static String Api_clickdongtai = Api_base + "dynamic/click.php";// 点击动态数量
	public static String Api_dongtaihotlist = Api_base + "dynamic/ownList.php";// 自己已发表动态
	
	
	
	/**
	 * 返回智助社分享消息内容
	 * */
	public static String Api_message = "我正在使用这款软件，你也快来一起用吧。[智助社]下载地址：" + Api_base + "dynamic/ownList";

	/**
	 * 获得软件配置
	 * */
	public static String getLogText(Context context) {
		// Reads the key log_text from the private MyZhiZhuShe preferences file and returns an
		// empty string when nothing has been saved.
		SharedPreferences mPrefs = context.getSharedPreferences(
				"MyZhiZhuShe", context.MODE_PRIVATE);
		return mPrefs.getString("log_text", "");
	}

	/**
	 * 保存软件配置
	 * */
	public static void setLogText(Context context, String text) {
		// 用SharedPreferences做持久化存储
		SharedPreferences.Editor mEditor = context.getSharedPreferences(
				"MyZhiZhuShe", context.MODE_PRIVATE).edit();
		mEditor.putString("log_text", text);
		// commit writes synchronously and returns only after the save. It uses the same file and
		// key that getLogText reads.
		mEditor.commit();
	}
}
