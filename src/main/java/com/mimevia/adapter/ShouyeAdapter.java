/*
 * Pairs a list of titles with an int array of drawable resource ids by position. Each title gets
 * an icon-and-text cell, filled through a tagged ViewHolder.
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

import java.util.List;

/**
 * Home shortcut grid: icon over title. The count follows the titles, since the icon array is
 * longer.
 */
public class ShouyeAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	/**
	 * Drawable resource ids; entry i is the icon for title i, and entries past the titles' length
	 * are never read.
	 */
	private int[] listim;

	public ShouyeAdapter(Context context, List<String> data, int[] listim) {
		this.context = context;
		this.data = data;
		this.listim = listim;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shouye_item, null);
			holder = new ViewHolder();
			holder.im = (ImageView) convertView.findViewById(R.id.shouye_item_im);
			holder.tv = (TextView) convertView.findViewById(R.id.shouye_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The array needs at least as many entries as there are titles; a shorter one throws
		// ArrayIndexOutOfBoundsException for the extra positions.
		holder.im.setImageResource(listim[position]);
		holder.tv.setText(data.get(position));
		return convertView;
	}

	static class ViewHolder {
		ImageView im;
		TextView tv;
	}
}
