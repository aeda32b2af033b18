/*
 * Shows one promotion's details. onCreate reads the cuXXXDId extra, builds the views and image
 * options, then setYeMian posts that id to the server. When resultCode is "0", shujujiexi fills
 * the text views from the response and loads the banner image through the universal image loader;
 * otherwise the server's resultInfo is shown in a toast. initView must run before setYeMian,
 * because the response handler writes to the views and uses the options created there.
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

public class YouhuihuodongdetailActivity extends BaseActivity {

	private TextView yhhd_zhubiaoti;
	private TextView yhhddetail_title;
	private TextView yhhddetail_jieshao;
	private TextView yhhd_time;
	private TextView yhhd_dizhi;
	private TextView yhhd_renyuan;
	private TextView yhhddetail_neirong;
	private Button fanhui;
	/**
	 * Id passed in by the list screen; it is sent as the id parameter of the detail request.
	 */
	private String cuXXXDId;
	private ImageView yhhd_img;
	/**
	 * Built once in initView: placeholder, empty-URI and error drawables, plus memory and disk
	 * caching for the banner image.
	 */
	private DisplayImageOptions options;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setTitle("优惠活动详情");
	setContentLayout(R.layout.activity_youhuihuodongdetail);
	cuXXXDId=getIntent().getStringExtra("cuXXXDId");
	initView();
	setYeMian();
}
private void initView() {
	fanhui=getbtn_left();
	yhhd_zhubiaoti=(TextView) findViewById(R.id.yhhd_zhubiaoti);
	yhhddetail_title=(TextView) findViewById(R.id.yhhddetail_title);
	yhhddetail_jieshao=(TextView) findViewById(R.id.yhhddetail_jieshao);
	yhhd_time=(TextView) findViewById(R.id.yhhd_time);
	yhhd_dizhi=(TextView) findViewById(R.id.yhhd_dizhi);
	yhhd_renyuan=(TextView) findViewById(R.id.yhhd_renyuan);
	yhhddetail_neirong=(TextView) findViewById(R.id.yhhddetail_neirong);
	yhhd_img=(ImageView) findViewById(R.id.yhhd_img);
	fanhui.setOnClickListener(this);
	options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.icon_stub) // 设置图片在下载期间显示的图片
	.showImageForEmptyUri(R.drawable.icon_empty)// 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.icon_error) // 设置图片加载/解码过程中错误时候显示的图片
	.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
	.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
	.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	.build();
}
private void setYeMian() {
	RequestParams params = new RequestParams();
	params.put("id", cuXXXDId);
	HttpUtils.post("http://203.0.113.10:82/alralio/cxxx/getxq", params,
			new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Toast.makeText(YouhuihuodongdetailActivity.this,
							"无法连接服务器", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String resultInfo = response.getString("resultInfo");

						String resultCode = response.getString("resultCode");
						// Any resultCode other than "0" shows the server's own message instead of
						// filling the page.
						if (resultCode.equals("0")) {
							shujujiexi(response);

						} else {
							Toast.makeText(YouhuihuodongdetailActivity.this,
									resultInfo, Toast.LENGTH_LONG)
									.show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
}
protected void shujujiexi(JSONObject response) {
	try {
		String hdtp=response.getString("hdtp");
		String fbt=response.getString("fbt");
		String zbt=response.getString("zbt");
		String zwb=response.getString("zwb");
		String hdsjs=response.getString("hdsjs");
		String hdsje=response.getString("hdsje");
		// Keep at most the first 11 characters of each time; for example, a 19-character value is
		// cut to its first 11, while a 5-character value stays whole because Math.min keeps the
		// end index in range.
		hdsjs=hdsjs.substring(0, Math.min(11, hdsjs.length()));
		hdsje=hdsje.substring(0, Math.min(11, hdsje.length()));
		String hddd=response.getString("hddd");
		String hdrq=response.getString("hdrq");
		String hdnr=response.getString("hdnr");
		// The headline shows the fbt and zbt fields on two lines; zbt also appears alone as the
		// detail title.
		yhhd_zhubiaoti.setText(fbt+"\r\n"+zbt);
		yhhddetail_title.setText(zbt);
		yhhddetail_jieshao.setText(zwb);
		yhhd_time.setText(hdsjs+"~"+hdsje);
		yhhd_dizhi.setText(hddd);
		yhhddetail_neirong.setText(hdnr);
		yhhd_renyuan.setText(hdrq);
		// The server host is prepended to the hdtp path; the listener fades the image in the first
		// time it is displayed.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:82"+hdtp, yhhd_img, options, new AnimateFirstDisplayListener());
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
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
 * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of the
 * same URI show it without the animation.
 */
private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Static and synchronized, so the record of already shown URIs is shared by every listener
	 * instance and lasts across detail screens for the life of the process.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap is neither animated nor recorded, so a later successful load of the same
		// URI still fades in.
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
}
