// Stand-in for the RongCloud IM SDK (io.rong.push.notification.PushMessageReceiver): hands the push broadcasts to the app's methods.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent);
        if ("io.rong.push.intent.MESSAGE_ARRIVED".equals(intent.getAction())) {
            // The result is ignored here; RongCloud's receiver shows its default notification when
            // this returns false.
            onNotificationMessageArrived(context, message);
        } else if ("io.rong.push.intent.MESSAGE_CLICKED".equals(intent.getAction())
                && !onNotificationMessageClicked(context, message)) {
            RongIM.getInstance().startConversation(context,
                    Conversation.ConversationType.valueOf(message.conversationType.toUpperCase()), message.targetId,
                    message.targetUserName);
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
