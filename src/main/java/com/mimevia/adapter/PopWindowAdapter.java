/*
 * Lists plain strings in rows that each hold a single TextView. Each TextView's width is fixed
 * once from the constructor argument, and the view is cached in a tagged ViewHolder.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimevia.activity.R;

import java.util.List;

/**
 * Rows of the drop-down choice popups; each row is as wide as the popup's anchor.
 */
public class PopWindowAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	/**
	 * Width in pixels, as TextView.setWidth takes it.
	 */
	private int width;

	public PopWindowAdapter(Context context, List<String> data, int width) {
		this.context = context;
		this.data = data;
		this.width = width;
	}

	@Override
	public int getCount() {
		// The list must be non-null. Its size is read on each call, so an empty list gives an
		// empty popup.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pop_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.pop_item_tv);
			// Set only at inflation; recycled rows keep it, so a bind needs to set only the text.
			viewHolder.tv.setWidth(width);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv.setText(data.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tv;
	}
}
