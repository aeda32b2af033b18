/*
 * Drives a construction-progress list. Position 0 is a header that shows a circular progress set
 * from the jdb percentage, the stage text, the current location, and check-in and upload buttons.
 * Every later position shows one progress record: its stage tag, text, time, place and an optional
 * image grid. The location comes from the static ShiGongJinDuActivity.locationString, and the
 * constructor registers a receiver for the "DIWEI" action that refreshes the list once that string
 * is non-empty and then unregisters itself. Both header buttons require Global.DingDanStatus to be
 * "2" and a non-empty location captured at bind time; check-in posts to the server and upload
 * opens ScsgJinDuActivity for a result.
 */
package com.mimevia.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.activity.ImagePagerActivity;
import com.mimevia.activity.R;
import com.mimevia.activity.ScsgJinDuActivity;
import com.mimevia.activity.ShiGongJinDuActivity;
import com.mimevia.model.ShiJinGongDiDDetail;
import com.mimevia.ui.CircularProgress;
import com.mimevia.ui.MyGridView;
import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShigongJinDuAdapter extends BaseAdapter {
	private Context context;
	private List<ShiJinGongDiDDetail> data;
	/**
	 * jinduProgress holds jdb, parsed again on each header bind; mProgress is the counter advanced
	 * by initProgress's thread.
	 */
	private float jinduProgress;
	private float mProgress;
	private String jdb;
	private String stage;
	private String gcid;
	/**
	 * Request code for the upload screen; the result goes to ShiGongJinDuActivity, because that
	 * activity starts the upload screen.
	 */
	public static int FORACTIVITYBACK=500;
	protected static final int INITPROGRESS = 0;

	public ShigongJinDuAdapter(Context context, List<ShiJinGongDiDDetail> data,
			String jdb, String stage, String gcid) {
		this.context = context;
		this.data = data;
		this.jdb = jdb;
		this.stage = stage;
		this.gcid = gcid;
		// Registering here makes the receiver live from the adapter's creation; it is removed only
		// once a broadcast arrives while a location is available.
		IntentFilter filter_system = new IntentFilter();
		filter_system.addAction("DIWEI");
		context.registerReceiver(systemReceiver, filter_system);

	}

	@Override
	public int getCount() {
		// Counts data element 0 even though position 0 draws the header instead of that element,
		// so the list must carry a leading entry for the header slot.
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
		// The header is inflated fresh on every call and never tagged; that untagged view is why
		// the branch below also checks getTag() before reusing convertView.
		if (position == 0) {
			ViewHolder1 viewHolder1 = new ViewHolder1();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_sgjd, null);
			viewHolder1.circularProgress1 = (CircularProgress) convertView
					.findViewById(R.id.circularProgress1);
			viewHolder1.weizhi_progress = (ProgressBar) convertView
					.findViewById(R.id.weizhi_progress);
			viewHolder1.circularProgress1.setMax(100);
			viewHolder1.sgjd_tv = (TextView) convertView
					.findViewById(R.id.sgjd_tv);
			viewHolder1.sgjd_qd = (TextView) convertView
					.findViewById(R.id.sgjd_qd);
			viewHolder1.sgjd_scjd = (TextView) convertView
					.findViewById(R.id.sgjd_scjd);
			viewHolder1.sgjd_dw = (TextView) convertView
					.findViewById(R.id.sgjd_dw);
			//判断地址是否是空的
			if (ShiGongJinDuActivity.locationString != null
					&& ShiGongJinDuActivity.locationString.length() > 0) {
				viewHolder1.weizhi_progress.setVisibility(View.GONE);
				viewHolder1.sgjd_dw
						.setText(ShiGongJinDuActivity.locationString);

			} else {
				viewHolder1.sgjd_dw.setText("未获取到当前位置");
			}

			// jdb must be a numeric string: for example "45" gives 45.0 out of the maximum of 100.
			// A non-numeric value throws NumberFormatException and null throws
			// NullPointerException.
			jinduProgress = Float.parseFloat(jdb);
			viewHolder1.sgjd_tv.setText(stage);

			viewHolder1.circularProgress1.setProgress(jinduProgress);
			// Both listeners capture locationString as it is at this bind; after the DIWEI
			// broadcast, the rebind creates new listeners that hold the fetched location.
			viewHolder1.sgjd_qd
					.setOnClickListener(new OnQianDaoClick(
							ShiGongJinDuActivity.locationString));
			viewHolder1.sgjd_scjd
					.setOnClickListener(new OnSCJinDuClick(
							ShiGongJinDuActivity.locationString	));
		} else {
			ViewHolder viewHolder;
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_sjgd_listview_item, null);
				viewHolder.gridView = (MyGridView) convertView
						.findViewById(R.id.sjgd_view_tupian);
				viewHolder.jd = (Button) convertView
						.findViewById(R.id.adapter_sjgdd_jd);
				viewHolder.js = (TextView) convertView
						.findViewById(R.id.sjgd_neirong);
				viewHolder.sj = (TextView) convertView
						.findViewById(R.id.sjgd_date_tv);
				viewHolder.dw = (TextView) convertView
						.findViewById(R.id.sjgd_dlwz_tv);
				viewHolder.gcxx_tv_sdi = (TextView) convertView
						.findViewById(R.id.gcxx_tv_sdi);

				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();

			}
			// Position 1 is the first record under the header, so only that row shows this view.
			if(position==1){
				viewHolder.gcxx_tv_sdi.setVisibility(View.VISIBLE);
			}else{
				viewHolder.gcxx_tv_sdi.setVisibility(View.GONE);
			}
			viewHolder.jd.setText(data.get(position).getJindu());
			// Stage text not listed in this chain sets no color, so the button keeps whatever
			// background its view already had.
			if (data.get(position).getJindu().equals("开工交底")) {
				viewHolder.jd.setBackgroundColor(context.getResources()
						.getColor(R.color.kaigongbg));
			} else if (data.get(position).getJindu().equals("水电改造")) {
				viewHolder.jd.setBackgroundColor(context.getResources()
						.getColor(R.color.shuidianbg));
			} else if (data.get(position).getJindu().equals("木工阶段")) {
				viewHolder.jd.setBackgroundColor(context.getResources()
						.getColor(R.color.mubg));
			} else if (data.get(position).getJindu().equals("瓦工阶段")) {
				viewHolder.jd.setBackgroundColor(context.getResources()
						.getColor(R.color.wagongbg));
			} else if (data.get(position).getJindu().equals("油工阶段")) {
				viewHolder.jd.setBackgroundColor(context.getResources()
						.getColor(R.color.yougongbg));
			} else if (data.get(position).getJindu().equals("竣工验收")) {
				viewHolder.jd.setBackgroundColor(context.getResources()
						.getColor(R.color.jungongbg));
			}
			viewHolder.js.setText(data.get(position).getJs());
			viewHolder.sj.setText(data.get(position).getSj());
			viewHolder.dw.setText(data.get(position).getDw());
			
			// A fresh grid adapter is set on each bind; the grid is hidden when the record's URL
			// list is null or empty.
			if(data.get(position).getImgURL() != null && data.get(position).getImgURL().size()>0){
				viewHolder.gridView.setVisibility(View.VISIBLE);
				viewHolder.gridView
				.setAdapter(new MyGridAdapter(context, data.get(
						position).getImgURL()));
				viewHolder.gridView.setOnItemClickListener(new GridViewItemClick(position));
			}else{
				viewHolder.gridView.setVisibility(View.GONE);
			}
			

		}
		return convertView;
	}

	
	//图片预览
	private void imageBrower(int position, List<String> urls) {
		// The tapped index and the row's URL list go to the pager; urls must be an ArrayList at
		// runtime, or the cast throws ClassCastException.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Counts mProgress from 0 up to jindu inclusive, one unit every 100 ms on a new thread,
	 * setting the view at each step. For jindu 35.5 it sets 0 through 35, which is 36 steps taking
	 * about 3.6 s.
	 */
	private void initProgress(final CircularProgress cir, final float jindu) {
		mProgress = 0;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				while (mProgress <= jindu) {
					cir.setProgress(mProgress);
					try {
						Thread.sleep(100);
					} catch (InterruptedException ignore) {
					}
					mProgress++;

				}
			}
		};
		new Thread(runnable).start();

	}

	public static class ViewHolder1 {
		CircularProgress circularProgress1;
		TextView sgjd_tv;
		TextView sgjd_qd;
		TextView sgjd_scjd;
		TextView sgjd_dw;
		ProgressBar weizhi_progress;
	}

	static class ViewHolder {
		TextView jd;
		TextView sj;
		TextView js;
		TextView dw;
		MyGridView gridView;
		TextView gcxx_tv_sdi;
	}

	class OnQianDaoClick implements View.OnClickListener {
		private String dizhi;

		public OnQianDaoClick(String dizhi) {
			this.dizhi = dizhi;
		}

		@Override
		public void onClick(View v) {
			// Order status "2" gates both header actions; any other status only shows a
			// no-permission toast.
			if(Global.DingDanStatus.equals("2")){
				if (dizhi != null && dizhi.length() > 0) {
					// The time uses the yyyy-MM-dd HH:mm:ss pattern in the device's default zone.
					// It is formatted separately for the log and for the request, so the two can
					// differ if a second boundary passes between them.
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					System.out.println("当前时间为" + df.format(new Date()));
					// The project id comes from ShiGongJinDuActivity.gcidforqd, not from this
					// adapter's gcid field.
					QianDao(Global.UserId, ShiGongJinDuActivity.gcidforqd, dizhi,
							df.format(new Date()));

				} else {
					Toast.makeText(context, "请等待获取当前位置", Toast.LENGTH_LONG)
							.show();

				}
			}else{
				Toast.makeText(context, "您没有权限", Toast.LENGTH_LONG)
				.show();
			}
			

		}

	}

	class OnSCJinDuClick implements View.OnClickListener {
		private String dizhi;

		public OnSCJinDuClick(String dizhi) {
			this.dizhi = dizhi;
		}

		@Override
		public void onClick(View v) {
			if(Global.DingDanStatus.equals("2")){
				if (dizhi != null && dizhi.length() > 0) {
					Intent intent = new Intent(context, ScsgJinDuActivity.class);
					intent.putExtra("gcid", gcid);
					intent.putExtra("dizhi", dizhi);
					// Started through the activity's static instance so the result returns to
					// ShiGongJinDuActivity under FORACTIVITYBACK.
					ShiGongJinDuActivity.instance.startActivityForResult(intent,
							FORACTIVITYBACK);

				} else {
					Toast.makeText(context, "请等待获取当前位置", Toast.LENGTH_LONG)
							.show();

				}
			}else{
				Toast.makeText(context, "您没有权限", Toast.LENGTH_LONG)
				.show();
			}
			
		}

	}

	public BroadcastReceiver systemReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("MainActivity", "接收系统动态注册广播消息");

			if (intent.getAction().equals("DIWEI")) {

				// An empty location leaves the receiver registered, so a later DIWEI broadcast can
				// still trigger the refresh.
				if (ShiGongJinDuActivity.locationString!= null
						&& ShiGongJinDuActivity.locationString.length() > 0){
					notifyDataSetChanged();
					// Unregistering after the first successful refresh stops later broadcasts from
					// redrawing the list.
					context.unregisterReceiver(systemReceiver);
				}

			}

		}

	};

	/**
	 * Posts a check-in with the user id, project id, place and time. The server's resultInfo is
	 * shown whatever the resultCode is, and a reply missing either key is only logged.
	 */
	public void QianDao(String yhid, String gcid, String wz, String qdsj) {
		RequestParams params = new RequestParams();
		params.put("yhid", yhid);
		params.put("gcid", gcid);
		params.put("wz", wz);
		params.put("qdsj", qdsj);
		HttpUtils.post("http://203.0.113.10:82/app/qdgl/sign", params, new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "无法连接服务器", Toast.LENGTH_LONG).show();

			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0")) {
						Toast.makeText(context, resultInfo, Toast.LENGTH_LONG)
								.show();

					} else {
						Toast.makeText(context, resultInfo, Toast.LENGTH_LONG)
								.show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	class GridViewItemClick implements android.widget.AdapterView.OnItemClickListener {
		/**
		 * position1 is the list row captured at bind time; the position passed to onItemClick is
		 * the tapped image's index within that row's grid.
		 */
		private int position1;
		public GridViewItemClick(int position1){
			this.position1=position1;
		}

		@Override
		public void onItemClick(AdapterView<?> paraent, View v, int position,
				long id) {
			imageBrower(
					position,
					data.get(position1)
							.getImgURL());
			
			

		}
	}

}
