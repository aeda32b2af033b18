/*
 * Loads one project's detail by the jcgcId extra and fills text fields and two images from the
 * server response. onCreate must read jcgcId before initData posts it as the id parameter. A
 * response with resultCode "0" is handed to shujujiexi, which fills the views and starts image
 * loads using the options built in initView. AnimateFirstDisplayListener fades each image in only
 * the first time its URL finishes loading.
 */
package com.mimevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JingcaigongchengDetailActivity extends BaseActivity {
	private ImageView jcgc_iv_meitu;
	private ImageView jcgc_xiaoimg;
	private TextView jcgc_xiaoqu;
	private TextView jcgc_mianji;
	private TextView jcgc_hx;
	private TextView jcgc_fg;
	private TextView jcgc_neirong;
	private Button fanhui;
	private String jcgcId;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("晶彩工程详情");
		setContentLayout(R.layout.activity_jcgcdetail);
		// getExtras() returns null when the launching intent has no extras, so this screen must be
		// started with the jcgcId extra the list screen puts.
		jcgcId = getIntent().getExtras().getString("jcgcId");
		initView();
		initData();
	}

	private void initView() {
		fanhui = getbtn_left();
		jcgc_iv_meitu = (ImageView)findViewById(R.id.jcgc_iv_meitu);
		jcgc_xiaoimg = (ImageView)findViewById(R.id.jcgc_xiaoimg);
		jcgc_xiaoqu = (TextView)findViewById(R.id.jcgc_xiaoqu);
		jcgc_mianji = (TextView)findViewById(R.id.jcgc_mianji);
		jcgc_hx = (TextView)findViewById(R.id.jcgc_hx);
		jcgc_fg = (TextView)findViewById(R.id.jcgc_fg);
		jcgc_neirong = (TextView)findViewById(R.id.jcgc_neirong);

		fanhui.setOnClickListener(this);
		// Built in initView, before initData runs, so the options exist when the response arrives;
		// placeholders cover loading, an empty URI and a failed load, and images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_stub)
				.showImageForEmptyUri(R.drawable.icon_empty).showImageOnFail(R.drawable.icon_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("id", jcgcId);
		HttpUtils.post("http://203.0.113.10:82/api/jcgc/getxq", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(JingcaigongchengDetailActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String resultCode = response
									.getString("resultCode");
							String resultInfo = response
									.getString("resultInfo");
							if (resultCode.equals("0")) {
								shujujiexi(response);
							} else {
								Toast.makeText(JingcaigongchengDetailActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Every field is read before any view is touched, so a missing key throws JSONException before
	 * the first setText and the whole screen stays unfilled.
	 */
	protected void shujujiexi(JSONObject response) {
		try {
			String xq = response.getString("xq");
			String pm = response.getString("pm");
			String hx = response.getString("hx");
			String fg = response.getString("fg");
			// dtu and xtu are paths joined to the server base address; dtu feeds the large image
			// view and xtu the small one.
			String dtu = "http://203.0.113.10:82" + response.getString("dtu");
			String xtu = "http://203.0.113.10:82" + response.getString("xtu");
			String js = response.getString("js");
			
			jcgc_xiaoqu.setText(xq);
			// pm is shown as an area with a square-metre sign, so a value of 120 displays as 120㎡.
			jcgc_mianji.setText(pm + "㎡");
			jcgc_hx.setText("户型："+hx);
			jcgc_fg.setText("装修风格："+fg);
			jcgc_neirong.setText(js);
			
			ImageLoader.getInstance().displayImage(dtu, jcgc_iv_meitu, options, new AnimateFirstDisplayListener());
			ImageLoader.getInstance().displayImage(xtu, jcgc_xiaoimg, options, new AnimateFirstDisplayListener());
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
			default:
				break;
		}
	}
	/**
	 * Static, so it holds no reference to the activity; a new instance is made for each
	 * displayImage call, which is why the shared state lives in the static list.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Shared by every listener instance and every opening of this screen, so a URL fades in
		 * only on its first completed load in the process; entries are never removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Checked before adding, so a second load of the same URL, such as reopening the
				// same project, shows without the 500 ms fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
