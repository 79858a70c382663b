/*
 * Exercises the account screens: start-up with and without saved credentials, login, registration
 * with the SMS code, password reset, the main screen and settings. Each test drives real
 * activities through Robolectric. It reads the outcome from the queue of started intents, the
 * latest toast and the app's preferences file, and checks server state with direct posts. newUser
 * gives each test fresh accounts. The preferences file is shared, so tests that depend on it set
 * or clear it first.
 */
package com.su.wen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.su.wen.AppTestBase;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.zhizhuse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J6: start, log in, register, reset the password, the main screen, settings. */
public class AccountsTest extends AppTestBase {

    private SharedPreferences prefs() {
        // The file these tests read and write the name, password, rid and fristhelp keys in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyZhiZhuShe", Context.MODE_PRIVATE);
    }

    private Intent started(final Activity activity) {
        // Only peeks while waiting, then pops the intent, so a second call sees the screen started
        // after this one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void j1_startOpensLoginForNewUserAndMainScreenWithSavedLogin() {
        // With no saved login, the launcher must send a new user to the login screen.
        prefs().edit().clear().commit();
        Intent first = started(Robolectric.setupActivity(MainActivity.class));
        assertEquals(DengLu_Activity.class.getName(), first.getComponent().getClassName());

        UserBean user = newUser();
        // Saving a real user's credentials makes the launcher go to the main screen as that user.
        prefs().edit().putString("name", user.getTelephone()).putString("password", "123456").commit();
        Intent main = started(Robolectric.setupActivity(MainActivity.class));
        assertEquals(MyMain_activity.class.getName(), main.getComponent().getClassName());
        // The main screen receives the logged-in user as the UserBean extra, compared here by rid.
        assertEquals(user.getRid(), ((UserBean) main.getSerializableExtra("UserBean")).getRid());
    }

