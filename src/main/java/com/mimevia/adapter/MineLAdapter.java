/*
 * Binds a fixed menu list: each row shows the string at its position and the icon at the same
 * index of listwodeim. Rows 3, 5 and 7 swap their divider for a blank spacer, which splits the
 * menu into groups. The extra hint icon is hidden on every row.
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
import com.mimevia.application.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MineLAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	/**
	 * Icon resources that run parallel to data. It needs at least as many entries as data, since
	 * getView indexes it with the same position.
	 */
	private int[]  listwodeim;
	
	private MyApplication myApplication;
  	
  	private DisplayImageOptions options;
	

	public MineLAdapter(Context context, List<String> data, int[] listwodeim) {
		super();
		this.context = context;
		this.data = data;
		this.listwodeim = listwodeim;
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
		View view= convertView;
		ViewHolder holder;
		if(view ==null){
			view = LayoutInflater.from(context).inflate(R.layout.adapter_minel, null);
			holder =new ViewHolder();
			holder.imtupian=(ImageView) view.findViewById(R.id.index_wode_list_im);
			holder.tvshow = (TextView) view.findViewById(R.id.index_wode_list_tv);
			holder.fengexian = (ImageView) view.findViewById(R.id.index_wode_list_fengexian);
			holder.konghang = (ImageView) view.findViewById(R.id.index_wode_list_konghang);
			holder.tishi=(ImageView) view.findViewById(R.id.index_wode_list_tv_tishi);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.tvshow.setText(data.get(position));
		holder.imtupian.setImageResource(listwodeim[position]);
		// Each branch sets both views, so a recycled row never keeps the divider or spacer of the
		// row it last showed. Example: with eight items, rows 3, 5 and 7 get the spacer and rows
		// 0, 1, 2, 4 and 6 get the divider.
		if(position ==3||position==5||position==7){
			holder.fengexian.setVisibility(View.GONE);
			holder.konghang.setVisibility(View.VISIBLE);
		}else{
			holder.fengexian.setVisibility(View.VISIBLE);
			holder.konghang.setVisibility(View.GONE);
		}
		
		// Hidden on each bind, so no row shows this icon, whatever state its recycled view had.
		holder.tishi.setVisibility(View.GONE);
		
		
		return view;
	}
	

	 
	static class ViewHolder{
		ImageView imtupian;
		TextView tvshow;
		ImageView fengexian;
		ImageView konghang;
		ImageView tishi;
	}
}
