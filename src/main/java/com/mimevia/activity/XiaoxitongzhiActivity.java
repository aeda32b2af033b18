/*
 * Fetches the notifications for Global.UserId and shows each one's title, content and time through
 * a SimpleAdapter. A non-zero resultCode shows resultInfo and still binds an empty list, so the
 * empty view appears. The back button finishes the screen.
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知
 */
public class XiaoxitongzhiActivity extends BaseActivity {
	private Button fanhui;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("消息通知");
		setContentLayout(R.layout.activity_xiaoxitongzhi);
		fanhui = getbtn_left();
		fanhui.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.xiaoxitongzhi_listview);
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		// Sent as is, even when the user id is null.
		params.put("yhid", Global.UserId);
		HttpUtils.post("http://203.0.113.10:82/alralio/xxtz/getxxtz", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(XiaoxitongzhiActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					// Created before the branch so the failure path also binds an adapter, with no
					// rows.
					List<Map<String, String>> data = new ArrayList<Map<String, String>>();
					if (resultCode.equals("0")) {
						JSONArray arr = response.getJSONArray("xxtzlist");
						for (int i = 0; i < arr.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("BT", arr.getJSONObject(i).getString("BT"));
							map.put("NR", arr.getJSONObject(i).getString("NR"));
							map.put("SJ", arr.getJSONObject(i).getString("SJ"));
							data.add(map);
						}
					} else {
						Toast.makeText(XiaoxitongzhiActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
					// Keys in the first array map by position to the view ids in the second: BT to
					// xxtz_bt, NR to xxtz_nr, SJ to xxtz_sj.
					listView.setAdapter(new SimpleAdapter(XiaoxitongzhiActivity.this, data, R.layout.item_xiaoxitongzhi,
							new String[] { "BT", "NR", "SJ" }, new int[] { R.id.xxtz_bt, R.id.xxtz_nr, R.id.xxtz_sj }));
					// The list view shows this view instead of rows whenever the adapter has none.
					listView.setEmptyView(findViewById(R.id.xiaoxitongzhi_empty));
				} catch (JSONException e) {
					// A missing key in any item aborts the whole parse, and no adapter is set.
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
		}
	}
}
