/*
 * Binds a list of designer entries to rows that show an image, a name, two description texts, a
 * follow toggle and a booking button. Tapping a row's layout reads the entry's isZhanshi flag and
 * posts either an unfollow or a follow request. When the server answers with resultCode "0", the
 * handler flips that flag in the list, updates the holder's views and calls notifyDataSetChanged
 * so getView redraws from the list. The constructor's list is held by reference and changed in
 * place, so a position captured by a listener must still point to the same entry when the response
 * arrives.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.activity.R;
import com.mimevia.activity.WoyaoyuyueActivity;
import com.mimevia.model.SheJiShiZhanShi;
import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SheJiShiZhanShiAdapter extends BaseAdapter {
	private Context context;
	private List<SheJiShiZhanShi> data;

	public SheJiShiZhanShiAdapter(Context context, List<SheJiShiZhanShi> data) {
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
		// Reuses convertView through the ViewHolder stored in its tag, so findViewById runs only
		// when a new row is inflated. Every bind resets the texts, the image and both listeners,
		// because a recycled view still carries the previous entry's values.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_shejishizhanshi, null);
			viewHolder = new ViewHolder();

			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.shejishizhanshi_iv);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.shejishizhanshi_name);
			viewHolder.miaoshu = (TextView) convertView
					.findViewById(R.id.shejishizhanshi_miaoshu);
			viewHolder.jutimiaoshu = (TextView) convertView
					.findViewById(R.id.shezhijizhanshi_jutimiaoshu);
			viewHolder.isGuanzhu = (TextView) convertView
					.findViewById(R.id.shejishizhanshi_guanzhu_tv);
			viewHolder.quxiaoguanzhu = (ImageView) convertView
					.findViewById(R.id.shejishizhanshi_quxiaoguanzhu);
			viewHolder.woyaoyuyue = (Button) convertView
					.findViewById(R.id.shejishizhanshi_woyaoyuyue);

			viewHolder.adapter_sjszs_rl = (RelativeLayout) convertView
					.findViewById(R.id.adapter_sjszs_rl);
			
			// The shared options field is assigned only when a row is inflated, and recycled binds
			// use whatever it last held. Images are cached in memory and on disk, and the stub,
			// empty and error drawables show while loading, for an empty URI or after a failure.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_stub)
					.showImageForEmptyUri(R.drawable.icon_empty)
					.showImageOnFail(R.drawable.icon_error).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.build();
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new listener is made for each bind, but its set of shown URIs is static, so the
		// fade-in runs once per URI across all rows.
		ImageLoader.getInstance().displayImage(
				data.get(position).getImg(), viewHolder.iv, options, new AnimateFirstDisplayListener()
				
				
				);
		// A flag of "0" means followed; any other value, such as "1", shows the unfollowed state.
		if (data.get(position).getIsZhanshi().equals("0")) {
			viewHolder.quxiaoguanzhu.setImageResource(R.drawable.sjszs_gz_on);
			viewHolder.isGuanzhu.setText("已关注");
		} else {
			viewHolder.quxiaoguanzhu.setImageResource(R.drawable.sjszs_gz);
			viewHolder.isGuanzhu.setText("关注");
		}
		// Both listeners are replaced on every bind so a recycled view acts on its new position
		// rather than the one it was first created for.
		viewHolder.woyaoyuyue.setOnClickListener(new WoyaoyuyueClick(position));
		viewHolder.adapter_sjszs_rl
				.setOnClickListener(new QuxiaoGuanZhuClick(position,
						viewHolder));
		viewHolder.name.setText(data.get(position).getName());
		viewHolder.jutimiaoshu.setText(data.get(position).getJutimiaoshu());
		viewHolder.miaoshu.setText(data.get(position).getMiaoshu());

		return convertView;
	}

	/**
	 * Posts the unfollow request with the designer id and user id. On resultCode "0" it sets the
	 * flag to "1", the reverse of setGuanZhu; on any other code it shows the server's resultInfo.
	 * A reply missing either key lands in the JSONException catch and changes nothing.
	 */
	public void setQuXiaoGuanZhu(String userId, String id,
			final ViewHolder viewHolder, final int position) {
		RequestParams params = new RequestParams();
		params.put("sjsid", id);
		params.put("yhid", userId);
		HttpUtils.post("http://203.0.113.10:82/app/wdgz/qxgz", params,
				new JsonHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "无法连接服务器", Toast.LENGTH_LONG)
								.show();
					}

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {

							String resultCode = response.getString("resultCode");
							String resultInfo = response.getString("resultInfo");
							if (resultCode.equals("0")) {
								viewHolder.quxiaoguanzhu
										.setImageResource(R.drawable.sjszs_gz);
								data.get(position).setIsZhanshi("1");
								viewHolder.isGuanzhu.setText("关注");
								// The holder has already been updated directly, but it may belong
								// to another row by the time the response arrives, so rebinding
								// from the updated list corrects whichever row now shows this
								// position.
								notifyDataSetChanged();
							
							}else{
								Toast.makeText(context, resultInfo, Toast.LENGTH_LONG).show();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Does the same for following: on resultCode "0" it sets the flag to "0", which getView and
	 * QuxiaoGuanZhuClick read as followed.
	 */
	public void setGuanZhu(String userId, String id,
			final ViewHolder viewHolder, final int position) {
		RequestParams params = new RequestParams();
		params.put("yhid", userId);
		params.put("sjsid", id);
		HttpUtils.post("http://203.0.113.10:82/app/wdgz/addgz", params, new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "无法连接服务器", Toast.LENGTH_LONG).show();

			}

			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0")) {
						viewHolder.quxiaoguanzhu
								.setImageResource(R.drawable.sjszs_gz_on);
						data.get(position).setIsZhanshi("0");
						viewHolder.isGuanzhu.setText("已关注");
						notifyDataSetChanged();
					}else{
						
						Toast.makeText(context, resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private class WoyaoyuyueClick implements View.OnClickListener {
		private int position;

		public WoyaoyuyueClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, WoyaoyuyueActivity.class);
			// The booking screen receives the entry's id under the key sjsid.
			intent.putExtra("sjsid", data.get(position).getId());
			context.startActivity(intent);

		}

	}

	private class QuxiaoGuanZhuClick implements View.OnClickListener {
		private int position;
		private ViewHolder viewHolder;

		public QuxiaoGuanZhuClick(int position, ViewHolder viewHolder) {
			this.position = position;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// The flag is read at click time, not at bind time, so a second tap after a successful
			// response sends the opposite request.
			if (data.get(position).getIsZhanshi().equals("0")) {
				setQuXiaoGuanZhu(Global.UserId, data.get(position).getId(),
						viewHolder, position);

			} else {
				setGuanZhu(Global.UserId, data.get(position).getId(), viewHolder,
						position);
			}

		}

	}

	static class ViewHolder {
		ImageView iv;
		TextView name;
		TextView miaoshu;
		TextView jutimiaoshu;
		TextView isGuanzhu;
		ImageView quxiaoguanzhu;
		Button woyaoyuyue;
		RelativeLayout adapter_sjszs_rl;

	}

	private DisplayImageOptions options;

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static
	 * synchronized list keeps every URI for the life of the process, so later loads of the same
	 * URI, including those from other instances of this adapter, appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so the URI is not recorded and a later
			// successful load can still fade in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
