/*
 * Backs a grid with a list of image URL strings, loading each one into its cell's ImageView
 * through the shared ImageLoader.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mimevia.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One thumbnail per URL; cell positions match the URL list, which the hosts open in the pager.
 */
public class MyGridAdapter extends BaseAdapter {
	private Context context;
	private List<String> imageUrls;
	private DisplayImageOptions options;

	public MyGridAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub)
				.showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_error)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No ViewHolder here: the ImageView is looked up with findViewById on every bind, whether
		// the cell is new or recycled.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mygrid_item, null);
		}
		// The loader ignores the result of an earlier load for the same ImageView, so a recycled
		// cell ends on its current URL. The stub shows until then, and the empty drawable shows
		// for a null or empty URL.
		ImageLoader.getInstance().displayImage(imageUrls.get(position),
				(ImageView) convertView.findViewById(R.id.mygrid_item_iv), options);
		return convertView;
	}
}
