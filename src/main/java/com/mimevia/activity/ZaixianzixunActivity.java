/*
 * Chat screen that hooks into the RongIM client for as long as it lives. onCreate installs a send
 * listener and a receive listener, and onDestroy removes the send listener and puts
 * Global.defaultReceiveListener back as the receive listener. Before a message goes out, a text
 * message gets Global.UserId as its extra. After the send, a text message not marked failed is
 * posted with user, service, content, time and avatar fields to a chat record endpoint through
 * HttpUtils. Received messages are reported as handled without any work, and the two buttons open
 * LiuYanDetailActivity or close the screen.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaixianzixunActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button liuyan, fanhui;

    private RelativeLayout zxzx_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_zaixianzixun);
        zxzx_rl = (RelativeLayout) findViewById(R.id.zxzx_rl);
        // fanhui must be set before initView, which attaches this activity as its click listener.
        fanhui = getbtn_left();
        hidebtn_right();
        initView();

        // 发送融云监听
        if (RongIM.getInstance() != null) {
            // The send listener is installed only when RongIM.getInstance() is non-null, while the
            // receive listener below is set through a static call either way.
            RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
        }

        // 收取融云监听
        RongIM.setOnReceiveMessageListener(new MyReceivePushMessageListener());


        Log.e("tag123", "ssssszzzz");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are inner classes holding this activity, so clearing the send listener
        // and restoring the shared default receive listener keeps them from outliving the screen.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setSendMessageListener(null);
        }
        RongIM.setOnReceiveMessageListener(Global.defaultReceiveListener);
    }

    private void initView() {
        liuyan = (Button) findViewById(R.id.zaixianzixun_btn_liuyan);
        fanhui.setOnClickListener(this);
        liuyan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Unlike the base-class path in BaseActivity screens, no super.onClick runs here, so ids
        // without a case do nothing.
        switch (v.getId()) {
            case R.id.zaixianzixun_btn_liuyan:
                Intent intent1 = new Intent(ZaixianzixunActivity.this, LiuYanDetailActivity.class);
                startActivity(intent1);
                break;
            case R.id.dinglan_left:
                finish();
                break;
        }

    }

    public void Faqihuihua(TextMessage textMessage) {
        // One formatter serves both the log line and the thsj field, giving local time as
        // year-month-day hour:minute:second in 24-hour form.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        System.out.println("当前时间为" + df.format(new Date()));// new Date()为获取当前系统时间
        RequestParams params = new RequestParams();
        params.put("yhid", Global.UserId);//用户ID
        params.put("kfid", Global.KeFuId);//客服ID
        params.put("ltjl", textMessage.getContent());//聊天内容
        params.put("thsj", df.format(new Date()));//发送时间
        // KeFuListActivity.yhtx is a static field read at the moment of each upload.
        params.put("yhtx", KeFuListActivity.yhtx);//头像
        // The post is asynchronous, so the toasts below report this upload's result, not the
        // RongIM send, and can appear after the user has typed more.
        HttpUtils.post("http://203.0.113.10:82/app/chatjl/upchatjl", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(ZaixianzixunActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String resultInfo = response.getString("resultInfo");
                    // Only resultCode "0" counts as success; a missing resultInfo or resultCode
                    // key makes getString throw JSONException, which is only printed, so no toast
                    // appears.
                    String state = response.getString("resultCode");
                    if (state.equals("0")) {
                        Toast.makeText(ZaixianzixunActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ZaixianzixunActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 自定义发送消息监听器
     */
    private class MySendMessageListener implements RongIM.OnSendMessageListener {

        /**
         * 消息发送前监听器处理接口
         *
         * @param message 发送消息的实体
         * @return 处理后的消息实体
         */
        @Override
        public Message onSend(Message message) {

            String targetId = message.getTargetId();
            MessageContent content = message.getContent();
            //可以拿出 content 里面的内容做相应的业务逻辑处理。

            if (content instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) content;
                // The sender's user id goes out in the extra of each text message; other content
                // types pass through unchanged and the same message object is returned to be sent.
                textMessage.setExtra(Global.UserId);
            }

            return message;
        }

        /**
         * 消息在界面上正常显示后执行, 无论成功或者失败
         *
         * @param message
         * @param sentMessageErrorCode 发送失败的错误码,
         * @return 消息是否处理。true 为自己处理 ，false 走融云默认处理方式。
         */
        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // None of these error branches acts or returns early; the upload below skips any failed send.
            if (message.getSentStatus() == Message.SentStatus.FAILED) {
                if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                    //不在聊天室
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                    //不在讨论组
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                    //不在群组
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                    //你在他的黑名单中
                }
            }
            // 自己处理消息已被发送的逻辑
            MessageContent messageContent = message.getContent();
            // Every text message that was sent reaches the server here; a failed one does not.
            if (messageContent instanceof TextMessage && message.getSentStatus() != Message.SentStatus.FAILED) {//文本消息
                TextMessage textMessage = (TextMessage) messageContent;
                Faqihuihua(textMessage);
            }

            // True is returned whether the send failed or not, so RongIM's default after-send
            // handling never runs here.
            return true;
        }
    }

    /**
     * 自定义的融云收取消息监听器。
     */
    private class MyReceivePushMessageListener implements RongIMClient.OnReceiveMessageListener {
        /**
         * Returns true without reading the message or the left count.
         */
        @Override
        public boolean onReceived(Message message, int left) {
            //开发者根据自己需求自行处理接收到的消息
            return true;
        }
    }

}
