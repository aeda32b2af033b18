/*
 * Binds PingLun items to rows with an avatar and three text fields. Each item is read once into a
 * local per bind and fills every view from it. A ViewHolder tagged on each row skips repeated view
 * lookups.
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
import com.mimevia.model.PingLun;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Comment rows: avatar, user name, date and comment text.
 */
public class PingLunAdapter extends BaseAdapter {
	private Context context;
	private List<PingLun> data;
	private DisplayImageOptions options;

	public PingLunAdapter(Context context, List<PingLun> data) {
		this.context = context;
		this.data = data;
		// One options object per adapter: a stub while loading, the empty drawable for a null or
		// empty avatar URI, and the error drawable on failure. Images get memory and disk caching
		// and EXIF rotation.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pinglun_item, null);
			viewHolder = new ViewHolder();
			viewHolder.touxiang = (ImageView) convertView.findViewById(R.id.pinglun_item_touxiang);
			viewHolder.name = (TextView) convertView.findViewById(R.id.pinglun_item_name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.pinglun_item_date);
			viewHolder.neirong = (TextView) convertView.findViewById(R.id.pinglun_item_neirong);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Taken once so the four views below read the same item without repeated list lookups.
		PingLun pl = data.get(position);
		// Loads asynchronously. A recycled row shows the stub until this item's avatar arrives,
		// and a late result for the row's previous item is not drawn over it.
		ImageLoader.getInstance().displayImage(pl.getTouxiang(), viewHolder.touxiang, options);
		viewHolder.name.setText(pl.getName());
		viewHolder.date.setText(pl.getDate());
		viewHolder.neirong.setText(pl.getNeirong());
		return convertView;
	}

	static class ViewHolder {
		ImageView touxiang;
		TextView name, date, neirong;
	}
}
