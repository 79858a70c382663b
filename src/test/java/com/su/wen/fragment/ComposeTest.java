/*
 * Drives the compose screen inside the main screen's drawer and the standalone `FaBu_Activity`
 * against the in-process server. `compose()` sets a GPS fix at 12.5, 12.5 and a one-line geocoder
 * answer, grants only location, stores a preference and registers a new user. It then opens drawer
 * item 4 and idles the main looper. Tests post through the real views and check `News.news`.
 * `FeedsTest.answer` swaps one endpoint's reply and returns a `Runnable` that must run in
 * `finally` to put it back. `recorderSteps` is shared by the drawer and standalone cases, and each
 * caller supplies how the permission answer arrives and how the screen goes away.
 */
package com.su.wen.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.su.wen.AppTestBase;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.FaBu_Data;
import com.su.wen.activity.FaBu_Activity;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.zhizhuse.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import zzs.server.News;
import zzs.server.ZzsServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** J40: the compose screen in the drawer; publishing cases of J11's FaBu_Activity. */
public class ComposeTest extends AppTestBase {

    /** The main screen for a new user, with a fix, showing the compose screen (drawer item 4). */
    private static MyMain_activity compose() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(12.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "榕树路8号");
        LocationClient.geocoder = new Geocoder(app);
        shadowOf(LocationClient.geocoder).setFromLocation(Collections.singletonList(address));
        // Only location is granted here; audio stays ungranted so tests can see the screen ask for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Written before the main screen is built, so the stored value is already in place when
        // the screen reads its preferences.
        app.getSharedPreferences("MyZhiZhuShe", 0).edit().putBoolean("fristhelp", false).commit();
        UserBean user = ProfileTest.register();
        MyMain_activity main = Robolectric.buildActivity(MyMain_activity.class, new Intent().putExtra("UserBean", user)).setup().get();
        // Drawer position 4 selects the compose screen; idling runs the pending fragment change
        // before the caller looks up its views.
        shadowOf((ListView) main.findViewById(R.id.activity_mymain_lv)).performItemClick(4);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    @Test
    public void composeInTheDrawerPublishesOntoTheMap() throws Exception {
        MyMain_activity main = compose();

        // the audio permission is asked on the host, which hands the answer on: voice mode works
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Code 10 is the request the compose screen makes through its host; the test answers with
        // that code on the host, which passes it on.
        assertEquals(10, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.onRequestPermissionsResult(10, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // This radio button switches to voice mode, which shows the recording panel; `rbt2_1`
        // switches back to text.
        main.findViewById(R.id.activity_fabu_rbt2_2).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_fabu_llt).getVisibility());
        main.findViewById(R.id.activity_fabu_rbt2_1).performClick();

        // a photo picked through the host (request 30)
        ProfileTest.Gallery.image = new File(main.getCacheDir(), "DCIM/cat.jpg");
        // A real 120x90 JPEG is written into the cache so the gallery provider returns a file that
        // can be decoded.
        ProfileTest.Gallery.image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ProfileTest.Gallery.image)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers `ProfileTest.Gallery` under authority "media", so the content URI sent back
        // below is answered by it.
        Robolectric.setupContentProvider(ProfileTest.Gallery.class, "media");
        GridView grid = main.findViewById(R.id.activity_fabu_gv1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // -1 is `Activity.RESULT_OK`; after one picked photo the grid adapter holds 2 entries.
        shadowOf(main).receiveResult(pick, -1, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertEquals(2, grid.getAdapter().getCount());

        ((EditText) main.findViewById(R.id.activity_fabu_et1)).setText("猫");
        main.findViewById(R.id.my_title2_fabu_iv2_1).performClick();
        // A one-character title is refused with the length toast before anything is posted.
        assertEquals("标题不能为低于2个字符", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.activity_fabu_et1)).setText("小猫上树");
        // The type button and the checkbox row set before posting are what the test ties to the
        // stored tags, the type followed by "1".
        main.findViewById(R.id.activity_fabu_rbt1).performClick();
        ((EditText) main.findViewById(R.id.activity_fabu_et2)).setText("树太高了下不来");
        main.findViewById(R.id.activity_fabu_cb1_llt).performClick();
        main.findViewById(R.id.my_title2_fabu_iv2_1).performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The last entry in `News.news` is the item just posted. Its address comes from the
        // geocoder, and its single image is the picked photo.
        JSONObject item = News.news.get(News.news.size() - 1);
        assertEquals("小猫上树", item.getString("new_name"));
        assertEquals("动物 1", item.getString("tags"));
        assertEquals("榕树路8号", item.getString("new_address"));
        assertEquals(1, item.getJSONArray("new_images").length());

        // the map is shown again, with the new item
        assertSame(main.main_1, main.getSupportFragmentManager().findFragmentById(R.id.activity_menu_llt));
        waitFor(() -> "(1)".equals(((TextView) main.findViewById(R.id.fragment_mymain_tv2)).getText().toString()));
    }

