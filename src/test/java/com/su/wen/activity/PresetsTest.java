/*
 * Exercises the presets list, the emergency release screen and the my-news screen against the
 * in-process server that `post(...)` reaches directly. Helpers seed data on the server: `preset`
 * uses `pre_edit.php` with status "1", and `publish` uses `edit.php` with status "0". They open
 * activities with the shared user in the "UserBean" extra and read rows from the `ListView`
 * wrapped by each `PullToRefreshListView`. Each test seeds first, then builds its screen, then
 * uses `waitFor` on the asynchronous load before clicking. `fix()` must run before `FaBu_Activity`
 * is built so its location lookup finds a fix and an address. Checks read toasts, visible rows,
 * `News.news` or the `pre_list.php` reply.
 */
package com.su.wen.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.su.wen.AppTestBase;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.fragment.FeedsTest;
import com.su.wen.pullrefresh.PullToRefreshListView;
import com.su.wen.zhizhuse.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import zzs.server.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J17: presets (list, add, delete, release in an emergency) and my published news. */
public class PresetsTest extends AppTestBase {
    /**
     * One user per test instance; every seeding call and every opened screen uses its telephone or
     * id, so seeded data belongs to the screens' user.
     */
    private final UserBean user = newUser();

    /**
     * Calling `setup()` runs the activity through create, start and resume, so its views are laid
     * out before the caller touches them.
     */
    private <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent().putExtra("UserBean", user)).setup().get();
    }

    /**
     * The ids passed here name `PullToRefreshListView` containers; the rows live in the inner
     * `ListView` that `getRefreshableView()` returns.
     */
    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Reads a child view, so `i` counts rows currently attached on screen, not adapter positions;
     * a row that is not laid out cannot be read this way.
     */
    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /**
     * Reads by adapter position, so it also works for rows that are not laid out; the cast
     * requires the adapter to hold `BaiDuBean` items.
     */
    private static String title(ListView list, int i) {
        return ((BaiDuBean) list.getAdapter().getItem(i)).getTitle();
    }

    /**
     * Seeds a preset on the server without the UI; its latitude "39.90" is what j16 later finds on
     * each released item.
     */
    private void preset(String title) {
        post("news/pre_edit.php", "tel", user.getTelephone(), "name", title, "type", "人物", "content", "老人走失需要帮助",
                "status", "1", "longitude", "116.40", "latitude", "39.90", "address", "北京东城");
    }

    /**
     * Same fields as `preset`, but sent to `edit.php` with status "0`, so the item becomes
     * published news instead of a preset.
     */
    private void publish(String title) {
        post("news/edit.php", "tel", user.getTelephone(), "name", title, "type", "动物", "content", "小狗走丢了请帮忙",
                "status", "0", "longitude", "116.40", "latitude", "39.90", "address", "北京东城");
    }

    /** Taps row i, then the dialog's button. */
    private static void tapAndConfirm(ListView list, int i, int button) {
        // `getLatestDialog` only finds this row's dialog if the item click shows it synchronously.
        shadowOf(list).performItemClick(i);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** The device's fix and its address, read by the location stand-in that FaBu_Activity uses. */
    private static void fix() {
        // Grants location and audio so the add screen needs no permission answer, and sets a GPS
        // fix at 39.9, 116.4. The geocoder answers with one address line, which the preset row
        // later shows.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(39.9);
        l.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, "北京东城");
        // Replaces the static geocoder field so the location client reads the shadowed `Geocoder`
        // configured on the next line.
        LocationClient.geocoder = new Geocoder(app);
        shadowOf(LocationClient.geocoder).setFromLocation(Collections.singletonList(a));
    }

    @Test
    public void j15_presetListAddAndDelete() {
        // The controller is kept so the list screen can be paused and resumed after the add screen
        // closes.
        ActivityController<GeRen_YuSheList_Activity> controller = Robolectric.buildActivity(GeRen_YuSheList_Activity.class,
                new Intent().putExtra("UserBean", user)).setup();
        GeRen_YuSheList_Activity screen = controller.get();
        // With no presets yet, the empty-list hint must be visible.
        waitFor(() -> screen.findViewById(R.id.activity_geren_yushe_tv).isShown());

        // The title-bar button starts `FaBu_Activity`; `fix()` comes first because that screen
        // reads location while it is set up.
        screen.findViewById(R.id.my_title2_iv2_1).performClick();
        fix();
        // Built from the exact intent the list screen started, so whatever extras it passed reach
        // the add screen.
        FaBu_Activity add = Robolectric.buildActivity(FaBu_Activity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        ((EditText) add.findViewById(R.id.activity_fabu_et1)).setText("老人走失");
        ((EditText) add.findViewById(R.id.activity_fabu_et2)).setText("穿灰色外套的老人走失");
        add.findViewById(R.id.my_title2_fabu_iv2_1).performClick();
        // Both must hold: the save toast appeared and the add screen closed itself.
        waitFor(() -> "预设成功".equals(ShadowToast.getTextOfLatestToast()) && add.isFinishing());
        // The test relies on pause then resume to make the list fetch again; without it the new
        // preset would not be requested.
        controller.pause().resume();
        ListView list = list(screen, R.id.activity_geren_yushe_lv);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("老人走失", row(list, 0, R.id.item_jinjiyushe_tv1));
        // The address column shows the geocoded line set in `fix()`, not anything typed on the add
        // screen.
        assertEquals("北京东城", row(list, 0, R.id.item_jinjiyushe_tv3));
        assertFalse(screen.findViewById(R.id.activity_geren_yushe_tv).isShown());

        // Confirming delete on the only row must empty the list and bring the empty hint back.
        tapAndConfirm(list, 0, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 0);
        assertTrue(screen.findViewById(R.id.activity_geren_yushe_tv).isShown());
    }

    /**
     * Seeds `presets` items, opens the emergency screen and waits until that many rows are
     * attached, so callers can click positions 0 to presets-1 and read their children.
     */
    private FaBuJinJiYuShe_Activity emergency(int presets) {
        for (int i = 1; i <= presets; i++) {
            preset("预设" + i);
        }
        FaBuJinJiYuShe_Activity screen = open(FaBuJinJiYuShe_Activity.class);
        waitFor(() -> list(screen, R.id.activity_jinjiyushe_lv).getChildCount() == presets);
        return screen;
    }

    @Test
    public void j16_releaseTwoPresetsInAnEmergency() throws Exception {
        FaBuJinJiYuShe_Activity screen = emergency(2);
        ListView list = list(screen, R.id.activity_jinjiyushe_lv);
        // Two picks, which is the most the screen accepts (see `thirdPresetIsRefused`).
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        // The release button asks for confirmation, and the test sends through the dialog's
        // negative button.
        screen.findViewById(R.id.my_title_bt1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "紧急发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful release closes the screen.
        assertTrue(screen.isFinishing());
        int found = 0;
        // Counts this user's server items whose names start with the preset prefix; both seeded
        // presets must be there, each carrying the preset's latitude.
        for (JSONObject n : News.news) {
            if (n.getString("telephone").equals(user.getTelephone()) && n.getString("new_name").startsWith("预设")) {
                assertEquals("39.90", n.getString("latitude"));
                found++;
            }
        }
        assertEquals(2, found);
        // Released presets leave the preset list, so `pre_list.php` answers with an empty `data`
        // array.
        assertTrue(post("news/pre_list.php", "uid", user.getUser_id()).contains("\"data\":[]"));
    }

    /**
     * Clicks release, confirms with the negative button and lets queued work run once; callers
     * check the toast afterwards.
     */
    private static void release(Activity screen) {
        screen.findViewById(R.id.my_title_bt1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void reloadEndsWhenItFailsAndPicksFollowTheShownRows() throws Exception {
        // Three presets are seeded. First a reload fails, then picks are made across a reload that
        // shortens the list.
        FaBuJinJiYuShe_Activity screen = emergency(3);
        PullToRefreshListView view = screen.findViewById(R.id.activity_jinjiyushe_lv);
        ListView list = view.getRefreshableView();
        // `noData` makes `pre_list.php` answer without data until `restore` runs; the `finally`
        // puts the endpoint back even if the wait fails.
        Runnable restore = FeedsTest.noData("news/pre_list.php");
        try {
            FeedsTest.pullDown(view);
            // Even a reload that gets no data must end the refreshing state.
            waitFor(() -> !view.isPullRefreshing());
        } finally {
            restore.run();
        }
        FeedsTest.pullDown(view);
        waitFor(() -> list.getChildCount() == 3);

        // Two picks, then a preset is deleted elsewhere and the list reloads shorter.
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(2);
        // Deletes the first row's preset on the server while rows 1 and 2 are picked; after the
        // reload only 2 rows remain, so the old picks no longer match the shown rows.
        post("news/del_pre.php", "tel", user.getTelephone(), "pre_id", "" + ((BaiDuBean) list.getAdapter().getItem(0)).getNew_id());
        FeedsTest.pullDown(view);
        waitFor(() -> list.getChildCount() == 2);
        release(screen);
        // The nothing-picked toast shows that the reload cleared the earlier picks instead of
        // carrying them onto the new rows.
        assertEquals("您还没选择要发布的新闻", ShadowToast.getTextOfLatestToast());

        // Released while a reload is still on its way: the rows shown are the ones sent.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        // The reload is started but not awaited before release. An empty preset list afterwards
        // means both rows picked on screen, the only two left, were sent.
        FeedsTest.pullDown(view);
        release(screen);
        waitFor(() -> "紧急发布成功".equals(ShadowToast.getTextOfLatestToast()) && screen.isFinishing());
        assertTrue(post("news/pre_list.php", "uid", user.getUser_id()).contains("\"data\":[]"));
    }

    @Test
    public void addPresetScreenTakesAPathlessPictureAndReleasesItsPlayers() throws Exception {
        // Every player reports a 3000 ms duration. With `EMULATE`, calls made in a wrong state act
        // as on a device instead of throwing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ActivityController<GeRen_AddYuShe_Activity> controller = Robolectric.buildActivity(GeRen_AddYuShe_Activity.class).setup();
        GeRen_AddYuShe_Activity screen = controller.get();
        // A gallery pick now resolves to a content URI with no file path. The screen must toast
        // and close the cursor that `NoPathGallery.last` records.
        FeedsTest.pathlessGallery();
        // Grid position 0 starts the picker; its result is fed back through the intent the screen
        // started.
        shadowOf((GridView) screen.findViewById(R.id.activity_fabu_gv1)).performItemClick(0);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/4")));
        assertEquals("选取的图片路径不是有效路径", ShadowToast.getTextOfLatestToast());
        assertTrue(FeedsTest.NoPathGallery.last.isClosed());

        // Reads the private `player` field by reflection, so renaming that field breaks this test.
        MediaPlayer first = ReflectionHelpers.getField(screen, "player");
        screen.findViewById(R.id.activity_fabu_record_ibt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View record = screen.findViewById(R.id.activity_fabu_record);
        // A long click then a click records once; the player from before must reach `END`, so a
        // new recording releases the old player.
        record.performLongClick();
        record.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // A new player exists after the recording; tearing the screen down must release it and the
        // recorder.
        MediaPlayer second = ReflectionHelpers.getField(screen, "player");
        record.performLongClick();
        MediaRecorder recorder = ReflectionHelpers.getField(screen, "recorder");
        // Pause, stop and destroy run in lifecycle order, as on a device.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void thirdPresetIsRefused() {
        // All three rows are clicked; the third is over the two-pick limit. It gets the limit
        // toast and stays unchecked, while row 1 keeps its check.
        ListView list = list(emergency(3), R.id.activity_jinjiyushe_lv);
        for (int i = 0; i < 3; i++) {
            shadowOf(list).performItemClick(i);
        }
        assertEquals("已达上限，每次紧急发布最多2条！", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.item_jinjiyushe_cb)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.item_jinjiyushe_cb)).isChecked());
    }

    @Test
    public void j17_myNewsPagedAndDeleted() {
        // Eleven items are one more than the first page of 10, so a second page holds exactly 1.
        for (int i = 1; i <= 11; i++) {
            publish("我的新闻" + i);
        }
        GeRen_RemoveFaBu_Activity screen = open(GeRen_RemoveFaBu_Activity.class);
        ListView list = list(screen, R.id.activity_geren_yushe_lv);
        // 10 loaded items plus the one extra adapter entry the test expects beyond the data, the
        // loading hint row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1);
        // Selecting position 9 reaches the last loaded item and starts the next page, giving 11 +
        // 1.
        list.setSelection(9);
        waitFor(() -> list.getAdapter().getCount() == 11 + 1);
        // Newest first: the last item published sits at position 0.
        assertEquals("我的新闻11", title(list, 0));

        tapAndConfirm(list, 0, AlertDialog.BUTTON_POSITIVE);
        // After deleting position 0, the next newest item moves to the top.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && "我的新闻10".equals(title(list, 0)));
    }

    @Test
    public void pagingStopsWhenNoMoreData() {
        // Exactly ten items fill the first page and leave the second page empty.
        for (int i = 1; i <= 10; i++) {
            publish("新闻" + i);
        }
        GeRen_RemoveFaBu_Activity screen = open(GeRen_RemoveFaBu_Activity.class);
        ListView list = list(screen, R.id.activity_geren_yushe_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1);
        list.setSelection(9);
        // An empty second page turns the loading hint into its no-more-data text.
        waitFor(() -> list.findViewById(R.id.pull_loading_hint) != null
                && "没有更多数据了".equals(((TextView) list.findViewById(R.id.pull_loading_hint)).getText().toString()));
        // Scrolling back and letting work run must not fetch again; the count stays 10 + 1 and the
        // hint is unchanged.
        list.setSelection(8);
        waitFor(() -> true);
        assertEquals(10 + 1, list.getAdapter().getCount());
        assertEquals("没有更多数据了", ((TextView) list.findViewById(R.id.pull_loading_hint)).getText().toString());
    }
}
