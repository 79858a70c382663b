/*
 * Part of the stand-in backend (see ZzsServer): the last position each user shared from a chat.
 */
package zzs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Locations {
    static final Map<String, String[]> positions = new HashMap<>();

    /** A user's "longitude" or "latitude", "" when unknown. */
    public static String get(String rid, String key) {
        String[] p = positions.get(rid);
        return p == null ? "" : p["longitude".equals(key) ? 0 : 1];
    }

    static void register(ZzsServer s) {
        s.route("group/location.php", r -> {
            if (Users.byRid(r.get("rid", "")) == null) {
                return ZzsServer.reply(0, "用户不存在", null);
            }
            positions.put(r.get("rid"), new String[]{r.get("longitude", ""), r.get("latitude", "")});
            return ZzsServer.reply(1, "上传成功", null);
        });
        s.route("group/selLocation.php", r -> {
            JSONObject u = Users.byRid(r.get("rid", ""));
            if (u == null) {
                return ZzsServer.reply(0, "用户不存在", new JSONArray());
            }
            String rid = u.getString("Rid");
            return ZzsServer.reply(1, "获取成功", new JSONArray()
                    .put(new JSONObject().put("rid", rid).put("longitude", get(rid, "longitude")).put("latitude", get(rid, "latitude")))
                    .put(Friends.pick(u, "user_name", "head_img", "telephone")));
        });
    }
}
