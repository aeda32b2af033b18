/*
 * Feeds a list view from GcxxJD items, one inflated row per item. Each new row keeps its two
 * TextViews in a ViewHolder set as the row's tag, so a recycled row skips findViewById.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimevia.activity.R;
import com.mimevia.model.GcxxJD;

import java.util.List;

/**
 * Construction stages in order: step number and "stage (time)".
 */
public class GcxxAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held as passed, not copied. getCount and getView read it on every call, so changes show
	 * after notifyDataSetChanged.
	 */
	private List<GcxxJD> data;

	public GcxxAdapter(Context context, List<GcxxJD> data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gcxx_item, null);
			viewHolder = new ViewHolder();
			viewHolder.num = (TextView) convertView.findViewById(R.id.gcxx_item_num);
			viewHolder.jindu = (TextView) convertView.findViewById(R.id.gcxx_item_jindu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// String.valueOf picks the CharSequence overload of setText; an int passed straight to
		// setText would be read as a string resource id.
		viewHolder.num.setText(String.valueOf(data.get(position).getNum()));
		viewHolder.jindu.setText(data.get(position).getJindutv());
		return convertView;
	}

	static class ViewHolder {
		TextView num, jindu;
	}
}
