package com.su.wen.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.su.wen.AppTestBase;
import com.su.wen.Bean.Friend_SearchBean;
import com.su.wen.Bean.MyFriend_Bean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.Data.Friend_Data;
import com.su.wen.Data.MyHttpApi;
import com.su.wen.Data.Phone_Bean;
import com.su.wen.activity.Conversation_Activity;
import com.su.wen.activity.Friend_GeRenInfo_Activity;
import com.su.wen.activity.Friend_Search_Activity;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.adapter.Friend_Search_Adapter;
import com.su.wen.friendlist.SortModel;
import com.su.wen.zhizhuse.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import zzs.server.Friends;
import zzs.server.Locations;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J23-J27: friends screen, user search, a user's page, private chat, unread badges; a second user plays the friend. */
public class FriendsTest extends AppTestBase {
    /** Rows of the phone's contacts: name, number, photo (optional). */
    static final List<String[]> contacts = new ArrayList<>();
    static Cursor lastCursor;

    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI});
            for (String[] row : contacts) {
                c.addRow(new Object[]{row[1], row[0], row.length > 2 ? row[2] : null});
            }
            return lastCursor = c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    UserBean me, friend;

    @Before
    public void users() {
        me = register("张三");
        friend = register("王五");
        contacts.clear();
        // 地图首页的新手提示已关闭 (its endless hint animation would keep the looper busy)
        RuntimeEnvironment.getApplication().getSharedPreferences("MyZhiZhuShe", 0).edit().putBoolean("fristhelp", false).commit();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
    }

    /** A new user, named through users/edit.php. */
    static UserBean register(String name) {
        return DengluZhuceUpdate_Data.Geren_json(post("users/edit.php", "tel", newUser().getTelephone(), "Nuser", name)).getBean();
    }

    static void befriend(UserBean a, UserBean b) {
        post("friend/add.php", "uid", a.getRid(), "fid", b.getRid());
    }

    /** A private message sent by the friend through the relay, as their own app would. */
    static void say(UserBean from, UserBean to, String text) {
        post("im/send", "token", from.getToken(), "type", "PRIVATE", "target", to.getRid(), "content", text);
    }

    static MyMain_activity login(UserBean u) {
        MyMain_activity main = Robolectric.buildActivity(MyMain_activity.class, new Intent().putExtra("UserBean", u)).setup().get();
        waitClock(() -> u.getRid().equals(RongIM.getInstance().getRongIMClient().getCurrentUserId()));
        return main;
    }

    /** Like waitFor, but also lets the app's timers (delayed posts, 2 s polls) run. */
    static void waitClock(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static List<String> rows(ListView list) {
        List<String> r = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            r.add(item instanceof SortModel ? ((SortModel) item).getName()
                    : item instanceof Phone_Bean ? ((Phone_Bean) item).getUsername() : String.valueOf(item));
        }
        return r;
    }

    Activity userPage(UserBean u) {
        Activity page = Robolectric.buildActivity(Friend_GeRenInfo_Activity.class,
                new Intent().putExtra("type", "好友").putExtra("friendRid", u.getRid())).setup().get();
        waitFor(() -> u.getUser_name().equals(((TextView) page.findViewById(R.id.fragment_mymain_4_name)).getText().toString()));
        return page;
    }

    @Test
    public void j23FriendsScreenShowsChatsFriendsAndContacts() {
        UserBean other = register("李四");
        befriend(me, friend);
        befriend(me, other);
        say(friend, me, "你好");
        contacts.addAll(Arrays.asList(new String[]{"王五", friend.getTelephone()}, new String[]{"Amy", "13800000000"}));
        MyMain_activity main = login(me);
        shadowOf((ListView) main.findViewById(R.id.activity_mymain_lv)).performItemClick(2);
        waitClock(() -> Fragment_MyMain_3friend.getintence().textView3 != null
                && "2".equals(Fragment_MyMain_3friend.getintence().textView3.getText().toString()));
        Fragment_MyMain_3friend screen = Fragment_MyMain_3friend.getintence();
        ConversationListFragment chats = (ConversationListFragment) screen.getChildFragmentManager().getFragments().get(0);
        waitClock(() -> rows((ListView) chats.getView()).size() == 1);
        assertTrue(rows((ListView) chats.getView()).get(0).startsWith("王五") && rows((ListView) chats.getView()).get(0).endsWith("你好"));
        ListView friends = (ListView) FriendList_Fragment.getintence().getView().findViewById(R.id.country_lvcountry);
        assertEquals(Arrays.asList("李四", "王五"), rows(friends));

        main.findViewById(R.id.fragment_mymain_3_llt3).performClick();
        ListView phones = (ListView) PhoneList_Fragment.getintence().getView().findViewById(R.id.country_lvcountry);
        waitClock(() -> rows(phones).size() == 2);
        assertEquals("2", screen.textView5.getText().toString());
        assertEquals(Arrays.asList("Amy", "王五"), rows(phones));
        View friendRow = phones.getAdapter().getView(1, null, phones);
        assertEquals("已添加", ((TextView) friendRow.findViewById(R.id.friend_discussion_yaoqing)).getText().toString());
        phones.getAdapter().getView(0, null, phones).findViewById(R.id.friend_discussion_yaoqing).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000000", sms.getDataString());
        assertEquals(MyHttpApi.Api_message, sms.getStringExtra("sms_body"));
        // 复用的行: 好友行的标签不留给非好友, 非好友的短信点击不留给好友
        View reused = phones.getAdapter().getView(0, friendRow, phones);
        assertEquals("邀请", ((TextView) reused.findViewById(R.id.friend_discussion_yaoqing)).getText().toString());
        phones.getAdapter().getView(1, reused, phones).findViewById(R.id.friend_discussion_yaoqing).performClick();
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_SENDTO.equals(i.getAction()));
        }
    }

    /** Sort letters come from the pinyin of the first character, "#" for the rest, sorted A-Z then "#". */
    @Test
    public void contactsSortByPinyinLettersAndMatchFriendsByNormalisedNumber() {
        contacts.addAll(Arrays.asList(new String[]{"张三", "+86 138-1111 2222", "content://com.android.contacts/contacts/1/photo"}, new String[]{"123", "4008123123"},
                new String[]{"李四", "139 0000 0000"}, new String[]{"短号", "10086"}));
        List<MyFriend_Bean> mine = Arrays.asList(new MyFriend_Bean("1", "r1", "张三", "null", "null", "13811112222"));
        List<Phone_Bean> found = Friend_Data.getNumber(RuntimeEnvironment.getApplication(), mine);
        assertEquals(3, found.size());
        assertEquals("13811112222", found.get(0).getPhone());
        assertEquals("content://com.android.contacts/contacts/1/photo", found.get(0).getUserurl());
        assertTrue(lastCursor.isClosed());
        assertEquals(1, found.get(0).getI());
        assertEquals(0, found.get(2).getI());

        MyMain_activity main = login(me);
        shadowOf((ListView) main.findViewById(R.id.activity_mymain_lv)).performItemClick(2);
        waitClock(() -> FriendList_Fragment.getintence() != null && FriendList_Fragment.getintence().list != null
                && Fragment_MyMain_3friend.getintence().textView3 != null);
        main.findViewById(R.id.fragment_mymain_3_llt3).performClick();
        ListView phones = (ListView) PhoneList_Fragment.getintence().getView().findViewById(R.id.country_lvcountry);
        waitClock(() -> rows(phones).size() == 3);
        assertEquals(Arrays.asList("李四", "张三", "123"), rows(phones));
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            letters.add(((Phone_Bean) phones.getAdapter().getItem(i)).getSortLetters());
        }
        assertEquals(Arrays.asList("L", "Z", "#"), letters);
    }

    @Test
    public void j24FindUsersByNumberOpensTheirPage() {
        Activity search = Robolectric.buildActivity(Friend_Search_Activity.class, new Intent().putExtra("UserBean", me)).setup().get();
        EditText query = (EditText) search.findViewById(R.id.activity_friend_search_et1);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("最少输入1个字符", ShadowToast.getTextOfLatestToast());
        query.setText(friend.getTelephone());
        ListView list = (ListView) search.findViewById(R.id.activity_friend_search_lv);
        search.findViewById(R.id.activity_friend_search_iv2).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王五", ((TextView) row.findViewById(R.id.friend_search_title1)).getText().toString());
        // 没有签名的结果复用有签名的行时, 不显示别人的签名
        Friend_Search_Adapter signed = new Friend_Search_Adapter(search, Arrays.asList(
                new Friend_SearchBean("r1", "甲", null, null, "爱爬山"), new Friend_SearchBean("r2", "乙", null, null, "null")), 0);
        View reused = signed.getView(1, signed.getView(0, null, list), list);
        assertEquals("", ((TextView) reused.findViewById(R.id.friend_search_qianming)).getText().toString());
        shadowOf(list).performItemClick(0);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(Friend_GeRenInfo_Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(friend.getRid(), page.getStringExtra("friendRid"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void j25UserPageAddsChatsAndDeletesAFriend() {
        login(me);
        // 资料还没到时点聊天或添加: 什么也不做
        Activity early = Robolectric.buildActivity(Friend_GeRenInfo_Activity.class,
                new Intent().putExtra("type", "好友").putExtra("friendRid", friend.getRid())).create().get();
        early.findViewById(R.id.fragment_mymain_4_rlt2).performClick();
        early.findViewById(R.id.fragment_mymain_4_rlt3).performClick();
        assertFalse(early.isFinishing());
        Activity page = userPage(friend);
        // 签名为空的行复用了有名字的行: 显示提示, 不留旧值
        ListView info = (ListView) page.findViewById(R.id.fragment_mymain_4_lv);
        View reused = info.getAdapter().getView(1, info.getAdapter().getView(0, null, info), info);
        assertEquals("", ((TextView) reused.findViewById(R.id.geren_xinxi_count)).getText().toString());
        page.findViewById(R.id.fragment_mymain_4_rlt3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(page::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Friends.areFriends(me.getRid(), friend.getRid()));
        // 新好友收到一条问候
        waitFor(() -> post("im/conversations", "token", friend.getToken()).contains("我是张三"));

        page = userPage(friend);
        page.findViewById(R.id.fragment_mymain_4_rlt2).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("rong://com.su.wen.zhizhuse/conversation/private?targetId=" + friend.getRid() + "&title=%E7%8E%8B%E4%BA%94",
                chat.getDataString());
        assertTrue(page.isFinishing());

        page = userPage(friend);
        page.findViewById(R.id.fragment_mymain_4_rlt3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Activity deleted = page;
        waitFor(deleted::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, shadowOf(page).getResultCode());
        assertFalse(Friends.areFriends(me.getRid(), friend.getRid()));
    }

    @Test
    public void ownPageCannotBeAdded() {
        login(me);
        Activity page = userPage(me);
        page.findViewById(R.id.fragment_mymain_4_rlt3).performClick();
        assertEquals("不可添加自己", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void j26PrivateChatSendsReceivesAndShowsThePartnersPosition() {
        befriend(me, friend);
        post("group/location.php", "rid", friend.getRid(), "longitude", "116.404", "latitude", "39.915");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.39);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        login(me);
        Conversation_Activity chat = Robolectric.buildActivity(Conversation_Activity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.su.wen.zhizhuse/conversation/private?targetId=" + friend.getRid() + "&title=王五"))).setup().get();
        assertEquals("王五", ((TextView) chat.findViewById(R.id.my_title2_tv1)).getText().toString());
        waitClock(() -> "116.39".equals(Locations.get(me.getRid(), "longitude")));

        ViewGroup map = (ViewGroup) chat.findViewById(R.id.conversation_bmapView);
        waitClock(() -> marker(map) != null);
        marker(map).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(Friend_GeRenInfo_Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(friend.getRid(), page.getStringExtra("friendRid"));

        ViewGroup box = (ViewGroup) ((ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation_fg1).getView()).getChildAt(1);
        ((EditText) box.getChildAt(0)).setText("在吗");
        box.getChildAt(1).performClick();
        waitFor(() -> post("im/messages", "token", friend.getToken(), "type", "PRIVATE", "target", me.getRid()).contains("在吗"));
        say(friend, me, "在的");
        ListView messages = (ListView) ((ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation_fg1).getView()).getChildAt(0);
        waitClock(() -> rows(messages).contains("我: 在吗") && rows(messages).get(rows(messages).size() - 1).endsWith(": 在的"));
    }

    /** The partner's marker: a map child that is not the centred my-location icon. */
    static View marker(ViewGroup map) {
        for (int i = 0; i < map.getChildCount(); i++) {
            Object tag = map.getChildAt(i).getTag();
            if (tag instanceof Object[] && Boolean.FALSE.equals(((Object[]) tag)[1])) {
                return map.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void j27UnreadBadgesCountMessagesUntilRead() {
        say(friend, me, "一");
        say(friend, me, "二");
        MyMain_activity main = login(me);
        ListView drawer = (ListView) main.findViewById(R.id.activity_mymain_lv);
        TextView badge = (TextView) drawer.getAdapter().getView(2, null, drawer).findViewById(R.id.drawer_menu_item_rad);
        TextView title = (TextView) main.findViewById(R.id.mymain_title_rad);
        waitClock(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE
                && "2".equals(title.getText().toString()) && title.getVisibility() == View.VISIBLE);

        // 土耳其语环境下 "private" 的大写不是 "PRIVATE"
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        Conversation_Activity chat;
        try {
            chat = Robolectric.buildActivity(Conversation_Activity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("rong://com.su.wen.zhizhuse/conversation/private?targetId=" + friend.getRid()))).setup().get();
        } finally {
            Locale.setDefault(locale);
        }
        waitClock(() -> badge.getVisibility() == View.INVISIBLE && title.getVisibility() == View.INVISIBLE);
        chat.finish();
    }

    /** Leaving the groups or friends screen within its setup delay: the delayed setup does not run on the left screen. */
    @Test
    public void switchingScreensAtOnceSkipsTheLeftScreensDelayedSetup() {
        MyMain_activity main = login(me);
        ListView drawer = (ListView) main.findViewById(R.id.activity_mymain_lv);
        for (int item : new int[]{1, 2, 1}) {
            shadowOf(drawer).performItemClick(item);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Fragment_MyMain_2qun.getintence().textView1 != null);
    }

    /** Contacts denied: the request is repeated on resume only within its budget. */
    @Test
    public void deniedContactsAreAskedForAgainOnlyWithinTheBudget() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        ActivityController<MyMain_activity> c = Robolectric.buildActivity(MyMain_activity.class, new Intent().putExtra("UserBean", me)).setup();
        shadowOf((ListView) c.get().findViewById(R.id.activity_mymain_lv)).performItemClick(2);
        waitClock(() -> Fragment_MyMain_3friend.getintence().textView3 != null);
        c.get().findViewById(R.id.fragment_mymain_3_llt3).performClick();
        waitClock(() -> PhoneList_Fragment.getintence() != null && PhoneList_Fragment.getintence().isResumed());
        int asked = 0;
        for (int k = 0; k < 6; k++) {
            Object before = shadowOf(c.get()).getLastRequestedPermission();
            c.pause().resume();
            asked += shadowOf(c.get()).getLastRequestedPermission() != before ? 1 : 0;
        }
        assertTrue(asked < 6);
    }
}