    @Test
    public void refusedPostsKeepTheScreensAndWhatWasWritten() throws Exception {
        // `edit.php` answers with a refusal for the whole test; `restore` in `finally` brings back
        // the normal reply.
        Runnable restore = FeedsTest.answer("news/edit.php", r -> ZzsServer.reply(0, "发布失败", null));
        try {
            MyMain_activity main = compose();
            ((EditText) main.findViewById(R.id.activity_fabu_et1)).setText("小猫上树");
            ((EditText) main.findViewById(R.id.activity_fabu_et2)).setText("树太高了下不来");
            main.findViewById(R.id.my_title2_fabu_iv2_1).performClick();
            waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
            // A refused post leaves the typed title in the drawer's compose screen.
            assertEquals("小猫上树", ((EditText) main.findViewById(R.id.activity_fabu_et1)).getText().toString());

            // Clears toasts so the next wait cannot pass on the first refusal's toast.
            ShadowToast.reset();
            // A separate `FaBu_Activity` with extra "Type" 0; on refusal it must stay open instead
            // of finishing.
            FaBu_Activity fabu = Robolectric.buildActivity(FaBu_Activity.class, new Intent().putExtra("UserBean", newUser()).putExtra("Type", 0)).setup().get();
            ((EditText) fabu.findViewById(R.id.activity_fabu_et1)).setText("小猫上树");
            ((EditText) fabu.findViewById(R.id.activity_fabu_et2)).setText("树太高了下不来");
            fabu.findViewById(R.id.my_title2_fabu_iv2_1).performClick();
            waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(fabu.isFinishing());
        } finally {
            restore.run();
        }
    }

    /** Players that, as on a device, report a call in a wrong state as an error. */
    private static void devicePlayers() {
        // A 4000 ms duration yields the "4s" length label that `recorderSteps` checks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /**
     * Collects threads whose names start with "Timer-", the default naming of `java.util.Timer`
     * threads, so a timer left running after the screen is gone can be detected.
     */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        return timers;
    }

    /**
     * Voice mode before the audio permission is answered, a tap on the record text without a hold,
     * play before any recording; then a recording played, paused and played again leaves no
     * progress timer running once the screen is gone (the host gets the permission answer).
     */
    private static void recorderSteps(Activity host, Runnable granted, Runnable gone) {
        // Voice mode is chosen before audio is granted; the grant and its answer come only
        // afterwards.
        host.findViewById(R.id.activity_fabu_rbt2_2).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.activity_fabu_llt).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        granted.run();
        TextView record = host.findViewById(R.id.activity_fabu_record);
        View play = host.findViewById(R.id.activity_fabu_record_ibt);
        // A plain tap on the record text without a hold, and play with no recording yet, must both
        // pass without error before the looper is idled.
        record.performClick();
        play.performClick();
        shadowOf(getMainLooper()).idle();

        // A hold then a tap makes one recording, whose length label shows the player's 4000 ms as
        // "4s".
        record.performLongClick();
        record.performClick();
        assertEquals("4s", ((TextView) host.findViewById(R.id.activity_fabu_record_tv)).getText().toString());
        // Snapshot before three taps on play (play, pause, play); once the screen is gone, every
        // Timer thread still alive must have existed before, so the progress timer ended.
        Set<Thread> before = timers();
        play.performClick();
        play.performClick();
        play.performClick();
        gone.run();
        waitFor(() -> before.containsAll(timers()));
    }

    @Test
    public void composeRecorderWithoutPermissionOrRecordingAndItsPlayTimer() throws Exception {
        devicePlayers();
        MyMain_activity main = compose();
        // Drawer case: the permission answer goes to the host activity, and picking drawer item 0
        // removes the compose screen.
        recorderSteps(main, () -> main.onRequestPermissionsResult(10, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED}),
                () -> shadowOf((ListView) main.findViewById(R.id.activity_mymain_lv)).performItemClick(0));
    }

    // publishing (J11): FaBu_Activity has the same recorder and player

    @Test
    public void publishRecorderWithoutPermissionOrRecordingAndItsPlayTimer() throws Exception {
        devicePlayers();
        ActivityController<FaBu_Activity> screen = Robolectric.buildActivity(FaBu_Activity.class, new Intent().putExtra("UserBean", newUser()).putExtra("Type", 0)).setup();
        FaBu_Activity fabu = screen.get();
        // Waits until the activity has made its permission request, so the answer given later
        // matches a request the activity is waiting on.
        waitFor(() -> shadowOf(fabu).getLastRequestedPermission() != null);
        recorderSteps(fabu, () -> fabu.onRequestPermissionsResult(10, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED}),
                () -> screen.pause().stop().destroy());
    }

    @Test
    public void publishedItemsWithOneTagOrNoneParseForTheMap() throws Exception {
        // One item with the fields the parser reads; each variant below copies it through
        // `toString()` so the two tag values do not share one object.
        JSONObject item = new JSONObject().put("headimage", "").put("username", "小王").put("status", "0").put("new_id", 1)
                .put("create_time", "2026-01-01 10:00:00").put("location", new JSONArray("[12.5,12.5]"))
                .put("address", "榕树路8号").put("title", "小猫上树").put("frist_img", "");
        JSONObject one = new JSONObject().put("size", 1).put("contents", new JSONArray().put(new JSONObject(item.toString()).put("tags", "动物")));
        JSONObject none = new JSONObject().put("size", 1).put("contents", new JSONArray().put(new JSONObject(item.toString()).put("tags", "")));
        // A single tag becomes the news type, and an empty tags string parses to an empty type
        // instead of failing.
        assertEquals("动物", FaBu_Data.BaiDu_Json(one).get(0).getNew_type());
        assertEquals("", FaBu_Data.BaiDu_Json(none).get(0).getNew_type());
    }
}
