/*
 * Adapts a list of FAQ items to rows that each show the item's getWt() text, reusing row views
 * through a ViewHolder kept in the row tag. The list is held by reference, so callers who change
 * it must call notifyDataSetChanged.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimevia.activity.R;
import com.mimevia.model.FAQ;

import java.util.List;

/**
 * One question per row.
 */
public class FAQAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stored as passed; the constructor does not copy it.
	 */
	private List<FAQ> data;

	public FAQAdapter(Context context, List<FAQ> data) {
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
			// Inflated with a null parent, so the layout_ attributes on the item layout's root
			// view are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_faq_item, null);
			viewHolder = new ViewHolder();
			viewHolder.wt = (TextView) convertView.findViewById(R.id.faq_item_wt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because a reused row still shows its previous question.
		viewHolder.wt.setText(data.get(position).getWt());
		return convertView;
	}

	static class ViewHolder {
		TextView wt;
	}
}
