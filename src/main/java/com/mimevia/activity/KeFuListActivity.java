/*
 * Runs in one of two modes chosen by the siliao extra. With value 123 it hosts RongIM's
 * conversation list for private chats; otherwise it fetches a paged list of support staff from the
 * server and opens a private chat with the tapped one. Refresh and load-more share currentPage,
 * data and adapter, and a successful refresh also stores a chat token, name and avatar in static
 * fields that the chat setup uses on tap. While open, the activity is RongIM's message receiver
 * and marks a dot on matching staff rows; onDestroy clears Global.kefuList and hands receiving
 * back to Global.defaultReceiveListener.
 */
package com.mimevia.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.mimevia.adapter.KeFuAdapter;
import com.mimevia.model.Friend;
import com.mimevia.utils.CustomListView;
import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeFuListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, RongIMClient.OnReceiveMessageListener{
	private List<Friend> data;
	private Button fanhui;
	private KeFuAdapter adapter;
	private Friend friend;
	/**
	 * Static, so the values from the last successful refresh outlive this screen; yhnm, yhtx and
	 * TOKEN are all set together in initData's success handler.
	 */
	public static String yhnm = "";
	public static String yhtx = "";
	public static String TOKEN = "";
    private NotificationManager mNotificationManager;
    
	private int currentPage = 0;
	private CustomListView kflist_lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mNotificationManager = (NotificationManager) this
				.getSystemService(this.NOTIFICATION_SERVICE);
		// Clears the notifications this app has posted whenever the screen opens.
		mNotificationManager.cancelAll();
		// An extra of 123 selects the conversation-list mode; any other value, or no extra, which
		// reads as 0, takes the staff-list branch.
		if(intent.getIntExtra("siliao", 0) == 123){
			setTitle("客户列表");
			setContentLayout(R.layout.activity_kehulist);
			
			// The avatar path in Global.USER_HEAD is joined to the server base address to form the
			// current user's portrait URI.
			RongIM.getInstance().setCurrentUserInfo(new UserInfo(Global.UserId, Global.USER_NAME, Uri.parse("http://203.0.113.10:82"
					+ Global.USER_HEAD)));
			RongIM.getInstance().setMessageAttachedUserInfo(true);
			ConversationListFragment fragment = new ConversationListFragment();
			Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
					.appendPath("conversationlist")
					.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false").build();
			fragment.setUri(uri);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.rong_content, fragment);
			transaction.commit();
			
			// This mode skips initView, so the back button gets its own listener here instead of
			// going through onClick.
			findViewById(R.id.dinglan_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}else{
			setTitle("客服人员列表");
			setContentLayout(R.layout.activity_kflist);
			initView();
			initData();
		}
		// Registered in both modes; in the conversation-list mode data stays null, so onReceived
		// forwards every message to the default listener.
		RongIM.setOnReceiveMessageListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Global.clearKefuList();
		// Restores the app-wide receiver so incoming messages are still handled after this screen
		// closes.
		RongIM.setOnReceiveMessageListener(Global.defaultReceiveListener);
	}
	private void initView() {
		fanhui = getbtn_left();
		kflist_lv = (CustomListView) findViewById(R.id.kflist_lv);
		kflist_lv.setOnItemClickListener(this);
		fanhui.setOnClickListener(this);

		kflist_lv.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		kflist_lv.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
	}

	private void initData() {
		currentPage = 1;
		RequestParams params = new RequestParams();
		params.put("yhid", Global.UserId);
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/api/chatjl/jslt", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				Toast.makeText(KeFuListActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
				kflist_lv.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					kflist_lv.onRefreshComplete();
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					// The token, name and avatar are read before resultCode is checked, so a
					// response missing any of them throws and skips the rest of the handler,
					// leaving the current list in place.
					TOKEN = response.getString("token");
					yhnm = response.getString("yhnm");
					yhtx = "http://203.0.113.10:82" + response.getString("yhtx");
					// A new list is made even for a non-zero resultCode, so an error response
					// leaves an empty list under the new adapter.
					data = new ArrayList<Friend>();
					if (resultCode.equals("0")) {
						JSONArray arr = response.getJSONArray("kfgllist");
						for (int i = 0; i < arr.length(); i++) {
							String ID = arr.getJSONObject(i).getString("KFID");
							String KFXM = arr.getJSONObject(i).getString("KFXM");
							String KFTX = "http://203.0.113.10:82" + arr.getJSONObject(i).getString("KFTX");
							Friend kefu = new Friend(ID, KFXM, KFTX);
							// A staff member whose id is in Global.kefuList gets a dot, which is
							// cleared only when the row is tapped; only refresh consults this
							// list, so rows appended by load-more start without a dot.
							for(String kefuId : Global.kefuList){
								Log.e("RongIM siliao", "is show " + kefuId.equals(ID));
								if(kefuId.equals(ID))
									kefu.setShowDot(true);
							}
							data.add(kefu);
						}
					} else {
						Toast.makeText(KeFuListActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
					adapter = new KeFuAdapter(KeFuListActivity.this, data);
					kflist_lv.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadMoreData() {
		// Follows the same rollback rule as refresh paging: a network failure or a non-zero
		// resultCode decrements currentPage, so the next load-more retries the same page.
		currentPage = currentPage + 1;
		RequestParams params = new RequestParams();
		params.put("yhid", Global.UserId);
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/api/chatjl/jslt", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				Toast.makeText(KeFuListActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
				currentPage--;
				kflist_lv.onLoadMoreComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					kflist_lv.onLoadMoreComplete();
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0")) {
						JSONArray arr = response.getJSONArray("kfgllist");
						for (int i = 0; i < arr.length(); i++) {
							String ID = arr.getJSONObject(i).getString("KFID");
							String KFXM = arr.getJSONObject(i).getString("KFXM");
							String KFTX = "http://203.0.113.10:82" + arr.getJSONObject(i).getString("KFTX");
							Friend kefu = new Friend(ID, KFXM, KFTX);
							data.add(kefu);
						}
					} else {
						currentPage--;
						Toast.makeText(KeFuListActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, final View v, final int position, long id) {
		// Clearing the dot and notifying the adapter first makes the tapped row redraw without it
		// before the chat opens.
		data.get(position-1).setShowDot(false);
		this.adapter.notifyDataSetChanged();
				// The provider is replaced on every tap and captures position; the current user's
				// id maps to yhnm and yhtx from the last refresh, and any other id is looked up in
				// data, falling back to the tapped staff member when nothing matches.
				RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

		            @Override
		            public UserInfo getUserInfo(String userId) {

		            	UserInfo targetUserInfo ;
		                if (userId.equals(Global.UserId)) {
		                	friend = new Friend(Global.UserId, yhnm, yhtx);
		                	targetUserInfo = new UserInfo(friend.getId(), friend.getName(), Uri.parse(friend.getPortraitUri()));
		                } else {
		                	Friend f = data.get(position - 1);
		                	// Scans the whole list without stopping, so if ids repeat, the last
		                	// match wins.
		                	for (Friend d : data) {
		                		if (d.getId().equals(userId)) {
		                			f = d;
		                		}
		                	}
		                	targetUserInfo = new UserInfo(f.getId(), f.getName(), Uri.parse(f.getPortraitUri()));

		                }
		                return targetUserInfo;
		            }
		        }, false);
				RongIM.getInstance().setCurrentUserInfo(new UserInfo(Global.UserId, Global.USER_NAME, Uri.parse("http://203.0.113.10:82"
						+ Global.USER_HEAD)));
		        RongIM.getInstance().setMessageAttachedUserInfo(true);
		        RongIM.getInstance().refreshUserInfoCache(new UserInfo(Global.UserId, yhnm, Uri.parse(yhtx)));
				Toast.makeText(this, "连接成功", Toast.LENGTH_LONG).show();
				// Records the chosen staff id in Global.KeFuId; the same id is the chat target
				// opened next.
				Global.KeFuId = data.get(position - 1).getId();
				RongIM.getInstance().startPrivateChat(this, data.get(position - 1).getId(), "1");
	}
	
	
	@Override
	public boolean onReceived(Message message, int arg1) {
		
		// data is null in the conversation-list mode and before the first refresh response
		// arrives, so those messages go to the default listener instead.
		if (data == null) {
			Global.defaultReceiveListener.onReceived(message, arg1);
		} else if( data.size() > 0){
			for(int i=0;i<data.size();i++){
				// A dot is set on any listed staff member whose id equals the message's target id;
				// the adapter is notified only once it exists.
				if (message.getTargetId().equals(data.get(i).getId()))
					data.get(i).setShowDot(true);
				if(adapter!=null)
					adapter.notifyDataSetChanged();
			}
		}
		return false;
	}
}
