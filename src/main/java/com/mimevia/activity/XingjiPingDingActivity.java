/*
 * Shows the star rating for one project, chosen by the "gcid" extra, in one of two modes picked by
 * the "BSF" extra: "0" shows the saved scores read-only, and any other value shows an input form
 * with a submit button. onCreate reads both extras, inflates the layout, wires the views and picks
 * the mode in initView, then initData posts gcid and fills the text, ratings and project image
 * from the JSON reply. The submit button reads the second pair of rating bars and the description
 * and posts them with Global.UserId; a success reply closes the screen. Images load through the
 * shared ImageLoader with a listener that fades each URI in only the first time it loads in the
 * process.
 */
package com.mimevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.utils.Global;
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

public class XingjiPingDingActivity extends BaseActivity{
	private Button fanhui;
	private Button queding;
	private TextView fengge;
	private TextView huxing;
	private TextView pingjianeirong;
	private ImageView img;
	private DisplayImageOptions options;
	private EditText neirong_et;
	/**
	 * Project id sent with both the load and the submit request.
	 */
	private String gcid;
	/**
	 * Mode flag read in initView: "0" means show the saved result, anything else means show the
	 * form.
	 */
	private String BSF;
	/**
	 * The first two bars show scores from the server; the two ending in 1 take the user's new
	 * scores.
	 */
	private RatingBar shejiRatingBar;
	private RatingBar gongchengRatingBar;
	private RatingBar shejiRatingBar1;
	private RatingBar gongchengRatingBar1;
	private TextView homename;
	private TextView size;
	private LinearLayout xjpd_ll1;
	private LinearLayout xjpd_ll2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("星级评定");
        // Keeps the soft keyboard closed on entry even though the layout holds an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        hidebtn_right();
        // The extras must be read before initView, because initView branches on BSF.
        gcid = getIntent().getExtras().getString("gcid");
        BSF = getIntent().getExtras().getString("BSF");
        // The layout must be set before initView calls findViewById, and the views must exist
        // before initData's callback writes to them.
        setContentLayout(R.layout.activity_xingjipingding);
        initView();
        initData();
	}
	private void initView() {
		homename = (TextView) findViewById(R.id.xjpd_name_tv);
		size = (TextView) findViewById(R.id.xjpd_size_tv);
		img = (ImageView) findViewById(R.id.xjpd_tupian_im);
		huxing = (TextView) findViewById(R.id.xjpd_huxing_tv);
		fengge = (TextView) findViewById(R.id.xjpd_fengge_tv);
		pingjianeirong = (TextView) findViewById(R.id.xjpd_pingjianeirong_tv);
		neirong_et = (EditText) findViewById(R.id.xjpd_neirong_et);
		shejiRatingBar = (RatingBar) findViewById(R.id.pinfen_ratingBar1);
		gongchengRatingBar = (RatingBar) findViewById(R.id.pinfen_ratingBar2);
		shejiRatingBar1 = (RatingBar) findViewById(R.id.pinfen_ratingBar3);
		gongchengRatingBar1 = (RatingBar) findViewById(R.id.pinfen_ratingBar4);
		queding = (Button) findViewById(R.id.pinfen_queding);
		fanhui = (Button) findViewById(R.id.dinglan_left);
		xjpd_ll1 = (LinearLayout) findViewById(R.id.xjpd_ll1);
		xjpd_ll2 = (LinearLayout) findViewById(R.id.xjpd_ll2);
		fanhui.setOnClickListener(this);
		queding.setOnClickListener(this);
		// Shows a stub while loading, a placeholder for an empty URI and an error image on
		// failure; it caches in memory and on disk and honours EXIF orientation.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_stub) // resource or drawable
		.showImageForEmptyUri(R.drawable.icon_empty) // resource or drawable
		.showImageOnFail(R.drawable.icon_error) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		// Only the exact string "0" selects read-only mode; every other value shows the input
		// section and the submit button.
		if (BSF.equals("0")) {
			xjpd_ll1.setVisibility(View.VISIBLE);
			xjpd_ll2.setVisibility(View.GONE);
			queding.setVisibility(View.GONE);
		}else {
			xjpd_ll1.setVisibility(View.GONE);
			xjpd_ll2.setVisibility(View.VISIBLE);
			queding.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The reply is handled asynchronously in the handler below, so the views keep their layout
	 * defaults until it arrives.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("gcid", gcid);
		HttpUtils.post("http://203.0.113.1:82/app/xjpd/getxjpd", params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(XingjiPingDingActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String resultCode;
				try {
					resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					// "0" carries the full result with scores and description; "1" carries project
					// details only and also toasts resultInfo; any other code only toasts. A
					// missing key throws JSONException, which stops the rest of the update and is
					// only printed.
					if(resultCode.equals("0")){
						String zxfg = response.getString("zxfg");//装修风格
						String hx = response.getString("hx");//户型
						String sjmj = response.getString("sjmj");//设计面积
						String gctb = response.getString("gctb");//工程图片
						// The reply gives a server-relative path, which is prefixed with the same
						// host and port the requests use; for example "/up/a.jpg" becomes that
						// root plus "/up/a.jpg".
						gctb = "http://203.0.113.1:82"+gctb;
						String szxq = response.getString("szxq");
						String pjms = response.getString("pjms");//评价描述
						String sjpf = response.getString("sjpf");//设计评分
						String gcpf = response.getString("gcpf");//工程评分
						// Scores arrive as strings, so "4.5" is parsed to 4.5f and shown as four
						// and a half stars.
						shejiRatingBar.setRating(Float.valueOf(sjpf));
						gongchengRatingBar.setRating(Float.valueOf(gcpf));
						pingjianeirong.setText(pjms);
						homename.setText(szxq);
						// Adds a square-metre sign to the bare number, so "120" is shown as
						// "120㎡".
						size.setText(sjmj+"㎡");
						fengge.setText("装修风格："+zxfg);
						huxing.setText("户型："+hx);
						ImageLoader.getInstance().displayImage(gctb, img, options, new AnimateFirstDisplayListener());
					}else if (resultCode.equals("1")) {
						String zxfg = response.getString("zxfg");//装修风格
						String hx = response.getString("hx");//户型
						String sjmj = response.getString("sjmj");//设计面积
						String gctb = response.getString("gctb");//工程图片
						gctb = "http://203.0.113.1:82"+gctb;
						String szxq = response.getString("szxq");
						homename.setText(szxq);
						size.setText(sjmj+"㎡");
						fengge.setText("装修风格："+zxfg);
						huxing.setText("户型："+hx);
						ImageLoader.getInstance().displayImage(gctb, img, options, new AnimateFirstDisplayListener());
						Toast.makeText(XingjiPingDingActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(XingjiPingDingActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pinfen_queding:
			// getRating returns a float, so three stars is sent as "3.0", not "3".
			String sjpfStar = String.valueOf(shejiRatingBar1.getRating());
			String gcpfStar = String.valueOf(gongchengRatingBar1.getRating());
			String pjms = neirong_et.getText().toString();
			// Only an empty description blocks submission; a rating of 0 is still sent.
			if (pjms == null || pjms.length() <= 0) {
				Toast.makeText(this, "请填写描述", Toast.LENGTH_LONG).show();
			}else{
				Scxjpd(sjpfStar, gcpfStar, pjms);
				}
			break;
		case R.id.dinglan_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the new scores and description with the current user id. Only resultCode "0" closes
	 * the screen; any other code toasts resultInfo and leaves the form filled so the user can
	 * retry.
	 */
	private void Scxjpd(String sjpfStar, String gcpfStar, String pjms) {
		RequestParams params = new RequestParams();
		params.put("gcid", gcid);
		params.put("yhid", Global.UserId);
		params.put("pjms", pjms);
		params.put("sjpf", sjpfStar);
		params.put("gcpf", gcpfStar);
		HttpUtils.post("http://203.0.113.1:82/app/xjpd/tjpj", params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(XingjiPingDingActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();				
			}
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String resultCode;
				try {
					resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if(resultCode.equals("0")){
						finish();
					}else{
						Toast.makeText(XingjiPingDingActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
		
	}
	/**
	 * Fades a loaded image in over 500 ms the first time its URI completes, then records the URI
	 * in a static list shared by every listener in the process. Later loads of the same URI,
	 * including from a new instance of this screen, appear without the animation, and entries are
	 * only ever added.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		 
		/**
		 * The synchronized wrapper serializes the contains and add calls made from loader
		 * callbacks.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
 
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load gives no bitmap, so nothing is animated or recorded.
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
