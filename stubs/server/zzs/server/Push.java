/*
 * Part of the stand-in backend (see ZzsServer): the Baidu push channel of each user.
 */
package zzs.server;

import java.util.HashMap;
import java.util.Map;

public class Push {
    /** rid -> channel id of the device the user last bound. */
    public static final Map<String, String> channels = new HashMap<>();

    static void register(ZzsServer s) {
        s.route("users/channel.php", r -> {
            String rid = r.get("rid"), channel = r.get("channelId");
            if (Users.byRid(rid) == null || channel == null || channel.isEmpty()) {
                return ZzsServer.reply(0, "绑定失败", null);
            }
            channels.put(rid, channel);
            return ZzsServer.reply(1, "绑定成功", null);
        });
    }
}
