/*
 * Fills one card per Youhuihuodong with a remote picture and six TextViews. Three of them get a
 * fixed label prefix joined to the field value; the other three show their field as is. Views are
 * found once per inflated row and held in a ViewHolder tag.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevia.activity.R;
import com.mimevia.model.Youhuihuodong;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Promotion cards: picture, titles, dates, place, phone and text.
 */
public class YouhuihuodongAdapter extends BaseAdapter {
	private Context context;
	private List<Youhuihuodong> data;
	private DisplayImageOptions options;

	public YouhuihuodongAdapter(Context context, List<Youhuihuodong> data) {
		this.context = context;
		this.data = data;
		// Options shared by all cards of this adapter: a stub while loading, the empty drawable
		// for a null or empty URL, and the error drawable on failure. Images get memory and disk
		// caching and EXIF rotation.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub)
				.showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_error)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_yhhd_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.yhhd_item_iv);
			viewHolder.zbt = (TextView) convertView.findViewById(R.id.yhhd_item_zbt);
			viewHolder.fbt = (TextView) convertView.findViewById(R.id.yhhd_item_fbt);
			viewHolder.time = (TextView) convertView.findViewById(R.id.yhhd_item_time);
			viewHolder.hddd = (TextView) convertView.findViewById(R.id.yhhd_item_hddd);
			viewHolder.zxdh = (TextView) convertView.findViewById(R.id.yhhd_item_zxdh);
			viewHolder.zwb = (TextView) convertView.findViewById(R.id.yhhd_item_zwb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Read once per bind, so the seven views below all come from the same item.
		Youhuihuodong hd = data.get(position);
		ImageLoader.getInstance().displayImage(hd.getImgUrl(), viewHolder.iv, options);
		viewHolder.zbt.setText(hd.getZbt());
		viewHolder.fbt.setText(hd.getFbt());
		// Concatenation does not fail on a null field; the label is simply followed by the four
		// characters null.
		viewHolder.time.setText("活动时间：" + hd.getTime());
		viewHolder.hddd.setText("活动地点：" + hd.getHddd());
		viewHolder.zxdh.setText("咨询电话：" + hd.getZxdh());
		// Every view is written on each bind, so a recycled card shows nothing left over from the
		// card it held before.
		viewHolder.zwb.setText(hd.getZwb());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView zbt, fbt, time, hddd, zxdh, zwb;
	}
}
