// Stand-in for the RongCloud IM SDK (io.rong.push.notification.PushNotificationMessage): a push notification's chat, from the broadcast's extras.
package io.rong.push.notification;

import android.content.Intent;

public class PushNotificationMessage {
    String conversationType, targetId, targetUserName;

    PushNotificationMessage(Intent intent) {
        conversationType = intent.getStringExtra("conversationType");
        targetId = intent.getStringExtra("targetId");
        targetUserName = intent.getStringExtra("targetUserName");
    }
}
