/*
 * Shows each RenYuanGuanLi as a row. The avatar is loaded by the shared ImageLoader, and three
 * TextViews take getName, getPost and getPhone. The four views are found once per inflated row and
 * kept in a ViewHolder tag.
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
import com.mimevia.model.RenYuanGuanLi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Staff rows of a project: avatar, name, role and phone. Note the (list, context) order.
 */
public class RenYuanGuanLiAdapter extends BaseAdapter {
	private List<RenYuanGuanLi> data;
	private Context context;
	private DisplayImageOptions options;

	public RenYuanGuanLiAdapter(List<RenYuanGuanLi> data, Context context) {
		this.data = data;
		this.context = context;
		// Shared by every row of this adapter: a stub while loading, the empty drawable for a null
		// or empty URI, and the error drawable on failure. Images get memory and disk caching, and
		// EXIF orientation is honored.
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
		// Position serves as the id, so ids are not tied to a person and change when the list
		// order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_rygl_item, null);
			viewHolder = new ViewHolder();
			viewHolder.touxiang = (ImageView) convertView.findViewById(R.id.rygl_item_touxiang);
			viewHolder.name = (TextView) convertView.findViewById(R.id.rygl_item_name);
			viewHolder.post = (TextView) convertView.findViewById(R.id.rygl_item_post);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.rygl_item_phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RenYuanGuanLi ry = data.get(position);
		// Reissued on each bind. The loader keeps only the latest request per ImageView, so a
		// recycled row does not end up showing the previous person's avatar.
		ImageLoader.getInstance().displayImage(ry.getTouxiang(), viewHolder.touxiang, options);
		viewHolder.name.setText(ry.getName());
		viewHolder.post.setText(ry.getPost());
		viewHolder.phone.setText(ry.getPhone());
		return convertView;
	}

	static class ViewHolder {
		ImageView touxiang;
		TextView name, post, phone;
	}
}
