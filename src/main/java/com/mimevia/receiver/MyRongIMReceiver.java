/*
 * Handles callbacks from the RongIM push library. An arrived notification is only logged. A click
 * checks the shared MyApplication.status, and when it is not CONNECTED the click posts a warning
 * Toast and returns true.
 */
package com.mimevia.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.mimevia.application.MyApplication;

import io.rong.imlib.RongIMClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class MyRongIMReceiver extends PushMessageReceiver{
    /**
     * Bound to the main looper, so the Toast runs on the UI thread whichever thread delivers the
     * callback.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        Log.e("RongIM", "onNotificationMessageArrived");
        // The result is false on every arrival.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        Log.e("RongIM", "onNotificationMessageClicked");
        Log.e("RongIM", "onNotificationMessageClicked  CONNECTED");

        // The flag turns true only in the disconnected branch, so a connected click returns false.
        // The toast tells the user they are not connected to the chat server and should log in to
        // connect.
        boolean flag = false;
        if(MyApplication.status != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "未连接到聊天服务器，请登录开启连接", Toast.LENGTH_SHORT).show();

                }
            });

            flag = true;
        }
        return flag;
    }

}
