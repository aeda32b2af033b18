/*
 * Full-screen pager over the image URLs passed in the "image_urls" extra, starting at the
 * "image_index" extra, with an "n/total" indicator. Each page is an ImageView filled by
 * ImageLoader with memory and disk caching.
 */
package com.mimevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片浏览（全屏）
 */
public class ImagePagerActivity extends Activity {
	private ViewPager viewPager;
	private TextView indicator;
	private List<String> urls;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_imagepager);
		// Required: the adapter and the indicator both call urls.size().
		urls = getIntent().getStringArrayListExtra("image_urls");
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		viewPager = (ViewPager) findViewById(R.id.imagepager_viewpager);
		indicator = (TextView) findViewById(R.id.imagepager_indicator);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + urls.size());
			}
		});
		viewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		// Moving to the page already shown fires no page change, so the indicator is set directly
		// here.
		indicator.setText((viewPager.getCurrentItem() + 1) + "/" + urls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			// The image loads asynchronously into the view after the page has been added.
			ImageLoader.getInstance().displayImage(urls.get(position), imageView, options);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
