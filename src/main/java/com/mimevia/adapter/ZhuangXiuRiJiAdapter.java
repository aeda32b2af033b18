/*
 * Binds ZhuangXiuRiJi items to rows with two remote images and three texts. All five views are
 * found once per inflated row and cached in a tagged ViewHolder.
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
import com.mimevia.model.ZhuangXiuRiJi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Diary rows: author avatar and name, cover picture, title and tags.
 */
public class ZhuangXiuRiJiAdapter extends BaseAdapter {
	private Context context;
	private List<ZhuangXiuRiJi> data;
	private DisplayImageOptions options;

	public ZhuangXiuRiJiAdapter(Context context, List<ZhuangXiuRiJi> data) {
		this.context = context;
		this.data = data;
		// One options object serves both image views: a stub while loading, the empty drawable for
		// a null or empty URL, and the error drawable on failure. Images get memory and disk
		// caching and EXIF rotation.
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
		// Ids are positions, so they shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_zxrj_item, null);
			viewHolder = new ViewHolder();
			viewHolder.touxiang = (ImageView) convertView.findViewById(R.id.zxrj_item_touxiang);
			viewHolder.name = (TextView) convertView.findViewById(R.id.zxrj_item_name);
			viewHolder.tupian = (ImageView) convertView.findViewById(R.id.zxrj_item_tupian);
			viewHolder.zxnr = (TextView) convertView.findViewById(R.id.zxrj_item_zxnr);
			viewHolder.zxlx = (TextView) convertView.findViewById(R.id.zxrj_item_zxlx);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ZhuangXiuRiJi rj = data.get(position);
		// The two loads run independently and may finish in either order. Each ImageView keeps
		// only its latest request, so a recycled row ends on this item's two pictures.
		ImageLoader.getInstance().displayImage(rj.getTouxiangImgUrl(), viewHolder.touxiang, options);
		ImageLoader.getInstance().displayImage(rj.getTupianImgUrl(), viewHolder.tupian, options);
		viewHolder.name.setText(rj.getName());
		// getZxnRong and getZxlXing fill the two lower text views on every bind, overwriting the
		// texts of the item a recycled row held before.
		viewHolder.zxnr.setText(rj.getZxnRong());
		viewHolder.zxlx.setText(rj.getZxlXing());
		return convertView;
	}

	static class ViewHolder {
		ImageView touxiang, tupian;
		TextView name, zxnr, zxlx;
	}
}
