/*
 * Shows one decoration diary as a list with pull-to-refresh and load-more. Each request posts the
 * diary id and a page number to the diary detail endpoint, and each entry of the returned rjxqlist
 * becomes one row with its title, text and image URLs. initData restarts at page 1, rebuilds the
 * list and installs a fresh adapter that also receives the diary's author, cover and tags.
 * loadMoreData asks for the next page and appends to that same list. currentPage is the state the
 * two share.
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.mimevia.adapter.ZhuangXiuRiJiDetailAdapter;
import com.mimevia.model.ShiJinGongDiDDetail;
import com.mimevia.model.ZhuangXiuRiJi;
import com.mimevia.share.OnekeyShare;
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
 * 使用listView弄，其他的都做成是listView的headerView
 *
 */
public class ZhuangxiurijiDetailActivity extends BaseActivity {
	private Button fanhui,fenxiang;
	private CustomListView listView;
	private ZhuangXiuRiJiDetailAdapter adapter;
	/**
	 * The adapter shows this list once initData succeeds; loadMoreData appends into this same list
	 * and only notifies, while a refresh replaces it.
	 */
	private List<ShiJinGongDiDDetail> data;
	/**
	 * The last page requested. initData sets it to 1 and loadMoreData raises it before each
	 * request, then lowers it again when that request fails or the server answers with a non-zero
	 * resultCode.
	 */
	private int currentPage=0;
	private String zxrjId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("装修日记详情");
		setContentLayout(R.layout.activity_zhuangxiurijidetail);
		// The launching Intent must carry extras with the diary id under zxrjId; every request
		// sends it as id.
		zxrjId = getIntent().getExtras().getString("zxrjId");
		
