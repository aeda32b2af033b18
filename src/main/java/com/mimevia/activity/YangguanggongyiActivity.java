/*
 * Static craft page: it sets the title and layout, loads three bundled drawables into its image
 * views through the shared ImageLoader with memory-saving options, and closes when the back button
 * is pressed.
 */
package com.mimevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.mimevia.adapter.YggyAdapter;
import com.mimevia.model.Yggy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class YangguanggongyiActivity extends BaseActivity{
	private Button fanhui;
	private List<Yggy> data;
	private ListView yggy_lv;
	private YggyAdapter adapter;
	private ImageView img1, img2, img3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("阳光工艺");
		setContentLayout(R.layout.activity_yangguanggongyi);
		initView();
	}
	
	private void initView() {
		fanhui = getbtn_left();
		yggy_lv = (ListView) findViewById(R.id.yggy_lv);
		fanhui.setOnClickListener(this);
		img1 = (ImageView) findViewById(R.id.yangguanggongyi_iv1);
		img2 = (ImageView) findViewById(R.id.yangguanggongyi_iv2);
		img3 = (ImageView) findViewById(R.id.yangguanggongyi_iv3);
		// No memory cache, disk cache on, RGB_565 at half the bytes of ARGB_8888, and whole-number
		// subsampling keep the three large drawables from being decoded at full size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .cacheInMemory(false)
	    .cacheOnDisc(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .build();
	    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.yangguanggongyi_1,img1,options);
	    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.yangguanggongyi_2,img2,options);
	    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.yangguanggongyi_3,img3,options);
	}
	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first, then only the back button id is acted on.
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
