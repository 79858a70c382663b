/*
 * Part of the stand-in backend (see ZzsServer): user search, friends (both ways), a user's page.
 */
package zzs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class Friends {
    /** Each friendship as "rid1|rid2" in both orders. */
    static final Set<String> pairs = new HashSet<>();

    public static boolean areFriends(String rid1, String rid2) {
        return pairs.contains(rid1 + "|" + rid2);
    }

    static void register(ZzsServer s) {
        s.route("friend/select.php", r -> {
            String like = r.get("like", "");
            JSONArray data = new JSONArray();
            for (JSONObject u : Users.users) {
                if (!like.isEmpty() && (u.optString("user_name").contains(like) || u.optString("telephone").contains(like))) {
                    data.put(new JSONObject().put("friend_rid", u.get("Rid")).put("friend_name", u.get("user_name"))
                            .put("head_img1", u.get("head_img1")).put("head_img2", u.get("head_img2")).put("autograph", u.get("autograph")));
                }
            }
            return ZzsServer.reply(1, "查找成功", data);
        });
        s.route("friend/add.php", r -> {
            String uid = r.get("uid", ""), fid = r.get("fid", "");
            if (Users.byRid(uid) == null || Users.byRid(fid) == null || uid.equals(fid)) {
                return ZzsServer.reply(0, "用户不存在", null);
            }
            if (areFriends(uid, fid)) {
                return ZzsServer.reply(0, "已是好友", null);
            }
            pairs.add(uid + "|" + fid);
            pairs.add(fid + "|" + uid);
            return ZzsServer.reply(1, "添加成功", null);
        });
        s.route("friend/del.php", r -> {
            String uid = r.get("uid", ""), fid = r.get("fid", "");
            if (!areFriends(uid, fid)) {
                return ZzsServer.reply(0, "不是好友", null);
            }
            pairs.remove(uid + "|" + fid);
            pairs.remove(fid + "|" + uid);
            return ZzsServer.reply(1, "删除成功", null);
        });
        s.route("friend/list.php", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject u : Users.users) {
                if (areFriends(r.get("rid", ""), u.getString("Rid"))) {
                    data.put(pick(u, "user_id", "Rid", "user_name", "head_img2", "autograph", "telephone"));
                }
            }
            return ZzsServer.reply(1, "获取成功", data);
        });
        s.route("friend/details.php", r -> {
            JSONObject u = Users.byRid(r.get("fid", ""));
            if (u == null) {
                return ZzsServer.reply(0, "用户不存在", null);
            }
            return ZzsServer.reply(1, "获取成功", pick(u, "user_id", "user_name", "head_img", "head_img1", "sex", "ID_card",
                    "birthday", "address", "email", "telephone", "autograph", "Rid")
                    .put("status", areFriends(r.get("uid", ""), u.getString("Rid")) ? 1 : 0));
        });
    }

    /** The named keys of a user (JSON null stays null, which the app reads as "null"). */
    static JSONObject pick(JSONObject u, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            o.put(k, u.get(k));
        }
        return o;
    }
}
