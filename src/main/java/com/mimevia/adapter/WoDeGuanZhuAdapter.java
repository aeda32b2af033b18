/*
 * Lists the designers the current user follows; each row has an avatar, a name, a description, an
 * unfollow control and a booking button. getView reuses rows through a ViewHolder, loads the
 * avatar with Universal Image Loader and gives both controls listeners bound to the row's
 * position. The unfollow control calls ShanChu, which posts the designer id and Global.UserId.
 * When the JSON reply has resultCode "0", that designer is removed from data and the list is
 * refreshed; any other code shows resultInfo in a toast. The booking button opens
 * WoyaoyuyueActivity with the designer id as "sjsid".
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
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.activity.R;
import com.mimevia.activity.WoyaoyuyueActivity;
import com.mimevia.model.SheJiShi;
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

import org.json.JSONException;
import org.json.JSONObject;

public class WoDeGuanZhuAdapter extends BaseAdapter {

    private DisplayImageOptions options;

    private Context context;

    private List<SheJiShi> data;

    public WoDeGuanZhuAdapter(Context context, List<SheJiShi> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a null convertView leads to inflation. A non-null one is taken to carry this
        // adapter's ViewHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_wodeguanzhu, null);
            viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView) convertView
                    .findViewById(R.id.wodeguanzhu_iv);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.wodeguanzhu_name);
            viewHolder.miaoshu = (TextView) convertView
                    .findViewById(R.id.wodeguanzhu_miaoshu);
            viewHolder.quxiaoguanzhu = (ImageView) convertView
                    .findViewById(R.id.wodeguanzhu_quxiaoguanzhu);
            viewHolder.woyaoyuyue = (Button) convertView
                    .findViewById(R.id.wodeguanzhu_woyaoyuyue);
            // The options show the stub, empty and error drawables while loading, for an empty URI
            // and on failure, and cache results in memory and on disk. They are rebuilt on each
            // inflation and stored in the shared field that every later bind reads.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_stub) // resource or
                            // drawable
                    .showImageForEmptyUri(R.drawable.icon_empty) // resource
                            // or drawable
                    .showImageOnFail(R.drawable.icon_error) // resource or
                            // drawable
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (data.get(position).getIsZhanshi()) {

        }
        // The listener fades an image in only the first time its URI finishes loading, so a
        // rebound row shows an image it has shown before without the fade.
        ImageLoader.getInstance().displayImage(data.get(position).getImgId(),
                viewHolder.iv, options, new AnimateFirstDisplayListener());
        // Fresh listeners on each bind replace those of the reused row, so the captured position
        // matches the row being shown.
        viewHolder.woyaoyuyue.setOnClickListener(new WoyaoyuyueClick(position));
        viewHolder.quxiaoguanzhu
                .setOnClickListener(new QuxiaoGuanZhuClick(position));
        viewHolder.name.setText(data.get(position).getName());
        viewHolder.miaoshu.setText(data.get(position).getMiaoshu());
        return convertView;
    }

    /**
     * The static list is shared by every instance of this class, so it remembers each URI across
     * all rows and adapters for as long as the class is loaded. It grows by one entry per distinct
     * image, and synchronizedList wraps each contains and add.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI not yet in the list fades in over 500 ms and is then recorded, so the next
                // load of that URI shows it without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Unfollows the designer at the given position and removes it from the list.
     *
     * @param position the position
     */
    public void ShanChu(final int position) {
        // The SheJiShi object is taken before the request is sent, so the reply acts on this
        // designer even if positions shift while the request is pending.
        final SheJiShi sheJiShi = data.get(position);
        RequestParams params = new RequestParams();
        params.put("sjsid", sheJiShi.getId());
        params.put("yhid", Global.UserId);
        HttpUtils.post("http://203.0.113.10:82/api/wdgz/qxgz", params,
                new JsonHttpResponseHandler() {
                    // A failure that comes with a JSON error body only shows a toast and leaves
                    // data unchanged.
                    @Override
                    public void onFailure(int statusCode,
                                          org.apache.http.Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        Toast.makeText(context, "无法连接服务器", Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                          org.apache.http.Header[] headers, JSONObject response) {
                        try {
                            // Both keys are read before the code is checked. A reply missing
                            // either one throws JSONException, which is only printed, so nothing
                            // is removed and no toast is shown.
                            String resultCode = response.getString("resultCode");
                            String resultInfo = response.getString("resultInfo");
                            if (resultCode.equals("0")) {
                                // Removes the designer that was unfollowed, wherever earlier
                                // removals have moved it by the time the response arrives.
                                data.remove(sheJiShi);
                                // data.remove above uses the List.remove(Object) overload because
                                // sheJiShi is not an int. The notify then rebinds the rows, so the
                                // remaining controls capture their new positions.
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, resultInfo,
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Child views of one row, stored in that row's tag.
     */
    static class ViewHolder {

        ImageView iv;

        TextView name;

        TextView miaoshu;

        ImageView quxiaoguanzhu;

        Button woyaoyuyue;
    }

    /**
     * Holds the position from the bind that created it. A tap unfollows whichever designer sits at
     * that position in data at the moment of the tap.
     */
    private class QuxiaoGuanZhuClick implements View.OnClickListener {

        private int position;

        public QuxiaoGuanZhuClick(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ShanChu(position);
        }

    }

    private class WoyaoyuyueClick implements View.OnClickListener {

        private int position;

        public WoyaoyuyueClick(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The designer is read from data when the click happens, so the "sjsid" sent is the id
            // at this position at that moment.
            Intent intent = new Intent(context, WoyaoyuyueActivity.class);
            intent.putExtra("sjsid", data.get(position).getId());
            context.startActivity(intent);
        }
    }
}
