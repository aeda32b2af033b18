/*
 * Pages through the bitmaps in Bimp.tempSelectBitmap, starting at the index given by the "ID"
 * extra, with a "current/total" title. Delete removes the current item from the shared list,
 * lowers Bimp.max to the new size if it was larger, and closes the screen once the list is empty.
 * The adapter reads the shared list on every call, so it always reflects the latest removals.
 */
package com.mimevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevia.utils.Bimp;

/**
 * 已选图片预览，可删除
 */
public class GalleryActivity extends Activity implements View.OnClickListener {
	private ViewPager viewPager;
	private TextView title;
	private GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		viewPager = (ViewPager) findViewById(R.id.gallery_viewpager);
		title = (TextView) findViewById(R.id.gallery_title);
		findViewById(R.id.gallery_wancheng).setOnClickListener(this);
		findViewById(R.id.gallery_shanchu).setOnClickListener(this);
		adapter = new GalleryAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTitleText();
			}
		});
		// Without an "ID" extra the pager starts at the first image.
		viewPager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		// Moving to the page already shown fires no page change, so the title is set directly
		// here.
		setTitleText();
	}

	private void setTitleText() {
		// Page index 1 of three images shows "2/3".
		title.setText((viewPager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_wancheng:
			finish();
			break;
		case R.id.gallery_shanchu:
			// Removes by index, so the current page's image is the one dropped.
			Bimp.tempSelectBitmap.remove(viewPager.getCurrentItem());
			// Keeps Bimp.max no larger than the list size; with max 3 and 2 images left it becomes
			// 2.
			if (Bimp.max > Bimp.tempSelectBitmap.size()) {
				Bimp.max = Bimp.tempSelectBitmap.size();
			}
			if (Bimp.tempSelectBitmap.size() == 0) {
				finish();
			} else {
				adapter.notifyDataSetChanged();
				setTitleText();
			}
			break;
		}
	}

	private class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager rebuild every page after notifyDataSetChanged, so a
			// deleted image's page is not kept.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GalleryActivity.this);
			// getClearBitmap is called each time a page is created.
			imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getClearBitmap());
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
