/*
 * Hosts a chat conversation screen and, when the RongIM instance exists, registers a send listener
 * on it. After each text message the SDK reports as sent, the listener calls Faqihuihua. That
 * method posts the user id, Global.KeFuId, the message text, a timestamp and KeFuListActivity.yhtx
 * to the server, then toasts whether the server stored the record. Opening the screen also clears
 * every notification the app has posted.
 */
package com.mimevia.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.mimevia.model.Friend;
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

public class ConversationActivity extends FragmentActivity {
	
	public static String yhnm="";
	public static String yhtx="";
	public static String TOKEN="";
    private Bundle bundle;
    private Friend friend;
    private Friend mfriend;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.conversation);
		 // cancelAll removes all of this app's notifications, not only those for this
		 // conversation.
		 NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
			
			Log.e("RongIM", "ConversationActivity  onCreate!");
			
			//设置消息发送监听器。
			if (RongIM.getInstance() != null) {

				RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
			

	        }
			Log.e("tag123", "sssss");
	 }
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.conversation, menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle action bar item clicks here. The action bar will
			// automatically handle clicks on the Home/Up button, so long
			// as you specify a parent activity in AndroidManifest.xml.
			int id = item.getItemId();
			if (id == R.id.action_settings) {
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
		/**
		 * As an inner class, it can call Faqihuihua and use this activity as the context for its
		 * toasts.
		 */
		private class MySendMessageListener implements RongIM.OnSendMessageListener {

			@Override
			public Message onSend(Message message) {
				String msgTargetId = message.getTargetId();
				// Returns the message object it received, unchanged.
				return message;
			}

			@Override
			public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {


				if (message.getSentStatus() == Message.SentStatus.FAILED) {
					if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
					//不在聊天室

					}
					else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {


					}
					else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {


					}
					else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {



					}
				}

				MessageContent messageContent = message.getContent();
				// Only text content whose send did not fail is uploaded; other content types and
				// failed sends produce no request.
				if(messageContent instanceof TextMessage && message.getSentStatus() != Message.SentStatus.FAILED){
					TextMessage textMessage=(TextMessage) messageContent;
					Log.e("RongIM OnSend", "onSent");
					Faqihuihua(textMessage);
				}
				return false;
			}
		}
			public void Faqihuihua(final TextMessage textMessage){
				//得到系统当前时间
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				System.out.println("当前时间为"+df.format(new Date()));
				RequestParams params=new RequestParams();
				params.put("yhid", Global.UserId);
				params.put("kfid", Global.KeFuId);
				params.put("ltjl", textMessage.getContent());
				params.put("thsj", df.format(new Date()));
				// Read from another activity's static field, so it holds whatever KeFuListActivity
				// last stored there.
				params.put("yhtx", KeFuListActivity.yhtx);

				HttpUtils.post("http://203.0.113.10:82/app/chatjl/upchatjl",params,new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							String resultInfo=response.getString("resultInfo");
							String resultCode=response.getString("resultCode");

							// Only resultCode "0" counts as stored; resultInfo is read but not
							// shown, and a missing key only logs the JSONException, with no toast.
							if (resultCode.equals("0")) {
								Toast.makeText(ConversationActivity.this, "发送成功", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(ConversationActivity.this, "发送失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
					// Though it lacks @Override, the matching signature still overrides the
					// handler's JSONObject failure callback.
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(ConversationActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
					};
				});


			}

}
