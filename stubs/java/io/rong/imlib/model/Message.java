// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Message).
package io.rong.imlib.model;

public class Message {
    /**
     * Only SENT and FAILED exist in this stub; RongCloud's SentStatus also has states such as
     * SENDING and RECEIVED.
     */
    public enum SentStatus { SENT, FAILED }

    private String targetId, senderUserId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private SentStatus sentStatus;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }
}
