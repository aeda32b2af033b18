// Stand-in for the RongCloud IM SDK (io.rong.imkit.fragment.ConversationFragment): a plain message list, an input and a send button.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/** Opened through rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..&amp;title=.. (the activity's data); without it, the customer-service chat. */
public class ConversationFragment extends Fragment {
    private Conversation conversation;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        if (uri == null) {
            conversation = RongIM.getConversation(Conversation.ConversationType.CUSTOMER_SERVICE, "KEFU");
            conversation.setConversationTitle("在线客服");
        } else {
            conversation = RongIM.getConversation(Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase()),
                    uri.getQueryParameter("targetId"));
            conversation.setConversationTitle(uri.getQueryParameter("title"));
        }
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(send);
        root.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.length() == 0)
                    return;
                RongIM.getInstance().sendMessage(Message.obtain(conversation.getTargetId(),
                        conversation.getConversationType(), TextMessage.obtain(text)));
                input.setText("");
                refresh();
            }
        });
        refresh();
        return root;
    }

    private void refresh() {
        adapter.clear();
        for (Message m : conversation.getMessages()) {
            UserInfo attached = m.getContent().getUserInfo();
            String sender = attached != null ? attached.getName() : m.getSenderUserId() == null ? null
                    : RongIM.getInstance().getUserName(conversation.getConversationType(), conversation.getTargetId(), m.getSenderUserId());
            // Only text is shown, because every content is cast to TextMessage, whereas
            // RongCloud's fragment also renders images, voice and other message types.
            String text = ((TextMessage) m.getContent()).getContent();
            adapter.add(sender == null ? text : sender + "：" + text);
        }
    }
}
