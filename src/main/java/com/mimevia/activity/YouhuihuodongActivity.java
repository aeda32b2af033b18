/*
 * Shows a pull-to-refresh, load-more list of promotions fetched page by page from the server, and
 * opens a detail screen for the tapped row. initData requests page 1 and replaces both the list
 * and the adapter. loadMoreData requests the next page, appends to the shared data list, then
 * notifies the current adapter. currentPage is the shared cursor: refresh resets it to 1, and
 * load-more advances it and steps it back when the request fails or the server reports a nonzero
 * resultCode, so the next load asks for that page again. Each row's ID reaches
 * YouhuihuodongdetailActivity through the cuXXXDId extra.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.mimevia.adapter.YouhuihuodongAdapter;
import com.mimevia.model.Youhuihuodong;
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

public class YouhuihuodongActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private CustomListView youhuihuodong_listView;// 优惠活动初始界面
	private Button fanhui;
	/**
	 * Backing list for the adapter; refresh swaps in a new list, and load-more and item clicks
	 * read whichever list the field holds at that moment.
	 */
	private List<Youhuihuodong> data;
	private YouhuihuodongAdapter adapter;
	/**
	 * Number of the last page requested; it stays 0 until the first refresh sets it to 1.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("优惠活动");
		setContentLayout(R.layout.activity_youhuihuodong);

		initView();
		initData();
	}

	private void initView() {
		fanhui = getbtn_left();
		youhuihuodong_listView = (CustomListView) findViewById(R.id.youhuihuodong_listView);
		fanhui.setOnClickListener(this);
		youhuihuodong_listView.setOnItemClickListener(this);
		// Start with an empty list so the view has an adapter before the first response arrives.
		data = new ArrayList<Youhuihuodong>();
		adapter = new YouhuihuodongAdapter(this, data);
		youhuihuodong_listView.setAdapter(adapter);

		youhuihuodong_listView
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A pull-down restarts from page 1 and discards the rows loaded so far.
						initData();
					}

				});
		youhuihuodong_listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				loadMoreData();
			}
		});
	}

	private void initData() {
		currentPage = 1;
		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/alralio/cxxx/getcxjh", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(YouhuihuodongActivity.this, "无法连接服务器",
								Toast.LENGTH_LONG).show();
						youhuihuodong_listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							// The refresh indicator is ended before parsing, so it also stops when
							// a field is missing and the JSONException is caught.
							youhuihuodong_listView.onRefreshComplete();
							String resultCode = response.getString("resultCode");
							String resultInfo = response.getString("resultInfo");
							if (resultCode.equals("0")) {

								// A fresh list replaces the old one, so refreshed rows do not pile
								// up on top of earlier pages; a new adapter is then attached to
								// it.
								data = new ArrayList<Youhuihuodong>();
								JSONArray arr = response
										.getJSONArray("cxxxlist");
								for (int i = 0; i < arr.length(); i++) {
									String cuXXXDId = arr.getJSONObject(i)
											.getString("ID");
									String FBT = arr.getJSONObject(i)
											.getString("FBT");
									String ZBT = arr.getJSONObject(i)
											.getString("ZBT");
									String ZWB = arr.getJSONObject(i)
											.getString("ZWB");
									String HDDD = arr.getJSONObject(i).getString(
											"HDDD");
									String HDSJS = arr.getJSONObject(i)
											.getString("HDSJS");
									String HDSJE = arr.getJSONObject(i)
											.getString("HDSJE");
									String ZXDH = arr.getJSONObject(i)
											.getString("ZXDH");
									String HDXT = arr.getJSONObject(i)
											.getString("HDXT");
									// The server host is prepended to the HDXT path, and the start
									// and end fields are joined with a tilde; for example, start A
									// and end B give "A~B".
									Youhuihuodong youhuihuodong = new Youhuihuodong(
											cuXXXDId, "http://203.0.113.10:82" + HDXT, ZBT, HDSJS
													+ "~" + HDSJE, HDDD, ZXDH,
											FBT, ZWB);
									data.add(youhuihuodong);
								}
								adapter = new YouhuihuodongAdapter(
										YouhuihuodongActivity.this, data);
								youhuihuodong_listView.setAdapter(adapter);

							} else {
								Toast.makeText(YouhuihuodongActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void loadMoreData() {

		// Advance before sending; for example, after a refresh (page 1) the first load-more asks
		// for page 2.
		currentPage++;
		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/alralio/cxxx/getcxjh", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(YouhuihuodongActivity.this, "无法连接服务器",
								Toast.LENGTH_LONG).show();
						youhuihuodong_listView.onLoadMoreComplete();
						// Undo the advance so that a retry requests the same page.
						currentPage--;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							youhuihuodong_listView.onLoadMoreComplete();
							String resultCode = response.getString("resultCode");
							String resultInfo = response.getString("resultInfo");
							if (resultCode.equals("0")) {

								JSONArray arr = response
										.getJSONArray("cxxxlist");
								for (int i = 0; i < arr.length(); i++) {
									String cuXXXDId = arr.getJSONObject(i)
											.getString("ID");
									String FBT = arr.getJSONObject(i)
											.getString("FBT");
									String ZBT = arr.getJSONObject(i)
											.getString("ZBT");
									String ZWB = arr.getJSONObject(i)
											.getString("ZWB");
									String HDDD = arr.getJSONObject(i).getString(
											"HDDD");
									String HDSJS = arr.getJSONObject(i)
											.getString("HDSJS");
									String HDSJE = arr.getJSONObject(i)
											.getString("HDSJE");
									String ZXDH = arr.getJSONObject(i)
											.getString("ZXDH");
									String HDXT = arr.getJSONObject(i)
											.getString("HDXT");
									Youhuihuodong youhuihuodong = new Youhuihuodong(
											cuXXXDId, "http://203.0.113.10:82" + HDXT, ZBT, HDSJS
													+ "~" + HDSJE, HDDD, ZXDH,
											FBT, ZWB);
									// Rows are appended to the same list the current adapter
									// holds, so notifyDataSetChanged below is enough to show them.
									data.add(youhuihuodong);
								}
								adapter.notifyDataSetChanged();

							} else {
								currentPage--;
								Toast.makeText(YouhuihuodongActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}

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
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this, YouhuihuodongdetailActivity.class);
		// The position is shifted down by one before indexing data, so the row at position 1 maps
		// to data index 0.
		intent.putExtra("cuXXXDId", data.get(position - 1).getCuXXXDId());
		startActivity(intent);
	}
}
