/*
 * Lists the signed-in user's appointments and opens the detail screen for a tapped row. initData
 * posts Global.UserId, builds data from wdyylist and installs a WoDeYuYueAdapter over it.
 * onItemClick passes the chosen row's ID under wdyyId; WodeyuyueDetailActivity reads it and sends
 * it back to the server as id.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mimevia.adapter.WoDeYuYueAdapter;
import com.mimevia.model.SheJiShi;
import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: WodeyuyueActivity
 * @Description: 我的预约界面
 * 
 */
public class WodeyuyueActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Button fanhui;

	private ListView listView;

	/**
	 * Null until the first reply. Each reply replaces it, and the adapter wraps this same list, so
	 * row positions equal its indices.
	 */
	private List<SheJiShi> data;

	private WoDeYuYueAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的预约");
		setContentLayout(R.layout.activity_wodeyuyue);

		initView();
		initData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.woeyuyue_listView);
		fanhui = getbtn_left();
		fanhui.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("yhid", Global.UserId);

		HttpUtils.post("http://203.0.113.10:82/alralio/wyyy/showyy", params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(WodeyuyueActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					// The list is created before the result check, so a non-zero resultCode shows
					// the server message over an empty list.
					data = new ArrayList<SheJiShi>();
					if (resultCode.equals("0")) {
						JSONArray arr = response.getJSONArray("wdyylist");
						for (int i = 0; i < arr.length(); i++) {
							// The row's ID becomes the item id, and taps pass it on to the detail
							// screen. SJSTX, SJSXM and SJSJB fill the remaining fields, with the
							// server base prefixed to the SJSTX path.
							String id = arr.getJSONObject(i).getString("ID");
							String SJSTX = "http://203.0.113.10:82" + arr.getJSONObject(i).getString("SJSTX");
							String SJSXM = arr.getJSONObject(i).getString("SJSXM");
							String SJSJB = arr.getJSONObject(i).getString("SJSJB");
							SheJiShi shejishi = new SheJiShi(id, SJSTX, SJSXM, SJSJB, false);
							data.add(shejishi);
						}
					} else {
						Toast.makeText(WodeyuyueActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}

					adapter = new WoDeYuYueAdapter(WodeyuyueActivity.this, data);
					listView.setAdapter(adapter);
					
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
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,WodeyuyueDetailActivity.class);
		// The wdyyId key must match the one WodeyuyueDetailActivity reads in its onCreate.
		intent.putExtra("wdyyId", data.get(position).getId());
		startActivity(intent);
	}

}
