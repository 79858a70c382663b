/*
 * Tests the group screens end to end. Users, friendships, discussions and groups are created with
 * direct posts, then the app is opened as one user and driven through Robolectric. Results are
 * checked in three places: the UI text and started intents, the server's group lists from
 * group/groudList.php, and the discussions Relay holds by qid. Replies arrive on other threads, so
 * every helper waits on the main looper. waitClock also advances the paused clock so the app's
 * delayed posts run. Each test makes its own users through newUser, so tests never share accounts
 * or groups.
 */
package com.su.wen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.su.wen.AppTestBase;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.MyHttpApi;
import com.su.wen.zhizhuse.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import zzs.server.Relay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28-J34: the groups screen, creating a group, its chat, settings, members, adding and removing. */
public class GroupsTest extends AppTestBase {

    /** A new user with the given name, friends with each of the others. */
    private static UserBean user(String name, UserBean... friends) {
        // A fresh account on each call, so tests do not share users.
        UserBean u = newUser();
        if (name != null) {
            // With a null name, the user keeps the name that registration gave.
            post("users/edit.php", "tel", u.getTelephone(), "Nuser", name);
        }
        for (UserBean f : friends) {
            // Posts one friendship per friend, with u as uid and the friend as fid.
            post("friend/add.php", "uid", u.getRid(), "fid", f.getRid());
        }
        return u;
    }

    /** A group made as the app makes it: the owner's RongIM discussion, then group/create.php; gives its qid. */
    private static String group(UserBean owner, UserBean... crew) throws Exception {
        StringBuilder rids = new StringBuilder();
        for (UserBean c : crew) {
            // Joins the rids with commas and no leading comma, for example r1,r2.
            rids.append(rids.length() > 0 ? "," : "").append(c.getRid());
        }
        String qid = new JSONObject(post("im/discussion/create", "token", owner.getToken(), "name", "测试群",
                "members", rids.toString())).getString("id");
        post("group/create.php", "qid", qid, "qname", "测试群", "rid", owner.getRid(), "crew", rids.toString());
        return qid;
    }

    /** The main screen for u: saves u's rid in the preferences and connects RongIM as u. */
    private static MyMain_activity login(UserBean u) {
        // 地图首页的新手提示动画不停, would keep the looper busy
        RuntimeEnvironment.getApplication().getSharedPreferences("MyZhiZhuShe", 0).edit().putBoolean("fristhelp", false).commit();
        // The user goes in as the UserBean extra, the same way the login flow passes it.
        MyMain_activity main = Robolectric.buildActivity(MyMain_activity.class, new Intent().putExtra("UserBean", u)).setup().get();
        // Waits until RongIM is connected as this user. Conversation lists and message sending
        // used by the tests need that connection.
        waitFor(() -> u.getRid().equals(RongIMClient.getInstance().getCurrentUserId()));
        return main;
    }

    /** Like waitFor, but lets the app's delayed posts run too. */
    private static void waitClock(Callable<Boolean> condition) {
        waitFor(() -> {
            // Each poll moves the paused clock 250 ms forward, so postDelayed work comes due.
            // Plain waitFor only runs work that is already due.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.call();
        });
    }

