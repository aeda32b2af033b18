/*
 * Shows the details of one project whose gcid comes from the starting intent. onCreate binds the
 * views, then initData posts gcid; only a reply with resultCode "0" reaches shujujiexi, which
 * fills the text views, loads the project image with Universal Image Loader and lists the progress
 * entries numbered from 1. The nested listener fades an image in only the first time its URL is
 * shown, using a static list shared by every instance.
 */
package com.mimevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.R;
import com.mimevia.adapter.GcxxAdapter;
import com.mimevia.model.GcxxJD;
import com.mimevia.utils.HttpUtils;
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

public class GongChengXinXiActivity extends BaseActivity {
	private Button fanhui;
	private TextView gcxx_jsjy;
	private TextView gcxx_daxiao;
	private TextView gcxx_hx;
	private TextView gcxx_fg;
	private TextView gcxx_szxq;
	private TextView gcxx_jjhx;
	private TextView gcxx_tcxl;
	private TextView gcxx_xxdz;
	private ImageView gcxx_tp;
	private ListView gcxx_listview;
	private ScrollView gcxx_sv;
	private GcxxAdapter adapter;
	private List<GcxxJD> data;
	private String gcid;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("工程信息");
		setContentLayout(R.layout.activity_gongchengxinxi);
		// The intent must carry extras; gcid is sent to the server as given.
		gcid = getIntent().getExtras().getString("gcid");
		initView();
		initData();
	}

	private void initView() {
		fanhui = getbtn_left();
		gcxx_jsjy = (TextView) findViewById(R.id.gcxx_jsjy);
		gcxx_daxiao = (TextView) findViewById(R.id.gcxx_daxiao);
		gcxx_hx = (TextView) findViewById(R.id.gcxx_hx);
		gcxx_fg = (TextView) findViewById(R.id.gcxx_fg);
		gcxx_szxq = (TextView) findViewById(R.id.gcxx_szxq);
		gcxx_jjhx = (TextView) findViewById(R.id.gcxx_jjhx);
		gcxx_tcxl = (TextView) findViewById(R.id.gcxx_tcxl);
		gcxx_xxdz = (TextView) findViewById(R.id.gcxx_xxdz);
		gcxx_tp = (ImageView) findViewById(R.id.gcxx_tp);
		gcxx_listview = (ListView) findViewById(R.id.gcxx_listview);
		gcxx_sv = (ScrollView) findViewById(R.id.gcxx_sv);

		// Starts the page scrolled to the top.
		gcxx_sv.smoothScrollTo(0, 0);
		fanhui.setOnClickListener(this);
		/**
		 * 加载图片的属性
		 */
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub)
				.showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("gcid", gcid);
		HttpUtils.post("http://203.0.113.10:82/alralio/wdgc/gcxx", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(GongChengXinXiActivity.this, "无法连接服务器",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					// Any other resultCode only shows resultInfo and leaves the views empty.
					if (resultCode.equals("0")) {
						shujujiexi(response);
					} else {
						Toast.makeText(GongChengXinXiActivity.this, resultInfo,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * All seven strings are read before any view is set, so a missing key among them leaves every
	 * view unchanged; a missing sgjdlist happens after the text and image are set and only skips
	 * the list.
	 */
	protected void shujujiexi(JSONObject response) {
		try {
			String szxq = response.getString("szxq");
			String sjmj = response.getString("sjmj");
			// gctb is a path relative to the server, so the server address is prepended to make a
			// full image URL.
			String gctb = "http://203.0.113.10:82" + response.getString("gctb");
			String hx = response.getString("hx");
			String zxfg = response.getString("zxfg");
			String tcmc = response.getString("tcmc");
			String xxdz = response.getString("xxdz");

			gcxx_jsjy.setText(szxq);
			gcxx_daxiao.setText(sjmj);
			gcxx_hx.setText("户型：" + hx);
			gcxx_fg.setText("装修风格：" + zxfg);
			gcxx_szxq.setText("所在小区：" + szxq);
			// hx is shown twice, under two different labels.
			gcxx_jjhx.setText("家居户型：" + hx);
			gcxx_tcxl.setText("套餐系列：" + tcmc);
			gcxx_xxdz.setText("详细地址：" + xxdz);
			ImageLoader.getInstance().displayImage(gctb, gcxx_tp, options,
					new AnimateFirstDisplayListener());
			JSONArray arr = response.getJSONArray("sgjdlist");
			data = new ArrayList<GcxxJD>();
			for (int i = 0; i < arr.length(); i++) {
				String JD = arr.getJSONObject(i).getString("JD");
				String SJ = arr.getJSONObject(i).getString("SJ");
				// Numbering starts at 1, and each entry reads like JD "X" with SJ "Y" giving "X
				// （Y）".
				int num = i + 1;
				GcxxJD gcxxJd = new GcxxJD(num, JD + " （" + SJ + "）");
				data.add(gcxxJd);
			}
			adapter = new GcxxAdapter(this, data);
			gcxx_listview.setAdapter(adapter);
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
		}
	}

	/**
	 * Passed to displayImage so the first appearance of each image is animated rather than shown
	 * at once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so every instance shares it and entries stay for as long as the class is loaded;
		 * the synchronized wrapper makes each contains and add call synchronized on its own.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load gives a null bitmap, and then nothing is animated or recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// For example, the first load of URL X fades in over 500 ms and records X; a later
				// display of X skips the fade.
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
