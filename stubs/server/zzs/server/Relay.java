/*
 * Part of the stand-in backend (see ZzsServer): the relay behind the RongIM stand-in (stubs/sdk
 * io.rong.*), replacing RongCloud's server. Users are the accounts of Users, found by their "token";
 * a user's id is their "Rid". Every path takes token=...; replies are plain JSON, {"error":"<ErrorCode
 * name>"} on failure. Types are ConversationType names (PRIVATE, DISCUSSION).
 *   im/connect -> {userId}
 *   im/send type, target, content -> {id}
 *   im/conversations -> {list:[{type, targetId, title, unread, content, from, time}]}, latest first
 *   im/messages type, target, count -> {list:[{id, type, from, target, content, time}]}, marks them read
 *   im/remove, im/clear type, target (hide the conversation / its messages so far, for this user)
 *   im/discussion/create name, members (comma-separated) -> {id, name, creator, members}
 *   im/discussion/get|rename|add|remove|quit id [name | members | member] -> {id, name, creator, members}
 * Private messages are seen by both ends, discussion messages by the discussion's current members.
 * The group/*.php paths may keep discussions in step through discussions / discussion(id).
 */
package zzs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Relay {
    static class Msg {
        final long id = msgs.size() + 1;
        final long time = System.currentTimeMillis();
        final String type, from, target, content;

        Msg(String type, String from, String target, String content) {
            this.type = type;
            this.from = from;
            this.target = target;
            this.content = content;
        }

        JSONObject json() throws Exception {
            return new JSONObject().put("id", id).put("type", type).put("from", from).put("target", target)
                    .put("content", content).put("time", time);
        }
    }

    public static class Disc {
        public final String id;
        public String name, creator;
        public final List<String> members = new ArrayList<>();

        Disc(String id) {
            this.id = id;
        }
    }

    interface Op {
        Object handle(ZzsServer.Req r, String me) throws Exception;
    }

    interface DiscOp {
        void handle(Disc d, ZzsServer.Req r, String me);
    }

    static final List<Msg> msgs = new ArrayList<>();
    /** Discussions by id. */
    public static final Map<String, Disc> discussions = new LinkedHashMap<>();
    /** Per user and conversation: {last read message id, cleared up to, hidden up to}. */
    static final Map<String, long[]> marks = new HashMap<>();
    static int discCount;

    /** The live member list (Rids) of a discussion, or null if there is none. */
    public static List<String> discussion(String id) {
        Disc d = discussions.get(id);
        return d == null ? null : d.members;
    }

    static void register(ZzsServer s) {
        on(s, "connect", (r, me) -> new JSONObject().put("userId", me));
        on(s, "send", (r, me) -> {
            String type = r.get("type"), target = r.get("target");
            if (!sees(me, type, target)) {
                return error("NOT_IN_DISCUSSION");
            }
            Msg m = add(type, me, target, r.get("content", ""));
            mark(me, type, target)[0] = m.id;
            return new JSONObject().put("id", m.id);
        });
        on(s, "conversations", (r, me) -> {
            Map<String, JSONObject> convs = new LinkedHashMap<>();
            for (Msg m : msgs) {
                String t = peer(m, me);
                long[] k = t == null ? null : mark(me, m.type, t);
                if (k == null || m.id <= k[2]) {
                    continue;
                }
                JSONObject c = convs.remove(m.type + t);
                if (c == null) {
                    c = new JSONObject().put("type", m.type).put("targetId", t).put("title", title(m.type, t)).put("unread", 0);
                }
                convs.put(m.type + t, c);
                if (m.id > k[1]) {
                    c.put("content", m.content).put("from", m.from).put("time", m.time);
                }
                if (m.id > Math.max(k[0], k[1]) && !m.from.equals(me)) {
                    c.put("unread", c.getInt("unread") + 1);
                }
            }
            List<JSONObject> list = new ArrayList<>(convs.values());
            JSONArray a = new JSONArray();
            for (int i = list.size() - 1; i >= 0; i--) {
                a.put(list.get(i));
            }
            return new JSONObject().put("list", a);
        });
        on(s, "messages", (r, me) -> {
            String type = r.get("type"), t = r.get("target");
            if (!sees(me, type, t)) {
                return error("NOT_IN_DISCUSSION");
            }
            long[] k = mark(me, type, t);
            List<Msg> list = new ArrayList<>();
            for (Msg m : msgs) {
                if (m.id > k[1] && m.type.equals(type) && t.equals(peer(m, me))) {
                    list.add(m);
                    k[0] = m.id;
                }
            }
            JSONArray a = new JSONArray();
            for (Msg m : list.subList(Math.max(0, list.size() - r.getInt("count", 100)), list.size())) {
                a.put(m.json());
            }
            return new JSONObject().put("list", a);
        });
        on(s, "remove", (r, me) -> {
            mark(me, r.get("type"), r.get("target"))[2] = msgs.size();
            return new JSONObject();
        });
        on(s, "clear", (r, me) -> {
            mark(me, r.get("type"), r.get("target"))[1] = msgs.size();
            return new JSONObject();
        });
        on(s, "discussion/create", (r, me) -> {
            Disc d = new Disc("d" + ++discCount);
            d.name = r.get("name", "");
            d.creator = me;
            d.members.add(me);
            join(d, r.get("members", ""));
            discussions.put(d.id, d);
            add("DISCUSSION", me, d.id, title("PRIVATE", me) + " 创建了讨论组");
            return json(d);
        });
        onDisc(s, "get", (d, r, me) -> { });
        onDisc(s, "rename", (d, r, me) -> d.name = r.get("name", d.name));
        onDisc(s, "add", (d, r, me) -> join(d, r.get("members", "")));
        onDisc(s, "remove", (d, r, me) -> d.members.remove(r.get("member")));
        onDisc(s, "quit", (d, r, me) -> d.members.remove(me));
    }

    static void on(ZzsServer s, String path, Op op) {
        s.route("im/" + path, r -> {
            JSONObject u = Users.find("token", r.get("token", ""));
            return String.valueOf(u == null ? error("TOKEN_INCORRECT") : op.handle(r, u.getString("Rid")));
        });
    }

    static void onDisc(ZzsServer s, String path, DiscOp op) {
        on(s, "discussion/" + path, (r, me) -> {
            Disc d = discussions.get(r.get("id", ""));
            if (d == null || !d.members.contains(me)) {
                return error("NOT_IN_DISCUSSION");
            }
            op.handle(d, r, me);
            return json(d);
        });
    }

    static JSONObject json(Disc d) throws Exception {
        return new JSONObject().put("id", d.id).put("name", d.name).put("creator", d.creator).put("members", new JSONArray(d.members));
    }

    static JSONObject error(String code) throws Exception {
        return new JSONObject().put("error", code);
    }

    static Msg add(String type, String from, String target, String content) {
        Msg m = new Msg(type, from, target, content);
        msgs.add(m);
        return m;
    }

    static void join(Disc d, String ids) {
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty() && !d.members.contains(id.trim())) {
                d.members.add(id.trim());
            }
        }
    }

    static boolean sees(String me, String type, String target) {
        return !"DISCUSSION".equals(type) || discussion(target) != null && discussion(target).contains(me);
    }

    /** The conversation target of m for user me, or null if me does not see it. */
    static String peer(Msg m, String me) {
        if (m.type.equals("DISCUSSION")) {
            return sees(me, m.type, m.target) ? m.target : null;
        }
        return m.from.equals(me) ? m.target : m.target.equals(me) ? m.from : null;
    }

    static String title(String type, String target) {
        if (type.equals("DISCUSSION")) {
            return discussions.get(target).name;
        }
        JSONObject u = Users.byRid(target);
        return u == null ? target : u.optString("user_name", target);
    }

    static long[] mark(String me, String type, String target) {
        return marks.computeIfAbsent(me + "|" + type + "|" + target, k -> new long[3]);
    }
}
