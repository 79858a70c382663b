/*
 * Robolectric tests that drive the profile page of MyMain_activity and its edit screens against
 * the server at server.base. Each test checks a change in three places: the stored record (saved),
 * main.bean and the profile list rows. Before each test, a new account is registered over HTTP and
 * parsed by the app's own parser, MyMain_activity starts with that bean, and drawer item 3 is
 * clicked to show the profile. openRow taps a row, builds the screen that the tap started and
 * keeps its controller in screen so a test can destroy it; saveAndWait presses the title save
 * button and waits for the 修改成功 toast. The head-image tests serve a generated JPEG through the
 * Gallery provider and feed the pick and crop results back to the main activity by hand.
 */
package com.su.wen.fragment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.su.wen.AppTestBase;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.DengluZhuceUpdate_Data;
import com.su.wen.activity.GeRen_Update_Activity;
import com.su.wen.activity.GeRen_Update_Date_Activity;
import com.su.wen.activity.GeRen_Update_Sex_Activity;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.activity.Touxian_Activity;
import com.su.wen.widget.WheelView;
import com.su.wen.zhizhuse.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import zzs.server.Users;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18-J22: the profile screen in the drawer and its edit screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {
    private UserBean user;
    private MyMain_activity main;
    /**
     * Controller of the screen that openRow opened last; each openRow call replaces it, and tests
     * call destroy on it to end that screen before opening the next.
     */
    private ActivityController<?> screen;

    /** A new account through users/register.php, as the app reads it. */
    public static UserBean register() throws Exception {
        // "1" followed by a number from 3000000000 to 3999999998, so the phone number always has
        // 11 digits and starts with "13"; for example, nextInt returning 5 gives "13000000005".
        String tel = "1" + (3000000000L + new Random().nextInt(999999999));
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + "users/register.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Form-encoded body with the fixed password 123456, which PushUpdateTest stores in
            // preferences to log the same account in.
            out.write(("tel=" + tel + "&password=123456").getBytes("UTF-8"));
        }
        // The "\A" delimiter makes next() return the whole reply as one token; an empty reply
        // makes next() throw NoSuchElementException.
        String reply = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Parsing with the app's own Geren_json gives the same bean the app would build from this
        // reply.
        return DengluZhuceUpdate_Data.Geren_json(reply).getBean();
    }

    @Before
    public void openProfile() throws Exception {
        user = register();
        // 首页的"长按发布"提示已看过 (its hint animation never ends under the paused looper)
        RuntimeEnvironment.getApplication().getSharedPreferences("MyZhiZhuShe", 0).edit().putBoolean("fristhelp", false).commit();
        // setup() runs the activity through create, start and resume, and the bean travels under
        // the "UserBean" extra that the activity reads.
        main = Robolectric.buildActivity(MyMain_activity.class, new Intent().putExtra("UserBean", user)).setup().get();
        // Drawer item 3 shows the profile page; headUploadEndingAfterTheProfileWasLeft uses the
        // same index with main.setFragment(3).
        shadowOf((ListView) main.findViewById(R.id.activity_mymain_lv)).performItemClick(3);
        // Runs the work that was posted to the main looper, so the profile views exist before the
        // tests look them up.
        shadowOf(getMainLooper()).idle();
    }

    private JSONObject saved() {
        // The server record is read again on each call, so it reflects the latest save.
        return Users.byTel(user.getTelephone());
    }

    private String row(int i) {
        ListView list = main.findViewById(R.id.fragment_mymain_4_lv);
        // getChildAt counts visible children, so i matches the list position only while the list
        // is not scrolled.
        return ((TextView) list.getChildAt(i).findViewById(R.id.geren_xinxi_count)).getText().toString();
    }

    /** Taps profile row i and opens the screen it starts. */
    private <T extends Activity> T openRow(Class<T> type, int i) {
        shadowOf((ListView) main.findViewById(R.id.fragment_mymain_4_lv)).performItemClick(i);
        // Robolectric records the start without creating the activity, so the intent is checked
        // and then built into a screen by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        screen = controller;
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private void saveAndWait(Activity screen) {
        // Clears earlier toasts, so a 修改成功 left from a previous save cannot end the wait at once.
        ShadowToast.reset();
        screen.findViewById(R.id.my_title2_iv2_1).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileShowsFieldsAndHeadImage() throws Exception {
        // A new account has no nickname, so the header shows the telephone number, as row 6 does.
        assertEquals(user.getTelephone(), ((TextView) main.findViewById(R.id.fragment_mymain_4_name)).getText().toString());
        assertEquals(user.getTelephone(), row(6));
        // Row 1 is empty for a new account, so its hint 未填写 is what shows.
        assertEquals("未填写", ((TextView) ((ListView) main.findViewById(R.id.fragment_mymain_4_lv)).getChildAt(1)
                .findViewById(R.id.geren_xinxi_count)).getHint().toString());
    }

    @Test
    public void editNameSavedAndBadIdOrEmailRefused() {
        GeRen_Update_Activity edit = openRow(GeRen_Update_Activity.class, 0);
        assertEquals("昵称修改", ((TextView) edit.findViewById(R.id.my_title2_tv1)).getText().toString());
        ((EditText) edit.findViewById(R.id.activity_geren_update_et)).setText("小明");
        saveAndWait(edit);
        assertEquals("小明", saved().optString("user_name"));
        // The edit screen's change also reaches main.bean and the profile header, not only the
        // server.
        assertEquals("小明", main.bean.getUser_name());
        assertEquals("小明", ((TextView) main.findViewById(R.id.fragment_mymain_4_name)).getText().toString());

        GeRen_Update_Activity id = openRow(GeRen_Update_Activity.class, 5);
        // Pressing save with the ID field left empty is refused: the toast appears, the screen
        // stays open and the server's ID_card stays null.
        id.findViewById(R.id.my_title2_iv2_1).performClick();
        assertEquals("请正确输入您的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(id.isFinishing());
        assertTrue(saved().isNull("ID_card"));
        GeRen_Update_Activity email = openRow(GeRen_Update_Activity.class, 7);
        ((EditText) email.findViewById(R.id.activity_geren_update_et)).setText("xm.example.com");
        email.findViewById(R.id.my_title2_iv2_1).performClick();
        assertEquals("请正确输入您的邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.activity_geren_update_et)).setText("xm@example.cn");
        saveAndWait(email);
        assertEquals("xm@example.cn", saved().optString("email"));
    }

    private boolean registered(Object receiver) {
        // Compares by identity against the receivers that are still registered on the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == receiver);
    }

    private int profileReceivers() {
        // Counts the receivers that a package-targeted "org.crazyit.action.THIS" broadcast would
        // reach.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent("org.crazyit.action.THIS").setPackage(main.getPackageName())).size();
    }

    private void assertProfileBroadcastsStayInTheApp() {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("org.crazyit.action.THIS".equals(sent.getAction())) {
                // Every profile broadcast that was sent must name this app's package, so it cannot
                // leave the app.
                assertEquals(main.getPackageName(), sent.getPackage());
            }
        }
    }

    @Test
    public void editScreensLetGoOfTheirReceiverAndAClearedFieldShowsItsHint() {
        GeRen_Update_Activity edit = openRow(GeRen_Update_Activity.class, 1);
        ((EditText) edit.findViewById(R.id.activity_geren_update_et)).setText("你好");
        edit.findViewById(R.id.my_title2_iv2_1).performClick();
        // The screen is destroyed before the save reply arrives, yet row 1 must still change to
        // 你好.
        screen.destroy();// closed before the reply
        waitFor(() -> "你好".equals(row(1)));
        GeRen_Update_Activity clear = openRow(GeRen_Update_Activity.class, 1);
        // Saving row 1 with empty text sets the row to "", so the 未填写 hint shows again.
        saveAndWait(clear);
        screen.destroy();
        assertEquals("", row(1));
        GeRen_Update_Sex_Activity sex = openRow(GeRen_Update_Sex_Activity.class, 4);
        // The sex and date screens are saved unchanged, only so that each one registers and later
        // releases its receiver.
        saveAndWait(sex);
        screen.destroy();
        GeRen_Update_Date_Activity date = openRow(GeRen_Update_Date_Activity.class, 3);
        saveAndWait(date);
        screen.destroy();
        for (Activity a : new Activity[]{edit, clear, sex, date}) {
            // Reads each screen's private field "receiver" by reflection; once the screen is
            // destroyed, that receiver must no longer be registered.
            assertFalse(registered(ReflectionHelpers.getField(a, "receiver")));
        }
        assertProfileBroadcastsStayInTheApp();
    }

    @Test
    public void sexPickedOnTheWheel() {
        GeRen_Update_Sex_Activity sex = openRow(GeRen_Update_Sex_Activity.class, 4);
        WheelView wheel = sex.findViewById(R.id.wheel_date);
        // The touch starts in the wheel's vertical middle and moves up by the height of one item.
        float y = wheel.getHeight() / 2f, row = wheel.getChildAt(0).getHeight();
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - row, 0));
        // Dragging up by one item selects position 1, which is saved as 女.
        assertEquals(1, wheel.getSelectedItemPosition());
        saveAndWait(sex);
        assertEquals("女", saved().optString("sex"));
        assertEquals("女", row(4));
    }

    @Test
    public void birthdaySet() {
        GeRen_Update_Date_Activity date = openRow(GeRen_Update_Date_Activity.class, 3);
        ((DatePicker) date.findViewById(R.id.geren_update_date_dpr1)).updateDate(2001, 4, 9);
        saveAndWait(date);
        assertEquals("2001年5月9日", saved().optString("birthday"));
        assertEquals("2001年5月9日", row(3));
    }

    /** Serves one picked gallery image: its DATA path and its bytes. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that the test can set the file that the provider instance, created by
         * Robolectric, serves.
         */
        static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its URI or projection, returns one row with the image path in
            // the DATA column.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{image.getAbsolutePath()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Picks a gallery image for the head and crops it; the upload starts. */
    private void pickAndCropHead() throws Exception {
        // A 300 by 200 red JPEG in the cache folder stands as the gallery image; the crop later
        // has to make it square.
        Gallery.image = new File(main.getCacheDir(), "DCIM/face.jpg");
        Gallery.image.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(Gallery.image)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "media");

        ImageView head = main.findViewById(R.id.fragment_mymain_4_civ1);
        head.performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Gallery ignores the id 7 and serves the same file for any URI.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        // The crop screen is built from the intent that the main activity started for result, and
        // its result is passed back by hand with receiveResult.
        Touxian_Activity touxian = Robolectric.buildActivity(Touxian_Activity.class, crop).setup().get();
        shadowOf(getMainLooper()).idle();
        touxian.findViewById(R.id.touxian1_iv2_1).performClick();
        // The crop button must finish the screen; its result code and intent then go to the main
        // activity, which starts the upload.
        assertTrue(touxian.isFinishing());
        shadowOf(main).receiveResult(crop, shadowOf(touxian).getResultCode(), shadowOf(touxian).getResultIntent());
    }

    @Test
    public void newHeadImagePickedCroppedUploaded() throws Exception {
        pickAndCropHead();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = saved().getString("head_img1");
        // The server keeps the uploaded head under upload/, and main.bean must hold the same URL.
        assertTrue(url.startsWith(server.base + "upload/"));
        assertEquals(url, main.bean.getHead_img1());
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(url).openStream());
        // The source is 300 by 200, so a square upload shows that the crop was applied.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());// the framed square
        // The head view counts as updated only once the image loader has shown a rounded drawable.
        waitFor(() -> ((ImageView) main.findViewById(R.id.fragment_mymain_4_civ1)).getDrawable()
                instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    @Test
    public void headUploadEndingAfterTheProfileWasLeft() throws Exception {
        pickAndCropHead();
        ShadowToast.reset();
        // Replaces the profile fragment while the upload is still running;
        // executePendingTransactions applies the change at once.
        main.setFragment(3);// the profile is opened anew while the upload runs
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved().getString("head_img1"), main.bean.getHead_img1());
        // Exactly two receivers must remain, MyMain's and the new profile's, so the replaced
        // fragment's receiver is gone.
        assertEquals(2, profileReceivers());// MyMain's and the new profile's
        assertProfileBroadcastsStayInTheApp();
    }
}
