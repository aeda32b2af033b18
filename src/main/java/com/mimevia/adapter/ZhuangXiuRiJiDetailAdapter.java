/*
 * Builds a diary detail list with a header row and detail rows. The first row is a header drawn
 * from one ZhuangXiuRiJi: a cover image, a circular avatar, a name and two text fields. Each later
 * row shows a ShiJinGongDiDDetail stage title, its text and an optional image grid. getView
 * branches on position: row 0 always inflates a fresh, untagged header, while the other rows reuse
 * views through a ViewHolder tag. Images load through Universal Image Loader with options built
 * once in the constructor and fade in only on a URI's first load; tapping a grid image opens
 * ImagePagerActivity at that image.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevia.activity.ImagePagerActivity;
import com.mimevia.activity.R;
import com.mimevia.model.ShiJinGongDiDDetail;
import com.mimevia.model.ZhuangXiuRiJi;
import com.mimevia.ui.CircleImageView;
import com.mimevia.ui.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ZhuangXiuRiJiDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * The row count comes from data.size(), but row 0 is drawn from zxrjData, so the element at
     * index 0 is never displayed. Entries from index 1 on fill the detail rows.
     */
    private List<ShiJinGongDiDDetail> data;
    private DisplayImageOptions options;
    private ZhuangXiuRiJi zxrjData;

    public ZhuangXiuRiJiDetailAdapter(Context context,
                                      List<ShiJinGongDiDDetail> data, ZhuangXiuRiJi zxrjData) {
        this.context = context;
        this.data = data;
        this.zxrjData = zxrjData;
        // Built once and shared by the two image loads of the header.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_stub) // resource or drawable
                .showImageForEmptyUri(R.drawable.icon_empty) // resource or
                // drawable
                .showImageOnFail(R.drawable.icon_error) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {

        // With an empty data list no rows are shown, not even the header.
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
        // The header is inflated anew on every call for row 0 and gets no tag, and any reused
        // convertView is ignored here.
        if (position == 0) {
            ViewHolder1 viewHolder = new ViewHolder1();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.zxrjdetail_item0, null);
            viewHolder.zxrj_detail_img = (ImageView) convertView
                    .findViewById(R.id.zxrj_detail_img);
            viewHolder.zxrj_detail_touxiang = (CircleImageView) convertView
                    .findViewById(R.id.zxrj_detail_touxiang);
            viewHolder.zxri_detail_name = (TextView) convertView
                    .findViewById(R.id.zxri_detail_name);
            viewHolder.zxrj_detail_zxnr = (TextView) convertView
                    .findViewById(R.id.zxrj_detail_zxnr);
            viewHolder.zxrj_detail_zxlx = (TextView) convertView
                    .findViewById(R.id.zxrj_detail_zxlx);
            ImageLoader.getInstance().displayImage(zxrjData.getTupianImgUrl(),
                    viewHolder.zxrj_detail_img, options,
                    new AnimateFirstDisplayListener());
            ImageLoader.getInstance().displayImage(
                    zxrjData.getTouxiangImgUrl(),
                    viewHolder.zxrj_detail_touxiang, options,
                    new AnimateFirstDisplayListener());
            viewHolder.zxri_detail_name.setText(zxrjData.getName());
            viewHolder.zxrj_detail_zxnr.setText(zxrjData.getZxnRong());
            viewHolder.zxrj_detail_zxlx.setText(zxrjData.getZxlXing());
        } else {
            ViewHolder viewHolder;
            // The tag check also catches a reused header view, which has no tag, so a detail row
            // never casts the header's views.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_zxrj_detail, null);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.zxrj_detail_title);
                viewHolder.neirong = (TextView) convertView
                        .findViewById(R.id.zxrj_detail_neirong);
                viewHolder.tupian = (MyGridView) convertView
                        .findViewById(R.id.zxrj_detail_tupian);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(data.get(position).getJindu());
            viewHolder.neirong.setText(data.get(position).getJs());
            // Rows with a null or empty URL list hide their grid. Other rows get a fresh grid
            // adapter and a listener tied to this row.
            if (data.get(position).getImgURL() != null
                    && data.get(position).getImgURL().size() > 0) {
                viewHolder.tupian.setVisibility(View.VISIBLE);
                viewHolder.tupian.setAdapter(new MyGridAdapter(context, data
                        .get(position).getImgURL()));
                viewHolder.tupian
                        .setOnItemClickListener(new GridViewItemClick(position));
            } else {
                viewHolder.tupian.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Opens ImagePagerActivity at index position of urls. urls must be an ArrayList at runtime
     * because of the cast.
     */
    private void imageBrower(int position, List<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * position1 is the list row and onItemClick's position is the image within its grid. A tap on
     * the first image of row 2 opens data.get(2)'s URLs at index 0.
     */
    class GridViewItemClick implements AdapterView.OnItemClickListener {

        private int position1;

        public GridViewItemClick(int position1) {
            super();
            this.position1 = position1;
        }

        @Override
        public void onItemClick(AdapterView<?> paraent, View view, int position,
                                long id) {
            imageBrower(position, data.get(position1).getImgURL());
        }
    }

    /**
     * This static list is separate from the one in WoDeGuanZhuAdapter's nested class, so the same
     * URI fades in once for each adapter class.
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
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Views of one detail row, kept in its tag for reuse.
     */
    static class ViewHolder {
        TextView title, neirong;
        MyGridView tupian;
    }

    /**
     * Views of the header row, used only while that row is being filled and never stored in a tag.
     */
    static class ViewHolder1 {
        ImageView zxrj_detail_img;
        CircleImageView zxrj_detail_touxiang;
        TextView zxri_detail_name;
        TextView zxrj_detail_zxnr;
        TextView zxrj_detail_zxlx;
    }

}
