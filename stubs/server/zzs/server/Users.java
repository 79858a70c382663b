/*
 * Part of the stand-in backend (see ZzsServer): accounts, SMS codes, profile edits.
 */
package zzs.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Users {
    public static final List<JSONObject> users = new ArrayList<>();
    static final Map<String, Long> smsTimes = new HashMap<>();
    static final Random random = new Random();
    static final String[][] FIELDS = {{"Npwd", "password"}, {"Nuser", "user_name"}, {"Nautograph", "autograph"},
            {"Naddress", "address"}, {"Nbrith", "birthday"}, {"Nsex", "sex"}, {"Nidcard", "ID_card"},
            {"Ntel", "telephone"}, {"Nemail", "email"}};

    static void register(ZzsServer s) {
        s.route("users/login.php", r -> {
            JSONObject u = byTel(r.get("username"));
            if (u == null || !u.getString("password").equals(r.get("password"))) {
                return ZzsServer.reply(0, "用户名或密码错误", null);
            }
            return ZzsServer.reply(1, "登录成功", pub(u));
        });
        s.route("users/selectTel.php", r -> byTel(r.get("tel")) != null
                ? ZzsServer.reply(-1, "该手机号已注册", null) : ZzsServer.reply(1, "该手机号可以注册", null));
        s.route("users/register.php", r -> {
            String tel = r.get("tel", "");
            if (tel.isEmpty() || byTel(tel) != null) {
                return ZzsServer.reply(-1, "该手机号已注册", null);
            }
            JSONObject u = new JSONObject();
            u.put("user_id", String.valueOf(users.size() + 1));
            u.put("Rid", "r" + (users.size() + 1000));
            u.put("token", UUID.randomUUID().toString());
            u.put("user_name", tel);
            u.put("telephone", tel);
            u.put("password", r.get("password", ""));
            u.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            for (String k : new String[]{"head_img", "sex", "ID_card", "birthday", "address", "email", "autograph", "head_img1", "head_img2"}) {
                u.put(k, JSONObject.NULL);
            }
            users.add(u);
            return ZzsServer.reply(1, "注册成功", pub(u));
        });
        s.route("sendSms.php", r -> {
            String tel = r.get("phonenumber", "");
            Long last = smsTimes.get(tel);
            if (!tel.matches("1\\d{10}")) {
                return ZzsServer.reply(0, "手机号码有误", null);
            }
            if (last != null && System.currentTimeMillis() - last < 60000) {
                return ZzsServer.reply(160038, "发送过于频繁", null);
            }
            smsTimes.put(tel, System.currentTimeMillis());
            return ZzsServer.reply(1, "发送成功", 100000 + random.nextInt(900000));
        });
        s.route("users/edit.php", r -> {
            JSONObject u = byTel(r.get("tel"));
            if (u == null) {
                return ZzsServer.reply(0, "用户不存在", null);
            }
            for (String[] f : FIELDS) {
                if (r.get(f[0]) != null) {
                    u.put(f[1], r.get(f[0]));
                }
            }
            String head = r.files.get("Nhead");
            if (head != null) {
                u.put("head_img", head);
                u.put("head_img1", head);
                u.put("head_img2", head);
            }
            return ZzsServer.reply(1, "修改成功", pub(u));
        });
    }

    /** The user as the app reads it: every field but the password. */
    public static JSONObject pub(JSONObject u) throws Exception {
        JSONObject o = new JSONObject(u.toString());
        o.remove("password");
        return o;
    }

    public static JSONObject byTel(String tel) {
        return find("telephone", tel);
    }

    public static JSONObject byRid(String rid) {
        return find("Rid", rid);
    }

    public static JSONObject byId(String id) {
        return find("user_id", id);
    }

    static JSONObject find(String key, String value) {
        for (JSONObject u : users) {
            if (u.optString(key).equals(value)) {
                return u;
            }
        }
        return null;
    }
}
