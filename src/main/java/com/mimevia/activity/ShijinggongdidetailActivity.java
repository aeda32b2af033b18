/*
 * Shows the detail screen for one record, identified by the "sjgdId" string extra. onCreate reads
 * that id, initView binds the views and builds the image options, and setAadapter posts the id to
 * the server. On a resultCode of "0", shujujiexi fills four avatar/name pairs and two date labels,
 * then gives the ListView one ShiJinGongDiDDetail row per element of "sjgdxqlist". Avatars go
 * through the ImageLoader singleton with shared options and a fade-in listener whose set of shown
 * URIs is static. The left title button closes the screen and the right one opens a share sheet.
 */
package com.mimevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.mimevia.adapter.ShijinggongdiAdapter;
import com.mimevia.model.ShiJinGongDiDDetail;
import com.mimevia.share.OnekeyShare;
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

/**
 * 实景工地详情 界面
 */
public class ShijinggongdidetailActivity extends BaseActivity {
   private Button fanhui;
   private Button fenxiang;
		private ListView listView;
		private int mVisibleHeight;
		private boolean mIsKeyboardShow = false;
		private ShijinggongdiAdapter adapter;
		private View rootView;
		private int heightMax;
		private int heightMin;
		private int count = 0;
		
   /**
    * Built once in initView and shared by all four avatar loads: stub image while loading, empty
    * image for a null or empty URI, error image on failure, cached in memory and on disk.
    */
   private DisplayImageOptions options;
   /**
    * Read from the launching intent's extras, so the caller must supply extras; a missing key
    * leaves it null and it is posted as the "id" parameter as is.
    */
   private String sjgdId;
   private RelativeLayout sjgd_detail;
   private ImageView iv_name1,iv_name2,iv_name3,iv_name4;
   private TextView name1,name2,name3,name4,zhiwei1,zhiwei2,zhiwei3,zhiwei4,kaigongshijian,jungongshijian;
   @Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
		setTitle("实景工地详情");
		setContentLayout(R.layout.activity_shijinggongdidetail);
		//得到实景工地ID
		Bundle bundle=getIntent().getExtras();
		sjgdId=bundle.getString("sjgdId");
		// initView must run first, because the response callback writes into the views and options
		// it sets up.
		initView() ;
	    setAadapter();
	   
   }
	 private void initView() {
		fanhui=getbtn_left();
		showbtn_right();//显示右边的按钮
		fenxiang=getbtn_right();
		// The right title button routes through onClick, which opens the share sheet for the
		// dinglan_right id.
		fenxiang.setOnClickListener(this);//设置右边的按钮分享
		
    sjgd_detail=(RelativeLayout) findViewById(R.id.sjgd_detail);
	
	
	
	 iv_name1=(ImageView) findViewById(R.id.shijinggongdi_iv_name);
	 iv_name2=(ImageView) findViewById(R.id.shijinggongdi_iv_name1);
	 iv_name3=(ImageView) findViewById(R.id.shijinggongdi_iv_name2);
	 iv_name4=(ImageView) findViewById(R.id.shijinggongdi_iv_name3);
	 name1=(TextView) findViewById(R.id.shijinggongdi_tv_name);
	 name2=(TextView) findViewById(R.id.shijinggongdi_tv_name1);
	 name3=(TextView) findViewById(R.id.shijinggongdi_tv_name2);
	 name4=(TextView) findViewById(R.id.shijinggongdi_tv_name3);
	 zhiwei1=(TextView) findViewById(R.id.shijinggongdi_tv_zhiwei);
	 zhiwei2=(TextView) findViewById(R.id.shijinggongdi_tv_zhiwei1);
	 zhiwei3=(TextView) findViewById(R.id.shijinggongdi_tv_zhiwei2);
	 zhiwei4=(TextView) findViewById(R.id.shijinggongdi_tv_zhiwei3);
	
	 kaigongshijian=(TextView) findViewById(R.id.shijinggongdi_tv_kaigongshijian);
	 jungongshijian=(TextView) findViewById(R.id.shijinggongdi_tv_jungongshijian);
	
	 
	 listView=(ListView) findViewById(R.id.sjgd_detail_listView);
	 fanhui.setOnClickListener(this);
		// These options are passed to every avatar request in shujujiexi, so this call must come
		// before the request is sent.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub)
				.showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	 
	 }
	/*
	 *加载网络数据
	 */
	private void setAadapter() {
		RequestParams params=new RequestParams();
		params.put("id",sjgdId);
		// The request is asynchronous; views are filled only from onSuccess, so the screen shows
		// its empty layout until the response arrives.
		HttpUtils.post("http://203.0.113.10:82/app/sjgd/getsgxq", params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A network or HTTP failure only shows a toast; there is no retry, and the detail
				// views stay empty.
				Toast.makeText(ShijinggongdidetailActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Both keys are read before the code is checked. If either is missing, a
					// JSONException is thrown and only printed, so the user sees nothing.
					String resultCode=response.getString("resultCode");
					String resultInfo=response.getString("resultInfo");
					// "0" is the only success code; any other code shows the server's resultInfo
					// text instead of parsing.
					if (resultCode.equals("0")) {
						//解析数据
						shujujiexi(response);
					}else {
						Toast.makeText(ShijinggongdidetailActivity.this,resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					}
				}
			});
		}
	/**
	 * Replaced by a fresh list on each successful parse and handed to a new adapter.
	 */
	private List<ShiJinGongDiDDetail> data;
	protected void shujujiexi(JSONObject response) {
		try {
			String khjlxm=response.getString("khjlxm");
			// The avatar fields hold paths, and each one is prefixed with the server base address;
			// a value of "/a.jpg" becomes the base followed by "/a.jpg".
			String khjltx="http://203.0.113.10:82"+response.getString("khjltx");
			String sjsxm=response.getString("sjsxm");
			String sjstx="http://203.0.113.10:82"+response.getString("sjstx");
			String jlxm=response.getString("jlxm");
			String jltx="http://203.0.113.10:82"+response.getString("jltx");
			String gzxm=response.getString("gzxm");
			String gztx="http://203.0.113.10:82"+response.getString("gztx");
			// Both dates are shown exactly as received, with no parsing or formatting.
			String kgsj=response.getString("kgsj");
			String jgsj=response.getString("jgsj");
			
			//设置图片
			ImageLoader.getInstance().displayImage(khjltx,
					iv_name1, options, new AnimateFirstDisplayListener());
			//设置姓名
			name1.setText(khjlxm);
			//设置图片
			ImageLoader.getInstance().displayImage(sjstx,
					iv_name2, options, new AnimateFirstDisplayListener());
			//设置姓名
			name2.setText(sjsxm);
			//设置图片
			ImageLoader.getInstance().displayImage(jltx,
					iv_name3, options, new AnimateFirstDisplayListener());
			//设置姓名
			name3.setText(jlxm);
			//设置图片
			ImageLoader.getInstance().displayImage(gztx,
					iv_name4, options, new AnimateFirstDisplayListener());
			//设置姓名
			name4.setText(gzxm);
			//设置开工时间
			kaigongshijian.setText(kgsj);
			//设置竣工时间
			jungongshijian.setText(jgsj);
			
			//解析动态数据列表
			JSONArray arr=response.getJSONArray("sjgdxqlist");
			// There is one entry per array element, so an empty "sjgdxqlist" gives an empty
			// ListView. By this point the header views are already filled, so if this key is
			// missing the header shows but the list is left unset.
			data=new ArrayList<ShiJinGongDiDDetail>();
			for (int i = 0; i < arr.length(); i++) {
				// Every element needs the JD, JS, DW and SJ strings and an FJ array. One missing
				// key aborts the whole loop, and no adapter is set.
				String JD=arr.getJSONObject(i).getString("JD");
				String JS=arr.getJSONObject(i).getString("JS");
				String DW=arr.getJSONObject(i).getString("DW");
				String SJ=arr.getJSONObject(i).getString("SJ");
				JSONArray arrFJ=arr.getJSONObject(i).getJSONArray("FJ");
				 List<String>imgURLData=new ArrayList<String>();
				// Each FJ entry becomes one absolute URL in array order, so two attachments give a
				// two-item list and an empty FJ gives none.
				for (int j = 0; j < arrFJ.length(); j++) {
					String fjlc="http://203.0.113.10:82"+arrFJ.getJSONObject(j).getString("FJLJ");
					imgURLData.add(fjlc);
				}
				// The constructor takes JD, the URL list, JS, DW, SJ in that order, which differs
				// from the order the fields are read.
				ShiJinGongDiDDetail sjgd=new ShiJinGongDiDDetail(JD, imgURLData, JS, DW, SJ);
				data.add(sjgd);
			}
			// A new adapter is created from the current data list for every successful response.
			adapter=new ShijinggongdiAdapter(this, data);
			listView.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// dinglan_left is the left title button, registered as fanhui in initView.
		case R.id.dinglan_left:
			finish();
			break;
		case R.id.dinglan_right:
			showShare("http://www.decoshare.example/", "", "");
			break;
		default:
			break;
		}
	}
	/**
	 * Fades an image in only the first time its URI finishes loading anywhere in this screen
	 * class.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static, so it outlives each activity instance; entries are only added, one
		 * per distinct URI. It is synchronized so concurrent completions do not corrupt it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap skips the fade; the failure image comes from the display options
			// instead.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// This is a 500 ms fade. When the screen is reopened, a URI already in the
					// list is shown without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	//分享
	private void showShare(String url,String title ,String picfile) {
		 // The share SDK is initialised with this context before the OnekeyShare dialog is built.
		 ShareSDK.initSDK(this);
	        // SSO is disabled during authorisation. Title, text, links, image and site are set as
	        // fixed values, and show displays the sheet over this activity.
	        OnekeyShare oks = new OnekeyShare();
	        //关闭sso授权
	        oks.disableSSOWhenAuthorize(); 
	        // title标题
	        oks.setTitle("分享装修案例美图");
	        // titleUrl是标题的网络链接
	        oks.setTitleUrl("http://fx.decoshare.example/s/fenxiang/index.html");
	        // text是分享文本
	        oks.setText("在美居家园看到这些图片很赞哦，分享先给大家~~");
	        // The image is a fixed network URL, not an image from this record.
	        oks.setImageUrl("http://203.0.113.10:82/s/aonibote/fxzimg/a5.jpg");//网络图片的url
	        // url是分享的链接
	        oks.setUrl("http://fx.decoshare.example/s/fenxiang/index.html");
	        // comment是对这条分享的评论
	        oks.setComment("我是测试评论文本");
	        // site是分享此内容的网站名称
	        oks.setSite(getString(R.string.app_name));
	        // siteUrl是分享此内容的网站地址
	        oks.setSiteUrl("http://fx.decoshare.example/s/fenxiang/index.html");
	        // 启动分享GUI
	        oks.show(this);
	}
}
