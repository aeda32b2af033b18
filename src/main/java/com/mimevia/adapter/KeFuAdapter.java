/*
 * Shows each Friend in a row: an avatar loaded asynchronously by the shared ImageLoader, a name,
 * and a dot whose visibility follows the item. A ViewHolder tagged on the row keeps the three
 * child views for reuse.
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
import com.mimevia.model.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Customer-service contacts; the red dot shows while the contact has unread messages (isShowDot).
 */
public class KeFuAdapter extends BaseAdapter {
	private Context context;
	private List<Friend> data;
	private DisplayImageOptions options;

	public KeFuAdapter(Context context, List<Friend> data) {
		this.context = context;
		this.data = data;
		// Built once per adapter and reused for every row. A stub shows while loading, the empty
		// drawable when the URI is null or empty, and the error drawable on failure. Results go to
		// memory and disk caches, and EXIF orientation is applied.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_kefu_item, null);
			viewHolder = new ViewHolder();
			viewHolder.touxiang = (ImageView) convertView.findViewById(R.id.kefu_item_touxiang);
			viewHolder.name = (TextView) convertView.findViewById(R.id.kefu_item_name);
			viewHolder.dot = convertView.findViewById(R.id.kefu_item_dot);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Friend f = data.get(position);
		// The loader ties the request to this ImageView. On a recycled row the newer URI
		// supersedes the older pending one, and the stub shows until it arrives.
		ImageLoader.getInstance().displayImage(f.getPortraitUri(), viewHolder.touxiang, options);
		viewHolder.name.setText(f.getName());
		viewHolder.dot.setVisibility(f.isShowDot() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		ImageView touxiang;
		TextView name;
		View dot;
	}
}
