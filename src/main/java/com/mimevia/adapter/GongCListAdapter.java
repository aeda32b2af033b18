/*
 * Binds each GongCList to a row holding a text and a dot view. The two views are found once per
 * inflated row and kept in a ViewHolder tag for reuse.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimevia.activity.R;
import com.mimevia.model.GongCList;

import java.util.List;

/**
 * Project rows; the red dot shows while the project's group has unread messages (isShowDot).
 */
public class GongCListAdapter extends BaseAdapter {
	private Context context;
	private List<GongCList> data;

	public GongCListAdapter(Context context, List<GongCList> data) {
		this.context = context;
		this.data = data;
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
			// With a null parent, the root layout_ attributes of the item XML are not applied when
			// inflating.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gclist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView.findViewById(R.id.gclist_item_text);
			viewHolder.dot = convertView.findViewById(R.id.gclist_item_dot);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text.setText(data.get(position).getGcText());
		// Both branches set visibility, so a recycled row never keeps the dot state of the item it
		// showed before. GONE also frees the dot's space in the row.
		viewHolder.dot.setVisibility(data.get(position).isShowDot() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView text;
		View dot;
	}
}
