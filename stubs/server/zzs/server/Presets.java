/*
 * Part of the stand-in backend (see ZzsServer): emergency presets and their release, the user's own news,
 * and the paged news list.
 */
package zzs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Presets {
    /** Presets as pre_list sends them (new_id is the preset id), plus what a release publishes. */
    static final List<JSONObject> presets = new ArrayList<>();
    static final int PAGE = 10;
    static int lastId;

    static void register(ZzsServer s) {
        s.route("news/pre_edit.php", r -> {
            JSONObject u = Users.byTel(r.get("tel"));
            if (u == null) {
                return ZzsServer.reply(0, "用户不存在", null);
            }
            List<String> images = r.images();
            JSONObject p = new JSONObject();
            p.put("new_id", ++lastId);
            p.put("user_id", u.getString("user_id"));
            p.put("new_name", r.get("name", ""));
            p.put("order_name", u.getString("user_name"));
            p.put("new_type", r.get("type", "其他"));
            p.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            p.put("new_address", r.get("address", ""));
            p.put("head_url", u.isNull("head_img2") ? News.defaultHead() : u.getString("head_img2"));
            p.put("status", r.get("status", "0"));
            p.put("content", r.get("content", ""));
            p.put("images", new JSONArray(images));
            p.put("audio", r.files.containsKey("audio") ? r.files.get("audio") : JSONObject.NULL);
            p.put("longitude", r.get("longitude", "0"));
            p.put("latitude", r.get("latitude", "0"));
            presets.add(p);
            return ZzsServer.reply(1, "预设成功", null);
        });
        s.route("news/pre_list.php", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject p : presets) {
                if (p.getString("user_id").equals(r.get("uid"))) {
                    data.put(p);
                }
            }
            return ZzsServer.reply(1, "查询成功", data);
        });
        s.route("news/pre_release.php", r -> {
            JSONObject u = Users.byTel(r.get("tel"));
            int n = 0;
            for (String id : r.get("pid", "").split(",")) {
                JSONObject p = preset(u, id);
                if (p != null) {
                    List<String> images = new ArrayList<>();
                    for (int i = 0; i < p.getJSONArray("images").length(); i++) {
                        images.add(p.getJSONArray("images").getString(i));
                    }
                    News.publish(u, p.getString("new_name"), p.getString("new_type"), p.getString("content"), images,
                            p.isNull("audio") ? null : p.getString("audio"), p.getString("status"),
                            p.getString("longitude"), p.getString("latitude"), p.getString("new_address"));
                    presets.remove(p);
                    n++;
                }
            }
            return n > 0 ? ZzsServer.reply(1, "紧急发布成功", null) : ZzsServer.reply(0, "没有可发布的预设", null);
        });
        s.route("news/del_pre.php", r -> {
            JSONObject p = preset(Users.byTel(r.get("tel")), r.get("pre_id"));
            return p != null && presets.remove(p) ? ZzsServer.reply(1, "删除成功", null) : ZzsServer.reply(0, "预设不存在", null);
        });
        s.route("news/ownNews.php", r -> {
            List<JSONObject> own = new ArrayList<>();
            for (JSONObject n : News.news) {
                if (n.getString("user_id").equals(r.get("id"))) {
                    own.add(n);
                }
            }
            return ZzsServer.reply(1, "查询成功", page(own, r.getInt("start", 0)));
        });
        s.route("news/del_new.php", r -> {
            JSONObject n = News.byId(r.getInt("new_id", -1));
            if (n == null || !n.getString("telephone").equals(r.get("tel"))) {
                return ZzsServer.reply(0, "新闻不存在", null);
            }
            News.news.remove(n);
            return ZzsServer.reply(1, "删除成功", null);
        });
        s.route("news/getList.php", r -> ZzsServer.reply(1, "查询成功", page(News.news, r.getInt("start", 0))));
    }

    /** The user's preset with that id, or null. */
    static JSONObject preset(JSONObject u, String id) throws Exception {
        for (JSONObject p : presets) {
            if (u != null && p.optString("new_id").equals(id) && p.getString("user_id").equals(u.optString("user_id"))) {
                return p;
            }
        }
        return null;
    }

    /** Page start (0, 1, ...) of PAGE items, newest first. */
    static JSONArray page(List<JSONObject> items, int start) {
        JSONArray data = new JSONArray();
        for (int i = items.size() - 1 - start * PAGE; i >= 0 && data.length() < PAGE; i--) {
            data.put(items.get(i));
        }
        return data;
    }
}
