/*
 * Shows a paged list of decoration pictures from the server in a CustomListView. Pull-to-refresh
 * runs initData, which fetches page 1 and replaces both the list and the adapter. Scrolling to the
 * end runs loadMoreData, which fetches the next page and appends to the same list. data, adapter
 * and currentPage are shared by both paths. Tapping a row opens the detail screen with that
 * picture's id.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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

public class ZhuangxiumeituActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private Button fanhui;
	private ImageView riji;
	private ImageView meitu;
	private CustomListView zxmt_list;

	private List<ZhuangXiuMeiTu> data;
	private ListViewAdapter adapter;
	/**
	 * Last page requested: 1 after a refresh and raised before each load-more request. It is
	 * lowered again when that request fails or returns a non-zero code, so the same page is asked
	 * for next time. For example, with pages 1 and 2 loaded and a failed fetch of page 3, it
	 * returns to 2.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("装修美图");
		setContentLayout(R.layout.activity_zhuangxiumeitu);
		initView();
		initData();
	}

	private void initView() {
		fanhui = getbtn_left();
		zxmt_list = (CustomListView) findViewById(R.id.zxmt_list);
		fanhui.setOnClickListener(this);
		zxmt_list.setOnItemClickListener(this);
		// An empty list and adapter are attached at once, so data and adapter are not null before
		// the first response arrives.
		data = new ArrayList<ZhuangXiuMeiTu>();
		adapter = new ListViewAdapter(ZhuangxiumeituActivity.this, data);
		zxmt_list.setAdapter(adapter);
		zxmt_list.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				initData();
			}
		});
		zxmt_list.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadMoreData();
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

	private void initData() {

		// A refresh always starts again from the first page.
		currentPage = 1;
		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/alralio/zxmt/zxmtjh", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(ZhuangxiumeituActivity.this, "无法连接服务器",
								Toast.LENGTH_LONG).show();
						// Each path ends the pull-to-refresh state, success or failure, so the
						// header does not stay spinning.
						zxmt_list.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String resultCode = response.getString("resultCode");
							String resultInfo = response.getString("resultInfo");
							if (resultCode.equals("0")) {

								zxmt_list.onRefreshComplete();
								// A new list is built, not the old one cleared, so the new adapter
								// below must replace the old one for loadMoreData's
								// notifyDataSetChanged to update the visible list.
								data = new ArrayList<ZhuangXiuMeiTu>();
								JSONArray arr = response
										.getJSONArray("zxmtlist");
								for (int i = 0; i < arr.length(); i++) {
									String zxmtId = arr.getJSONObject(i)
											.getString("ID");
									String zxmtImgUrl = "http://203.0.113.10:82"
											+ arr.getJSONObject(i).getString(
													"MT");
									String zxmtTitle = arr.getJSONObject(i)
											.getString("TITLE");

									ZhuangXiuMeiTu zhuangXiuMeiTu = new ZhuangXiuMeiTu(
											zxmtId, zxmtImgUrl, zxmtTitle);
									data.add(zhuangXiuMeiTu);
								}
								adapter = new ListViewAdapter(
										ZhuangxiumeituActivity.this, data);
								zxmt_list.setAdapter(adapter);

							} else {
								Toast.makeText(ZhuangxiumeituActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
								zxmt_list.onRefreshComplete();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							zxmt_list.onRefreshComplete();
							// Items parsed before the bad entry are already in the new list, so
							// they are still shown.
							adapter = new ListViewAdapter(ZhuangxiumeituActivity.this, data);
							zxmt_list.setAdapter(adapter);
						}
					}
				});
	}

	protected void loadMoreData() {
		currentPage++;
		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/alralio/zxmt/zxmtjh", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(ZhuangxiumeituActivity.this, "无法连接服务器",
								Toast.LENGTH_LONG).show();
						// Undoes the increment so the page that failed is requested again.
						currentPage--;
						zxmt_list.onLoadMoreComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String resultCode = response.getString("resultCode");
							String resultInfo = response.getString("resultInfo");
							if (resultCode.equals("0")) {

								JSONArray arr = response
										.getJSONArray("zxmtlist");
								for (int i = 0; i < arr.length(); i++) {
									String zxmtId = arr.getJSONObject(i)
											.getString("ID");
									String zxmtImgUrl = "http://203.0.113.10:82"
											+ arr.getJSONObject(i).getString(
													"MT");
									String zxmtTitle = arr.getJSONObject(i)
											.getString("TITLE");

									ZhuangXiuMeiTu zhuangXiuMeiTu = new ZhuangXiuMeiTu(
											zxmtId, zxmtImgUrl, zxmtTitle);
									data.add(zhuangXiuMeiTu);
								}
								// Works only because adapter still wraps the data list that was
								// just appended to.
								adapter.notifyDataSetChanged();
							} else {
								currentPage--;
								Toast.makeText(ZhuangxiumeituActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}
							// Ends the load-more state for both result codes; the catch ends it
							// for parse errors.
							zxmt_list.onLoadMoreComplete();

						} catch (JSONException e) {
							e.printStackTrace();
							zxmt_list.onLoadMoreComplete();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent intent = new Intent(ZhuangxiumeituActivity.this,
				ZhuangxiumeituDetailActivity.class);
		// The row position is shifted by one before indexing data, so list row 1 opens data
		// element 0.
		intent.putExtra("zxmtId", data.get(position - 1).getZxmtId());
		intent.putExtra("isTuijian", false);
		startActivity(intent);
	}
}
