/*
 * Launches two update checks through the FIR SDK, one against its own hosting service and one for
 * App Store or Google Play releases, and hands each success response to Json for parsing. Failures
 * are only logged, and parse errors are printed and swallowed. It then attaches the caller's
 * message to the SDK as a custom value under KEY, which the two remove methods can later drop by
 * key or all at once.
 */
package com.su.wen.tools;

import android.content.Context;
import android.util.Log;

import im.fir.sdk.FIR;
import im.fir.sdk.VersionCheckCallback;

import org.json.JSONException;
import org.json.JSONObject;

//自动更新
public class Auto_update {

	public static void isFIR(Context context,String message){
		//API token:从fir.im上面添加自己的程序可以获得
		FIR.checkForUpdateInFIR("YOUR_FIR_API_TOKEN", new VersionCheckCallback() {
			@Override
			public void onSuccess(String versionJson) {
				Log.e("this", "check from fir.im success! \n" + versionJson);
				try {
					Json(versionJson);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(Exception exception) {
				Log.e("this", "check fir.im fail! \n" + exception.getMessage());
			}
			@Override
			public void onStart() {}
			@Override
			public void onFinish() {}

		});
		// 	发布到AppStore 或者 Google Play 的时候使用
		FIR.checkForUpdateInAppStore(new VersionCheckCallback() {
			@Override
			public void onSuccess(String versionJson) {
				Log.e("this", "check from App Store success! \n" + versionJson);
				try {
					Json(versionJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
			@Override
			public void onFail(Exception exception) {
				Log.e("this", "check App Store fail! \n" + exception.getMessage());
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
		    }
		});
		// KEY is declared below but, being static, already holds "BUG1" before this method can
		// run.
		FIR.addCustomizeValue(KEY, message);
		Log.e("this", "启动崩溃日志成功:"+message);
    }
    private static String KEY="BUG1";
    public static void removeCustomizeValue(String key) {
        FIR.removeCustomizeValue(key);
    }
    public static void removeAllCustomizeValue() {
        FIR.removeAllCustomizeValue();
    }

    // 读取各字段（缺少字段时抛出JSONException），返回安装地址
    private static String Json(String json) throws JSONException{
        JSONObject jsonobject=new JSONObject(json);
        jsonobject.getString("name");
        // Only installUrl is kept, yet every getString call here still throws when its field is
        // missing.
        String install_url=jsonobject.getString("installUrl");
        jsonobject.getString("install_url");
        jsonobject.getString("direct_install_url");
        jsonobject.getString("update_url");

        return install_url;
    }
}
