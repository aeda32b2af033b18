/*
 * Adapts two parallel lists, names and drawables, where index i of each describes the same cell.
 * The count comes from names alone.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevia.activity.R;

import java.util.ArrayList;

/**
 * Puzzle pictures of the game screen: picture and name per row.
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> names;
	/**
	 * Must hold at least as many entries as names, because getView indexes it by the same
	 * position; a shorter list throws IndexOutOfBoundsException for the extra cells.
	 */
	private ArrayList<Drawable> drawables;

	public GridViewAdapter(Context context, ArrayList<String> names, ArrayList<Drawable> drawables) {
		this.context = context;
		this.names = names;
		this.drawables = drawables;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns only the name for a position, not the drawable.
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_youxi_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.youxi_item_iv);
			viewHolder.name = (TextView) convertView.findViewById(R.id.youxi_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Image and name are both set on every bind, so a recycled cell keeps neither the picture
		// nor the text of the cell it held before.
		viewHolder.iv.setImageDrawable(drawables.get(position));
		viewHolder.name.setText(names.get(position));
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView name;
	}
}
