package com.su.wen.Data;

import android.content.Context;
import android.content.SharedPreferences;

import com.su.wen.Bean.UserBean;

/**
 * 智助社数据接口
 * */
public class MyHttpApi {
	public static String beanstring;//用户信息
	public static UserBean userBean;

	/**
	 * 用户界面数据
	 * */
	public static String Api_denglu = "http://203.0.113.10/users/login.php";// 登录
	public static String Api_zhuce = "http://203.0.113.10/users/register.php";// 注册
	public static String Api_againzhuce = "http://203.0.113.10/users/selectTel.php";// 再次注册
	public static String Api_yanzhenzhuce = "http://203.0.113.10/sendSms.php";// 验证注册
	public static String Api_xiugai = "http://203.0.113.10/users/edit.php";// 修改用户信息
	
	/**
	 * 新闻界面数据
	 * */
	public static String Api_writexinwen = "http://203.0.113.10/news/edit.php";// 发表文章信息
	public static String Api_yushexinwen = "http://203.0.113.10/news/pre_edit.php";// 提交选中文章到预设
	public static String Api_yushexinwenlist = "http://203.0.113.10/news/pre_list.php";// 获取预设文章列表
	public static String Api_yushefabuxinwen = "http://203.0.113.10/news/pre_release.php";// 把预设里的文章发布到官方新闻
	public static String Api_callrong = "http://203.0.113.10/news/call.php";
	public static String Api_push = "http://203.0.113.10/users/channel.php";// 注册百度推送

	public static String Api_BDxinwenlist = "http://api.map.baidu.com/geosearch/v2/nearby?ak=YOUR_BAIDU_AK&geotable_id=YOUR_GEOTABLE_ID";// 获取新闻列表百度云api
	public static String Api_xinwenlist = "http://203.0.113.10/news/getList.php";// 获取新闻列表官方
	public static String Api_xinwendetails = "http://203.0.113.10/news/selNew.php";// 获取新闻详情
	public static String Api_likexinwen = "http://203.0.113.10/news/likeNews.php";// 喜欢新闻
	public static String Api_myxinwen = "http://203.0.113.10/news/ownNews.php";// 获取用户新闻
	public static String Api_removeyushexinwen = "http://203.0.113.10/news/del_pre.php";// 删除未发表新闻
	public static String Api_removexinwen = "http://203.0.113.10/news/del_new.php";// 删除发表新闻
	
	/**
	 * 好友界面数据
	 * */
	public static String Api_findfriend = "http://203.0.113.10/friend/select.php";// 查找好友
	public static String Api_addfriend = "http://203.0.113.10/friend/add.php";// 添加好友
	public static String Api_removefriend = "http://203.0.113.10/friend/del.php";// 删除好友
	public static String Api_friendlist = "http://203.0.113.10/friend/list.php";// 好友列表
	public static String Api_frienddetails = "http://203.0.113.10/friend/details.php";// 好友详细资料
	public static String Api_conversation_1 = "http://203.0.113.10/friend/talk.php";// 单聊信息

	/**
	 * 群聊界面数据
	 * */
	public static String Api_createqun = "http://203.0.113.10/group/create.php";// 创建群聊
	public static String Api_getqunren = "http://203.0.113.10/group/crewList.php";// 获得群人
	public static String Api_addquncrew = "http://203.0.113.10/group/addCrew.php";// 添加群人
	public static String Api_removequncrew = "http://203.0.113.10/group/delCrew.php";// 删除群人
	public static String Api_findmyqun = "http://203.0.113.10/group/groudList.php";// 获取我的群聊列表
	public static String Api_removequn = "http://203.0.113.10/group/delete.php";// 删除群聊
	public static String Api_updatequn = "http://203.0.113.10/group/edit.php";// 修改群资料
	public static String Api_qundatails = "http://203.0.113.10/group/selGroup.php";// 群资料
	public static String Api_findqunfriend = "http://203.0.113.10/group/crewList.php";// 查询群成员
	public static String Api_removemyqun = "http://203.0.113.10/grouo/delGroup.php";// 退出群
	public static String Api_mylocation = "http://203.0.113.10/group/location.php";// 修改我在行动中位置
	public static String Api_findlocatin = "http://203.0.113.10/group/selLocation.php";// 查询行动中人位置信息
	
	/**
	 * 动态界面数据
	 * */
	public static String Api_dongtaifabu = "http://203.0.113.10/dynamic/edit.php";// 发布动态
	public static String Api_dongtailist = "http://203.0.113.10/dynamic/list.php";// 动态列表
	public static String Api_hotdongtailist = "http://203.0.113.10/dynamic/hot.php";// 热门动态
	public static String Api_clickdongtai = "http://203.0.113.10/dynamic/click.php";// 点击动态数量
	public static String Api_dongtaihotlist = "http://203.0.113.10/dynamic/ownList.php";// 自己已发表动态
	
	
	
	/**
	 * 返回智助社分享消息内容
	 * */
	public static String Api_message = "我正在使用这款软件，你也快来一起用吧。[智助社]下载地址：http://203.0.113.10/dynamic/ownList";

	/**
	 * 获得软件配置
	 * */
	public static String getLogText(Context context) {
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
		mEditor.commit();
	}
}