    @Test
    public void j2_loginSavesCredentialsAndWrongPasswordShowsServerMessage() {
        UserBean user = newUser();
        ActivityController<DengLu_Activity> controller = Robolectric.buildActivity(DengLu_Activity.class).setup();
        DengLu_Activity login = controller.get();
        type(login, R.id.activity_denglu_et1, user.getTelephone());
        type(login, R.id.activity_denglu_et2, "wrong1");
        login.findViewById(R.id.activity_denglu_bt1).performClick();
        // The failure text comes from the server's reply, so the test waits for it instead of
        // checking at once.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must start no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.activity_denglu_et2, "123456");
        login.findViewById(R.id.activity_denglu_bt1).performClick();
        Intent main = started(login);
        assertEquals(MyMain_activity.class.getName(), main.getComponent().getClassName());
        // After a successful login, the typed name and password are what get saved.
        assertEquals(user.getTelephone(), prefs().getString("name", null));
        assertEquals("123456", prefs().getString("password", null));
        // the finished login screen lets go of its receiver
        Object br = ReflectionHelpers.getField(login, "br");
        controller.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver == br));
    }

    @Test
    public void replyWithoutJsonIsAFailureNotACrash() {
        // The parsers must not throw on a body that is not JSON, on null or on an empty string.
        // They return code 0, a null bean and null respectively.
        assertEquals(0, DengluZhuceUpdate_Data.Geren_json("<html>502 Bad Gateway</html>").getCode());
        assertNull(DengluZhuceUpdate_Data.Geren_json(null).getBean());
        assertNull(DengluZhuceUpdate_Data.Yanzhenkou_json(""));
    }

    /** Fills the phone, asks for the SMS code and waits until the server's code has arrived. */
    private String askCode(final ZhuCe_Activity zhuCe, String tel) {
        type(zhuCe, R.id.activity_zhuce_et1, tel);
        zhuCe.findViewById(R.id.activity_zhuce_bt2).performClick();
        // The activity stores the code from the server's reply in its yanzhengma field, so polling
        // that field shows when the reply has arrived.
        waitFor(() -> ReflectionHelpers.getField(zhuCe, "yanzhengma") != null);
        return ReflectionHelpers.getField(zhuCe, "yanzhengma");
    }

    @Test
    public void j3_registerWithTheSmsCode() {
        // A number unique to this run: 1 followed by ten digits from 5000000000 upward, taken from
        // the clock.
        String tel = "1" + (5000000000L + System.nanoTime() % 999999999);
        ZhuCe_Activity zhuCe = Robolectric.setupActivity(ZhuCe_Activity.class);
        assertEquals("注册", ((TextView) zhuCe.findViewById(R.id.my_title_tv1)).getText().toString());
        String code = askCode(zhuCe, tel);
        type(zhuCe, R.id.activity_zhuce_et2, code);
        type(zhuCe, R.id.activity_zhuce_et3, "abcdef");
        zhuCe.findViewById(R.id.activity_zhuce_bt1).performClick();
        Intent main = started(zhuCe);
        assertEquals(tel, ((UserBean) main.getSerializableExtra("UserBean")).getTelephone());
        // Registering signs the user in straight away and shows the login success toast.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerRules_shortPasswordWrongCodeAndRepeatedSms() {
        ZhuCe_Activity zhuCe = Robolectric.setupActivity(ZhuCe_Activity.class);
        type(zhuCe, R.id.activity_zhuce_et3, "abc");
        zhuCe.findViewById(R.id.activity_zhuce_bt1).performClick();
        // The length rule is checked before any request, so the toast is already there without
        // waiting.
        assertEquals("请输入密码不少于6位字符", ShadowToast.getTextOfLatestToast());

        // Extra type = 1 opens the same activity in password-reset mode.
        ZhuCe_Activity reset = Robolectric.buildActivity(ZhuCe_Activity.class, new Intent().putExtra("type", 1)).setup().get();
        type(reset, R.id.activity_zhuce_et1, "1" + (8000000000L + System.nanoTime() % 999999999));
        reset.findViewById(R.id.activity_zhuce_bt2).performClick();
        type(reset, R.id.activity_zhuce_et2, "1234");// before any code has arrived
        type(reset, R.id.activity_zhuce_et3, "abcdef");
        reset.findViewById(R.id.activity_zhuce_bt1).performClick();
        // A loading dialog that never appeared means the submit was stopped in the activity,
        // before any request.
        assertNull(((LoadingDialog) ReflectionHelpers.getField(reset, "dialog")).getDialog());

        String tel = "1" + (6000000000L + System.nanoTime() % 999999999);
        String code = askCode(zhuCe, tel);
        LoadingDialog sending = ReflectionHelpers.getField(zhuCe, "dialog");
        type(zhuCe, R.id.activity_zhuce_et2, "000000");
        type(zhuCe, R.id.activity_zhuce_et3, "abcdef");
        zhuCe.findViewById(R.id.activity_zhuce_bt1).performClick();
        // A wrong code starts no screen.
        assertNull(shadowOf(zhuCe).getNextStartedActivity());
        type(zhuCe, R.id.activity_zhuce_et1, "1" + (7000000000L + System.nanoTime() % 999999999));
        type(zhuCe, R.id.activity_zhuce_et2, code);// the code sent to the other phone
        zhuCe.findViewById(R.id.activity_zhuce_bt1).performClick();
        // The right code typed with a different phone is refused too, again without a dialog, so
        // the code only counts for the number it was sent to.
        assertNull(sending.getDialog());

        type(zhuCe, R.id.activity_zhuce_et1, tel);// a refused resend leaves no code
        // Waits until the activity clears its sending flag, so the next tap really asks the server
        // again.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(zhuCe, "issensms"));
        zhuCe.findViewById(R.id.activity_zhuce_bt2).performClick();
        waitFor(() -> "短信验证码发送过频繁,请稍后再发".equals(ShadowToast.getTextOfLatestToast()));
        type(zhuCe, R.id.activity_zhuce_et2, "0");
        zhuCe.findViewById(R.id.activity_zhuce_bt1).performClick();
        assertNull(sending.getDialog());

        // A direct post for the same number is refused the same way, checked here by the reply's
        // numeric code.
        assertEquals(160038, DengluZhuceUpdate_Data.Yanzhenkou_json(post("sendSms.php", "phonenumber", tel)).getI());
    }

    @Test
    public void j4_resetThePassword() {
        UserBean user = newUser();
        ZhuCe_Activity zhuCe = Robolectric.buildActivity(ZhuCe_Activity.class,
                new Intent().putExtra("type", 1)).setup().get();
        // The title confirms the reset mode.
        assertEquals("忘记密码", ((TextView) zhuCe.findViewById(R.id.my_title_tv1)).getText().toString());
        type(zhuCe, R.id.activity_zhuce_et2, askCode(zhuCe, user.getTelephone()));
        type(zhuCe, R.id.activity_zhuce_et3, "newpass");
        zhuCe.findViewById(R.id.activity_zhuce_bt1).performClick();
        // The next screen is only awaited. The real check is that logging in with the new password
        // returns code 1.
        started(zhuCe);
        assertEquals(1, DengluZhuceUpdate_Data.Geren_json(post("users/login.php",
                "username", user.getTelephone(), "password", "newpass")).getCode());
    }

    private MyMain_activity main(UserBean user) {
        // Turning off the first-time help keeps its endless animation from keeping the looper busy
        // in these tests.
        prefs().edit().putBoolean("fristhelp", false).commit();
        return Robolectric.buildActivity(MyMain_activity.class, new Intent().putExtra("UserBean", user)).setup().get();
    }

    @Test
    public void j5_mainScreenHasTheDrawerAndSettingsEntry() {
        UserBean user = newUser();
        MyMain_activity main = main(user);
        assertNotNull(main.getmDrawerLayout());
        // The drawer list has six entries.
        assertEquals(6, ((ListView) main.findViewById(R.id.activity_mymain_lv)).getAdapter().getCount());
        // Opening the main screen stores the user's rid in the preferences.
        assertEquals(user.getRid(), prefs().getString("rid", null));
        main.findViewById(R.id.activity_mymain_setting).performClick();
        assertEquals(Setting_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j6_settingsShowAndClearTheCacheAndLogOut() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "big"))) {
            // 2 MiB of zeros in the files directory, which the cache row shows as 2.00M.
            out.write(new byte[2 * 1024 * 1024]);
        }
        Setting_Activity setting = Robolectric.setupActivity(Setting_Activity.class);
        ListView cache = (ListView) setting.findViewById(R.id.activity_setting_lv2);
        // Creates the list's row views so that child 0 exists.
        shadowOf(cache).populateItems();
        assertEquals("2.00M", ((TextView) cache.getChildAt(0).findViewById(R.id.geren_xinxi_count)).getText().toString());
        shadowOf(cache).performItemClick(0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the cache deletes the file written into the files directory.
        assertTrue(!new File(RuntimeEnvironment.getApplication().getFilesDir(), "big").exists());

        prefs().edit().putString("name", "x").putString("password", "y").commit();
        setting.findViewById(R.id.activity_setting_bt1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Logging out removes the saved name and returns to the launcher activity.
        assertNull(prefs().getString("name", null));
    }
}
