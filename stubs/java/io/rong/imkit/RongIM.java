// Stand-in for the RongCloud IM SDK (io.rong.imkit.RongIM): no server; chats live in memory, listeners run on the main thread.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public enum SentMessageErrorCode { NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    private static RongIM instance;
    private static String userId;
    private static RongIMClient.ConnectionStatusListener statusListener;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static GroupUserInfoProvider groupUserInfoProvider;
    private static final Map<String, UserInfo> userCache = new HashMap<String, UserInfo>();
    private static final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();

    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;
    private OnSendMessageListener sendMessageListener;

    /**
     * This only creates the singleton, whereas RongCloud's init also reads the app key and sets up
     * the client.
     */
    public static void init(Context context) {
        if (instance == null)
            instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** A non-empty token connects; the stand-in has no token service, so the token stands for the user id. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean ok = token != null && token.length() > 0;
                if (ok)
                    userId = token;
                if (statusListener != null)
                    statusListener.onChanged(ok ? ConnectionStatus.CONNECTED : ConnectionStatus.TOKEN_INCORRECT);
                if (ok)
                    callback.onSuccess(token);
                else
                    callback.onTokenIncorrect();
            }
        });
    }

    /** Kept for incoming messages; nothing delivers any here. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        // isCacheGroupUserInfo is ignored here, so every nickname lookup calls the provider;
        // RongCloud can cache group user info when it is true.
        groupUserInfoProvider = provider;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void setMessageAttachedUserInfo(boolean state) {
        messageAttachedUserInfo = state;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userCache.put(userInfo.getUserId(), userInfo);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Runs the message through the app's send listener and keeps it in its conversation. */
    public void sendMessage(Message message) {
        message.setSenderUserId(userId);
        if (messageAttachedUserInfo)
            message.getContent().setUserInfo(currentUserInfo);
        if (sendMessageListener != null)
            message = sendMessageListener.onSend(message);
        if (message == null)
            return;
        // With no server, the message is marked SENT and stored at once, and onSent always gets a
        // null error code; RongCloud sends it over the network and calls back later.
        message.setSentStatus(Message.SentStatus.SENT);
        getConversation(message.getConversationType(), message.getTargetId()).getMessages().add(message);
        if (sendMessageListener != null)
            sendMessageListener.onSent(message, null);
    }

    /** The name to show for userId: group nickname, cached or provided user info, else the current user's. */
    public String getUserName(Conversation.ConversationType type, String targetId, String userId) {
        if (type == Conversation.ConversationType.GROUP && groupUserInfoProvider != null) {
            GroupUserInfo g = groupUserInfoProvider.getGroupUserInfo(targetId, userId);
            if (g != null)
                return g.getNickname();
        }
        UserInfo u = userCache.get(userId);
        if (u == null && userInfoProvider != null && (u = userInfoProvider.getUserInfo(userId)) != null && cacheUserInfo)
            userCache.put(userId, u);
        if (u == null && currentUserInfo != null && userId.equals(currentUserInfo.getUserId()))
            u = currentUserInfo;
        return u != null ? u.getName() : userId;
    }

    /**
     * In this stub an unknown chat is created empty on first lookup and returned synchronously,
     * unlike RongCloud, whose conversation lookups are asynchronous through a callback.
     */
    public static Conversation getConversation(Conversation.ConversationType type, String targetId) {
        String key = type.getName() + "/" + targetId;
        Conversation c = conversations.get(key);
        if (c == null)
            conversations.put(key, c = new Conversation(type, targetId));
        return c;
    }

    public static List<Conversation> getConversationList() {
        return new ArrayList<Conversation>(conversations.values());
    }
}
