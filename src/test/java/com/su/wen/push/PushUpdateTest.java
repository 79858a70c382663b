/*
 * Robolectric tests of push and of the start-up update check. The first test registers an account
 * and stores its login in preferences. MainActivity then logs in and starts MyMain_activity, and
 * the push bind leads to a channel entry on the server under the user's rid. A
 * notification_clicked broadcast for newly published news must then reopen MyMain_activity with
 * the bean, which in turn opens the news details. The second test only starts MainActivity and
 * reads the messages logged under the tag "this".
 */
package com.su.wen.push;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.su.wen.AppTestBase;
import com.su.wen.Bean.UserBean;
import com.su.wen.activity.MainActivity;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.activity.NewsDetails_Activity;
import com.su.wen.fragment.ProfileTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import zzs.server.News;
import zzs.server.Push;
import zzs.server.Users;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41 push (bind, channel, a notification click) and J42 the update check at start. */
public class PushUpdateTest extends AppTestBase {

    @Test
    public void channelRegisteredAfterLoginAndANotificationOpensItsNews() throws Exception {
        UserBean user = ProfileTest.register();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The stored name and password let MainActivity log in without input; fristhelp false
        // skips the home-page hint, as in ProfileTest.
        app.getSharedPreferences("MyZhiZhuShe", 0).edit().putString("name", user.getTelephone())
                .putString("password", "123456").putBoolean("fristhelp", false).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Login runs asynchronously, so the test waits until MainActivity has started the next
        // screen and then builds it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(MyMain_activity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The server's channel table is keyed by the user's rid, which the app sends once the bind
        // broadcast arrives.
        waitFor(() -> Push.channels.containsKey(user.getRid()));

        int id = News.publish(Users.byTel(user.getTelephone()), "钥匙丢了", "其他", "公园长椅附近", new ArrayList<>(), null,
                "0", "10", "10", "公园").getInt("new_id");
        // The broadcast names this package, and its method "notification_clicked" reaches the
        // app's receiver; the news id travels as the "key" field of customContentString.
        app.sendBroadcast(new Intent(PushConstants.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("method", "notification_clicked").putExtra("title", "钥匙丢了")
                .putExtra("customContentString", "{\"key\":\"" + id + "\"}"));
        shadowOf(getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MyMain_activity.class.getName(), opened.getComponent().getClassName());
        assertEquals(user.getRid(), ((UserBean) opened.getSerializableExtra("UserBean")).getRid());
        // Building MyMain_activity from the opened intent must start the details screen, with the
        // id passed as a string in "newsid".
        Robolectric.buildActivity(MyMain_activity.class, opened).setup();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetails_Activity.class.getName(), details.getComponent().getClassName());
        assertEquals("" + id, details.getStringExtra("newsid"));
    }

    @Test
    public void updateCheckRunsAtStartAndItsAnswerIsLogged() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("this")) {
            log.append(item.msg).append('\n');
        }
        // The whole log is the failure message, so a failed check shows what was logged.
        assertTrue(log.toString(), log.indexOf("check fir.im fail! \nno fir.im update server here") >= 0);
        assertTrue(log.indexOf("check App Store fail!") >= 0);
        assertTrue(log.indexOf("启动崩溃日志成功:") >= 0);
    }
}
