/*
 * Static product page: it sets the title and layout, loads three bundled drawables into image
 * views through the shared ImageLoader with memory-saving decode options, and closes when the back
 * button is pressed.
 */
package com.mimevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class YangguangchanpinActivity extends BaseActivity{
	private Button fanhui;
	private TextView yangguangchanpin_tv;
	private ImageView img1,img2,img3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("阳光产品");
		setContentLayout(R.layout.activity_yangguangchanpin);
		initView();
	}
	
	private void initView() {
		fanhui = getbtn_left();
		yangguangchanpin_tv = (TextView) findViewById(R.id.yangguangchanpin_tv);
		fanhui.setOnClickListener(this);
		img1 = (ImageView) findViewById(R.id.yangguangchanpin_iv1);
		img2 = (ImageView) findViewById(R.id.yangguangchanpin_iv2);
		img3 = (ImageView) findViewById(R.id.yangguangchanpin_iv3);
		// Skips the memory cache and decodes at 2 bytes per pixel (RGB_565 rather than 4 for
		// ARGB_8888), subsampling by a whole-number factor so large drawables are not decoded at
		// full size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .cacheInMemory(false)
	    .cacheOnDisc(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .build();
	    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.yangguangchanpin_1,img1,options);
	    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.yangguangchanpin_2,img2,options);
	    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.yangguangchanpin_3,img3,options);
		
	}
	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first; this screen then reacts only to the back button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:
			finish();
			break;

		default:
			break;
		}
	}

	
}
