/*
 * Part of the stand-in backend (see ZzsServer): groups (a group's qid is its RongIM discussion id) and members.
 */
package zzs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Groups {
    /** qid -> {qid, qname, image, rid (owner), autograph}; members in crews, owner first. */
    static final Map<String, JSONObject> groups = new LinkedHashMap<>();
    static final Map<String, List<String>> crews = new LinkedHashMap<>();

    static void register(ZzsServer s) {
        s.route("group/create.php", r -> {
            String qid = r.get("qid", "");
            if (qid.isEmpty() || groups.containsKey(qid) || Users.byRid(r.get("rid")) == null) {
                return ZzsServer.reply(0, "创建失败", null);
            }
            JSONObject g = new JSONObject();
            g.put("qid", qid);
            g.put("qname", r.get("qname", ""));
            g.put("image", JSONObject.NULL);
            g.put("rid", r.get("rid"));
            g.put("autograph", JSONObject.NULL);
            List<String> crew = new ArrayList<>();
            crew.add(r.get("rid"));
            for (String rid : r.get("crew", "").split(",")) {
                if (Users.byRid(rid) != null && !crew.contains(rid)) {
                    crew.add(rid);
                }
            }
            groups.put(qid, g);
            crews.put(qid, crew);
            return ZzsServer.reply(1, "群聊创建成功", null);
        });
        s.route("group/groudList.php", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject g : groups.values()) {
                if (crews.get(g.getString("qid")).contains(r.get("rid"))) {
                    data.put(new JSONObject().put("qid", g.get("qid")).put("qname", g.get("qname"))
                            .put("autograph", g.get("autograph")).put("image", g.get("image")));
                }
            }
            return ZzsServer.reply(1, "获取成功", data);
        });
        s.route("group/crewList.php", r -> {
            JSONArray data = new JSONArray();
            for (String rid : crews.getOrDefault(r.get("qid"), new ArrayList<>())) {
                JSONObject u = Users.byRid(rid);
                data.put(new JSONObject().put("Rid", rid).put("longitude", Locations.get(rid, "longitude"))
                        .put("latitude", Locations.get(rid, "latitude")).put("user_name", u.get("user_name"))
                        .put("head_img2", u.get("head_img2")).put("telephone", u.get("telephone"))
                        .put("autograph", u.get("autograph")));
            }
            return ZzsServer.reply(1, "获取成功", data);
        });
        s.route("group/selGroup.php", r -> {
            JSONObject g = groups.get(r.get("qid"));
            if (g == null) {
                return ZzsServer.reply(0, "群组不存在", null);
            }
            List<String> crew = crews.get(r.get("qid"));
            JSONArray members = new JSONArray();
            for (String rid : crew) {
                JSONObject u = Users.byRid(rid);
                members.put(new JSONObject().put("user_name", u.get("user_name")).put("head_img", u.get("head_img2")).put("rid", rid));
            }
            JSONObject info = new JSONObject(g.toString()).put("crew", String.join(",", crew.subList(1, crew.size())));
            return ZzsServer.reply(1, "获取成功", new JSONArray().put(info).put(members));
        });
        s.route("group/edit.php", r -> {
            JSONObject g = groups.get(r.get("qid"));
            if (g == null) {
                return ZzsServer.reply(0, "群组不存在", null);
            }
            if (r.get("Nname") != null) {
                g.put("qname", r.get("Nname"));
            }
            if (r.get("Nautograph") != null) {
                g.put("autograph", r.get("Nautograph"));
            }
            return ZzsServer.reply(1, "修改成功", null);
        });
        s.route("group/addCrew.php", r -> {
            List<String> crew = crews.get(r.get("qid"));
            if (crew == null || Users.byRid(r.get("newCrew")) == null) {
                return ZzsServer.reply(0, "添加失败", null);
            }
            if (crew.contains(r.get("newCrew"))) {
                return ZzsServer.reply(-1, "已在群聊中", null);
            }
            crew.add(r.get("newCrew"));
            return ZzsServer.reply(1, "添加成功", null);
        });
        s.route("group/delCrew.php", r -> {
            List<String> crew = crews.get(r.get("qid"));
            if (crew == null || !crew.contains(r.get("delCrew"))) {
                return ZzsServer.reply(-4, "不在群聊中", null);
            }
            crew.remove(r.get("delCrew"));
            return ZzsServer.reply(1, "移除成功", null);
        });
        s.route("group/delete.php", r -> {
            if (groups.remove(r.get("qid")) == null) {
                return ZzsServer.reply(-4, "群组不存在", null);
            }
            crews.remove(r.get("qid"));
            // 解散: the members' chat of the group ends with it
            Relay.discussions.remove(r.get("qid"));
            return ZzsServer.reply(1, "解散成功", null);
        });
    }
}
