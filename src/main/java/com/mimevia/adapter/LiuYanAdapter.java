/*
 * Binds message rows: each row shows the message text, its time and an icon. Tapping the text
 * toggles it between a two-line ellipsized view and the full text, with the icon switching from
 * grey to the on image. The toggle state lives in a click listener created fresh on every bind, so
 * it always starts in the collapsed state that getView has just applied.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevia.activity.R;
import com.mimevia.model.Liuyan;

import java.util.List;

public class LiuYanAdapter extends BaseAdapter {
	private Context context;
	private List<Liuyan> data;
	
	
	public LiuYanAdapter(Context context, List<Liuyan> data) {
		super();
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
		View view=convertView;
		ViewHolder viewHolder;
		if(view==null){
			// Inflated without a parent, so the layout parameters on the row layout's root are not
			// applied.
			view=LayoutInflater.from(context).inflate(R.layout.adapter_liuyan, null);
			viewHolder =new ViewHolder();
			viewHolder.liuyanImg=(ImageView) view.findViewById(R.id.iv_liuyan);
			viewHolder.liuyan=(TextView) view.findViewById(R.id.liuyan);
			viewHolder.liuyanTime=(TextView) view.findViewById(R.id.liuyan_time);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) view.getTag();
		}
		
			// Two ellipsized lines and the grey icon are set on every bind, so a recycled row that was
			// expanded shows collapsed again.
			viewHolder.liuyan.setLines(2);
			viewHolder.liuyan.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.liuyanImg.setImageResource(R.drawable.lylb_grey);
			viewHolder.liuyan.setText(data.get(position).getNeirong());
			// A new listener on each bind keeps its flag in step with the collapsed look set
			// above; a listener kept from an earlier row could start in the expanded state.
			viewHolder.liuyan.setOnClickListener(new LiuyanClick(viewHolder,position));
			viewHolder.liuyanTime.setText(data.get(position).getTime());
		
		
		return view;
	}
	static class  ViewHolder{
		TextView liuyan;
		TextView liuyanTime;
		ImageView liuyanImg;
	}
	
	private class LiuyanClick implements View.OnClickListener{

		 private ViewHolder viewHolder;
		 private int position;
		/**
		 * true means the text is currently collapsed, so the next tap expands it.
		 */
		Boolean flag=true;
		
		
		public LiuyanClick(ViewHolder viewHolder, int positon) {
			super();
			this.viewHolder = viewHolder;
			this.position = positon;
		}


		@Override
		public void onClick(View v) {
			if(flag){
				flag=false;
				viewHolder.liuyan.setEllipsize(null);
				// Expanding removes the end ellipsis and calls setSingleLine(false) so the message
				// is no longer cut short; collapsing restores the two lines set on bind.
				viewHolder.liuyan.setSingleLine(false);
				viewHolder.liuyanImg.setImageResource(R.drawable.lylb_on);
			}else {
				flag=true;
				viewHolder.liuyan.setEllipsize(TextUtils.TruncateAt.END);
				viewHolder.liuyan.setLines(2);
				viewHolder.liuyanImg.setImageResource(R.drawable.lylb_grey);
			}
		}
		
	}
	
}
