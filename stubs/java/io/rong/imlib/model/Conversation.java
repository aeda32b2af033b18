// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Conversation): one chat and its messages, kept in memory.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    public enum ConversationType {
        /**
         * Only three types here; the RongCloud enum also has others, CHATROOM among them.
         */
        PRIVATE, GROUP, CUSTOMER_SERVICE;

        public String getName() {
            return name().toLowerCase();
        }
    }

    private ConversationType type;
    private String targetId, title;
    private final List<Message> messages = new ArrayList<Message>();

    public Conversation(ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return title;
    }

    public void setConversationTitle(String title) {
        this.title = title;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
