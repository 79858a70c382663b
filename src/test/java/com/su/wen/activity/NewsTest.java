/*
 * Robolectric tests for the nearby-news screens: the map host and its list, the radius and type
 * pickers, publishing, details with voice playback, search, and the image browsers. Each test
 * publishes items straight through the in-process News server at set distances north of its own
 * GPS fix, then drives the activities by clicks and intents. Because activities load
 * asynchronously, checks wait on visible text or started intents, and private fields such as map
 * markers, players and timers are read by reflection. The static places counter moves every test's
 * fix, so items that earlier tests left in the shared News list fall outside the radius.
 */
package com.su.wen.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.su.wen.AppTestBase;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.tools.DownloadVoice;
import com.su.wen.tools.MyMediaPlayer;
import com.su.wen.zhizhuse.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import zzs.server.Friends;
import zzs.server.News;
import zzs.server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** J7-J14: the map of nearby news, the list, the radius and type filters, publishing, details, search, the image browser. */
public class NewsTest extends AppTestBase {
    /**
     * Shared by all tests of the class and raised once per setUp, so each test gets the next
     * location in a fixed sequence.
     */
    static int places;
    double lat, lng;// this test's fix, 3 degrees away from every other test's

    @Before
    public void setUp() {
        // The first test uses (-50, 100), the second (-47, 103), and so on. The post-increment on
        // the next line advances the counter only after both coordinates are computed.
        lat = -50 + 3 * places;
        lng = 100 + 3 * places++;
        // Granted before any activity starts, so the screens see location, phone and recording
        // already allowed. Single tests deny one of these to cover the refusal paths.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
        // Sets the fix before any activity starts, because the activities read it on start.
        fix(true);
        // Every media source reports a 4000 ms duration, which the screens show as the "4s" voice
        // length and which ends playback four seconds after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /** The device's last fix (or none) and its address, read by the location stand-in. */
    private void fix(boolean known) {
        // Built at this test's lat and lng. It is used only when known is true; otherwise the last
        // known GPS location is cleared to null.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, known ? l : null);
        // Any reverse geocoding returns this one address line. j11 expects it to become the
        // published item's new_address.
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, "测试路1号");
        LocationClient.geocoder = new Geocoder(app);
        shadowOf(LocationClient.geocoder).setFromLocation(Collections.singletonList(a));
    }

    /** An item by the poster, the given metres north of the fix. */
    private JSONObject publish(UserBean poster, String title, String type, String status, int metres) throws Exception {
        // Dividing by 111195.08 metres per degree turns metres into a latitude offset. The extra
        // half metre keeps the distance the app computes on the expected whole number, whether it
        // rounds or truncates: 300 becomes 300.5 m and is shown as "300M".
        return News.publish(Users.byTel(poster.getTelephone()), title, type, "请大家帮忙留意", new ArrayList<>(), null, status,
                "" + lng, "" + (lat + (metres + 0.5) / 111195.08), "测试路");
    }

