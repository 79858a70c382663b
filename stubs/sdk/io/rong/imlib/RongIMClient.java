/*
 * Stand-in for RongCloud IMLib's RongIMClient, a small working replacement: it talks HTTP to the relay
 * at System.getProperty("zzs.im") (zzs.server.Relay, paths im/...), on a background thread with the
 * callbacks on the main thread. It keeps the connected user, a cache of the user's conversations with
 * unread counts (refreshed every 2 s while connected and after each change) and one unread listener.
 */
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongIMClient {
    /**
     * Only four codes exist here, whereas the IMLib enum has many more, each with a numeric value.
     */
    public enum ErrorCode { UNKNOWN, NOT_IN_DISCUSSION, TOKEN_INCORRECT, RC_NET_UNAVAILABLE }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode e);
    }

    public abstract static class CreateDiscussionCallback extends ResultCallback<String> {
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode e);
    }

    /** Turns the relay's JSON reply into a T for the caller's callback; errors pass through. */
    abstract static class Then<T> extends ResultCallback<JSONObject> {
        final ResultCallback<T> to;

        Then(ResultCallback<T> to) {
            this.to = to;
        }

        abstract T map(JSONObject o) throws Exception;

        @Override
        public void onSuccess(JSONObject o) {
            T t;
            try {
                t = map(o);
            } catch (Exception e) {
                onError(ErrorCode.UNKNOWN);
                return;
            }
            if (to != null) {
                to.onSuccess(t);
            }
        }

        @Override
        public void onError(ErrorCode e) {
            if (to != null) {
                to.onError(e);
            }
        }
    }

    static final RongIMClient instance = new RongIMClient();
    Handler main;
    String token, userId;
    List<Conversation> conversations = new ArrayList<>();
    RongIM.OnReceiveUnreadCountChangedListener unreadListener;
    ConversationType[] unreadTypes;
    int unreadLast;
    /**
     * Unread counts come from this 2 s poll of the relay, whereas IMLib learns of new messages
     * from its persistent connection.
     */
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (userId != null) {
                refresh(null);
                main().postDelayed(this, 2000);
            }
        }
    };

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void connect(final String token, final ConnectCallback cb) {
        final RongIMClient c = instance;
        c.logout();
        c.token = token;
        c.call("im/connect", new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                if (!TextUtils.equals(token, c.token)) {
                    return;
                }
                c.userId = o.optString("userId");
                c.main().removeCallbacks(c.tick);
                c.tick.run();
                if (cb != null) {
                    cb.onSuccess(c.userId);
                }
            }

            @Override
            public void onError(ErrorCode e) {
                if (cb != null && e == ErrorCode.TOKEN_INCORRECT) {
                    cb.onTokenIncorrect();
                } else if (cb != null) {
                    cb.onError(e);
                }
            }
        });
    }

    public void logout() {
        main().removeCallbacks(tick);
        token = userId = null;
        conversations = new ArrayList<>();
        notifyUnread();
    }

    public String getCurrentUserId() {
        return userId;
    }

    public List<Conversation> getConversationList(ConversationType... types) {
        List<Conversation> r = new ArrayList<>();
        for (Conversation c : conversations) {
            if (types.length == 0 || Arrays.asList(types).contains(c.getConversationType())) {
                r.add(c);
            }
        }
        return r;
    }

    public void getConversationList(final ResultCallback<List<Conversation>> cb, final ConversationType... types) {
        refresh(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(getConversationList(types));
            }
        });
    }

    public int getUnreadCount(ConversationType... types) {
        int n = 0;
        for (Conversation c : getConversationList(types)) {
            n += c.getUnreadMessageCount();
        }
        return n;
    }

    /** One listener at a time; it is called at once and then whenever the unread count of the types changes. */
    public void setOnReceiveUnreadCountChangedListener(RongIM.OnReceiveUnreadCountChangedListener l, ConversationType... types) {
        unreadListener = l;
        unreadTypes = types;
        unreadLast = -1;
        notifyUnread();
    }

    public boolean removeConversation(ConversationType type, String targetId) {
        List<Conversation> left = new ArrayList<>();
        for (Conversation c : conversations) {
            if (c.getConversationType() != type || !c.getTargetId().equals(targetId)) {
                left.add(c);
            }
        }
        boolean removed = left.size() < conversations.size();
        conversations = left;
        notifyUnread();
        call("im/remove", null, "type", type.name(), "target", targetId);
        return removed;
    }

    public void clearMessages(ConversationType type, String targetId, ResultCallback<Boolean> cb) {
        call("im/clear", new Then<Boolean>(cb) {
            @Override
            Boolean map(JSONObject o) {
                refresh(null);
                return true;
            }
        }, "type", type.name(), "target", targetId);
    }

    public void getLatestMessages(ConversationType type, String targetId, int count, ResultCallback<List<Message>> cb) {
        call("im/messages", new Then<List<Message>>(cb) {
            @Override
            List<Message> map(JSONObject o) {
                refresh(null);
                List<Message> r = new ArrayList<>();
                JSONArray a = o.optJSONArray("list");
                for (int i = 0; a != null && i < a.length(); i++) {
                    r.add(new Message(a.optJSONObject(i)));
                }
                return r;
            }
        }, "type", type.name(), "target", targetId, "count", String.valueOf(count));
    }

    /**
     * pushContent and pushData are ignored here, whereas IMLib uses them for the push notification
     * of the message.
     */
    public void sendMessage(ConversationType type, String targetId, TextMessage content, String pushContent, String pushData,
                            final SendMessageCallback cb) {
        call("im/send", new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                refresh(null);
                if (cb != null) {
                    cb.onSuccess(o.optInt("id"));
                }
            }

            @Override
            public void onError(ErrorCode e) {
                if (cb != null) {
                    // The failed message's id is passed as null here, whereas IMLib reports the id
                    // of the message that failed.
                    cb.onError(null, e);
                }
            }
        }, "type", type.name(), "target", targetId, "content", content.getContent());
    }

    public void createDiscussion(String name, List<String> userIds, CreateDiscussionCallback cb) {
        call("im/discussion/create", new Then<String>(cb) {
            @Override
            String map(JSONObject o) {
                refresh(null);
                return o.optString("id");
            }
        }, "name", name, "members", TextUtils.join(",", userIds));
    }

    public void getDiscussion(String discussionId, ResultCallback<Discussion> cb) {
        call("im/discussion/get", new Then<Discussion>(cb) {
            @Override
            Discussion map(JSONObject o) {
                return new Discussion(o);
            }
        }, "id", discussionId);
    }

    public void setDiscussionName(String discussionId, String name, OperationCallback cb) {
        call("im/discussion/rename", op(cb), "id", discussionId, "name", name);
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIds, OperationCallback cb) {
        call("im/discussion/add", op(cb), "id", discussionId, "members", TextUtils.join(",", userIds));
    }

    public void removeMemberFromDiscussion(String discussionId, String userId, OperationCallback cb) {
        call("im/discussion/remove", op(cb), "id", discussionId, "member", userId);
    }

    public void quitDiscussion(String discussionId, OperationCallback cb) {
        call("im/discussion/quit", op(cb), "id", discussionId);
    }

    ResultCallback<JSONObject> op(final OperationCallback cb) {
        return new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                refresh(null);
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            public void onError(ErrorCode e) {
                if (cb != null) {
                    cb.onError(e);
                }
            }
        };
    }

    /** Reloads the conversation cache from the relay, tells the unread listener, then runs done (also on failure). */
    void refresh(final Runnable done) {
        if (userId == null) {
            if (done != null) {
                main().post(done);
            }
            return;
        }
        final String forUser = userId;
        call("im/conversations", new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                if (forUser.equals(userId)) {
                    List<Conversation> r = new ArrayList<>();
                    JSONArray a = o.optJSONArray("list");
                    for (int i = 0; a != null && i < a.length(); i++) {
                        r.add(new Conversation(a.optJSONObject(i)));
                    }
                    conversations = r;
                    notifyUnread();
                }
                onError(null);
            }

            @Override
            public void onError(ErrorCode e) {
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    void notifyUnread() {
        if (unreadListener != null) {
            int n = getUnreadCount(unreadTypes);
            if (n != unreadLast) {
                unreadLast = n;
                unreadListener.onMessageIncreased(n);
            }
        }
    }

    Handler main() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    /** POSTs token and the key/value pairs to the relay; a reply with "error" goes to onError. */
    void call(final String path, final ResultCallback<JSONObject> cb, String... kv) {
        Uri.Builder b = new Uri.Builder().appendQueryParameter("token", String.valueOf(token));
        for (int i = 0; i < kv.length; i += 2) {
            b.appendQueryParameter(kv[i], String.valueOf(kv[i + 1]));
        }
        final String body = b.build().getEncodedQuery();
        final Handler h = main();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject o = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zzs.im", "http://127.0.0.1:8080/") + path).openConnection();
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(10000);
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream os = c.getOutputStream()) {
                        os.write(body.getBytes("UTF-8"));
                    }
                    try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
                        o = new JSONObject(s.useDelimiter("\\A").next());
                    }
                } catch (Exception e) {
                    o = null;
                }
                final JSONObject r = o;
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb == null) {
                            return;
                        }
                        if (r == null) {
                            cb.onError(ErrorCode.RC_NET_UNAVAILABLE);
                        } else if (r.has("error")) {
                            cb.onError(ErrorCode.valueOf(r.optString("error")));
                        } else {
                            cb.onSuccess(r);
                        }
                    }
                });
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
