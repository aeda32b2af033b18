/*
 * Registers a send listener with the RongIM instance when the screen is created, and whenever the
 * IM library reports a TextMessage as sent with a status other than FAILED, posts that message's
 * text to a server endpoint through HttpUtils. The request also carries user, contact and
 * timestamp parameters. The HTTP outcome is reported only as a toast. The IM message itself is
 * handed back to the library unchanged.
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_list);
        // The null check means the listener is installed only when the IM client instance exists;
        // otherwise this activity sets no send listener at all.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.conversation_list, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action; every other item falls through
            // to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 融云消息监听
     *
     */
    private class MySendMessageListener implements RongIM.OnSendMessageListener {

        /**
         * Passes the outgoing message through untouched, so the library sends it as it was built.
         */
        @Override
        public Message onSend(Message message) {
            String targetId = message.getTargetId();//对方融云id
            return message;
        }

        /**
         * The library calls this after a send attempt, and the false returned at the end goes back
         * to the library. Only the status and content type decide whether the server upload below
         * happens.
         */
        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {

            if (message.getSentStatus() == Message.SentStatus.FAILED
                    && sentMessageErrorCode != RongIM.SentMessageErrorCode.NOT_IN_CHATROOM
                    && sentMessageErrorCode != RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION
                    && sentMessageErrorCode != RongIM.SentMessageErrorCode.NOT_IN_GROUP
                    && sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {

            }
            MessageContent messageContent = message.getContent();
            // The type is checked before the cast, so image or other content types are never
            // uploaded. A FAILED text message is not uploaded either.
            if (messageContent instanceof TextMessage && message.getSentStatus() != Message.SentStatus.FAILED) {// 文本消息
                TextMessage textMessage = (TextMessage) messageContent;
                ConversationListActivity.this.Faqihuihua(textMessage);
            }
            return false;
        }
    }
    /**
     * Builds form parameters from the message and posts them asynchronously, so it returns at once
     * and the handler's toast appears later. ltjl carries the message text and thsj the formatted
     * current time.
     */
    public void Faqihuihua(TextMessage textMessage) {
            // HH gives 24-hour hours. The same pattern produces the thsj value sent below.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            System.out.println("当前时间为"+df.format(new Date()));// new Date()为获取当前系统时间
            RequestParams params = new RequestParams();
            params.put("yhid", Global.UserId);
            params.put("kfid", Global.KeFuId);
            params.put("ltjl", textMessage.getContent());
            // new Date() is read again here, so the printed time and the sent thsj can differ by a
            // second if the clock ticks between the two calls.
            params.put("thsj", df.format(new Date()));
            params.put("yhtx", KeFuListActivity.yhtx);
            HttpUtils.post("http://203.0.113.10:82/app/chatjl/upchatjl", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A failed request only shows a toast; nothing is retried, and the IM message
                    // already sent stays sent.
                    Toast.makeText(ConversationListActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    String resultInfo;
                    String resultCode;
                    try {
                        // Both keys are required: a missing one throws JSONException, which is
                        // only logged, so no toast appears. Only the exact string "0" counts as
                        // success.
                        resultInfo = response.getString("resultInfo");
                        resultCode = response.getString("resultCode");
                        if (resultCode.equals("0")) {
                            Toast.makeText(ConversationListActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ConversationListActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }
}
