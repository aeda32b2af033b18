/*
 * Shows one designer's profile. onCreate reads the designer id from the intent extras, initView
 * binds the views and builds the image options, and initData posts the id to the server. A reply
 * with resultCode "0" goes to shujujiexi, which fills the text fields, loads the avatar through
 * ImageLoader and builds the case list for ListViewAdapter; any other code shows resultInfo as a
 * toast. The booking button passes the same id on to WoyaoyuyueActivity.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.adapter.ListViewAdapter;
import com.mimevia.model.ZhuangXiuMeiTu;
import com.mimevia.utils.HttpUtils;
import com.mimevia.utils.ListViewForScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShejishiDetailActivity extends BaseActivity
{
	private ImageView img;
	private TextView name;
	private TextView school;
	private TextView years;
	private TextView fengge;
	private TextView shejilinian;
	private TextView gerenjieshao;
	private TextView leibie;
	private String sjsId;
	private Button fanhui;
	private ScrollView sv;
	private Button sjsdetail_yy;

	private ListViewForScrollView listView;
	private ListViewAdapter adapter;
	/**
	 * Rebuilt from scratch on each successful parse and handed to a new ListViewAdapter.
	 */
	private List<ZhuangXiuMeiTu> data;

	/**
	 * Built in initView, before initData starts the request, so it is ready when the avatar is
	 * loaded.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("设计师详情");
		setContentLayout(R.layout.activity_shejishidetail);

		// The intent must carry extras with "sjsId"; the value is posted as "id" and forwarded
		// when booking.
		sjsId = getIntent().getExtras().getString("sjsId");
		hidebtn_right();
		initView();
		initData();
	}

	private void initView()
	{
		img = (ImageView) findViewById(R.id.shejishidetailactivity_iv);
		sv = (ScrollView) findViewById(R.id.shejishidetail_scrollView);
		sv.smoothScrollTo(0, 0);
		fanhui = getbtn_left();
		sjsdetail_yy = (Button) findViewById(R.id.sjsdetail_yy);
		fanhui.setOnClickListener(this);
		sjsdetail_yy.setOnClickListener(this);
		name = (TextView) findViewById(R.id.shejishidetailactivity_name);
		school = (TextView) findViewById(R.id.shejishidetailactivity_tv_school);
		years = (TextView) findViewById(R.id.shejishidetailactivity_tv_years);
		fengge = (TextView) findViewById(R.id.shejishidetailactivity_tv_fengge);
		shejilinian = (TextView) findViewById(R.id.shejishidetailactivity_tv_shejilinian);
		gerenjieshao = (TextView) findViewById(R.id.shejishidetailactivity_tv_gerenjieshao);
		leibie = (TextView) findViewById(R.id.shejishidetailactivity_leibie);
		listView = (ListViewForScrollView) findViewById(R.id.shejishidetailactivity_listView);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub) // resource or drawable
				.showImageForEmptyUri(R.drawable.icon_empty) // resource or drawable
				.showImageOnFail(R.drawable.icon_error) // resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	private void initData()
	{
		RequestParams params = new RequestParams();
		params.put("id", sjsId);
		HttpUtils.post("http://203.0.113.10:82/alralio/sjsgl/getsjsxq", params, new JsonHttpResponseHandler()
		{

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse)
			{
				Toast.makeText(ShejishiDetailActivity.this, "无法连接服务器",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				try
				{
					// Both keys must be present: getString throws JSONException when a key is
					// missing, and the catch below only prints it, leaving the screen unfilled.
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0"))
					{
						shujujiexi(response);
					}
					else
					{
						Toast.makeText(ShejishiDetailActivity.this, resultInfo,
								Toast.LENGTH_LONG).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		});
	}

	// 解析设计师详情及其案例列表
	protected void shujujiexi(JSONObject response)
	{
		try
		{
			String xm = response.getString("xm");
			String level = response.getString("level");
			String cynx = response.getString("cynx");
			String sjfg = response.getString("sjfg");
			String major = response.getString("major");
			String sjln = response.getString("sjln");
			String grjs = response.getString("grjs");
			// The avatar path is relative and is prefixed with the same server base used for the
			// request.
			String tx = "http://203.0.113.10:82" + response.getString("tx");
			ImageLoader.getInstance().displayImage(tx, img, options,
					new AnimateFirstDisplayListener());
			name.setText(xm);
			school.setText(major);
			years.setText(cynx);
			fengge.setText(sjfg);
			shejilinian.setText(sjln);
			gerenjieshao.setText(grjs);
			name.setText(xm);
			leibie.setText(level);
			// Every case object needs ID, XQMC, SJMJ, ALFG and URL. A missing key throws and skips
			// setting the adapter, while the text fields above stay filled. The caption joins the
			// fields so that "A", "90" and "B" give "A-90㎡ B".
			JSONArray arr = response.getJSONArray("allist");
			data = new ArrayList<ZhuangXiuMeiTu>();
			for (int i = 0; i < arr.length(); i++)
			{
				String ID = arr.getJSONObject(i).getString("ID");
				String XQMC = arr.getJSONObject(i).getString("XQMC");
				String SJMJ = arr.getJSONObject(i).getString("SJMJ");
				String ALFG = arr.getJSONObject(i).getString("ALFG");
				String URL = "http://203.0.113.10:82" + arr.getJSONObject(i).getString("URL");
				ZhuangXiuMeiTu alzp = new ZhuangXiuMeiTu(ID, URL, XQMC + "-" + SJMJ
						+ "㎡ " + ALFG);
				data.add(alzp);
			}
			adapter = new ListViewAdapter(this, data);
			listView.setAdapter(adapter);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.sjsdetail_yy:
			Intent intent = new Intent(this, WoyaoyuyueActivity.class);
			// Passed under the lower-case key "sjsid", not the "sjsId" key read in onCreate.
			intent.putExtra("sjsid", sjsId);
			startActivity(intent);
			break;
		case R.id.dinglan_left:
			finish();
			break;
		}
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The static
	 * synchronized list remembers URIs across listener instances, so later loads of the same URI
	 * appear without the animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
