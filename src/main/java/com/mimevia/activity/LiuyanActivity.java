/*
 * Shows a paged list of entries fetched for Global.UserId, plus a form for adding a new entry.
 * initData sets currentPage to 1 and replaces both the list and its adapter. loadMoreData moves to
 * the next page, appends to the shared data list and notifies the adapter. Pull-to-refresh and
 * load-more on CustomListView call these two methods, and each reply handler must call the
 * matching onRefreshComplete or onLoadMoreComplete to end the list's loading state. A submission
 * goes through LiuyanSubmit, and when it succeeds the fields are cleared and page 1 is reloaded.
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mimevia.adapter.LiuYanAdapter;
import com.mimevia.model.Liuyan;
import com.mimevia.utils.CustomListView;
import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.mimevia.utils.PublicWays;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiuyanActivity extends BaseActivity{
	private Button fanhui, liuyan_fasong;
	private EditText et_liuyandetail, et_lianxifangshi;
	private CustomListView listView;
	/**
	 * Holds the page number last requested. It is 0 until the first initData sets it to 1, and
	 * loadMoreData rolls it back on failure so the next attempt asks for the same page.
	 */
	private int currentPage = 0;
	/**
	 * initData and loadMoreData share this list. initData replaces the list and the adapter
	 * together, so loadMoreData always appends to the list the current adapter is showing.
	 */
	private List<Liuyan> data;
	private LiuYanAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("留言");
		hidebtn_right();
		setContentLayout(R.layout.activity_liiuyan);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
		initData();
	}

	private void initView() {
		fanhui = getbtn_left();
		liuyan_fasong = (Button) findViewById(R.id.liuyan_fasong);
		et_liuyandetail = (EditText) findViewById(R.id.et_liuyandetail);
		et_lianxifangshi = (EditText) findViewById(R.id.et_lianxifangshi);
		listView = (CustomListView) findViewById(R.id.liuyan_listView);
		data = new ArrayList<Liuyan>();
		// Attaches an empty adapter so the list view has one before the first reply arrives.
		adapter = new LiuYanAdapter(LiuyanActivity.this, data);
		listView.setAdapter(adapter);
		fanhui.setOnClickListener(this);
		liuyan_fasong.setOnClickListener(this);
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
	
	 //初始化留言列表信息
	private void initData() {
		// Every refresh restarts at page 1, which drops any pages added by earlier load-more
		// calls.
		currentPage = 1;
        RequestParams params = new RequestParams();
   	    params.put("yhid", Global.UserId);
   	    params.put("currentPage", String.valueOf(currentPage));
   	    String url = "http://203.0.113.10:82/alralio/lygl/getly";
   	    HttpUtils.post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Toast.makeText(LiuyanActivity.this, "无法连接服务器",Toast.LENGTH_LONG).show();
					// The refresh state is ended on failure too, otherwise the list would stay in
					// its refreshing state.
					listView.onRefreshComplete();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// The refresh state is ended before parsing, so it still ends if a
						// JSONException is thrown below.
						listView.onRefreshComplete();
						String resultCode = response.getString("resultCode");
						String resultInfo = response.getString("resultInfo");
						// The list is replaced even when resultCode is not "0", so a rejected
						// refresh shows an empty list.
						data = new ArrayList<Liuyan>();
						if(resultCode.equals("0")){
							JSONArray arr =response.getJSONArray("lygllist");
							for(int i=0;i<arr.length();i++){
								String ID = arr.getJSONObject(i).getString("ID");
								// Each entry is built with an empty image url.
								String url = "";
								String liuyan = arr.getJSONObject(i).getString("LYNR");
								String liuyanTime = arr.getJSONObject(i).getString("LYSJ");
								Liuyan liuyan2 =new Liuyan(ID, url, liuyan, liuyanTime);
								data.add(liuyan2);
							}
						}
						else{
							Toast.makeText(LiuyanActivity.this, resultInfo, Toast.LENGTH_LONG).show();
						}
						// A new adapter is needed because the old one still holds the old list;
						// notifyDataSetChanged alone would not show the new list.
						adapter = new LiuYanAdapter(LiuyanActivity.this, data);
						listView.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	
	protected void loadMoreData() {
		// The page number is increased before the request. After initData sets page 1, the first
		// load-more asks for page 2, and a failure sets it back to 1.
		currentPage++;
        RequestParams params = new RequestParams();
   	    params.put("yhid", Global.UserId);
   	    params.put("currentPage", String.valueOf(currentPage));
   	    String url = "http://203.0.113.10:82/alralio/lygl/getly";
   	    HttpUtils.post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Toast.makeText(LiuyanActivity.this, "无法连接服务器",Toast.LENGTH_LONG).show();
					// A network failure undoes the increment, so the same page is requested again
					// next time.
					currentPage--;
					listView.onLoadMoreComplete();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// The load-more state is ended before parsing, so a JSONException still
						// releases the list.
						listView.onLoadMoreComplete();
						String resultCode = response.getString("resultCode");
						String resultInfo = response.getString("resultInfo");
						if(resultCode.equals("0")){
							JSONArray arr =response.getJSONArray("lygllist");
							for(int i=0;i<arr.length();i++){
								String ID = arr.getJSONObject(i).getString("ID");
								String url = "";
								String liuyan = arr.getJSONObject(i).getString("LYNR");
								String liuyanTime = arr.getJSONObject(i).getString("LYSJ");
								Liuyan liuyan2 =new Liuyan(ID, url, liuyan, liuyanTime);
								data.add(liuyan2);
							}
						}
						else{
							// A non-"0" reply also undoes the increment and adds no entries.
							currentPage--;
							Toast.makeText(LiuyanActivity.this, resultInfo, Toast.LENGTH_LONG).show();
						}
						// This runs for both outcomes; on a non-"0" reply the list is unchanged.
						adapter.notifyDataSetChanged();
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
		case R.id.dinglan_left :
			finish();
			break;
		case R.id.liuyan_fasong :
			if ((et_liuyandetail.getText().toString() == null)
					|| (et_liuyandetail.getText().toString().length() <= 0)) {
				Toast.makeText(this, "请填写留言信息", Toast.LENGTH_SHORT).show();
			} else {
				if(PublicWays.isMobileNum(et_lianxifangshi.getText().toString())){
					LiuyanSubmit(Global.UserId, et_liuyandetail.getText().toString(),
							et_lianxifangshi.getText().toString());
					// This requests page 1 at once, without waiting for the submit reply.
					// LiuyanSubmit reloads again when its reply is "0".
					initData();
				}else{
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	// 提交留言
	private void LiuyanSubmit(String yhid, String lynr, String lxdh) {
		RequestParams param = new RequestParams();
		param.put("yhid", yhid);
		param.put("lynr", lynr);
		param.put("lxdh", lxdh);
		String url = "http://203.0.113.10:82/alralio/lygl/tjly";
		HttpUtils.post(url, param, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(LiuyanActivity.this, "无法连接服务器",Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0")) {
						Toast.makeText(LiuyanActivity.this, resultInfo, Toast.LENGTH_LONG).show();
						initData();
						// The fields are cleared only after a successful reply, so a failed
						// submission keeps what was typed.
						et_liuyandetail.setText("");
						et_lianxifangshi.setText("");
					} else {
						Toast.makeText(LiuyanActivity.this, resultInfo,Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
