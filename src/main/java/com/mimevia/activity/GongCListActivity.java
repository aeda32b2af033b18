/*
 * Loads a list of projects for the current user from the server and marks rows with a dot when a
 * group message arrives for them. The boolean "isXJPD" extra chooses between two requests, both on
 * first load and when the search button resends with the trimmed search text as jstj. Every
 * successful reply replaces data and builds a new adapter; the initData1 request also fills BSF in
 * the same order so row positions match. While the screen is open it is the RongIM receive
 * listener, and onDestroy clears Global's message list and hands messages back to the default
 * listener.
 */
package com.mimevia.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mimevia.R;
import com.mimevia.adapter.GongCListAdapter;
import com.mimevia.model.GongCList;
import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.mimevia.utils.VibratorUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongCListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, RongIMClient.OnReceiveMessageListener {
	private Button fanhui;
	private EditText gclist_et;
	private Button gclist_btn_ss;
	private ListView gclist_lv;
	private GongCListAdapter adapter;
	/**
	 * Null until the first reply arrives, then replaced by a new list on every successful reply,
	 * which stays empty when resultCode is not "0".
	 */
	private List<GongCList> data;
	private String ddzt;
	private Boolean isXJPD;
	/**
	 * Filled only by initData1, one entry per row in the same loop as data, so onItemClick can
	 * read BSF.get(position) for the tapped row.
	 */
	private List<String> BSF;
	private NotificationManager mNotificationManager;
	/**
	 * Starts empty, so the first load sends an empty jstj; afterwards it holds the last trimmed
	 * text taken from the search box.
	 */
	private String jstj = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification the app has posted as soon as the list opens.
		mNotificationManager.cancelAll();
		setTitle("工程列表");
		setContentLayout(R.layout.activity_gclist);
		// getExtras() is dereferenced directly, so the starting intent must carry extras; an
		// absent "isXJPD" reads as false and selects initData.
		ddzt = getIntent().getExtras().getString("ddzt");
		isXJPD = getIntent().getExtras().getBoolean("isXJPD");
		initView();
		Log.e("GongCListActivity", isXJPD + "");
		if (isXJPD) {
			initData1();
		} else {
			initData();
		}
		// Registered after the request is sent, so a message arriving before the reply sees data
		// still null and goes to the default listener.
		RongIM.setOnReceiveMessageListener(this);
	}

	private void initView() {
		fanhui = getbtn_left();
		gclist_et = (EditText) findViewById(R.id.gclist_et);
		gclist_btn_ss = (Button) findViewById(R.id.gclist_btn_ss);
		gclist_lv = (ListView) findViewById(R.id.gclist_lv);
		gclist_lv.setOnItemClickListener(this);
		fanhui.setOnClickListener(this);
		gclist_btn_ss.setOnClickListener(this);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("yhid", Global.UserId);
		params.put("ddzt", ddzt);
		params.put("jstj", jstj);
		HttpUtils.post("http://203.0.113.10:82/alralio/wdgc/gclb", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(GongCListActivity.this, "无法连接服务器",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					// A fresh list per reply means a search result replaces the previous rows
					// instead of appending to them.
					data = new ArrayList<GongCList>();
					if (resultCode.equals("0")) {
						JSONArray arr = response.getJSONArray("wdgclist");
						for (int i = 0; i < arr.length(); i++) {
							String ID = arr.getJSONObject(i).getString("ID");
							String SZXQ = arr.getJSONObject(i).getString("SZXQ");
							String SJMJ = arr.getJSONObject(i).getString("SJMJ");
							String groupId = arr.getJSONObject(i).getString(
									"GROUPID");
							// The row label joins the two fields, e.g. SZXQ "A" and SJMJ "90" give
							// "A-90㎡".
							GongCList gclist = new GongCList(ID, SZXQ + "-"
									+ SJMJ + "㎡");
							// Any groupId already present in Global.msgList turns on this row's
							// dot; a duplicate entry just sets it again.
							for (String s : Global.msgList) {
								Log.e("RongIM group", "is show "
										+ s.equals(groupId));
								if (s.equals(groupId)) {
									gclist.setShowDot(true);
								}
							}
							gclist.setGroupId(groupId);
							data.add(gclist);
						}
					} else {
						Toast.makeText(GongCListActivity.this, resultInfo,
								Toast.LENGTH_LONG).show();
					}
					/**
					 * 刷新ListView
					 */
					adapter = new GongCListAdapter(GongCListActivity.this, data);
					// Runs on a non-zero resultCode too, so the toast is shown together with an
					// empty list.
					gclist_lv.setAdapter(adapter);
				} catch (JSONException e) {
					// A missing key stops parsing here, leaving the adapter set before this reply
					// in place.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same flow as initData but without ddzt, on a different endpoint, collecting BSF per row and
	 * setting no group ids or dots.
	 */
	private void initData1() {
		RequestParams params = new RequestParams();
		params.put("yhid", Global.UserId);
		params.put("jstj", jstj);
		HttpUtils.post("http://203.0.113.10:82/alralio/xjpd/jggclb", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(GongCListActivity.this, "无法连接服务器",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					data = new ArrayList<GongCList>();
					if (resultCode.equals("0")) {
						JSONArray arr = response.getJSONArray("wdgclist");
						// Rebuilt together with data so the two lists share indexes.
						BSF = new ArrayList<String>();
						for (int i = 0; i < arr.length(); i++) {
							String ID = arr.getJSONObject(i).getString("ID");
							String SZXQ = arr.getJSONObject(i).getString("SZXQ");
							String SJMJ = arr.getJSONObject(i).getString("SJMJ");
							BSF.add(arr.getJSONObject(i).getString("BSF"));
							GongCList gclist = new GongCList(ID, SZXQ + "-"
									+ SJMJ + "㎡");
							data.add(gclist);
						}
					} else {
						Toast.makeText(GongCListActivity.this, resultInfo,
								Toast.LENGTH_LONG).show();
					}
					/**
					 * 刷新ListView
					 */
					adapter = new GongCListAdapter(GongCListActivity.this, data);
					gclist_lv.setAdapter(adapter);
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
		case R.id.gclist_btn_ss:
			// Surrounding spaces are dropped, e.g. "  abc " becomes "abc", then the same request
			// chosen in onCreate is sent again.
			jstj = gclist_et.getText().toString().trim();
			if (isXJPD) {
				initData1();
			} else {
				initData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		// Clears the dot of the tapped row before opening the next screen.
		data.get(position).setShowDot(false);
		this.adapter.notifyDataSetChanged();
		if (isXJPD) {// 星级评定
			Intent intentSgjd = new Intent(this,
					XingjiPingDingActivity.class);
			intentSgjd.putExtra("gcid", data.get(position).getGcId());
			// position indexes BSF directly because BSF and data were filled in the same loop.
			intentSgjd.putExtra("BSF", BSF.get(position));
			startActivity(intentSgjd);
		} else {
			Intent intentSgjd = new Intent(this,
					WoDeGongChengActivity.class);
			intentSgjd.putExtra("gcid", data.get(position).getGcId());
			startActivity(intentSgjd);
		}
	}

	@Override
	public boolean onReceived(Message message, int left) {
		Log.e("RongIM onReceived", message.getTargetId() + "<---收到--->" + left);
		// Before the first reply there are no rows to mark, so the message is passed to the
		// default listener.
		if (data == null) {
			Global.defaultReceiveListener.onReceived(message, left);
		} else if (data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				// A row gets its dot when the message's target id equals its group id.
				if (message.getTargetId().equals(data.get(i).getGroupId()))
					data.get(i).setShowDot(true);
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
		// Vibrates for every received message, whether or not a row matched.
		VibratorUtil.Vibrate(new long[] { 20, 300, 100, 300 }, false);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Clears the message list, then restores the default listener so messages are still
		// handled after this screen closes.
		Global.clearMsgList();
		RongIM.setOnReceiveMessageListener(Global.defaultReceiveListener);
		super.onDestroy();
	}
}
