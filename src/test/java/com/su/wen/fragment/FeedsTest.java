package com.su.wen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.su.wen.AppTestBase;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.FaBu_Data;
import com.su.wen.Data.ZZQ_Data;
import com.su.wen.activity.FaBuDongtai_Activity;
import com.su.wen.activity.Image_Browser_Activity;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.activity.NewsDetails_Activity;
import com.su.wen.adapter.Image_Browser_Adapter;
import com.su.wen.pullrefresh.PullToRefreshListView;
import com.su.wen.zhizhuse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zzs.server.News;
import zzs.server.ZzsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35-J39: the 智助 screen's news, posts and hot posts, writing a post, the image browser. */
public class FeedsTest extends AppTestBase {
    private final UserBean user = newUser();
    private MyMain_activity main;

    /** Opens the 智助 drawer entry, then tab (0-2). */
    private PullToRefreshListView feed(int tab, Class<? extends Fragment> type) {
        if (main == null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("MyZhiZhuShe", 0).edit().putBoolean("fristhelp", false).commit();
            main = Robolectric.buildActivity(MyMain_activity.class, new Intent().putExtra("UserBean", user)).setup().get();
            shadowOf((ListView) main.findViewById(R.id.activity_mymain_lv)).performItemClick(5);
        }
        waitFor(() -> true);
        main.findViewById(new int[]{R.id.fragment_mymain_6_tv1, R.id.fragment_mymain_6_tv2, R.id.fragment_mymain_6_tv3}[tab]).performClick();
        waitFor(() -> true);
        Fragment zhizhu = main.getSupportFragmentManager().findFragmentById(R.id.activity_menu_llt);
        for (Fragment f : zhizhu.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (PullToRefreshListView) f.getView().findViewById(R.id.fragment_qunlist_lv);
            }
        }
        throw new AssertionError(type);
    }

    private static String text(ListView list, int row, int id) {
        View v = list.getChildAt(row);
        return v == null ? null : ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Drags the list down past its header and lets go. */
    public static void pullDown(PullToRefreshListView view) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0));
        }
    }

    private static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A post by that user through the app's own upload call; its id. */
    private String writePost(UserBean by, String content, int images) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < images; i++) {
            files.add(picture(content + i + ".jpg", Color.rgb(200, 40 * i, 60)));
        }
        boolean[] done = {false};
        FaBu_Data.DongTaiFabu_Post(RuntimeEnvironment.getApplication(), by.getRid(), files, content, new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return ZZQ_Data.DongtaiList_Json(post("dynamic/list.php", "rid", by.getRid(), "start", "0")).get(0).getId();
    }

    /** Until the returned call puts the path back, the server answers it with code 1 and no data. */
    public static Runnable noData(String path) throws Exception {
        return answer(path, r -> ZzsServer.reply(1, "查询成功", null));
    }

    /** Until the returned call puts the path back, the server answers it through the given api. */
    @SuppressWarnings("unchecked")
    public static Runnable answer(String path, ZzsServer.Api given) throws Exception {
        Field routes = ZzsServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        ZzsServer.Api api = ((Map<String, ZzsServer.Api>) routes.get(server)).get(path);
        server.route(path, given);
        return () -> server.route(path, api);
    }

    private void publish(String title) {
        post("news/edit.php", "tel", user.getTelephone(), "name", title, "type", "其他", "content", "社区活动通知",
                "status", "0", "longitude", "116.40", "latitude", "39.90", "address", "北京东城");
    }

    @Test
    public void j35_newsListRefreshPagesAndOpensDetails() {
        for (int i = 1; i <= 11; i++) {
            publish("通知" + i);
        }
        PullToRefreshListView view = feed(0, HelpList_Fragment.class);
        ListView list = view.getRefreshableView();
        waitFor(() -> "通知11".equals(text(list, 0, R.id.item_help_tv1)));
        publish("通知12");
        pullDown(view);
        waitFor(() -> "通知12".equals(text(list, 0, R.id.item_help_tv1)));
        list.setSelection(list.getCount() - 2);
        waitFor(() -> list.getAdapter().getCount() > 10 + 1);

        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetails_Activity.class.getName(), details.getComponent().getClassName());
        assertEquals("" + News.news.get(News.news.size() - 1).optInt("new_id"), details.getStringExtra("newsid"));
    }

    @Test
    public void failedFirstLoadsEndTheirSpinnersAndAPullRetries() throws Exception {
        publish("通知");
        writePost(user, "重试后可见", 0);
        List<Runnable> restore = new ArrayList<>();
        for (String path : new String[]{"news/getList.php", "dynamic/list.php", "dynamic/hot.php"}) {
            restore.add(noData(path));
        }
        List<Class<? extends Fragment>> types = List.of(HelpList_Fragment.class, DongTaiList_Fragment.class, HotList_Fragment.class);
        try {
            for (int tab = 0; tab < 3; tab++) {
                PullToRefreshListView view = feed(tab, types.get(tab));
                waitFor(() -> !view.isPullRefreshing());
                restore.get(tab).run();
                pullDown(view);
                waitFor(() -> view.getRefreshableView().getAdapter().getCount() > 1);
            }
        } finally {
            restore.forEach(Runnable::run);
        }
    }

    @Test
    public void j36_postsWithOneImageOrAGridAndLikes() throws Exception {
        writePost(newUser(), "一张图", 1);
        writePost(newUser(), "三张图", 3);
        ListView list = feed(1, DongTaiList_Fragment.class).getRefreshableView();
        waitFor(() -> "三张图".equals(text(list, 0, R.id.item_hot_text)) && list.getChildCount() > 1);
        View grid = list.getChildAt(0).findViewById(R.id.item_gridview_duo_whgv), single = list.getChildAt(1);
        assertEquals(3, ((GridView) grid).getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, single.findViewById(R.id.item_gridview_dan_iv).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.item_gridview_duo_whgv).getVisibility());

        View like = list.getChildAt(0).findViewById(R.id.item_hot_zan_llt);
        like.performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(list, 0, R.id.item_hot_zan_tv1));
        ImageView finger = list.getChildAt(0).findViewById(R.id.item_hot_zan_iv1);
        assertEquals(R.drawable.finger_up, shadowOf(finger.getDrawable()).getCreatedFromResId());
        ((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        waitFor(() -> true);
        assertEquals("1", text(list, 0, R.id.item_hot_zan_tv1));
        finger = list.getChildAt(0).findViewById(R.id.item_hot_zan_iv1);
        assertEquals(R.drawable.finger_up, shadowOf(finger.getDrawable()).getCreatedFromResId());
        like = list.getChildAt(0).findViewById(R.id.item_hot_zan_llt);
        like.performClick();
        waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(list, 0, R.id.item_hot_zan_tv1));
    }

    @Test
    public void j37_hotPostsMostLikedFirst() throws Exception {
        String liked = writePost(user, "大家都赞的", 0);
        writePost(user, "新发的", 0);
        for (int i = 0; i < 2; i++) {
            post("dynamic/click.php", "rid", newUser().getRid(), "dynamic_id", liked);
        }
        ListView list = feed(2, HotList_Fragment.class).getRefreshableView();
        waitFor(() -> "大家都赞的".equals(text(list, 0, R.id.item_hot_text)));
        assertEquals("2", text(list, 0, R.id.item_hot_zan_tv1));
    }

    @Test
    public void j38_writePostWithPhoto() throws Exception {
        PullToRefreshListView view = feed(1, DongTaiList_Fragment.class);
        View write = main.findViewById(R.id.my_title_bt1);
        assertTrue(write.isShown());
        write.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FaBuDongtai_Activity.class.getName(), next.getComponent().getClassName());
        FaBuDongtai_Activity screen = Robolectric.buildActivity(FaBuDongtai_Activity.class, next).setup().get();
        screen.findViewById(R.id.my_title_bt1).performClick();
        assertEquals("你还没有写动态哦~", ShadowToast.getTextOfLatestToast());

        ProfileTest.Gallery.image = picture("sea.jpg", Color.BLUE);
        Robolectric.setupContentProvider(ProfileTest.Gallery.class, "media");
        GridView grid = screen.findViewById(R.id.activity_zhizhu_fabu_gv1);
        shadowOf(grid).performItemClick(0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.activity_zhizhu_fabu_et1)).setText("今天去海边");
        screen.findViewById(R.id.my_title_bt1).performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) && screen.isFinishing());

        pullDown(view);
        ListView list = view.getRefreshableView();
        waitFor(() -> "今天去海边".equals(text(list, 0, R.id.item_hot_text)));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_gridview_dan_iv).getVisibility());
    }

    /** A gallery whose picture has no file path. */
    public static class NoPathGallery extends ProfileTest.Gallery {
        public static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{null});
            return last = c;
        }
    }

    public static void pathlessGallery() throws Exception {
        ProfileTest.Gallery.image = picture("cloud.jpg", Color.GRAY);
        Robolectric.setupContentProvider(NoPathGallery.class, "media");
    }

    @Test
    public void pictureWithoutPathAndRefusedPostKeepTheScreen() throws Exception {
        FaBuDongtai_Activity screen = Robolectric.buildActivity(FaBuDongtai_Activity.class).setup().get();
        pathlessGallery();
        GridView grid = screen.findViewById(R.id.activity_zhizhu_fabu_gv1);
        shadowOf(grid).performItemClick(0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/4")));
        assertEquals("选取的图片路径不是有效路径", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(NoPathGallery.last.isClosed());

        // No rid is stored for this screen, so the server refuses the post.
        EditText text = screen.findViewById(R.id.activity_zhizhu_fabu_et1);
        text.setText("今天下雨");
        screen.findViewById(R.id.my_title_bt1).performClick();
        waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("今天下雨", text.getText().toString());
    }

    @Test
    public void j39_imageBrowserPagesAndSaves() throws Exception {
        writePost(user, "三张照片", 3);
        ListView list = feed(1, DongTaiList_Fragment.class).getRefreshableView();
        waitFor(() -> "三张照片".equals(text(list, 0, R.id.item_hot_text)));
        shadowOf((GridView) list.getChildAt(0).findViewById(R.id.item_gridview_duo_whgv)).performItemClick(1);
        Intent next = shadowOf(main).getNextStartedActivity();
        Image_Browser_Activity browser = Robolectric.buildActivity(Image_Browser_Activity.class, next).setup().get();
        TextView counter = browser.findViewById(R.id.image_browser_tv2);
        assertEquals("2/3", counter.getText().toString());
        ViewPager pager = browser.findViewById(R.id.image_browser_viewpager);
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        waitFor(() -> ((Image_Browser_Adapter) pager.getAdapter()).getbitBitmap(2) != null);
        browser.findViewById(R.id.image_browser_tv3).performClick();
        assertEquals("图片保存成功，路径：" + MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", ShadowToast.getTextOfLatestToast());
    }
}
