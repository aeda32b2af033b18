/*
 * Shows the detail of one image post: a title, a scrollable text and one picture loaded from the
 * server. The boolean intent extra "isTuijian" picks one of two modes. Each mode posts its own id
 * extra to its own endpoint and reads its own JSON field names, while the screen itself is shared.
 * onCreate starts the request, sets the layout and looks up the views in initView, and the
 * response handler later fills those views through shujujiexi or shujujiexi1. The right title
 * button opens a share dialog with fixed content.
 */
package com.mimevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.mimevia.share.OnekeyShare;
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

public class ZhuangxiumeituDetailActivity extends BaseActivity {

	// 顶部
	private Button fanhui, fenxiang;

	private TextView zxmtdetail_title, neirong;

	private LinearLayout activity_zxmt_ll;

	private WebView webview;

	private ImageView meitu;

	/**
	 * Only one of these is read from the intent, depending on isTuijian, and the other stays null.
	 */
	private String zxmtId, mttjId;

	/**
	 * Built once in initView and passed to both image loads on this screen.
	 */
	private DisplayImageOptions options;

	private Boolean isTuijian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives false, so the screen falls back to the zxmtId mode.
		isTuijian = getIntent().getBooleanExtra("isTuijian", false);
		if (isTuijian) {
			setTitle("美图推荐详情");
			mttjId = getIntent().getStringExtra("mttjId");
			setYeMian1();
		} else {
			setTitle("装修美图详情");
			zxmtId = getIntent().getStringExtra("zxmtId");
			setYeMian();
		}
		// The request above is already sent at this point, and the views its handler fills are
		// only looked up in initView below.
		setContentLayout(R.layout.activity_zhuangxiumeitudetail);
		initView();
	}

	private void initView() {
		fanhui = getbtn_left();
		showbtn_right();
		activity_zxmt_ll = (LinearLayout) findViewById(R.id.activity_zxmt_ll);
		webview = (WebView) findViewById(R.id.webview);
		fenxiang = getbtn_right();
		fenxiang.setOnClickListener(this);
		neirong = (TextView) findViewById(R.id.zhuangxiumeituetail_tv);
		meitu = (ImageView) findViewById(R.id.zhuangxiuriji_iv_meitu);
		zxmtdetail_title = (TextView) findViewById(R.id.zxmtdetail_title);
		// Lets the text view scroll its own content when the text is longer than the view.
		neirong.setMovementMethod(ScrollingMovementMethod.getInstance());
		fanhui.setOnClickListener(this);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_empty)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_error)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 构建完成

	}

	private void setYeMian() {
		RequestParams params = new RequestParams();
		params.put("id", zxmtId);
		// Posts the id to the detail endpoint. A resultCode equal to the string "0" is parsed by
		// shujujiexi, and any other code shows the server's resultInfo as a toast. If resultCode
		// or resultInfo is missing, the JSONException is only printed and the screen stays empty.
		HttpUtils.post("http://203.0.113.10:82/app/zxmt/getzxmt", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(ZhuangxiumeituDetailActivity.this, "无法连接服务器",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0")) {
						shujujiexi(response);
					} else {
						Toast.makeText(ZhuangxiumeituDetailActivity.this,
								resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Same flow as setYeMian, but for the recommendation mode: a different endpoint, mttjId as the
	 * id and shujujiexi1 as the parser.
	 */
	private void setYeMian1() {
		RequestParams params = new RequestParams();
		params.put("id", mttjId);
		HttpUtils.post("http://203.0.113.10:82/app/mttj/getxq", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(ZhuangxiumeituDetailActivity.this, "无法连接服务器",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0")) {
						shujujiexi1(response);
					} else {
						Toast.makeText(ZhuangxiumeituDetailActivity.this,
								resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
    /**
     * Reads title, "js" for the text and "tp" for the image path. All three are read before any
     * view is set, so one missing key throws before anything is shown. The image URL is the server
     * host prefix plus the relative path, so a "tp" of "/upload/a.jpg" becomes the host followed
     * by "/upload/a.jpg".
     */
    protected void shujujiexi1(JSONObject response) {
		try {
			String title = response.getString("title");
			String nr = response.getString("js");
			String mt = "http://203.0.113.10:82"
					+ response.getString("tp");
			zxmtdetail_title.setText(title);
			neirong.setText(nr);
			ImageLoader.getInstance().displayImage(mt, meitu, options,
					new AnimateFirstDisplayListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    

	/**
	 * Same steps as shujujiexi1 for the other mode, where the text comes from "nr" and the image
	 * path from "mt".
	 */
	protected void shujujiexi(JSONObject response) {
		try {
			String title = response.getString("title");
			String nr = response.getString("nr");
			String mt = "http://203.0.113.10:82"
					+ response.getString("mt");
			zxmtdetail_title.setText(title);
			neirong.setText(nr);
			ImageLoader.getInstance().displayImage(mt, meitu, options,
					new AnimateFirstDisplayListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI is displayed. displayedImages is
	 * static, so every listener instance shares it and it keeps its URIs while the class stays
	 * loaded. Opening the same picture a second time shows it without the fade.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips the animation, and the URI is not recorded.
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

	@Override
	public void onClick(View v) {
		// BaseActivity's handling runs first, then the ids of the two title buttons are matched
		// here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:
			finish();
			break;
		case R.id.dinglan_right:
			showShare("http://www.shop.example/", "", "");
			break;
		default:
			break;
		}
	}

	/**
	 * Initialises ShareSDK with this activity before each share. It then fills a OnekeyShare with
	 * a fixed title, text, image, links and comment, uses the app name as the site name and shows
	 * the dialog.
	 */
	private void showShare(String url, String title, String picfile) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("分享装修案例美图");
		// titleUrl跳转链接
		oks.setTitleUrl("http://fx.shop.example/s/fenxiang/index.html");
		// text是分享文本
		oks.setText("在美家家居看到这些图片很赞哦，分享先给大家~~");
		oks.setImageUrl("http://203.0.113.10:82/s/demo/fxzimg/a5.jpg");
		oks.setUrl("http://fx.shop.example/s/fenxiang/index.html");
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://fx.shop.example/s/fenxiang/index.html");

		// 启动分享GUI
		oks.show(this);
	}
}
