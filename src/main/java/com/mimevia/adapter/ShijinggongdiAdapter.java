/*
 * Binds a list of ShiJinGongDiDDetail entries to recycled list rows, each showing a stage button,
 * text, time and location, plus an optional grid of images. getView fills a ViewHolder kept in the
 * row's tag and colors the stage button from its label. It gives the row a MyGridAdapter and a
 * click listener only when the entry has image URLs. Tapping an image goes through
 * GridViewItemClick to imageBrower, which opens ImagePagerActivity at that image's index within
 * the row's URL list.
 */
package com.mimevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mimevia.activity.ImagePagerActivity;
import com.mimevia.activity.R;
import com.mimevia.model.ShiJinGongDiDDetail;
import com.mimevia.ui.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ShijinggongdiAdapter extends BaseAdapter {

    private Context context;
    /**
     * Every method reads this list as held, without a copy, so a caller that changes it must call
     * notifyDataSetChanged for the rows to follow.
     */
    private List<ShiJinGongDiDDetail> data;

    public ShijinggongdiAdapter(Context context, List<ShiJinGongDiDDetail> data) {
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
        // Ids are just positions, so an id names a different entry once the list is changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null tag means the view was not built here with a ViewHolder, so a fresh row is
        // inflated instead of casting the tag.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout params of the XML root are not applied
            // to the row.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_sjgd_listview_item1, null);
            viewHolder.gridView = (MyGridView) convertView
                    .findViewById(R.id.sjgd_view_tupian);
            viewHolder.jd = (Button) convertView
                    .findViewById(R.id.adapter_sjgdd_jd);
            viewHolder.js = (TextView) convertView.findViewById(R.id.sjgd_neirong);
            viewHolder.sj = (TextView) convertView.findViewById(R.id.sjgd_date_tv);
            viewHolder.dw = (TextView) convertView
                    .findViewById(R.id.sjgd_dlwz_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.jd.setText(data.get(position).getJindu());
        // Six fixed stage labels each pick one color resource. Any other label leaves the button
        // with the background it already has.
        if (data.get(position).getJindu().equals("开工交底")) {
            viewHolder.jd.setBackgroundColor(context.getResources().getColor(
                    R.color.kaigongbg));
        } else if (data.get(position).getJindu().equals("水电改造")) {
            viewHolder.jd.setBackgroundColor(context.getResources().getColor(
                    R.color.shuidianbg));
        } else if (data.get(position).getJindu().equals("木工阶段")) {
            viewHolder.jd.setBackgroundColor(context.getResources().getColor(
                    R.color.mubg));
        } else if (data.get(position).getJindu().equals("瓦工阶段")) {
            viewHolder.jd.setBackgroundColor(context.getResources().getColor(
                    R.color.wagongbg));
        } else if (data.get(position).getJindu().equals("油工阶段")) {
            viewHolder.jd.setBackgroundColor(context.getResources().getColor(
                    R.color.yougongbg));
        } else if (data.get(position).getJindu().equals("竣工验收")) {
            viewHolder.jd.setBackgroundColor(context.getResources().getColor(
                    R.color.jungongbg));
        }

        viewHolder.js.setText(data.get(position).getJs());
        viewHolder.sj.setText(data.get(position).getSj());
        viewHolder.dw.setText(data.get(position).getDw());
        // A null or empty URL list hides the grid with GONE so it takes no space. Otherwise a new
        // MyGridAdapter and a listener bound to this row replace whatever the reused grid held.
        if (data.get(position).getImgURL() != null
                && data.get(position).getImgURL().size() > 0) {
            viewHolder.gridView.setVisibility(View.VISIBLE);
            viewHolder.gridView.setAdapter(new MyGridAdapter(context, data
                    .get(position).getImgURL()));
            viewHolder.gridView
                    .setOnItemClickListener(new GridViewItemClick(position));
        } else {
            viewHolder.gridView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * position is the image index inside urls. urls must be an ArrayList at runtime, because it is
     * cast to one for the string array list extra.
     */
    private void imageBrower(int position, List<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Remembers the row whose grid was tapped, since onItemClick's own position is the image index
     * within that grid. Tapping the third image of row 4 calls imageBrower(2,
     * data.get(4).getImgURL()).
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
     * Caches a row's child views in its tag so that reused rows skip findViewById.
     */
    static class ViewHolder {
        TextView sj, dw;
        TextView js;
        Button jd;
        MyGridView gridView;
    }

}
