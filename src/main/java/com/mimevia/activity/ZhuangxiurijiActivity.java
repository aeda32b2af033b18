/*
 * Shows diary entries in a pull-to-refresh list that loads further pages on demand. initData
 * fetches page 1 and replaces both the data list and the adapter. loadMoreData fetches the next
 * page, appends it to the same list and notifies the adapter. Both paths share data, adapter and
 * currentPage, so a load-more continues from whatever the last refresh set up. Tapping a row opens
 * the diary detail screen with that entry's id.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.mimevia.adapter.ZhuangXiuRiJiAdapter;
import com.mimevia.model.ZhuangXiuRiJi;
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

public class ZhuangxiurijiActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	// 顶部
	private Button fanhui;

	/**
	 * Reports pull-to-refresh and load-more through the two listeners set in initView.
	 */
	private CustomListView zxrj_list;

	// 数据集合
	private List<ZhuangXiuRiJi> data = new ArrayList<ZhuangXiuRiJi>();

	// 适配器
	private ZhuangXiuRiJiAdapter adapter;

	// 分页的页码
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("装修日记");
		setContentLayout(R.layout.activity_zhuangxiuriji);
		initView();
		// The first load runs as soon as the views and the empty adapter exist.
		initData();
	}

	private void initView() {
		// 顶部
		fanhui = getbtn_left();

		zxrj_list = (CustomListView) findViewById(R.id.zxrj_list);
		zxrj_list.setOnItemClickListener(this);

		// 设置监听
		fanhui.setOnClickListener(this);

		// Starts over the empty list, so the view has an adapter before the first response
		// arrives.
		adapter = new ZhuangXiuRiJiAdapter(ZhuangxiurijiActivity.this, data);
		zxrj_list.setAdapter(adapter);

		// A pull reloads from page 1, and reaching the end asks for the next page.
		zxrj_list.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		zxrj_list.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
	}

	private void initData() {
		// Resetting to 1 means the next load-more asks for page 2, whatever page had been reached
		// before.
		currentPage = 1;
		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/app/zxrj/getrjjh", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// The refresh indicator is closed on failure as well as on success.
						zxrj_list.onRefreshComplete();
						Toast.makeText(ZhuangxiurijiActivity.this, "无法连接服务器",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							zxrj_list.onRefreshComplete();
							String resultCode = response
									.getString("resultCode");
							String resultInfo = response
									.getString("resultInfo");
							// The list is replaced only after resultCode and resultInfo were read.
							// If either is missing, the exception skips this line and the old list
							// is set again under a new adapter. With a non-zero code the new list
							// stays empty, so an error response clears the screen.
							data = new ArrayList<ZhuangXiuRiJi>();
							if (resultCode.equals("0")) {
								JSONArray arr = response
										.getJSONArray("zxrjlist");
								// For each entry, the avatar path YHTX and the picture path TP get
								// the server host prefixed. The constructor takes the id, avatar
								// URL, name, picture URL, title and BQ in that order, not in the
								// order they are read.
								for (int i = 0; i < arr.length(); i++) {
									String zxrjId = arr.getJSONObject(i)
											.getString("ID");
									String name = arr.getJSONObject(i)
											.getString("YHXM");
									String touxiangImgUrl = "http://203.0.113.10:82"
											+ arr.getJSONObject(i).getString(
													"YHTX");
									String TITLE = arr.getJSONObject(i)
											.getString("TITLE");
									String TP = "http://203.0.113.10:82"
											+ arr.getJSONObject(i)
													.getString("TP");
									String BQ = arr.getJSONObject(i).getString(
											"BQ");
									ZhuangXiuRiJi zxrj = new ZhuangXiuRiJi(
											zxrjId, touxiangImgUrl, name, TP,
											TITLE, BQ);
									data.add(zxrj);
								}
							} else {
								Toast.makeText(ZhuangxiurijiActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}
							adapter = new ZhuangXiuRiJiAdapter(
									ZhuangxiurijiActivity.this, data);
							zxrj_list.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
							// Entries parsed before a bad item stay in data and are shown.
							adapter = new ZhuangXiuRiJiAdapter(ZhuangxiurijiActivity.this, data);
							zxrj_list.setAdapter(adapter);
						}
					}
				});
	}

	//加载更多数据
	private void loadMoreData() {
		// The page number goes up before the request. For example, after a refresh the first
		// load-more requests page 2. It goes back down when that page does not arrive.
		currentPage++;
		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/app/zxrj/getrjjh", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(ZhuangxiurijiActivity.this, "无法连接服务器",
								Toast.LENGTH_LONG).show();
						// Undoing the increment makes the next load-more ask for the same page
						// again: a failed page 3 leaves currentPage at 2, so the next try requests
						// 3.
						currentPage--;
						zxrj_list.onLoadMoreComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							zxrj_list.onLoadMoreComplete();
							String resultCode = response
									.getString("resultCode");
							String resultInfo = response
									.getString("resultInfo");
							// An empty zxrjlist adds nothing but keeps the increment, so the next
							// load-more asks for the page after it.
							if (resultCode.equals("0")) {
								JSONArray arr = response
										.getJSONArray("zxrjlist");
								for (int i = 0; i < arr.length(); i++) {
									String zxrjId = arr.getJSONObject(i)
											.getString("ID");
									String name = arr.getJSONObject(i)
											.getString("YHXM");
									String touxiangImgUrl = "http://203.0.113.10:82"
											+ arr.getJSONObject(i).getString(
													"YHTX");
									String TITLE = arr.getJSONObject(i)
											.getString("TITLE");
									String TP = "http://203.0.113.10:82"
											+ arr.getJSONObject(i)
													.getString("TP");
									String BQ = arr.getJSONObject(i).getString(
											"BQ");
									ZhuangXiuRiJi zxrj = new ZhuangXiuRiJi(
											zxrjId, touxiangImgUrl, name, TP,
											TITLE, BQ);
									data.add(zxrj);
								}
							} else {
								// A non-zero code also undoes the increment.
								currentPage--;
								Toast.makeText(ZhuangxiurijiActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}
							// Runs in both branches, because any new rows were appended to data in
							// place.
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							// On a parse error the page number stays advanced and the adapter is
							// not notified.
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
			Intent intent = new Intent(ZhuangxiurijiActivity.this,
					ZhuangxiurijiDetailActivity.class);
			// The code treats list positions as one higher than the data index, so row position 1
			// opens data.get(0).
			intent.putExtra("zxrjId", data.get(position - 1).getZxrjId());
			startActivity(intent);
	}
}