    /** The next screen a started, passing over the map's permission requests. */
    private static Intent started(Activity a) {
        waitFor(() -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            // An intent with neither a component nor data is a permission request from the map. It
            // is popped and skipped, so the wait ends on a real screen or URI.
            if (i != null && i.getComponent() == null && i.getData() == null) {
                shadowOf(a).getNextStartedActivity();
            }
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /** The member markers on a map: its children that are not the centred my-location icon. */
    private static List<View> markers(MapView map) {
        List<View> r = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            Object tag = map.getChildAt(i).getTag();
            // A child counts as a member marker only when its tag is an Object[] holding
            // Boolean.FALSE at index 1. Any other tag is left out.
            if (tag instanceof Object[] && Boolean.FALSE.equals(((Object[]) tag)[1])) {
                r.add(map.getChildAt(i));
            }
        }
        return r;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the intent targets a different activity than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ActivityController<QunLiao_Setting_Activity> settings(String qid, String owner) {
        // Qunid is the group id and qunzuID the owner's rid. Giving the owner's rid while a member
        // is logged in opens the member's view.
        ActivityController<QunLiao_Setting_Activity> c = Robolectric.buildActivity(QunLiao_Setting_Activity.class,
                new Intent().putExtra("Qunid", qid).putExtra("qunzuID", owner)).setup();
        // The grid's adapter is set only after the screen's loading work, so setup alone does not
        // guarantee it.
        waitFor(() -> ((GridView) c.get().findViewById(R.id.activity_qunliao_gv1)).getAdapter() != null);
        return c;
    }

    private static void tap(GridView grid, int i) {
        // A click needs a laid-out cell, so this waits until every adapter item has a child view.
        waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount());
        // Passes the position as the id as well.
        grid.performItemClick(grid.getChildAt(i), i, i);
    }

    private static ListView list(Activity a, int id, int rows) {
        ListView lv = a.findViewById(id);
        // Waits on both the adapter count and the child count, so getChildAt returns real rows.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows && lv.getChildCount() == rows);
        return lv;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // In these confirmation dialogs the negative button is the one that goes ahead.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the confirmation posts before the test checks toasts.
        shadowOf(getMainLooper()).idle();
    }

    private static String serverGroups(UserBean u) {
        // The raw reply text. Tests search it with contains for qids or group names.
        return post("group/groudList.php", "rid", u.getRid());
    }

    @Test
    public void j28_groupsScreenShowsDiscussionsAndMyGroupsAndOpensTheChat() throws Exception {
        UserBean b = user(null);
        UserBean a = user(null, b);
        // Owner a with b as the only member.
        String qid = group(a, b);
        // A second discussion made only on RongIM, never registered with group/create.php, so the
        // server does not know it.
        post("im/discussion/create", "token", a.getToken(), "name", "旧群", "members", b.getRid());
        MyMain_activity main = login(a);
        // Both discussions must reach the client before the groups page opens, so the unknown one
        // is there to be removed.
        waitFor(() -> RongIMClient.getInstance().getConversationList(ConversationType.DISCUSSION).size() == 2);
        // Drawer item 1 opens the groups page. The 600 ms idle lets its delayed setup run.
        shadowOf((ListView) main.findViewById(R.id.activity_mymain_lv)).performItemClick(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));

        ListView groups = list(main, R.id.fragment_qunlist_lv, 1);
        // The count shows only the group the server knows.
        assertEquals("1", text(main, R.id.fragment_mymain_3_tv3));
        assertEquals("测试群", ((TextView) groups.getChildAt(0).findViewById(R.id.friend_title1)).getText().toString());
        // 第一页是讨论组会话; 服务器已没有的讨论组 (旧群), 其会话被删除
        ListView talks = (ListView) ((ViewGroup) main.findViewById(R.id.fragment_mymain_3_pager)).getChildAt(0);
        // waitClock is needed because the conversation list changes through delayed work. Only the
        // row starting with the group's name may remain.
        waitClock(() -> talks.getAdapter().getCount() == 1 && talks.getAdapter().getItem(0).toString().startsWith("测试群"));

        shadowOf(groups).performItemClick(0);
        Uri chat = started(main).getData();
        // Tapping a group opens the RongIM discussion conversation by URI, with the qid as
        // targetId and the group name as title.
        assertEquals("/conversation/discussion", chat.getPath());
        assertEquals(qid, chat.getQueryParameter("targetId"));
        assertEquals("测试群", chat.getQueryParameter("title"));
    }

