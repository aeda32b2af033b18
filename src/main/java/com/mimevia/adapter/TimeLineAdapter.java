/*
 * Renders each TimeLine as a year label over an events text. The open or closed flag is kept on
 * the model itself, so it survives row recycling and re-binds.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimevia.activity.R;
import com.mimevia.model.TimeLine;

import java.util.HashMap;
import java.util.List;

/**
 * One row per year; tapping the year opens or closes that year's events (map.get(position),
 * null for a year without events).
 */
public class TimeLineAdapter extends BaseAdapter {
	private Context context;
	private List<TimeLine> data;
	/**
	 * Keyed by list position, not by year, so the map has to match the current order of the data
	 * list.
	 */
	private HashMap<Integer, List<String>> map;

	public TimeLineAdapter(Context context, List<TimeLine> data, HashMap<Integer, List<String>> map) {
		this.context = context;
		this.data = data;
		this.map = map;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_timeline_item, null);
			viewHolder = new ViewHolder();
			viewHolder.years = (TextView) convertView.findViewById(R.id.timeline_item_years);
			viewHolder.events = (TextView) convertView.findViewById(R.id.timeline_item_events);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TimeLine tl = data.get(position);
		viewHolder.years.setText(tl.getYears());
		// Rebound on every call, so a recycled row toggles the item it shows now, captured as tl.
		viewHolder.years.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tl.setIsClose(!tl.getIsClose());
				// Re-binding applies the flipped flag, because only getView decides whether the
				// events view is shown.
				notifyDataSetChanged();
			}
		});
		List<String> news = map.get(position);
		// A closed item, or a position without a map entry, hides the events. Otherwise the
		// strings are joined one per line, so [a, b] becomes a, a newline, then b.
		if (tl.getIsClose() || news == null) {
			viewHolder.events.setVisibility(View.GONE);
		} else {
			viewHolder.events.setText(TextUtils.join("\n", news));
			viewHolder.events.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView years, events;
	}
}
