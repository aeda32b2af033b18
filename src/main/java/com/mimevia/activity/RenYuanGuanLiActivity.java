/*
 * Lists the four staff contacts of one project and dials a contact's number on tap. The project id
 * gcid must come in the launching intent's extras. initData posts gcid and passes the first
 * element of rygllist to shujujiexi. shujujiexi builds one RenYuanGuanLi each for the customer
 * manager, designer, supervisor and foreman from fixed key prefixes (avatar path, name, phone) and
 * binds them to the list.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mimevia.adapter.RenYuanGuanLiAdapter;
import com.mimevia.model.RenYuanGuanLi;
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
 * 人员管理
 * 
 */
public class RenYuanGuanLiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Button fanhui;
	private ListView rygl_lv;
	private RenYuanGuanLiAdapter adapter;
	private String gcid;// 工程id
	private List<RenYuanGuanLi> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("人员管理");
		setContentLayout(R.layout.activity_renyuanguanli);
		// getExtras() returns null when the intent carries no extras, so the activity must be
		// started with gcid supplied.
		gcid = this.getIntent().getExtras().getString("gcid");
		initView();
		initData();
	}

	private void initView() {
		fanhui = getbtn_left();
		rygl_lv = (ListView) findViewById(R.id.rygl_listview);
		rygl_lv.setOnItemClickListener(this);
		fanhui.setOnClickListener(this);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("gcid", gcid);
		HttpUtils.post("http://203.0.113.10:82/app/rygl/getry", params, new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

				Toast.makeText(RenYuanGuanLiActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				try {
					// A new list is made for each response, so repeated loads do not pile up
					// entries; shujujiexi adds to this list.
					data = new ArrayList<RenYuanGuanLi>();
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0")) {
						JSONArray arr = response.getJSONArray("rygllist");
						// Only the first record is used. An empty array throws a JSONException,
						// which is caught below, and no adapter is ever set.
						shujujiexi(arr.getJSONObject(0));
					} else {
						Toast.makeText(RenYuanGuanLiActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 数据解析
	 * 
	 * @param response
	 */
	protected void shujujiexi(JSONObject response) {
		// Every key is read before anything is added, so a missing key throws before data changes,
		// and the list stays without an adapter.
		try {
			String khjltx = "http://203.0.113.10:82" + response.getString("KHJLTX");
			String khjlxm = response.getString("KHJLXM");
			String khjldh = response.getString("KHJLDH");
			String post1 = "客户经理";
			String sjstx = "http://203.0.113.10:82" + response.getString("SJSTX");
			String sjsxm = response.getString("SJSXM");
			String sjsdh = response.getString("SJSDH");
			String post2 = "设计师";
			String jltx = "http://203.0.113.10:82" + response.getString("JLTX");
			String jlxm = response.getString("JLXM");
			String jldh = response.getString("JLDH");
			String post3 = "监理";
			String gztx = "http://203.0.113.10:82" + response.getString("GZTX");
			String gzxm = response.getString("GZXM");
			String gzdh = response.getString("GZDH");
			String post4 = "工长";
			// The order is fixed: manager, designer, supervisor, foreman map to positions 0 to 3,
			// and onItemClick relies on that mapping.
			RenYuanGuanLi rygl1 = new RenYuanGuanLi(khjltx, khjlxm, khjldh, post1);
			RenYuanGuanLi rygl2 = new RenYuanGuanLi(sjstx, sjsxm, sjsdh, post2);
			RenYuanGuanLi rygl3 = new RenYuanGuanLi(jltx, jlxm, jldh, post3);
			RenYuanGuanLi rygl4 = new RenYuanGuanLi(gztx, gzxm, gzdh, post4);
			data.add(rygl1);
			data.add(rygl2);
			data.add(rygl3);
			data.add(rygl4);
			adapter = new RenYuanGuanLiAdapter(data, this);
			rygl_lv.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// A plain ListView has no header row, so the position indexes data directly. ACTION_DIAL
		// opens the dialer with the number filled in and does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.get(position).getPhone()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