    @Test
    public void j29_createGroupFromChosenFriends() throws Exception {
        UserBean zhang = user("张三");
        UserBean li = user("李四");
        UserBean a = user(null, zhang, li);
        MyMain_activity main = login(a);
        shadowOf((ListView) main.findViewById(R.id.activity_mymain_lv)).performItemClick(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // The title-bar button opens the friend picker.
        main.findViewById(R.id.my_title2_iv2_1).performClick();
        Discussion_Activity pick = open(Discussion_Activity.class, started(main));

        ListView friends = list(pick, R.id.discussion_lvcountry, 2);
        // 李四 comes before 张三 because the picker orders friends by pinyin.
        assertEquals("李四", ((TextView) friends.getChildAt(0).findViewById(R.id.friend_title1)).getText().toString());
        shadowOf(friends).performItemClick(0);
        shadowOf(friends).performItemClick(1);
        // The confirm label counts the checked friends: two after both taps.
        assertEquals("确定(2)", text(pick, R.id.discussion_tv1));
        shadowOf(friends).performItemClick(1);
        assertEquals("确定(1)", text(pick, R.id.discussion_tv1));
        // A third tap checks the friend again, so both friends go into the group.
        shadowOf(friends).performItemClick(1);
        pick.findViewById(R.id.discussion_tv1).performClick();

        // The toast alone is not enough; the picker must also be finishing.
        waitFor(() -> "群聊创建成功".equals(ShadowToast.getTextOfLatestToast()) && pick.isFinishing());
        // The default group name is the owner's name followed by the chosen friends, joined with 、
        // in list order.
        String name = a.getUser_name() + "、李四、张三";
        assertTrue(serverGroups(li).contains(name));
        assertTrue(serverGroups(zhang).contains(name));
    }

    @Test
    public void j29_aFriendPickedFromTheFilteredListIsTheOneAdded() throws Exception {
        UserBean zhang = user("张三");
        UserBean li = user("李四");
        UserBean a = user(null, zhang, li);
        login(a);
        Discussion_Activity pick = Robolectric.buildActivity(Discussion_Activity.class, new Intent().putExtra("UserBean", a)).setup().get();
        list(pick, R.id.discussion_lvcountry, 2);
        pick.initViewss(null);
        ((EditText) pick.findViewById(R.id.discussion_edit)).setText("张");
        // Filtering by 张 leaves one row. Position 0 of the filtered list must resolve to 张三, not
        // to the first row of the full list.
        ListView friends = list(pick, R.id.discussion_lvcountry, 1);
        shadowOf(friends).performItemClick(0);
        pick.findViewById(R.id.discussion_tv1).performClick();
        waitFor(pick::isFinishing);
        assertTrue(serverGroups(zhang).contains(a.getUser_name() + "、张三"));
        // 李四 must not be in any group made by a.
        assertFalse(serverGroups(li).contains(a.getUser_name() + "、"));
    }

    @Test
    public void j29_atMostFiftyFriendsAndACheckedOneCanStillBeUnchecked() throws Exception {
        UserBean a = user(null);
        for (int k = 0; k < 51; k++) {
            // 51 friends: one more than the picker allows.
            post("friend/add.php", "uid", a.getRid(), "fid", newUser().getRid());
        }
        Discussion_Activity pick = Robolectric.buildActivity(Discussion_Activity.class, new Intent().putExtra("UserBean", a)).setup().get();
        ListView lv = pick.findViewById(R.id.discussion_lvcountry);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 51);
        for (int p = 0; p <= 51; p++) {
            // Clicks positions 0 to 50, then 0 again. The first fifty clicks check 50 friends,
            // position 50 is refused, and the last click unchecks friend 0, leaving 49.
            lv.performItemClick(lv.getAdapter().getView(p % 51, null, lv), p % 51, p % 51);
        }
        assertEquals("确定(49)", text(pick, R.id.discussion_tv1));
    }

