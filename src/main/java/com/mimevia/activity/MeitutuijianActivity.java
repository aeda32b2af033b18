/*
 * Shows a paged list of recommended pictures loaded from the server, with pull-to-refresh and
 * pull-up paging on a CustomListView. A refresh runs initData, which restarts at page 1 and
 * replaces the whole list; a pull-up runs loadMoreData, which requests the next page and appends
 * to it. Both post currentPage and turn each entry of mttjlist into a ZhuangXiuMeiTu from its ID,
 * image path and title. The two methods share currentPage, the data list and the adapter that
 * displays that list. Tapping a row opens the picture detail screen with the row's ID and an
 * isTuijian flag.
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

/**
 * 美图推荐
 * 
 */
public class MeitutuijianActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Button fanhui;
	private CustomListView mttj_list;
	private ListViewAdapter adapter;

	private List<ZhuangXiuMeiTu> data;
	/**
	 * Last page requested: initData resets it to 1, loadMoreData increments it and steps it back
	 * on a connection failure or a non-zero resultCode, so the next pull-up asks for the same page
	 * again.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("美图推荐");
		setContentLayout(R.layout.activity_meitutuijian);
		initView();
		initData();
	}

	private void initView() {
		fanhui = getbtn_left();
		mttj_list = (CustomListView) findViewById(R.id.mttj_list);
		mttj_list.setOnItemClickListener(this);
		fanhui.setOnClickListener(this);
		// The list starts empty so the view has an adapter before the first response arrives.
		data = new ArrayList<ZhuangXiuMeiTu>();
		adapter = new ListViewAdapter(MeitutuijianActivity.this, data);
		mttj_list.setAdapter(adapter);

		mttj_list.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				initData();
			}
		});
		mttj_list.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				loadMoreData(); // 上拉加载更多数据，即翻页功能
			}
		});
	}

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

	/**
	 * 向服务器请求第一页数据
	 */
	private void initData() {
		currentPage = 1;
		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/app/mttj/getmtjh", params, new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(MeitutuijianActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
				mttj_list.onRefreshComplete();
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				try {
					// The refresh indicator is stopped before parsing, so it also ends when a JSON
					// key is missing.
					mttj_list.onRefreshComplete();
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0")) {
						// A fresh list replaces all loaded pages, and the adapter is rebuilt from
						// it below. This keeps data and the adapter's list as the same object,
						// which loadMoreData needs when it appends.
						data = new ArrayList<ZhuangXiuMeiTu>();
						JSONArray arr = response.getJSONArray("mttjlist");
						for (int i = 0; i < arr.length(); i++) {
							String zxmtId = arr.getJSONObject(i).getString("ID");
							// TP holds a path, so the server base URL is prepended to form the
							// full image address.
							String zxmtImgUrl = "http://203.0.113.10:82" + arr.getJSONObject(i).getString("TP");
							String zxmtTitle = arr.getJSONObject(i).getString("TITLE");
							ZhuangXiuMeiTu zhuangXiuMeiTu = new ZhuangXiuMeiTu(zxmtId, zxmtImgUrl, zxmtTitle);
							data.add(zhuangXiuMeiTu);
						}
						adapter = new ListViewAdapter(MeitutuijianActivity.this, data);
						mttj_list.setAdapter(adapter);
					} else {
						Toast.makeText(MeitutuijianActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// After a parse error the adapter is still rebuilt from the current data list,
					// so it stays paired with the list that loadMoreData appends to.
					adapter = new ListViewAdapter(MeitutuijianActivity.this, data);
					mttj_list.setAdapter(adapter);
				}
			}

		});
	}

	/**
	 * 上拉加载下一页数据
	 */
	private void loadMoreData() {
		currentPage++;
		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/app/mttj/getmtjh", params, new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(MeitutuijianActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
				currentPage--;
				mttj_list.onLoadMoreComplete();
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				try {
					mttj_list.onLoadMoreComplete();
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0")) {
						JSONArray arr = response.getJSONArray("mttjlist");
						for (int i = 0; i < arr.length(); i++) {
							String zxmtId = arr.getJSONObject(i).getString("ID");
							String zxmtImgUrl = "http://203.0.113.10:82" + arr.getJSONObject(i).getString("TP");
							String zxmtTitle = arr.getJSONObject(i).getString("TITLE");
							ZhuangXiuMeiTu zhuangXiuMeiTu = new ZhuangXiuMeiTu(zxmtId, zxmtImgUrl, zxmtTitle);
							data.add(zhuangXiuMeiTu);
						}
						// Appending to data and notifying only updates the view because the
						// adapter was built from this same list object.
						adapter.notifyDataSetChanged(); // 刷新列表
					} else {
						currentPage--;
						Toast.makeText(MeitutuijianActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this, ZhuangxiumeituDetailActivity.class);
		// List positions are offset by one from data indices, so a tap on position 1 opens
		// data[0].
		intent.putExtra("mttjId", data.get(position - 1).getZxmtId());
		intent.putExtra("isTuijian", true);
		startActivity(intent);
	}
}
