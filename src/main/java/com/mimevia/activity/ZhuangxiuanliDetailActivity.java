/*
 * Shows the details of one decoration case whose id arrives as the "zxalId" extra. initData posts
 * that id to the server, and on result code "0" shujujiexi fills the designer header, the case
 * fields, an image gallery and the comment list. The left and right arrow images step
 * currentPosition through imgMap and textMap. Tapping the main image opens a pager on dataImgUrl
 * at that index. A logged-in user can post a comment, and on success the whole detail is fetched
 * again so the new comment comes back in the server's list.
 */
package com.mimevia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.mimevia.adapter.PingLunAdapter;
import com.mimevia.model.PingLun;
import com.mimevia.share.OnekeyShare;
import com.mimevia.utils.Global;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuangxiuanliDetailActivity extends BaseActivity {

	private Button fanhui;

	private Button fenxiang;
	private ImageView tupian_img;
	private TextView tupian_text;

	private ImageView touxiang;
	private TextView name;
	private TextView jibie;
	private TextView anliname;
	private TextView anlifengge;
	private TextView anlihuxing;
	private TextView anlimianji;
	private TextView shejixq;
	private ListViewForScrollView listView;
	private EditText et_pinglun;
	private Button pinglun;
	private Button zxal_yysj;
	private ImageView zxal_iv1;
	private ImageView zxal_iv2;

	private String zxalId;
	/**
	 * Keyed by the picture's index in "filelist" (0..n-1), holding its full URL; the arrow
	 * handlers use its size as the picture count.
	 */
	private HashMap<Integer, String> imgMap = new HashMap<Integer, String>();
	/**
	 * Picture names under the same indexes as imgMap, so one key gives a picture and its caption.
	 */
	private HashMap<Integer, String> textMap = new HashMap<Integer, String>();

	/**
	 * Index of the picture now shown, shared by the arrows, initImgAndText and the pager; reset to
	 * 0 after each load.
	 */
	private int currentPosition = 0;
	/**
	 * Designer id from the latest detail response, passed on to the booking screen; null until a
	 * response has been parsed.
	 */
	private String sjsid = null;
	/**
	 * Same URLs in the same order as imgMap, kept as a list because the pager intent takes an
	 * ArrayList.
	 */
	private List<String> dataImgUrl; // 保存作品图片的url;

	// 评论 适配器
	private List<PingLun> data;
	private PingLunAdapter adapter;

	// imageLoader 参数配置
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("装修案例详情");
		setContentLayout(R.layout.activity_zhuangxiuanlidetail);
		// 获取传递进来的装修案例id
		Bundle bundle = getIntent().getExtras();
		// The caller must put "zxalId" in the extras; it is the case id sent to both the detail
		// and the add-comment requests.
		zxalId = bundle.getString("zxalId");

		// Views and image options must exist before initData, because the response callback writes
		// straight into them.
		initView();
		initData();

	}

	private void initView() {
		fanhui = getbtn_left();
		showbtn_right();
		fenxiang = getbtn_right();
		tupian_img = (ImageView) findViewById(R.id.zhuangxiudetail_iv);
		tupian_text = (TextView) findViewById(R.id.zxal_tupian_text_tv);
		touxiang = (ImageView) findViewById(R.id.zhuangxiuanli_touxiang);
		name = (TextView) findViewById(R.id.zxal_detail_name);
		jibie = (TextView) findViewById(R.id.zxal_detail_jibie);
		anliname = (TextView) findViewById(R.id.zxal_anlimingcheng_tv);
		anlifengge = (TextView) findViewById(R.id.zxal_anlifengge_tv);
		anlihuxing = (TextView) findViewById(R.id.zxal_anlihuxing_tv);
		anlimianji = (TextView) findViewById(R.id.zxal_mianjifanwei_tv);
		shejixq = (TextView) findViewById(R.id.zhuangxiudetail_shejixiangqing_tv);
		listView = (ListViewForScrollView) findViewById(R.id.zxaldetail_listView);

		et_pinglun = (EditText) findViewById(R.id.et_lianxifangshi);
		pinglun = (Button) findViewById(R.id.zxal_detail_pinglun);
		zxal_yysj = (Button) findViewById(R.id.zxal_yysj);
		zxal_iv2 = (ImageView) findViewById(R.id.zxal_iv2);
		zxal_iv1 = (ImageView) findViewById(R.id.zxal_iv1);
		zxal_iv1.setOnClickListener(this);
		zxal_iv2.setOnClickListener(this);
		pinglun.setOnClickListener(this);
		zxal_yysj.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		tupian_img.setOnClickListener(this);

		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.icon_empty) // image连接地址为空时
				.showImageOnFail(R.drawable.icon_error) // image加载失败
				.cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
				.considerExifParams(true).build();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("id", zxalId);
		HttpUtils.post("http://203.0.113.10:82/alralio/sjsal/getsjsxq",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(ZhuangxiuanliDetailActivity.this,
								"无法连接服务器", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String resultCode = response.getString("resultCode");
							String resultInfo = response.getString("resultInfo");
							// Read before resultCode is checked, so a response without "sjsid"
							// jumps to the catch and shows neither the data nor the error toast.
							sjsid = response.getString("sjsid");

							if (resultCode.equals("0")) {

								shujujiexi(response);

							} else {
								Toast.makeText(ZhuangxiuanliDetailActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	protected void shujujiexi(JSONObject response) {
		try {
			// The server returns relative paths, so each one is prefixed with the same host used
			// for the requests.
			String sjstx = "http://203.0.113.10:82"
					+ response.getString("sjstx");
			String sjsxm = response.getString("sjsxm");
			String level = response.getString("level");
			String xqmc = response.getString("xqmc");
			String alfg = response.getString("alfg");
			String alhx = response.getString("alhx");
			String mjfw = response.getString("mjfw");
			String aljs = response.getString("aljs");
			ImageLoader.getInstance().displayImage(sjstx, touxiang, options,
					new AnimateFirstDisplayListener());
			name.setText(sjsxm);
			jibie.setText(level);
			anliname.setText("案例名称：" + xqmc);
			anlifengge.setText("案例风格：" + alfg);
			anlihuxing.setText("案例户型： " + alhx);
			anlimianji.setText("面积范围： " + mjfw);
			shejixq.setText(aljs);

			// 存储图片
			JSONArray arr = response.getJSONArray("filelist");
			dataImgUrl = new ArrayList<String>();
			// Entry i goes to key i of both maps and index i of dataImgUrl, so one position means
			// the same picture everywhere. For example, 3 files give keys 0, 1 and 2, and the
			// arrows can then move between 0 and 2.
			for (int i = 0; i < arr.length(); i++) {
				String FJMC = arr.getJSONObject(i).getString("FJMC");
				String FJLJ = "http://203.0.113.10:82"
						+ arr.getJSONObject(i).getString("FJLJ");
				imgMap.put(i, FJLJ);
				textMap.put(i, FJMC);
				dataImgUrl.add(FJLJ);// 用于点击跳转到图片浏览
			}

			currentPosition = 0;
			// Shows the first picture; a null URL from imgMap makes the loader show the icon_empty
			// drawable set in options.
			initImgAndText(0);

			JSONArray arr1 = response.getJSONArray("alpllist");
			// The comment list and its adapter are rebuilt on every load, including the reload
			// after posting a comment.
			data = new ArrayList<PingLun>();
			for (int i = 0; i < arr1.length(); i++) {
				String YHXM = arr1.getJSONObject(i).getString("YHXM");
				String YHTX = "http://203.0.113.10:82"
						+ arr1.getJSONObject(i).getString("YHTX");
				String PLRQ = arr1.getJSONObject(i).getString("PLRQ");
				String PLNR = arr1.getJSONObject(i).getString("PLNR");
				PingLun pinlin = new PingLun(YHTX, YHXM, PLNR, PLRQ);
				data.add(pinlin);
			}

			adapter = new PingLunAdapter(
					ZhuangxiuanliDetailActivity.this, data);
			listView.setAdapter(adapter);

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
		case R.id.dinglan_right:
			showShare("http://www.decor-site.example/", "", "");
			break;
		case R.id.zxal_detail_pinglun:
			// A non-empty Global.UserId is taken as logged in. getText().toString() is not null,
			// so the length check is what rejects an empty comment.
			if (Global.UserId != null && Global.UserId.length() > 0) {
				if (et_pinglun.getText().toString() != null
						&& et_pinglun.getText().toString().length() > 0) {
					TiJiaoPingLun(et_pinglun.getText().toString());
				} else {
					Toast.makeText(ZhuangxiuanliDetailActivity.this,
							"请填写评论信息", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ZhuangxiuanliDetailActivity.this, "请登录后评论",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.zxal_yysj:
			Intent intent = new Intent(ZhuangxiuanliDetailActivity.this,
					WoyaoyuyueActivity.class);
			intent.putExtra("sjsid", sjsid);
			startActivity(intent);
			break;
		case R.id.zhuangxiudetail_iv:
			// The cast holds because shujujiexi always builds dataImgUrl as an ArrayList.
			imageBrower(currentPosition, (ArrayList<String>) dataImgUrl);

			break;
		case R.id.zxal_iv1:
			// With fewer than two pictures both arrows only show a toast. Otherwise "previous"
			// stops at 0 and "next" stops at size-1; for example, with 3 pictures at position 2,
			// "next" shows the end toast and nothing changes.
			if (imgMap.size() > 1) {
				if (currentPosition == 0) {
					Toast.makeText(ZhuangxiuanliDetailActivity.this, "已经到头了！",
							Toast.LENGTH_SHORT).show();
				} else {
					currentPosition--;
					initImgAndText(currentPosition);
				}
			} else {
				Toast.makeText(ZhuangxiuanliDetailActivity.this, "无更多的图片",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.zxal_iv2:
			if (imgMap.size() > 1) {
				if (currentPosition == (imgMap.size() - 1)) {
					Toast.makeText(ZhuangxiuanliDetailActivity.this, "已经到尾了！",
							Toast.LENGTH_SHORT).show();
				} else {
					currentPosition++;
					initImgAndText(currentPosition);
				}
			} else {
				Toast.makeText(ZhuangxiuanliDetailActivity.this, "无更多的图片",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 使用ShareSDK分享图片等功能
	 */
	private void showShare(String url, String title, String picfile) {
		// The SDK is initialised on each share before the one-key share dialog is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("分享装修案例美图");
		// 标题的链接
		oks.setTitleUrl("http://share.decor-site.example/s/fenxiang/index.html");
		// text是分享文本
		oks.setText("在示例家居看到这些图片很赞哦，分享先给大家~~");
		oks.setImageUrl("http://203.0.113.10:82/s/aonibote/fxzimg/a5.jpg");
		oks.setUrl("http://share.decor-site.example/s/fenxiang/index.html");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://share.decor-site.example/s/fenxiang/index.html");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Starts the full-screen pager with the whole URL list and the index to open at.
	 */
	private void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(ZhuangxiuanliDetailActivity.this,
				ImagePagerActivity.class);
		intent.putStringArrayListExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	private void TiJiaoPingLun(String message) {
		RequestParams params = new RequestParams();
		params.put("alid", zxalId);
		params.put("yhid", Global.UserId);
		params.put("plnr", message);
		HttpUtils.post("http://203.0.113.10:82/alralio/sjsal/addpl", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(ZhuangxiuanliDetailActivity.this,
								"无法连接服务器", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String resultCode = response.getString("resultCode");
							String resultInfo = response.getString("resultInfo");

							if (resultCode.equals("0")) {
								// Reloads the detail so the server's comment list includes the new
								// entry, then hides the keyboard and clears the input.
								initData();
								CloseSoftInput();
								et_pinglun.setText("");
								Toast.makeText(ZhuangxiuanliDetailActivity.this,
										resultInfo, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ZhuangxiuanliDetailActivity.this,
										resultInfo, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 关闭虚拟键盘
	 */
	public void CloseSoftInput() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard with no extra conditions, using the comment box's window
		// token.
		imm.hideSoftInputFromWindow(et_pinglun.getWindowToken(), 0);
	}

	/**
	 * Loads picture and caption for one index; both maps must already hold that key, or the loader
	 * shows the empty-URI drawable and the caption is cleared.
	 */
	private void initImgAndText(int position) {
		// 获得从网络下载的图片
		ImageLoader.getInstance().displayImage(imgMap.get(position),
				tupian_img, options, new AnimateFirstDisplayListener());
		tupian_text.setText(textMap.get(position));
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading, so images served
	 * again from cache appear at once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized: shared by all instances of the listener and safe to touch from
		 * the loader's callback threads; it grows by one entry per distinct URI.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A failed load gives a null bitmap and is not recorded, so a later successful
				// load of that URI still fades in.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