    @Test
    public void j30_groupChatShowsMembersPositionsAndSendsToMembers() throws Exception {
        UserBean b = user(null);
        UserBean c = user(null);
        UserBean a = user(null, b, c);
        String qid = group(a, b, c);
        // Only a and b get positions; c has none.
        post("group/location.php", "rid", a.getRid(), "longitude", "116.40", "latitude", "39.90");
        post("group/location.php", "rid", b.getRid(), "longitude", "116.41", "latitude", "39.91");
        login(a);
        // Opens the chat directly with the same conversation URI that the groups list builds.
        Conversation_Activity chat = Robolectric.buildActivity(Conversation_Activity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.su.wen.zhizhuse/conversation/discussion?targetId=" + qid + "&title=测试群"))).setup().get();

        // 只有 b 有位置: 自己和没有位置的 c 不画标注
        MapView map = chat.findViewById(R.id.conversation_bmapView);
        waitClock(() -> markers(map).size() == 1);
        markers(map).get(0).performClick();
        // Tapping b's marker opens b's profile, with b's rid as friendRid.
        Intent page = started(chat);
        assertEquals(Friend_GeRenInfo_Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(b.getRid(), page.getStringExtra("friendRid"));

        // Takes the input bar as the second child of the conversation fragment's view, with the
        // edit text first and the send button second.
        ViewGroup bar = (ViewGroup) ((ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation_fg1).getView()).getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("大家好");
        ((Button) bar.getChildAt(1)).performClick();
        // Delivery is checked from c's side: the server's stored messages for this discussion,
        // read with c's token.
        waitFor(() -> post("im/messages", "token", c.getToken(), "type", "DISCUSSION", "target", qid).contains("大家好"));
    }

    @Test
    public void j31_ownerRenamesSetsNoticeAndDissolves() throws Exception {
        UserBean b = user(null);
        UserBean a = user(null, b);
        String qid = group(a, b);
        login(a);
        ActivityController<QunLiao_Setting_Activity> c = settings(qid, a.getRid());
        QunLiao_Setting_Activity s = c.get();
        GridView grid = s.findViewById(R.id.activity_qunliao_gv1);
        // The owner sees four cells: the two members, then the add and remove cells, which the add
        // and remove tests tap as second-to-last and last.
        assertEquals(4, grid.getAdapter().getCount());
        // 一行五格、四个间距, 放得下
        waitFor(() -> grid.getChildCount() == 4);
        View cell = grid.getChildAt(0).findViewById(R.id.item_grid_qunliao_iv1);
        assertTrue(5 * cell.getLayoutParams().width + 4 * grid.getHorizontalSpacing()
                <= grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight());
        // The member count includes the owner.
        assertEquals("全部成员(2)", text(s, R.id.activity_qunliao_theme_1));
        assertEquals("未设置", text(s, R.id.activity_qunliao_count_3));
        assertEquals("解散群组", text(s, R.id.activity_qunliao_bt1));

        s.findViewById(R.id.activity_qunliao_llt2).performClick();
        QunLiao_Setting_Update_Activity rename = open(QunLiao_Setting_Update_Activity.class, started(s));
        assertEquals("群聊名称修改", text(rename, R.id.my_title2_tv1));
        ((EditText) rename.findViewById(R.id.activity_geren_update_et)).setText("周末爬山");
        rename.findViewById(R.id.my_title2_iv2_1).performClick();
        // The new name must reach the discussion held in Relay, not just the screen.
        waitFor(() -> rename.isFinishing() && "周末爬山".equals(Relay.discussions.get(qid).name));
        // 没有 extras 打开: 确认后照常关闭
        QunLiao_Setting_Update_Activity bare = Robolectric.buildActivity(QunLiao_Setting_Update_Activity.class).setup().get();
        ((EditText) bare.findViewById(R.id.activity_geren_update_et)).setText("周末爬山");
        bare.findViewById(R.id.my_title2_iv2_1).performClick();
        // Even without extras, confirming still finishes the screen.
        waitFor(bare::isFinishing);

        s.findViewById(R.id.activity_qunliao_llt3).performClick();
        QunLiao_Setting_Update_Activity notice = open(QunLiao_Setting_Update_Activity.class, started(s));
        ((EditText) notice.findViewById(R.id.activity_geren_update_et)).setText("八点集合");
        notice.findViewById(R.id.my_title2_iv2_1).performClick();
        waitFor(notice::isFinishing);

        // Pausing and resuming makes the screen reload, so the new notice and name show.
        c.pause().resume();
        waitFor(() -> "八点集合".equals(text(s, R.id.activity_qunliao_count_3)));
        assertEquals("周末爬山", text(s, R.id.activity_qunliao_count_2));

        // 解散请求失败: 不报完成, 界面不关
        String api = MyHttpApi.Api_removequn;
        // An unknown path makes the dissolve request fail. The finally block restores it so later
        // steps and tests use the real one.
        MyHttpApi.Api_removequn = api + ".gone";
        try {
            s.findViewById(R.id.activity_qunliao_bt1).performClick();
            waitFor(() -> "拉取失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            MyHttpApi.Api_removequn = api;
        }
        assertFalse(s.isFinishing());

        s.findViewById(R.id.activity_qunliao_bt1).performClick();
        waitFor(s::isFinishing);
        assertEquals("操作完成", ShadowToast.getTextOfLatestToast());
        // A successful dissolve finishes with result code 4 for the caller.
        assertEquals(4, shadowOf(s).getResultCode());
        assertFalse(serverGroups(b).contains(qid));
        // The discussion is gone from Relay as well as from the server's lists.
        assertNull(Relay.discussion(qid));
    }

    @Test
    public void j31_memberSeesNoOwnerCellsAndQuits() throws Exception {
        UserBean b = user(null);
        UserBean a = user(null, b);
        String qid = group(a, b);
        login(b);
        // b is logged in but a is passed as owner, which gives the member view: two cells and no
        // add or remove cells.
        QunLiao_Setting_Activity s = settings(qid, a.getRid()).get();
        assertEquals(2, ((GridView) s.findViewById(R.id.activity_qunliao_gv1)).getAdapter().getCount());
        assertEquals("退出群组", text(s, R.id.activity_qunliao_bt1));
        s.findViewById(R.id.activity_qunliao_llt2).performClick();
        shadowOf(getMainLooper()).idle();
        // As a member, tapping the name row may start only intents without a component, never the
        // rename screen.
        for (Intent i; (i = shadowOf(s).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }

        s.findViewById(R.id.activity_qunliao_bt1).performClick();
        waitFor(s::isFinishing);
        assertEquals("操作完成", ShadowToast.getTextOfLatestToast());
        assertFalse(serverGroups(b).contains(qid));
        // Quitting removes only b: a still has the group.
        assertTrue(serverGroups(a).contains(qid));
        assertFalse(Relay.discussion(qid).contains(b.getRid()));
    }

    @Test
    public void j32_memberListOpensAMembersPage() throws Exception {
        UserBean b = user("王五");
        UserBean a = user(null, b);
        String qid = group(a, b);
        login(a);
        QunLiao_Setting_Activity s = settings(qid, a.getRid()).get();
        s.findViewById(R.id.activity_qunliao_llt1).performClick();
        QunLiao_List_Activity members = open(QunLiao_List_Activity.class, started(s));

        ListView lv = list(members, R.id.country_lvcountry, 2);
        // 按拼音排序, 数字开头的名字归到 "#" 排在最后
        assertEquals("王五", ((TextView) lv.getChildAt(0).findViewById(R.id.friend_title1)).getText().toString());
        shadowOf(lv).performItemClick(0);
        // Tapping the row opens that member's profile with their rid.
        assertEquals(b.getRid(), started(members).getStringExtra("friendRid"));
    }

    @Test
    public void j33_ownerAddsAFriendAndAMemberIsNotAddedTwice() throws Exception {
        UserBean b = user("白");
        UserBean c = user("陈");
        UserBean a = user(null, b, c);
        String qid = group(a, b);
        login(a);
        QunLiao_Setting_Activity s = settings(qid, a.getRid()).get();
        GridView grid = s.findViewById(R.id.activity_qunliao_gv1);
        // The add cell is the second-to-last one.
        tap(grid, grid.getAdapter().getCount() - 2);
        Intent addIntent = started(s);

        QunLiao_AddList_Activity add = open(QunLiao_AddList_Activity.class, addIntent);
        // Row 1 is 陈, who is not yet a member; by pinyin 白 sorts before 陈.
        shadowOf(list(add, R.id.country_lvcountry, 2)).performItemClick(1);
        confirm();
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // c is added both to the discussion in Relay and to the server's crew list.
        assertTrue(Relay.discussion(qid).contains(c.getRid()));
        assertTrue(post("group/crewList.php", "qid", qid).contains(c.getRid()));

        // A fresh picker from the same intent.
        QunLiao_AddList_Activity again = open(QunLiao_AddList_Activity.class, addIntent);
        // Row 0 is 白, already a member. The app reports this instead of adding them twice.
        shadowOf(list(again, R.id.country_lvcountry, 2)).performItemClick(0);
        confirm();
        waitFor(again::isFinishing);
        assertEquals("已在群聊中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j34_ownerRemovesAMemberButNotThemself() throws Exception {
        UserBean b = user(null);
        UserBean a = user(null, b);
        String qid = group(a, b);
        login(a);
        QunLiao_Setting_Activity s = settings(qid, a.getRid()).get();
        GridView grid = s.findViewById(R.id.activity_qunliao_gv1);
        tap(grid, grid.getAdapter().getCount() - 1);
        QunLiao_Remove_Activity remove = open(QunLiao_Remove_Activity.class, started(s));

        ListView lv = list(remove, R.id.activity_qunliao_remove_lv, 2);
        shadowOf(lv).performItemClick(0);
        confirm();
        // The owner is refused in the activity itself, so the toast is there without waiting.
        assertEquals("群主不可移除", ShadowToast.getTextOfLatestToast());

        // 讨论组那边移除失败: 关掉等待框并提示
        Relay.Disc kept = Relay.discussions.remove(qid);
        shadowOf(lv).performItemClick(1);
        confirm();
        waitFor(() -> "移除失败".equals(ShadowToast.getTextOfLatestToast()));
        Relay.discussions.put(qid, kept);
        // After the failure, the loading dialog is closed.
        assertFalse(remove.dialog.getDialog().isShowing());

        shadowOf(lv).performItemClick(1);
        confirm();
        waitFor(remove::isFinishing);
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Relay.discussion(qid).contains(b.getRid()));
        // A successful removal clears b from both the discussion and the server's group list.
        assertFalse(serverGroups(b).contains(qid));
    }
}
