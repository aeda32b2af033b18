/*
 * Binds a grid of choice buttons that allows one selection at a time. map holds true or false for
 * each position, and getView paints the true one in the selected style and the rest in the
 * unselected style. A tap rewrites the whole map and redraws the grid, and the caller reads the
 * choice back through getMap.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.mimevia.activity.R;

import java.util.HashMap;
import java.util.List;

public class SGJDChooseAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	/**
	 * It needs a key for every position from 0 to data.size()-1 before the first bind, because
	 * getView unboxes map.get(position) and a missing key gives null.
	 */
	private HashMap<Integer, Boolean> map;
	
	
	public SGJDChooseAdapter(Context context, List<String> data,
			HashMap<Integer, Boolean> map) {
		super();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		ViewHolder viewHolder;
		Log.e("是不是空的", Boolean.toString(view==null));
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.mygridview_scsgjd, null);
			viewHolder =new ViewHolder();
			viewHolder.btnxuanze=(Button) view.findViewById(R.id.sgjd_gridview_btn_xuanze);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) view.getTag();
			
		}
		
		viewHolder.btnxuanze.setText(data.get(position));
		// Both branches set the background and the text colour, so a recycled button never keeps
		// the style of its previous position.
		if(map.get(position)){
			viewHolder.btnxuanze.setBackground(context.getResources().getDrawable(R.drawable.btn_yuanjiao_sousuo));
			viewHolder.btnxuanze.setTextColor(context.getResources().getColor(R.color.dinglan_color));
		}else{
			viewHolder.btnxuanze.setBackground(context.getResources().getDrawable(R.drawable.btn_yuanjiao_sgjdunclick));
			viewHolder.btnxuanze.setTextColor(context.getResources().getColor(R.color.text_wenzi));
		}
		viewHolder.btnxuanze.setOnClickListener(new OnBtnClickListener(position));
		
		return view;
	}
	
	static class ViewHolder{
		Button btnxuanze;
	}	
	public HashMap<Integer, Boolean> getMap() {
		return map;
	}

	public void setMap(HashMap<Integer, Boolean> map) {
		this.map = map;
	}

	class OnBtnClickListener implements View.OnClickListener{
		 private int position;
		
			public OnBtnClickListener(int position) {
				
				this.position = position;
			}


		@Override
		public void onClick(View v) {
			//将选中的位置对应的是true,其他的全是false
			for(int i=0;i<data.size();i++){
				if(i==position){
					map.put(i, true);
				}else{
					map.put(i, false);
				}
			}
			setMap(map);
			System.out.println(map);
			// Redraws every cell, so the previously selected button goes back to the unselected
			// style.
			notifyDataSetChanged();
		}
		
	}
	
	

}
