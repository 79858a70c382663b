/*
 * Stand-in for RongCloud IMKit's ConversationFragment: the messages of one conversation (from its Uri
 * rong://<package>/conversation/<type>?targetId=..) in a ListView, with a text box and a send button;
 * while resumed it reloads every 2 s through the relay, which marks them read.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    ConversationType type;
    String targetId;
    ArrayAdapter<String> adapter;
    EditText input;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Messages are polled every 2 s while the fragment is resumed, whereas IMKit's fragment shows
     * them as its connection delivers them.
     */
    final Runnable poll = new Runnable() {
        @Override
        public void run() {
            load();
            handler.postDelayed(this, 2000);
        }
    };

    public void setUri(Uri uri) {
        type = ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        if (isResumed()) {
            load();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1));
        list.setStackFromBottom(true);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        poll.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(poll);
    }

    void load() {
        if (type == null) {
            return;
        }
        RongIMClient.getInstance().getLatestMessages(type, targetId, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (adapter == null) {
                    return;
                }
                adapter.clear();
                for (Message m : messages) {
                    // Each message is a single line of sender name and text, whereas IMKit's
                    // fragment also renders other kinds of message, such as images and voice.
                    adapter.add(name(m.getSenderUserId()) + ": " + m.getContent().getContent());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    String name(String userId) {
        if (userId.equals(RongIMClient.getInstance().getCurrentUserId())) {
            return "我";
        }
        UserInfo u = RongIM.getInstance() == null ? null : RongIM.getInstance().getUserInfo(userId);
        return u == null ? userId : u.getName();
    }

    void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || type == null) {
            return;
        }
        input.setText("");
        RongIMClient.getInstance().sendMessage(type, targetId, TextMessage.obtain(text), null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                load();
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "发送失败: " + e, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