    private static String text(Activity a, int id) {
        // Reads a TextView's current text as a plain String for comparisons.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity a) {
        // Activities are started from async callbacks, so this polls until one is queued.
        // getNextStartedActivity removes it from the queue, so the next call, or an assertNull,
        // sees only later starts.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The host with the map; the new-feature hint (an endless animation) was already dismissed. */
    private static MyMain_activity map(UserBean viewer, String count) {
        // Storing fristhelp as false before the build keeps the hint from appearing. Its animation
        // never ends, so it would otherwise block the waits.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyZhiZhuShe", 0).edit().putBoolean("fristhelp", false).commit();
        MyMain_activity main = Robolectric.buildActivity(MyMain_activity.class, new Intent().putExtra("UserBean", viewer)).setup().get();
        // Returns only when the count label shows the expected number of items in range, for
        // example "(2)", so the nearby fetch has finished.
        waitFor(() -> count.equals(text(main, R.id.fragment_mymain_tv2)));
        return main;
    }

    /** How many receivers are registered for the filter broadcast of the map and list. */
    private static long filterReceivers() {
        // Counts every registered receiver whose filter has the map and list filter action. The
        // tests expect 1, the receiver of the view that is currently shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction("org.zzs.action.shouye.THIS")).count();
    }

    private static List<?> listeners(LocationClient client) {
        // The client's private listener list. An empty list means every location listener that was
        // registered has been removed again.
        return ReflectionHelpers.getField(client, "listeners");
    }

    private static List<Marker> markers(MyMain_activity main) {
        // The map's private marker list, one marker per nearby item loaded.
        return ReflectionHelpers.getField(((MapView) main.findViewById(R.id.bmapView)).getMap(), "markers");
    }

    @Test
    public void j7_markersOfNearbyNewsOpenTheInfoWindowAndDetails() throws Exception {
        UserBean poster = newUser();
        // 300 m lies inside the default radius, and so does 2000 m. The count label then shows
        // "(2)".
        JSONObject near = publish(poster, "小狗走失", "动物", "1", 300);
        publish(poster, "老人迷路", "人物", "0", 2000);
        MyMain_activity main = map(newUser(), "(2)");
        assertEquals("100公里内", text(main, R.id.fragment_mymain_tv1));
        waitFor(() -> markers(main).size() == 2);
        MapView mapView = (MapView) main.findViewById(R.id.bmapView);
        // Marker order is not fixed, so the index of the 300 m item is found from the title in its
        // extra info.
        int i = ((BaiDuBean) markers(main).get(0).getExtraInfo().get("maker")).getTitle().equals("小狗走失") ? 0 : 1;
        // Clicks the marker view, assumed to sit at the same child index as its marker. The info
        // window it opens is added last, and the next click on it starts the details of that item.
        mapView.getChildAt(i).performClick();
        mapView.getChildAt(mapView.getChildCount() - 1).performClick();
        Intent details = started(main);
        assertEquals(NewsDetails_Activity.class.getName(), details.getComponent().getClassName());
        assertEquals("" + near.getInt("new_id"), details.getStringExtra("newsid"));
    }

    @Test
    public void j8_listSortsByDistanceWithMetreAndKilometreLabels() throws Exception {
        UserBean poster = newUser();
        // Published far-first, so a correct list order proves the list sorts by distance and not
        // by publication order.
        publish(poster, "远", "其他", "0", 25000);
        JSONObject nearest = publish(poster, "近", "其他", "0", 523);
        publish(poster, "中", "其他", "0", 1234);
        MyMain_activity main = map(newUser(), "(3)");
        // Kept so the test can later check that this first map view released its location client.
        LocationClient first = main.main_1.mLocationClient;
        main.findViewById(R.id.mymain_title_bt2_2).performClick();
        waitFor(() -> main.findViewById(R.id.fragment_back_lv) != null);
        ListView list = (ListView) main.findViewById(R.id.fragment_back_lv);
        // Half-metre offsets give 523.5, 1234.5 and 25000.5 m. Below a kilometre the label shows
        // whole metres; above it shows kilometres with one decimal, so 1234.5 gives "1.2KM" and
        // 25000.5 gives "25.0KM".
        String[] labels = {"523M", "1.2KM", "25.0KM"}, titles = {"近", "中", "远"};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.item_fragment_back_tv1)).getText().toString());
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.item_fragment_back_time)).getText().toString());
        }
        shadowOf(list).performItemClick(0);
        assertEquals("" + nearest.getInt("new_id"), started(main).getStringExtra("newsid"));
        // Toggling back to the map destroys the list and builds a new map view.
        main.findViewById(R.id.mymain_title_bt2_2).performClick();
        waitFor(() -> main.findViewById(R.id.bmapView) != null);
        // the list and the first map view let go of their receivers and location client
        assertEquals(1, filterReceivers());
        assertTrue(listeners(first).isEmpty());
    }

    @Test
    public void mapWithoutLocationPermissionAsksAgainAndFetchesAfterTheFix() throws Exception {
        publish(newUser(), "近处", "动物", "0", 300);
        // Location is refused before the host starts, so the map cannot get a fix.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RuntimeEnvironment.getApplication().getSharedPreferences("MyZhiZhuShe", 0).edit().putBoolean("fristhelp", false).commit();
        MyMain_activity main = Robolectric.buildActivity(MyMain_activity.class, new Intent().putExtra("UserBean", newUser())).setup().get();
        // Switching to the list and back recreates the map view while the permission is still
        // denied.
        main.findViewById(R.id.mymain_title_bt2_2).performClick();
        waitFor(() -> main.findViewById(R.id.fragment_back_lv) != null);
        main.findViewById(R.id.mymain_title_bt2_2).performClick();
        waitFor(() -> main.findViewById(R.id.bmapView) != null);
        String count = text(main, R.id.fragment_mymain_tv2);
        // Asks for a 500 radius while there is no fix. The count must not change, because no fetch
        // may run without location.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("org.zzs.action.shouye.THIS").putExtra("Type", 500));
        // Waits 1.5 s of real time so that any fetch started by mistake would have finished before
        // the count is compared.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(count, text(main, R.id.fragment_mymain_tv2));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.findViewById(R.id.fragment_mymain_bt3).performClick();
        // Tapping bt3 without permission must issue a fresh permission request, not reuse the
        // earlier one.
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.fragment_mymain_bt3).performClick();
        // Once permission is granted, the same tap fetches with the 500 radius set by the
        // broadcast. Only the 300 m item lies within it, so the count becomes "(1)".
        waitFor(() -> "(1)".equals(text(main, R.id.fragment_mymain_tv2)));
        assertEquals("500米内", text(main, R.id.fragment_mymain_tv1));
    }

    @Test
    public void j9_radiusPickerNarrowsTheResults() throws Exception {
        UserBean poster = newUser();
        publish(poster, "近处", "动物", "0", 300);
        publish(poster, "远处", "动物", "0", 2000);
        MyMain_activity main = map(newUser(), "(2)");
        main.findViewById(R.id.fragment_mymain_rlt1).performClick();
        Intent pick = started(main);
        // The picker is started with the current radius, 100000, as its Type extra.
        assertEquals(100000, pick.getIntExtra("Type", 0));
        JuLi_Activity juLi = Robolectric.buildActivity(JuLi_Activity.class, pick).setup().get();
        // tv1 chooses the 500 radius, as the label check below confirms. The title button then
        // confirms the choice and closes the picker.
        juLi.findViewById(R.id.activity_juli_tv1).performClick();
        juLi.findViewById(R.id.my_title2_iv2_1).performClick();
        assertTrue(juLi.isFinishing());
        // The picker's choice reaches the map, which refetches: 300 m is within 500 and 2000 m is
        // not, so one item remains.
        waitFor(() -> "(1)".equals(text(main, R.id.fragment_mymain_tv2)));
        assertEquals("500米内", text(main, R.id.fragment_mymain_tv1));
    }

    @Test
    public void j10_typeFilterKeepsOnlyTheChosenType() throws Exception {
        UserBean poster = newUser();
        publish(poster, "猫咪", "动物", "0", 300);
        publish(poster, "孩子", "人物", "1", 600);
        MyMain_activity main = map(newUser(), "(2)");
        main.findViewById(R.id.mymain_title_llt1).performClick();
        ActivityController<RenWu_Activity> controller = Robolectric.buildActivity(RenWu_Activity.class, started(main)).setup();
        RenWu_Activity renWu = controller.get();
        // tv6 in the highlight colour marks the option that was current when the picker opened.
        assertEquals(0xff6AC02E, ((TextView) renWu.findViewById(R.id.activity_renwu_tv6)).getCurrentTextColor());
        // tv2 chooses the type of the 600 m item, so after confirming only that item keeps its
        // marker.
        renWu.findViewById(R.id.activity_renwu_tv2).performClick();
        renWu.findViewById(R.id.my_title2_iv2_1).performClick();
        waitFor(() -> "(1)".equals(text(main, R.id.fragment_mymain_tv2)) && markers(main).size() == 1);
        assertEquals("孩子", ((BaiDuBean) markers(main).get(0).getExtraInfo().get("maker")).getTitle());
        controller.destroy();
        // Destroying the picker leaves only the map's filter receiver registered.
        assertEquals(1, filterReceivers());
        // the value that option six sends marks option six
        renWu = Robolectric.buildActivity(RenWu_Activity.class, new Intent().putExtra("condition", "全部")).setup().get();
        assertEquals(0xff6AC02E, ((TextView) renWu.findViewById(R.id.activity_renwu_tv6)).getCurrentTextColor());
    }

    /** The gallery: one picture, its path and its bytes. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{"/sdcard/DCIM/dog.jpg"});
            return c;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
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

    private FaBu_Activity fabu(UserBean user) {
        // Type 0 is passed with the user. The screen is returned after a waitFor whose condition
        // is already true.
        FaBu_Activity fabu = Robolectric.buildActivity(FaBu_Activity.class,
                new Intent().putExtra("UserBean", user).putExtra("Type", 0)).setup().get();
        waitFor(() -> true);
        return fabu;
    }

    @Test
    public void j11_publishSendsTypeVoicePhotoUrgentFlagAndFixThenShowsOnTheMap() throws Exception {
        UserBean user = newUser();
        FaBu_Activity fabu = fabu(user);
        // rbt2 picks the item's type, which appears as the first word of the tags checked below.
        fabu.findViewById(R.id.activity_fabu_rbt2).performClick();
        ((EditText) fabu.findViewById(R.id.activity_fabu_et1)).setText("孩子走失");

        GridView grid = (GridView) fabu.findViewById(R.id.activity_fabu_gv1);
        // Position 0 of the empty grid is the add cell. Clicking it starts the gallery picker for
        // result code 30.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(fabu).getNextStartedActivityForResult();
        assertEquals(30, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Robolectric.setupContentProvider(Gallery.class, "media");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Supplies real JPEG bytes for the picked URI, so the activity can decode and add the
        // photo.
        shadowOf(fabu.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(fabu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Two cells now: the picked photo and the add cell.
        assertEquals(2, grid.getAdapter().getCount());

        // Switches the input to voice, which shows the record button.
        fabu.findViewById(R.id.activity_fabu_rbt2_2).performClick();
        TextView record = (TextView) fabu.findViewById(R.id.activity_fabu_record);
        record.performLongClick();
        // Writes 64 bytes to the file at the activity's private path, so that a recording file
        // exists when the next click stops recording. The 4000 ms duration from setUp then gives
        // "4s".
        java.nio.file.Files.write(new java.io.File((String) ReflectionHelpers.getField(fabu, "path")).toPath(), new byte[64]);
        record.performClick();
        assertEquals("4s", text(fabu, R.id.activity_fabu_record_tv));
        // Ticks the urgent box, which shows up as the trailing 1 in the tags "人物 1".
        fabu.findViewById(R.id.activity_fabu_cb1_llt).performClick();

        // News.news only grows, so the new item is expected at index before.
        int before = News.news.size();
        fabu.findViewById(R.id.my_title2_fabu_iv2_1).performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) && fabu.isFinishing());
        JSONObject item = News.news.get(before);
        assertEquals("孩子走失", item.getString("new_name"));
        assertEquals("人物 1", item.getString("tags"));
        assertEquals(1, item.getJSONArray("new_images").length());
        assertTrue(item.getString("new_audio").endsWith(".amr"));
        assertEquals("测试路1号", item.getString("new_address"));
        assertEquals(user.getRid(), item.getString("rid"));
        // A fresh viewer at the same fix sees exactly the item just published.
        MyMain_activity main = map(newUser(), "(1)");
        waitFor(() -> markers(main).size() == 1);
    }

    @Test
    public void publishChecksRefuseNoFixShortTitleAndShortText() throws Exception {
        int before = News.news.size();
        // Cleared so that an address cached by an earlier publish screen cannot make the check
        // pass without a fix.
        ReflectionHelpers.setStaticField(FaBu_Activity.class, "address", null);
        // With no last known location, publishing is refused with the GPS failure toast.
        fix(false);
        FaBu_Activity fabu = fabu(newUser());
        ((EditText) fabu.findViewById(R.id.activity_fabu_et1)).setText("孩子走失");
        fabu.findViewById(R.id.my_title2_fabu_iv2_1).performClick();
        assertEquals("Gps定位失败，不可发布或预设", ShadowToast.getTextOfLatestToast());

        fix(true);
        fabu = fabu(newUser());
        ((EditText) fabu.findViewById(R.id.activity_fabu_et1)).setText("孩");
        fabu.findViewById(R.id.my_title2_fabu_iv2_1).performClick();
        assertEquals("标题不能为低于2个字符", ShadowToast.getTextOfLatestToast());
        ((EditText) fabu.findViewById(R.id.activity_fabu_et1)).setText("孩子走失");
        ((EditText) fabu.findViewById(R.id.activity_fabu_et2)).setText("帮帮忙");
        fabu.findViewById(R.id.my_title2_fabu_iv2_1).performClick();
        assertEquals("内容过少或没录音", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts added an item.
        assertEquals(before, News.news.size());
    }

    private NewsDetails_Activity details(JSONObject item) throws Exception {
        NewsDetails_Activity d = Robolectric.buildActivity(NewsDetails_Activity.class,
                new Intent().putExtra("newsid", "" + item.getInt("new_id"))).setup().get();
        // Waits until the view exists and shows the item's title, so the details fetch has
        // finished.
        waitFor(() -> d.findViewById(R.id.activity_newsdetails_tv1) != null && item.getString("new_name").equals(text(d, R.id.activity_newsdetails_tv1)));
        return d;
    }

    @Test
    public void j12_detailsShowImagesVoiceDistanceAndAddFriendChatCall() throws Exception {
        UserBean poster = newUser(), viewer = newUser();
        // Stores the viewer as the signed-in user, so that adding a friend links the viewer to the
        // poster.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyZhiZhuShe", 0).edit()
                .putString("rid", viewer.getRid()).putString("username", viewer.getUser_name()).commit();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // One real PNG is saved on the server, and its returned path becomes the item's only
        // image.
        List<String> images = Collections.singletonList(server.save(png.toByteArray(), "dog.png"));
        // Empty text, one image, a 64-byte voice file, and a position 500.5 m north of the fix,
        // shown as "-距离500M".
        JSONObject item = News.publish(Users.byTel(poster.getTelephone()), "小狗走失", "动物", "", images,
                server.save(new byte[64], "v.amr"), "1", "" + lng, "" + (lat + 500.5 / 111195.08), "测试路2号");

        NewsDetails_Activity d = details(item);
        assertEquals(poster.getUser_name(), text(d, R.id.activity_newsdetails_name));
        waitFor(() -> "4s".equals(text(d, R.id.activity_fabu_record_tv)) && "-距离500M".equals(text(d, R.id.activity_newsdetails_tv4)));
        // The text view is hidden because the item has no text.
        assertEquals(View.GONE, d.findViewById(R.id.activity_newsdetails_content).getVisibility());
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.activity_newsdetails_llt)).getChildCount());
        d.findViewById(R.id.activity_fabu_record_ibt).performClick();
        // A tap on play starts the activity's private player.
        assertTrue(((android.media.MediaPlayer) ReflectionHelpers.getField(d, "player")).isPlaying());

        d.findViewById(R.id.activity_newsdetails_phone).performClick();
        assertEquals("tel:" + poster.getTelephone(), started(d).getDataString());
        d.findViewById(R.id.activity_newsdetails_rong).performClick();
        // The chat link is a URI whose targetId query parameter is the poster's rid.
        assertEquals(poster.getRid(), started(d).getData().getQueryParameter("targetId"));

        d.findViewById(R.id.my_title2_iv2_1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && d.isFinishing());
        assertTrue(Friends.areFriends(viewer.getRid(), poster.getRid()));
        NewsDetails_Activity again = details(item);
        // Once the two are friends, the add button is hidden and tv is shown instead.
        assertEquals(View.GONE, again.findViewById(R.id.my_title2_iv2_1).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.activity_newsdetails_tv).getVisibility());
    }

    @Test
    public void voiceResumesAfterPauseAndItsPlayersAndTimerAreReleased() throws Exception {
        // Published exactly at the fix with a voice file and no images.
        JSONObject item = News.publish(Users.byTel(newUser().getTelephone()), "小狗走失", "动物", "", new ArrayList<>(),
                server.save(new byte[64], "v.amr"), "1", "" + lng, "" + lat, "测试路2号");
        ActivityController<NewsDetails_Activity> controller = Robolectric.buildActivity(NewsDetails_Activity.class,
                new Intent().putExtra("newsid", "" + item.getInt("new_id"))).setup();
        NewsDetails_Activity d = controller.get();
        waitFor(() -> d.findViewById(R.id.activity_fabu_record_tv) != null && "4s".equals(text(d, R.id.activity_fabu_record_tv)));
        View play = d.findViewById(R.id.activity_fabu_record_ibt);
        play.performClick();
        MediaPlayer first = ReflectionHelpers.getField(d, "player");
        Timer timer = ReflectionHelpers.getField(d, "mTimer");
        // One of the four seconds has played.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pause, then resume. The same player keeps playing and the progress timer is kept, not
        // replaced.
        play.performClick();
        play.performClick();
        assertTrue(first.isPlaying());
        assertSame(timer, ReflectionHelpers.getField(d, "mTimer"));
        // Four more seconds passes the 4000 ms end. The player is released (END) and its timer
        // cancelled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(cancelled(timer));
        // Playing again after the end creates a second player. Destroying the activity releases it
        // and cancels the new timer.
        play.performClick();
        MediaPlayer second = ReflectionHelpers.getField(d, "player");
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertTrue(cancelled(ReflectionHelpers.getField(d, "mTimer")));

        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("v.amr");
        mp.prepare();
        mp.start();
        // MyMediaPlayer.stop on a playing player leaves it STOPPED, not released.
        MyMediaPlayer.stop(mp);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(mp).getState());
    }

    private static boolean cancelled(Timer timer) {
        // Timer.schedule throws IllegalStateException once the timer is cancelled. On a live timer
        // the empty task is scheduled and simply runs.
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Test
    public void detailsLoadWithoutThePhonePermissionAndWithoutLocation() throws Exception {
        JSONObject item = publish(newUser(), "小狗走失", "动物", "0", 300);
        // With the phone permission refused, details still load.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        details(item);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewsDetails_Activity d = Robolectric.buildActivity(NewsDetails_Activity.class,
                new Intent().putExtra("newsid", "" + item.getInt("new_id"))).setup().get();
        // Without location, the screen first asks for fine location.
        waitFor(() -> shadowOf(d).getLastRequestedPermission() != null);
        String[] asked = shadowOf(d).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // The denial is delivered by hand with the activity's own request code.
        d.onRequestPermissionsResult(NewsDetails_Activity.ACCESS_FINE_LOCATION, asked, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> "小狗走失".equals(text(d, R.id.activity_newsdetails_tv1)));
        // Without a fix, no distance is shown, but the rest of the details still loads.
        assertEquals("", text(d, R.id.activity_newsdetails_tv4));
    }

    @Test
    public void voiceDownloadBrokenOffLeavesNoFileBehind() throws Exception {
        // Port 0 lets the system choose a free port. The thread serves exactly one connection.
        ServerSocket socket = new ServerSocket(0);
        new Thread(() -> {
            try (Socket s = socket.accept()) {
                new Scanner(s.getInputStream()).nextLine();
                // The chunk header announces hex 400, that is 1024 bytes, but only 10 are sent
                // before the socket closes, so the download breaks off mid-body.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n0123456789".getBytes());
            } catch (Exception ignored) {
            }
        }).start();
        File dir = RuntimeEnvironment.getApplication().getFilesDir(), file = new File(dir, "sucut.amr");
        // bochun reports the broken download as -1.
        assertEquals(-1, DownloadVoice.bochun("http://127.0.0.1:" + socket.getLocalPort() + "/cut.amr", file.getPath(), dir.getPath() + "/"));
        socket.close();
        // The partly written file must not be left in the files directory.
        assertTrue(!file.exists());
    }

    @Test
    public void j13_searchKeepsHistoryAndListsMatchesByDistance() throws Exception {
        // The number in the search word keeps items from earlier tests or runs from matching this
        // search.
        String word = "寻猫" + System.nanoTime() % 10000;
        UserBean poster = newUser();
        publish(poster, word + "橘色", "动物", "0", 1500);
        JSONObject nearest = publish(poster, "黑色" + word, "动物", "0", 200);
        Search_Activity search = Robolectric.setupActivity(Search_Activity.class);
        EditText box = (EditText) search.findViewById(R.id.activity_search_et1);
        box.setText("猫");
        search.findViewById(R.id.activity_search_iv2).performClick();
        // One character is below the two-character minimum, so the search toast appears and
        // nothing starts.
        assertEquals("请输入最少2个字符", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        box.setText(word);
        search.findViewById(R.id.activity_search_iv2).performClick();
        ListView history = (ListView) search.findViewById(R.id.activity_search_lv);
        // The new search word is at the top of the history list.
        assertEquals(word, history.getAdapter().getItem(0));
        ActivityController<SearchResult_Activity> controller = Robolectric.buildActivity(SearchResult_Activity.class, started(search)).setup();
        SearchResult_Activity result = controller.get();
        waitFor(() -> ((ListView) result.findViewById(R.id.activity_searchresult_lv)).getAdapter() != null);
        ListView list = (ListView) result.findViewById(R.id.activity_searchresult_lv);
        // Both items contain the word, once as prefix and once as suffix. Row 0 is the 200 m item.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("" + nearest.getInt("new_id"), started(result).getStringExtra("newsid"));
        controller.destroy();
        // Destroying the results screen removes all listeners from its location client.
        assertTrue(listeners(ReflectionHelpers.getField(result, "mLocationClient")).isEmpty());

        // Enter searches once for its key down and key up
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Down and up together must start exactly one search, which the assertNull below confirms.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(word, started(search).getStringExtra("like"));
        assertNull(shadowOf(search).getNextStartedActivity());

        // The remove button empties the search history.
        search.findViewById(R.id.activity_search_remove).performClick();
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void j14_imageBrowserPagesNearbyNewsWithChatAndCall() throws Exception {
        UserBean poster = newUser();
        publish(poster, "迷路老人", "人物", "1", 300);
        publish(poster, "受伤小鸟", "动物", "0", 900);
        MyMain_activity main = map(newUser(), "(2)");
        // bt2 opens the browser of nearby news, one page per item.
        main.findViewById(R.id.fragment_mymain_bt2).performClick();
        Intent open = started(main);
        Shou_Image_Browser_Activity2 browser = Robolectric.buildActivity(Shou_Image_Browser_Activity2.class, open).setup().get();
        waitFor(() -> ((ViewPager) browser.findViewById(R.id.shou_image_viewpager)).getAdapter() != null);
        assertEquals("1/2", text(browser, R.id.image_browser_tv2));
        // The adapter's private page views. Page 0 is the nearest item, at 300 m.
        List<View> pages = ReflectionHelpers.getField(((ViewPager) browser.findViewById(R.id.shou_image_viewpager)).getAdapter(), "views");
        View first = pages.get(0);
        assertEquals("迷路老人", ((TextView) first.findViewById(R.id.shouye_image_browser_tv4)).getText().toString());
        assertEquals("距离:300M", ((TextView) first.findViewById(R.id.shouye_image_browser_tv3)).getText().toString());
        first.findViewById(R.id.shouye_image_browser_ibt2).performClick();
        assertEquals("tel:" + poster.getTelephone(), started(browser).getDataString());
        first.findViewById(R.id.shouye_image_browser_ibt1).performClick();
        assertEquals(poster.getRid(), started(browser).getData().getQueryParameter("targetId"));
        ((ViewPager) browser.findViewById(R.id.shou_image_viewpager)).setCurrentItem(1);
        assertEquals("2/2", text(browser, R.id.image_browser_tv2));

        // refusing the phone permission still shows the pages: calling needs none
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        Shou_Image_Browser_Activity2 refused = Robolectric.buildActivity(Shou_Image_Browser_Activity2.class, open).setup().get();
        waitFor(() -> shadowOf(refused).getLastRequestedPermission() != null);
        refused.onRequestPermissionsResult(Shou_Image_Browser_Activity2.CALL_PHONE, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("1/2", text(refused, R.id.image_browser_tv2));
    }

    @Test
    public void userImageBrowserChatsWithAndCallsTheShownUser() {
        UserBean user = newUser();
        // Shows one user. Its chat and call buttons target that user's rid and telephone.
        Shou_Image_Browser_Activity browser = Robolectric.buildActivity(Shou_Image_Browser_Activity.class,
                new Intent().putExtra("UserBean", user)).setup().get();
        browser.findViewById(R.id.shouye_image_browser_ibt1).performClick();
        assertEquals(user.getRid(), started(browser).getData().getQueryParameter("targetId"));
        browser.findViewById(R.id.shouye_image_browser_ibt2).performClick();
        assertEquals("tel:" + user.getTelephone(), started(browser).getDataString());
    }
}
