/*
 * Hosts a ViewPager of caller-supplied ImageViews, with one indicator dot per ADInfo. setData
 * fills both. infoIndex maps pager positions to ADInfo indexes for the lit dot and for clicks, and
 * once a scroll settles onPageScrollStateChanged jumps silently off the edge copies. Auto-advance
 * is a WHEEL message that the handler re-posts every time ms and skips while the user drags. Call
 * setCycle before setData, and call setData, setWheel and setIndicatorCenter only after
 * onCreateView.
 */
package com.mimevia.lib;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mimevia.activity.R;
import com.mimevia.bean.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图。循环时views为[最后一张, 全部图片..., 第一张]，翻到两端的副本时跳到对应的真实页
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {
	private static final int WHEEL = 100;

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener mImageCycleViewListener;
	private boolean isCycle, isWheel, isScrolling;
	private int time = 5000;
	private int currentPosition;
	private CycleViewPagerHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.cvp_viewpager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.cvp_indicator);
		viewPager.addOnPageChangeListener(this);
		handler = new CycleViewPagerHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WHEEL && isWheel) {
					int max = imageViews.size() - 1;
					if (!isScrolling && max > 0) {
						int next = currentPosition + 1;
						// On the trailing copy of the first image, jump silently to the real first
						// and animate to the second. With 3 images (5 views, max 4), position 4
						// goes to 1, then to 2.
						if (isCycle && currentPosition == max) {
							viewPager.setCurrentItem(1, false);
							next = 2;
						} else if (next > max) {
							next = 0;
						}
						viewPager.setCurrentItem(next, true);
					}
					// Re-posted even while dragging, so moves resume once the user lets go.
					// Turning isWheel off makes the next message end the chain.
					sendEmptyMessageDelayed(WHEEL, time);
				}
			}
		};
		return view;
	}

	@Override
	public void onDestroyView() {
		handler.removeMessages(WHEEL);
		super.onDestroyView();
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setCycle(boolean cycle) {
		isCycle = cycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		imageViews.clear();
		// The views are copied into the fragment's own list, while the ADInfo list is kept by
		// reference.
		imageViews.addAll(views);
		infos = list;
		mImageCycleViewListener = listener;
		indicatorLayout.removeAllViews();
		int pad = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < infos.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			dot.setPadding(pad, 0, pad, 0);
			indicatorLayout.addView(dot);
		}
		viewPager.setAdapter(new ViewPagerAdapter());
		int start = isCycle ? 1 : 0;
		viewPager.setCurrentItem(start, false);
		// Called directly so that currentPosition and the dot images, which start blank, are set
		// without waiting for the pager to report a selection.
		onPageSelected(start);
	}

	public void setWheel(boolean wheel) {
		isWheel = wheel;
		// Clearing first keeps a single pending tick, so repeated calls do not speed up the
		// advance.
		handler.removeMessages(WHEEL);
		if (wheel) {
			handler.sendEmptyMessageDelayed(WHEEL, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
		setWheel(isWheel);
	}

	public void setIndicatorCenter() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
		lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorLayout.setLayoutParams(lp);
	}

	/** 页面位置对应的infos下标 */
	private int infoIndex(int position) {
		// With 3 infos, position 0 maps to (0-1+3)%3 = 2, position 1 to 0, and position 4 to
		// (4-1+3)%3 = 0. Because the modulus is infos.size(), cycling needs at least one info.
		return isCycle ? (position - 1 + infos.size()) % infos.size() : position;
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			((ImageView) indicatorLayout.getChildAt(i)).setImageResource(
					i == infoIndex(position) ? R.drawable.cvp_dot_on : R.drawable.cvp_dot_off);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			isScrolling = true;
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			isScrolling = false;
			int max = imageViews.size() - 1;
			// When idle on an edge copy, jump without animation to the matching real page: with 5
			// views, 0 goes to 3 and 4 goes to 1. onPageSelected then updates currentPosition and
			// the dots.
			if (isCycle && max > 1 && currentPosition == 0) {
				viewPager.setCurrentItem(max - 1, false);
			} else if (isCycle && max > 1 && currentPosition == max) {
				viewPager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The caller's ImageView itself becomes the page, so each list entry must be a
			// distinct instance; a view that already has a parent cannot be added again.
			ImageView v = imageViews.get(position);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the ADInfo at the mapped index together with the raw pager position.
					// With 3 infos, tapping page 4 gives infos.get(0) and 4.
					mImageCycleViewListener.onImageClick(infos.get(infoIndex(position)), position, v);
				}
			});
			container.addView(v);
			return v;
		}
	}
}
