/*
 * Binds SheJiShi items to rows with a remote picture and two text lines. The row's three views are
 * cached in a ViewHolder tag, so recycled rows skip findViewById.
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
import com.mimevia.model.SheJiShi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Booking rows: the booked designer's avatar, name and level. getId() is the booking id, so the
 * rows carry no follow/booking buttons; a tap is the host's.
 */
public class WoDeYuYueAdapter extends BaseAdapter {
	private Context context;
	private List<SheJiShi> data;
	private DisplayImageOptions options;

	public WoDeYuYueAdapter(Context context, List<SheJiShi> data) {
		this.context = context;
		this.data = data;
		// Built once per adapter and reused for each row: a stub during loading, the empty
		// drawable for a null or empty URI, and the error drawable on failure. Images get memory
		// and disk caching, with EXIF orientation applied.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_wdyy_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.wdyy_item_iv);
			viewHolder.name = (TextView) convertView.findViewById(R.id.wdyy_item_name);
			viewHolder.miaoshu = (TextView) convertView.findViewById(R.id.wdyy_item_miaoshu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getImgId is passed to the loader as the image URI string. On a recycled row the earlier
		// request for this ImageView is superseded, so the row ends on this item's picture.
		ImageLoader.getInstance().displayImage(data.get(position).getImgId(), viewHolder.iv, options);
		// The text views are overwritten on each bind, so no text from a previous item stays on a
		// reused row.
		viewHolder.name.setText(data.get(position).getName());
		viewHolder.miaoshu.setText(data.get(position).getMiaoshu());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView name, miaoshu;
	}
}
