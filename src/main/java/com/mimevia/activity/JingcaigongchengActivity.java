/*
 * Shows a paged list of project entries fetched from the server and opens a detail screen for the
 * tapped one. Pull-to-refresh calls initData, which resets currentPage to 1 and replaces both data
 * and the adapter. Load-more calls loadMoreData, which advances currentPage, appends to the
 * current data list and notifies the adapter. Both paths share currentPage, data and adapter, so a
 * load-more relies on an earlier successful initData having created the adapter. onItemClick reads
 * from data with an offset of one.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.mimevia.adapter.ListViewAdapter;
import com.mimevia.model.ZhuangXiuMeiTu;
import com.mimevia.utils.CustomListView;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingcaigongchengActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Button fanhui;
	private CustomListView listView;
	/**
	 * Replaced by a new list on each successful refresh and handed to a new adapter; load-more
	 * appends to whichever list is current.
	 */
	private List<ZhuangXiuMeiTu> data = new ArrayList<ZhuangXiuMeiTu>();;
	private ListViewAdapter adapter;
	
	/**
	 * Page last requested from the server; it stays 0 until the first refresh sets it to 1.
	 */
	private int currentPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("晶彩工程");
		setContentLayout(R.layout.activity_jingcaigongcheng);
		initView();
		initData();
	}

	private void initView() {
		fanhui = getbtn_left();
		listView = (CustomListView) findViewById(R.id.jingcaigongcheng_listView);
		listView.setOnItemClickListener(this);
		fanhui.setOnClickListener(this);

		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
	}

	private void initData() {
		// A refresh always restarts paging, so the following load-more asks for page 2.
		currentPage = 1;
		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(currentPage));
		
		HttpUtils.post("http://203.0.113.10:82/api/jcgc/getjcjh", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(JingcaigongchengActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
						listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							listView.onRefreshComplete();
							String resultCode = response
									.getString("resultCode");
							String resultInfo = response
									.getString("resultInfo");
							// Only resultCode "0" rebuilds the list; any other code shows
							// resultInfo, and the adapter below is rebuilt around the previous
							// data.
							if (resultCode.equals("0")) {
								data = new ArrayList<ZhuangXiuMeiTu>();
								JSONArray arr = response
										.getJSONArray("jcgclist");
								for (int i = 0; i < arr.length(); i++) {
									String jcgcId = arr.getJSONObject(i)
											.getString("ID");
									String jcgcTitle = arr.getJSONObject(i)
											.getString("TITLE");
									// The DTU value is appended to the server base address, so the
									// server must send it as a path under that address.
									String jcgcImgUrl = "http://203.0.113.10:82"
											+ arr.getJSONObject(i).getString(
													"DTU");
									ZhuangXiuMeiTu zhuangXiuMeiTu = new ZhuangXiuMeiTu(
											jcgcId, jcgcImgUrl, jcgcTitle);
									data.add(zhuangXiuMeiTu);
								}
							} else {
								Toast.makeText(JingcaigongchengActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}
							// Built whether or not the code was "0", so every parsed response
							// leaves the list with an adapter that loadMoreData can later notify.
							adapter = new ListViewAdapter(JingcaigongchengActivity.this, data);
							listView.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	private void loadMoreData() {
		// Incremented before the request, and both failure paths undo it: a failed fetch of page 3
		// leaves currentPage at 2, so the next load-more asks for page 3 again.
		currentPage = currentPage + 1;
		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/api/jcgc/getjcjh", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(JingcaigongchengActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
						listView.onLoadMoreComplete();
						currentPage--;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							listView.onLoadMoreComplete();
							String resultCode = response
									.getString("resultCode");
							String resultInfo = response
									.getString("resultInfo");
							if (resultCode.equals("0")) {
								JSONArray arr = response
										.getJSONArray("jcgclist");
								for (int i = 0; i < arr.length(); i++) {
									String jcgcId = arr.getJSONObject(i)
											.getString("ID");
									String jcgcTitle = arr.getJSONObject(i)
											.getString("TITLE");
									String jcgcImgUrl = "http://203.0.113.10:82"
											+ arr.getJSONObject(i).getString(
													"DTU");
									ZhuangXiuMeiTu zhuangXiuMeiTu = new ZhuangXiuMeiTu(
											jcgcId, jcgcImgUrl, jcgcTitle);
									data.add(zhuangXiuMeiTu);
								}
							} else {
								// A non-zero resultCode rolls the page back the same way the
								// network-failure path does.
								currentPage--;
								Toast.makeText(JingcaigongchengActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Only the left title-bar button, dinglan_left, is handled here, and it closes the screen.
	 */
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,JingcaigongchengDetailActivity.class);
		// The list reports positions one higher than indexes into data, so tapped position 1 reads
		// data.get(0); the entry's id becomes the jcgcId extra that the detail screen reads.
		intent.putExtra("jcgcId", data.get(position - 1).getZxmtId());
		startActivity(intent);
	}
}
