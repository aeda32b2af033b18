/*
 * Binds a list of followed designers, showing each name and description with two actions per row.
 * The booking button opens the booking screen for that designer. The unfollow icon posts the
 * designer id and the current user's id to the server; when the server answers resultCode "0", the
 * designer is removed from the shared list and the list is redrawn. Both listeners are created on
 * every bind with the row's current position.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.activity.R;
import com.mimevia.activity.WoyaoyuyueActivity;
import com.mimevia.model.SheJiShi;
import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SheJiShiAdapter extends BaseAdapter {
	private Context context;
	private List<SheJiShi> data;
	
	
	
	public SheJiShiAdapter(Context context, List<SheJiShi> data) {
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
			view=LayoutInflater.from(context).inflate(R.layout.adapter_wodeguanzhu, null);
			viewHolder =new ViewHolder();
			viewHolder.iv=(ImageView) view.findViewById(R.id.wodeguanzhu_iv);
			viewHolder.name=(TextView) view.findViewById(R.id.wodeguanzhu_name);
			viewHolder.miaoshu=(TextView) view.findViewById(R.id.wodeguanzhu_miaoshu);
			viewHolder.quxiaoguanzhu=(ImageView) view.findViewById(R.id.wodeguanzhu_quxiaoguanzhu);
			viewHolder.woyaoyuyue=(Button) view.findViewById(R.id.wodeguanzhu_woyaoyuyue);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) view.getTag();
		}
		
			if(data.get(position).getIsZhanshi()){
					}
		
				// Created fresh on every bind so the captured position matches the row now shown;
				// after a removal shifts items down, the rebind replaces the old positions.
				viewHolder.woyaoyuyue.setOnClickListener(new WoyaoyuyueClick(position));
				viewHolder.quxiaoguanzhu.setOnClickListener(new QuxiaoGuanZhuClick(position));
		
		
		
		
		viewHolder.name.setText(data.get(position).getName());
		viewHolder.miaoshu.setText(data.get(position).getMiaoshu());		
		return view;
	}
	
	
	static class ViewHolder{
		ImageView iv;
		TextView name;
		TextView miaoshu;
		ImageView quxiaoguanzhu;
		Button woyaoyuyue;
	}
	
	
	private class QuxiaoGuanZhuClick implements View.OnClickListener{

		 private int position;

		
		
			public QuxiaoGuanZhuClick(int position) {
				super();
				this.position = position;
			}



		@Override
		public void onClick(View v) {
			// Tells the server first; once it answers "0" the designer tapped is removed from the
			// list. Later items shift down one place, and the rebind after notify gives their
			// listeners the new positions.
			final SheJiShi sheJiShi=data.get(position);
			RequestParams params=new RequestParams();
			params.put("sjsid", sheJiShi.getId());
			// The current user's id comes from the shared Global state and is sent together with
			// the designer id.
			params.put("yhid", Global.UserId);
			HttpUtils.post("http://203.0.113.10:82/api/wdgz/qxgz", params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// On failure nothing is removed, so the row stays and the user can tap again.
					Toast.makeText(context, "无法连接服务器", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						String resultCode=response.getString("resultCode");
						String resultInfo=response.getString("resultInfo");
						if(resultCode.equals("0")){
							data.remove(sheJiShi);
							notifyDataSetChanged();
						}else{
							// A non-zero code keeps the row and shows the server's resultInfo.
							Toast.makeText(context, resultInfo, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

	
		
	}
	
	/**
	 * Opens WoyaoyuyueActivity with the tapped designer's id in the sjsid extra.
	 */
	private class WoyaoyuyueClick implements View.OnClickListener{

		 private int position;

		
		
			public WoyaoyuyueClick(int position) {
				super();
				this.position = position;
			}



		@Override
		public void onClick(View v) {
			Intent intent =new Intent(context, WoyaoyuyueActivity.class);
			// data is read at click time, at the position captured when the row was bound.
			intent.putExtra("sjsid", data.get(position).getId());
			context.startActivity(intent);
		}

	}
	
}