		initView();
		initData();
	}
	private void initView() {
		fanhui =getbtn_left();
		showbtn_right();
		fenxiang=getbtn_right();
		fenxiang.setOnClickListener(this);
		listView =(CustomListView) findViewById(R.id.zxrj_listView);
		fanhui.setOnClickListener(this);
		// Pull-to-refresh reruns the first-page load, which drops any pages appended since.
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
	/**
	 * Loads page 1 from scratch. On resultCode "0" it replaces data and the adapter; otherwise it
	 * shows the server's resultInfo and leaves the current list as it was.
	 */
	private void initData() {
		//第一次加载
		//初始化
		currentPage=1;
		RequestParams params = new RequestParams();
		params.put("id", zxrjId);
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/decor/zxrjxq/getrjxq", params, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(ZhuangxiurijiDetailActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
				listView.onRefreshComplete();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// The refresh indicator is released before parsing, so it is cleared even when
					// a field is missing and a JSONException is thrown.
					listView.onRefreshComplete();
					String resultCode = response.getString("resultCode");
					String resultInfo= response.getString("resultInfo");
					if(resultCode.equals("0")){
						//请求成功
						String yhxm = response.getString("yhxm");
						// Avatar, cover and attachment paths come back relative and are prefixed
						// with the same host and port the request is posted to.
						String yhtx ="http://203.0.113.10:82"+ response.getString("yhtx");
						String title = response.getString("title");
						String bq = response.getString("bq");
						String tp = "http://203.0.113.10:82"+ response.getString("tp");
						ZhuangXiuRiJi zxrj =new ZhuangXiuRiJi("",yhtx, yhxm, tp, title, bq);
						JSONArray arr = response.getJSONArray("rjxqlist");
						
						// A new list and a new adapter are built instead of clearing the old list,
						// so a refresh starts again from a single page of rows.
						data = new ArrayList<ShiJinGongDiDDetail>();
						//第一项为占位，对应日记头部
						data.add(new ShiJinGongDiDDetail("",new ArrayList<String>(),"","",""));
						
						// Real entries therefore start at index 1; an entry whose FJ array is
						// empty gets an empty image list.
						for(int i=0;i<arr.length();i++){
							String BT = arr.getJSONObject(i).getString("BT");
							String NR = arr.getJSONObject(i).getString("NR");
							JSONArray FJarr = arr.getJSONObject(i).getJSONArray("FJ");
							List<String> imgURL = new ArrayList<String>();
							for(int j=0;j<FJarr.length();j++){
								imgURL.add("http://203.0.113.10:82"+FJarr.getJSONObject(j).getString("FJLJ"));
							}
							ShiJinGongDiDDetail zxrjDetail =new ShiJinGongDiDDetail(BT, imgURL, NR, "","");
							data.add(zxrjDetail);
						}
						adapter = new ZhuangXiuRiJiDetailAdapter(ZhuangxiurijiDetailActivity.this, data, zxrj);
						listView.setAdapter(adapter);
					}else{
						Toast.makeText(ZhuangxiurijiDetailActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Relies on the data list and adapter built by a successful initData. Example: after the first
	 * load currentPage is 1, so this asks for page 2; if that fails it drops back to 1 and the
	 * next scroll asks for page 2 again, while a success leaves it at 2 so the following call asks
	 * for 3.
	 */
	private void loadMoreData() {
		currentPage++;
		RequestParams params = new RequestParams();
		params.put("id", zxrjId);
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/decor/zxrjxq/getrjxq", params, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(ZhuangxiurijiDetailActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
				currentPage--;
				listView.onLoadMoreComplete();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// The load-more footer is released before parsing, so it clears even if
					// parsing throws.
					listView.onLoadMoreComplete();
					String resultCode = response.getString("resultCode");
					String resultInfo= response.getString("resultInfo");
					if(resultCode.equals("0")){
						//请求成功
						String yhxm = response.getString("yhxm");
						String yhtx ="http://203.0.113.10:82"+ response.getString("yhtx");
						String title = response.getString("title");
						String bq = response.getString("bq");
						String tp = "http://203.0.113.10:82"+ response.getString("tp");
						new ZhuangXiuRiJi("",yhtx, yhxm, tp, title, bq);
						JSONArray arr = response.getJSONArray("rjxqlist");
									
						for(int i=0;i<arr.length();i++){
							String BT = arr.getJSONObject(i).getString("BT");
							String NR = arr.getJSONObject(i).getString("NR");
							JSONArray FJarr = arr.getJSONObject(i).getJSONArray("FJ");
							List<String> imgURL = new ArrayList<String>();
							for(int j=0;j<FJarr.length();j++){
								imgURL.add("http://203.0.113.10:82"+FJarr.getJSONObject(j).getString("FJLJ"));
							}
							ShiJinGongDiDDetail zxrjDetail =new ShiJinGongDiDDetail(BT, imgURL, NR, "","");
							// New rows go after the placeholder and the earlier pages, and
							// notifyDataSetChanged makes the existing adapter show them.
							data.add(zxrjDetail);
						}
						adapter.notifyDataSetChanged();
					}else{
						currentPage--;
						Toast.makeText(ZhuangxiurijiDetailActivity.this, resultInfo, Toast.LENGTH_LONG).show();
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
		// A click on dinglan_left closes the screen and a click on dinglan_right opens the share
		// sheet.
		switch (v.getId()) {
		case R.id.dinglan_left:
			finish();
			break;
		case R.id.dinglan_right:
			showShare("http://www.decor-company.example/", "", "");
		break;
		default:
			break;
		}
	}
	//分享
		private void showShare(String url, String title, String picfile) {
			// ShareSDK is initialised on every share before OnekeyShare is built; the dialog's
			// text, links and image are then set and show opens it over this activity.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			//关闭sso授权
			oks.disableSSOWhenAuthorize(); 

			// title标题
			oks.setTitle("分享装修案例美图");
			// titleUrl是标题的网络链接
			oks.setTitleUrl("http://fx.decor-company.example/s/fenxiang/index.html");
			// text是分享文本
			oks.setText("在星河装饰看到这些图片很赞哦，分享先给大家~~");
			oks.setImageUrl("http://203.0.113.10:82/s/aonibote/fxzimg/a5.jpg");
			// url是分享链接
			oks.setUrl("http://fx.decor-company.example/s/fenxiang/index.html");
			// comment是我对这条分享的评论
			oks.setComment("我是测试评论文本");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://fx.decor-company.example/s/fenxiang/index.html");
			// 启动分享GUI
			oks.show(this);
		}
}
