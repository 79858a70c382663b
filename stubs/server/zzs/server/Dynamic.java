/*
 * Part of the stand-in backend (see ZzsServer): posts ("动态") with images, their paged and hot lists, and likes.
 */
package zzs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Dynamic {
    /** Posts {id, order_rid, content, time, images}, oldest first; the rids that liked each in "likers". */
    static final List<JSONObject> posts = new ArrayList<>();

    static void register(ZzsServer s) {
        s.route("dynamic/edit.php", r -> {
            if (Users.byRid(r.get("rid")) == null || r.get("content", "").isEmpty()) {
                return ZzsServer.reply(0, "发布失败", null);
            }
            JSONArray images = new JSONArray(r.images());
            JSONObject p = new JSONObject();
            p.put("id", String.valueOf(posts.size() + 1));
            p.put("order_rid", r.get("rid"));
            p.put("content", r.get("content"));
            p.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            p.put("images", images);
            p.put("likers", new JSONArray());
            posts.add(p);
            return ZzsServer.reply(1, "发布成功", null);
        });
        s.route("dynamic/list.php", r -> {
            List<JSONObject> views = new ArrayList<>();
            for (JSONObject p : posts) {
                views.add(view(p, r.get("rid")));
            }
            return ZzsServer.reply(1, "查询成功", Presets.page(views, r.getInt("start", 0)));
        });
        s.route("dynamic/hot.php", r -> {
            List<JSONObject> views = new ArrayList<>();
            for (JSONObject p : posts) {
                views.add(view(p, r.get("rid")));
            }
            views.sort((a, b) -> b.optInt("nice") - a.optInt("nice"));
            return ZzsServer.reply(1, "查询成功", new JSONArray(views));
        });
        s.route("dynamic/click.php", r -> {
            JSONObject p = null;
            for (JSONObject q : posts) {
                p = q.getString("id").equals(r.get("dynamic_id")) ? q : p;
            }
            if (p == null || Users.byRid(r.get("rid")) == null) {
                return ZzsServer.reply(0, "动态不存在", null);
            }
            if (likes(p, r.get("rid"))) {
                return ZzsServer.reply(0, "您已经赞过了", null);
            }
            p.getJSONArray("likers").put(r.get("rid"));
            return ZzsServer.reply(1, "点赞成功", null);
        });
    }

    /** A post as the viewer with that rid sees it: like count, whether they liked it, the author's name and head. */
    static JSONObject view(JSONObject p, String rid) throws Exception {
        JSONObject v = new JSONObject(p.toString());
        JSONArray likers = (JSONArray) v.remove("likers");
        JSONObject u = Users.byRid(p.getString("order_rid"));
        v.put("nice", String.valueOf(likers.length()));
        v.put("click_status", likes(p, rid) ? 1 : 0);
        v.put("user_name", u.getString("user_name"));
        v.put("head_img2", u.isNull("head_img2") ? News.defaultHead() : u.getString("head_img2"));
        return v;
    }

    static boolean likes(JSONObject p, String rid) throws Exception {
        JSONArray likers = p.getJSONArray("likers");
        for (int i = 0; i < likers.length(); i++) {
            if (likers.getString(i).equals(rid)) {
                return true;
            }
        }
        return false;
    }
}
