/*
 * Shows one FAQ entry: it posts the faqId extra to the server, then fills the question title, the
 * solution text and a list of related questions from the reply. Tapping a related question opens a
 * new instance of this same screen for that question's ID, so screens stack and the back button
 * finishes only the current one.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.adapter.FAQAdapter;
import com.mimevia.model.FAQ;
import com.mimevia.utils.HttpUtils;
import com.mimevia.utils.ListViewForScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解决方案界面 需要接收faqId,通过该Id从服务器取解决方案 显示界面包括问题标题，解决方案，相关问题列表
 * 
 */
public class JiejuefanganActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Button fanhui;
	private String faqId;
	
	private TextView question_title;
	private TextView jiejuefangan;
	private ListViewForScrollView listView;
	private FAQAdapter adapter;
	private List<FAQ> questionRelate;
	private ScrollView sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("解决方案");
		// The launching intent must carry extras with faqId, and views are bound before initData
		// because the reply writes to them.
		faqId = getIntent().getExtras().getString("faqId");
		setContentLayout(R.layout.activity_jiejuefangan);
		hidebtn_right();
		initView();
		initData();
	}

	private void initView() {
		sv = (ScrollView) findViewById(R.id.jiejuefangan_scrollView);
		// Starts the scroll view at the top.
		sv.smoothScrollTo(0, 0);
		question_title = (TextView) findViewById(R.id.question_title);
		jiejuefangan = (TextView) findViewById(R.id.jiejuefangan);
		listView = (ListViewForScrollView) findViewById(R.id.xiangguanwenti_listView);
		fanhui = getbtn_left();
		fanhui.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	// 向服务器传输faqId，根据faqId获取问题名称、问题解决方案以及相关问题描述
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("id", faqId);
		HttpUtils.post("http://203.0.113.10:82/app/faq/getxq", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(JiejuefanganActivity.this, "无法连接服务器",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String resultCode = response
									.getString("resultCode");
							String resultInfo = response
									.getString("resultInfo");
							// Only resultCode "0" is parsed; other codes show resultInfo, and a
							// missing key is only printed.
							if (resultCode.equals("0")) {
								shujujiexi(response);
							} else {
								Toast.makeText(JiejuefanganActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
	}

	// 数据解析
	protected void shujujiexi(JSONObject response) {
		try {
			// Title and text are set before the list is read, so a missing or malformed faqlist
			// leaves them shown with the list unchanged.
			String wt = response.getString("wt");
			String jd = response.getString("jd");
			question_title.setText(wt);
			jiejuefangan.setText(jd);
			JSONArray arr = response.getJSONArray("faqlist");
			// questionRelate stays null until a successful reply, and it is rebuilt on each parse,
			// so its positions match the adapter rows used by onItemClick.
			questionRelate = new ArrayList<FAQ>();
			FAQ faq;
			for (int i = 0; i < arr.length(); i++) {
				// This local faqId holds each related item's ID; the screen's own faqId field is
				// not changed.
				String faqId = arr.getJSONObject(i).getString("ID");
				String WT = arr.getJSONObject(i).getString("WT");
				faq = new FAQ(faqId, WT);
				questionRelate.add(faq);
			}
			adapter = new FAQAdapter(JiejuefanganActivity.this.getApplicationContext(),
					questionRelate);
			listView.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:// 返回按钮
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent intent1 = new Intent(JiejuefanganActivity.this,
				JiejuefanganActivity.class);
		// position indexes questionRelate directly, which holds because the adapter was built from
		// that same list.
		intent1.putExtra("faqId",
				questionRelate.get(position).getFaqId());
		startActivity(intent1);
	}
}
