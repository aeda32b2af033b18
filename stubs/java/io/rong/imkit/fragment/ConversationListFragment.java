// Stand-in for the RongCloud IM SDK (io.rong.imkit.fragment.ConversationListFragment): one row per chat with its last text.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ListView list;
    private final List<Conversation> shown = new ArrayList<Conversation>();

    /** rong://&lt;package&gt;/conversationlist?&lt;type name&gt;=..: lists the chats of the named types (all without a Uri). */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = shown.get(position);
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(),
                        c.getConversationTitle());
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        shown.clear();
        List<String> rows = new ArrayList<String>();
        for (Conversation c : RongIM.getConversationList()) {
            Conversation.ConversationType type = c.getConversationType();
            // Only whether a type's query parameter is present counts here; RongCloud also reads
            // its value as whether that type's chats are folded into one row.
            if (c.getMessages().isEmpty() || uri != null && uri.getQueryParameter(type.getName()) == null)
                continue;
            shown.add(c);
            Message last = c.getMessages().get(c.getMessages().size() - 1);
            String title = type == Conversation.ConversationType.PRIVATE
                    ? RongIM.getInstance().getUserName(type, c.getTargetId(), c.getTargetId()) : c.getConversationTitle();
            rows.add(title + "\n" + ((TextMessage) last.getContent()).getContent());
        }
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}
