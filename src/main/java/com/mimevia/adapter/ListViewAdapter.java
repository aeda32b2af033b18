/*
 * Turns each ZhuangXiuMeiTu into a row. The picture is fetched by the shared ImageLoader from
 * getZxmtImgUrl and the caption comes from getZxmtTitle. Child views are cached in a ViewHolder
 * tag.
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
import com.mimevia.model.ZhuangXiuMeiTu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Picture and caption rows. Keeps the caller's list, so rows the caller appends show after
 * notifyDataSetChanged().
 */
public class ListViewAdapter extends BaseAdapter {
	private Context context;
	private List<ZhuangXiuMeiTu> data;
	private DisplayImageOptions options;

	public ListViewAdapter(Context context, List<ZhuangXiuMeiTu> data) {
		this.context = context;
		this.data = data;
		// Display options live per adapter: a stub while loading, the empty drawable for a null or
		// empty URL, and the error drawable on failure. Pictures are cached in memory and on disk
		// and rotated by EXIF data.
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
		// Ids are positions, so an item's id shifts when rows are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.listview_item_iv);
			viewHolder.title = (TextView) convertView.findViewById(R.id.listview_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, not only on inflation, so a recycled row gets the new item's
		// picture; the stub covers the gap until it loads.
		ImageLoader.getInstance().displayImage(data.get(position).getZxmtImgUrl(), viewHolder.iv, options);
		viewHolder.title.setText(data.get(position).getZxmtTitle());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView title;
	}
}
