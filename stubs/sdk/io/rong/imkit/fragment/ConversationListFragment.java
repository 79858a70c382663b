/*
 * Stand-in for RongCloud IMKit's ConversationListFragment: the conversations of the types named in
 * its Uri query (rong://<package>/conversationlist?private=false&..), each with its title (user info
 * name or discussion name), unread count and last message; reloaded every 2 s while resumed. A tap
 * opens the conversation intent through RongIM.startConversation.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    ConversationType[] types = {};
    List<Conversation> shown = new ArrayList<>();
    ArrayAdapter<String> adapter;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Conversations are polled every 2 s while the fragment is resumed, whereas IMKit's list
     * updates as messages arrive over its connection.
     */
    final Runnable poll = new Runnable() {
        @Override
        public void run() {
            load();
            handler.postDelayed(this, 2000);
        }
    };

    public static ConversationListFragment getInstance() {
        return new ConversationListFragment();
    }

    public void setUri(Uri uri) {
        List<ConversationType> t = new ArrayList<>();
        for (ConversationType c : ConversationType.values()) {
            if (uri.getQueryParameter(c.getName()) != null) {
                t.add(c);
            }
        }
        types = t.toArray(new ConversationType[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = shown.get(position);
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), title(c));
            }
        });
        return list;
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
        if (types.length == 0) {
            return;
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                if (adapter == null) {
                    return;
                }
                shown = list;
                adapter.clear();
                for (Conversation c : list) {
                    int n = c.getUnreadMessageCount();
                    // Only the text of the latest message is shown, whereas IMKit's list also
                    // summarises other kinds of message.
                    adapter.add(title(c) + (n > 0 ? "  (" + n + ")" : "") + "\n" + c.getLatestMessage().getContent());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        }, types);
    }

    String title(Conversation c) {
        UserInfo u = c.getConversationType() == ConversationType.PRIVATE && RongIM.getInstance() != null
                ? RongIM.getInstance().getUserInfo(c.getTargetId()) : null;
        return u != null ? u.getName() : c.getConversationTitle();
    }
}
