/*
 * Part of the stand-in backend (see ZzsServer): published news (help requests), their details, keyword
 * search, the poster's contact, and the Baidu LBS geosearch over them.
 */
package zzs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * The news store. Each item of {@link #news} holds every key the app's parsers read, so an item (or a
 * copy) can be sent as it is:
 * new_id (int), new_name = title, new_type, status ("0"/"1" urgent), tags = new_type + " " + status,
 * new_content, new_audio (URL or null), new_images (URLs), frist_img (first image or null),
 * longitude/latitude (numeric strings), location [lng, lat], new_address = address,
 * createTime = create_time ("yyyy-MM-dd HH:mm:ss"), the poster's new_order = username, head_img,
 * head_img1, head_img2 = headimage, telephone, rid = Rid, user_id.
 * Other areas publish through {@link #publish}.
 */
public class News {
    public static final List<JSONObject> news = new ArrayList<>();
    static int lastId;
    static String defaultHead;

    static void register(ZzsServer s) {
        s.route("news/edit.php", r -> {
            JSONObject u = Users.byTel(r.get("tel"));
            if (u == null) {
                return ZzsServer.reply(0, "用户不存在", null);
            }
            List<String> images = r.images();
            publish(u, r.get("name", ""), r.get("type", "其他"), r.get("content", ""), images, r.files.get("audio"),
                    r.get("status", "0"), r.get("longitude", "0"), r.get("latitude", "0"), r.get("address", ""));
            return ZzsServer.reply(1, "发布成功", null);
        });
        s.route("news/selNew.php", r -> {
            JSONObject n = byId(r.getInt("nid", -1));
            if (n == null) {
                return ZzsServer.reply(0, "新闻不存在", null);
            }
            JSONObject o = new JSONObject(n.toString());
            o.put("f_status", Friends.areFriends(r.get("uRid", ""), n.getString("rid")) ? 1 : 0);
            return ZzsServer.reply(1, "查询成功", o);
        });
        s.route("news/likeNews.php", r -> {
            String like = r.get("like", "");
            JSONArray found = new JSONArray();
            for (JSONObject n : news) {
                if (!like.isEmpty() && (n.getString("new_name").contains(like) || n.getString("new_content").contains(like))) {
                    found.put(n);
                }
            }
            return ZzsServer.reply(1, "查询成功", found);
        });
        s.route("news/call.php", r -> {
            JSONObject n = byId(r.getInt("new_id", -1));
            if (n == null) {
                return ZzsServer.reply(0, "新闻不存在", null).toString();
            }
            JSONObject o = new JSONObject();
            o.put("Rid", n.getString("rid"));
            o.put("telephone", n.getString("telephone"));
            return ZzsServer.reply(1, "查询成功", o).toString();
        });
        s.route("geosearch/v2/nearby", r -> {
            String[] at = r.get("location", "0,0").split(",");
            double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
            int radius = r.getInt("radius", 1000);
            String tags = r.get("tags", "").trim();
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject n : news) {
                double d = distance(lat, lng, n.getDouble("latitude"), n.getDouble("longitude"));
                if (d <= radius && (tags.isEmpty() || Arrays.asList(n.getString("tags").split(" "))
                        .containsAll(Arrays.asList(tags.split(" "))))) {
                    near.add(new JSONObject(n.toString()).put("distance", (int) d));
                }
            }
            near.sort((a, b) -> a.optInt("distance") - b.optInt("distance"));
            JSONArray contents = new JSONArray();
            for (int i = 0; i < near.size() && i < r.getInt("page_size", 10); i++) {
                contents.put(near.get(i));
            }
            JSONObject o = new JSONObject();
            o.put("status", 0);
            o.put("total", near.size());
            o.put("size", contents.length());
            o.put("contents", contents);
            return o.toString();
        });
    }

    /** Publishes an item by the given user (a Users record) and returns it. */
    public static JSONObject publish(JSONObject u, String name, String type, String content, List<String> images,
                                     String audio, String status, String longitude, String latitude, String address)
            throws Exception {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject o = new JSONObject();
        o.put("new_id", ++lastId);
        o.put("new_type", type);
        o.put("status", status);
        o.put("tags", type + " " + status);
        o.put("new_content", content);
        o.put("new_audio", audio == null ? JSONObject.NULL : audio);
        o.put("new_images", new JSONArray(images));
        o.put("frist_img", images.isEmpty() ? JSONObject.NULL : images.get(0));
        o.put("longitude", longitude);
        o.put("latitude", latitude);
        o.put("location", new JSONArray().put(Double.parseDouble(longitude)).put(Double.parseDouble(latitude)));
        for (String k : new String[]{"head_img", "head_img1", "head_img2"}) {
            o.put(k, u.isNull(k) ? defaultHead() : u.getString(k));
        }
        String[][] same = {{"new_name", "title", name}, {"new_address", "address", address},
                {"createTime", "create_time", time}, {"new_order", "username", u.getString("user_name")},
                {"head_img2", "headimage", o.getString("head_img2")}, {"rid", "Rid", u.getString("Rid")}};
        for (String[] k : same) {
            o.put(k[0], k[2]);
            o.put(k[1], k[2]);
        }
        o.put("telephone", u.getString("telephone"));
        o.put("user_id", u.getString("user_id"));
        news.add(o);
        return o;
    }

    public static JSONObject byId(int id) {
        for (JSONObject n : news) {
            if (n.optInt("new_id") == id) {
                return n;
            }
        }
        return null;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    /** The avatar served for posters who have none. */
    static String defaultHead() throws Exception {
        if (defaultHead == null) {
            defaultHead = ZzsServer.current.save(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQ"
                    + "kWg2AAAAFklEQVR42mPQqzUiCTGMahjVMHw1AAB63t0BySdljwAAAABJRU5ErkJggg=="), "head.png");
        }
        return defaultHead;
    }
}
