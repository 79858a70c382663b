package com.su.wen.fragment;

import android.Manifest;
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
import com.su.wen.activity.MyMain_activity;
import com.su.wen.zhizhuse.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

import zzs.server.News;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** J40: the compose screen in the drawer. */
public class ComposeTest extends AppTestBase {

    @Test
    public void composeInTheDrawerPublishesOntoTheMap() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(12.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "榕树路8号");
        LocationClient.geocoder = new Geocoder(app);
        shadowOf(LocationClient.geocoder).setFromLocation(Collections.singletonList(address));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.getSharedPreferences("MyZhiZhuShe", 0).edit().putBoolean("fristhelp", false).commit();
        UserBean user = ProfileTest.register();
        MyMain_activity main = Robolectric.buildActivity(MyMain_activity.class, new Intent().putExtra("UserBean", user)).setup().get();
        shadowOf((ListView) main.findViewById(R.id.activity_mymain_lv)).performItemClick(4);
        shadowOf(getMainLooper()).idle();

        // the audio permission is asked on the host, which hands the answer on: voice mode works
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(10, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.onRequestPermissionsResult(10, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        main.findViewById(R.id.activity_fabu_rbt2_2).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_fabu_llt).getVisibility());
        main.findViewById(R.id.activity_fabu_rbt2_1).performClick();

        // a photo picked through the host (request 30)
        ProfileTest.Gallery.image = new File(main.getCacheDir(), "DCIM/cat.jpg");
        ProfileTest.Gallery.image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ProfileTest.Gallery.image)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(ProfileTest.Gallery.class, "media");
        GridView grid = main.findViewById(R.id.activity_fabu_gv1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, -1, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertEquals(2, grid.getAdapter().getCount());

        ((EditText) main.findViewById(R.id.activity_fabu_et1)).setText("猫");
        main.findViewById(R.id.my_title2_fabu_iv2_1).performClick();
        assertEquals("标题不能为低于2个字符", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.activity_fabu_et1)).setText("小猫上树");
        main.findViewById(R.id.activity_fabu_rbt1).performClick();
        ((EditText) main.findViewById(R.id.activity_fabu_et2)).setText("树太高了下不来");
        main.findViewById(R.id.activity_fabu_cb1_llt).performClick();
        main.findViewById(R.id.my_title2_fabu_iv2_1).performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject item = News.news.get(News.news.size() - 1);
        assertEquals("小猫上树", item.getString("new_name"));
        assertEquals("动物 1", item.getString("tags"));
        assertEquals("榕树路8号", item.getString("new_address"));
        assertEquals(1, item.getJSONArray("new_images").length());

        // the map is shown again, with the new item
        assertSame(main.main_1, main.getSupportFragmentManager().findFragmentById(R.id.activity_menu_llt));
        waitFor(() -> "(1)".equals(((TextView) main.findViewById(R.id.fragment_mymain_tv2)).getText().toString()));
    }
}
