/*
 * Loads one design case for the gcid passed in the launching Intent. The response fills the
 * designer and case text views, and the case's attached images are shown one at a time with a
 * caption. Parsing fills imgMap, textMap and dataImgUrl with matching indices for each filelist
 * entry, and currentPosition selects which entry initImgAndText shows. The two arrow images step
 * currentPosition within the bounds of imgMap. Tapping the large image hands the full URL list and
 * the current index to ImagePagerActivity. onCreate calls initView before initData, so options
 * exists before any response arrives.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.adapter.PingLunAdapter;
import com.mimevia.model.PingLun;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FanganJiAnliguanliActivity extends BaseActivity {
    private TextView tupian_text;
    private ImageView tupian_img, touxiang;
    private Button fanhui;
    private TextView name, jibie, anliname, anlifengge, anlihuxing, anlimianji,
            shejixq;
    private DisplayImageOptions options;
    private ImageView zxal_iv1, zxal_iv2;
    /**
     * Keyed by filelist index from 0, and paired with textMap through the same key. Its size
     * bounds currentPosition in onClick.
     */
    private HashMap<Integer, String> imgMap = new HashMap<Integer, String>();
    private HashMap<Integer, String> textMap = new HashMap<Integer, String>();
    private List<PingLun> data;// 评论集合
    private String gcid;
    /**
     * Holds the same URLs as imgMap in index order for ImagePagerActivity. It stays null until a
     * successful response is parsed.
     */
    private List<String> dataImgUrl;
    /**
     * Starts at 0 and changes only through the arrow clicks.
     */
    private int currentPosition = 0;
    private PingLunAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("方案及案例管理");
        setContentLayout(R.layout.activity_fajalglactivity);
        // Extras are read directly, so the launching Intent must carry them, including gcid.
        // Without extras, getString is called on null and throws NullPointerException.
        Bundle bundle = getIntent().getExtras();
        gcid = bundle.getString("gcid");
        initView();
        initData();
    }

    private void initView() {
        fanhui = getbtn_left();
        tupian_img = (ImageView) findViewById(R.id.zhuangxiudetail_iv);
        tupian_text = (TextView) findViewById(R.id.zxal_tupian_text_tv);
        touxiang = (ImageView) findViewById(R.id.zhuangxiuanli_touxiang);
        name = (TextView) findViewById(R.id.zxal_detail_name);
        jibie = (TextView) findViewById(R.id.zxal_detail_jibie);
        anliname = (TextView) findViewById(R.id.zxal_anlimingcheng_tv);
        anlifengge = (TextView) findViewById(R.id.zxal_anlifengge_tv);
        anlihuxing = (TextView) findViewById(R.id.zxal_anlihuxing_tv);
        anlimianji = (TextView) findViewById(R.id.zxal_mianjifanwei_tv);
        shejixq = (TextView) findViewById(R.id.zhuangxiudetail_shejixiangqing_tv);
        zxal_iv2 = (ImageView) findViewById(R.id.zxal_iv2);
        zxal_iv1 = (ImageView) findViewById(R.id.zxal_iv1);
        zxal_iv1.setOnClickListener(this);
        zxal_iv2.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        tupian_img.setOnClickListener(this);
        // Shows icon_stub while loading, icon_empty for a null or empty URL (such as a lookup with
        // no entry) and icon_error on failure. Images are cached in memory and on disk, and EXIF
        // orientation is applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_stub)
                .showImageForEmptyUri(R.drawable.icon_empty)
                .showImageOnFail(R.drawable.icon_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    private void initData() {
        RequestParams params = new RequestParams();
        params.put("gcid", gcid);
        HttpUtils.post("http://203.0.113.10:82/app/fagl/fajalgl", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        Toast.makeText(FanganJiAnliguanliActivity.this,
                                "无法连接服务器", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        try {
                            String ResultCode = response
                                    .getString("resultCode");
                            String resultInfo = response.getString("resultInfo");
                            // Only resultCode "0" goes on to parse the body; any other code shows
                            // resultInfo as a toast. A missing key throws JSONException, which is
                            // only logged.
                            if (ResultCode.equals("0")) {
                                shujujiexi(response);
                            } else {
                                Toast.makeText(FanganJiAnliguanliActivity.this,
                                        resultInfo, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Every field is read with getString, so one missing key stops the method at that point. Views
     * set before it keep their new values, and the image collections are not filled.
     */
    protected void shujujiexi(JSONObject response) {
        try {
            // Relative paths from the server are made absolute by prefixing the same host the
            // requests use.
            String sjstx = "http://203.0.113.10:82"
                    + response.getString("sjstx");// 头像地址
            String sjsxm = response.getString("sjsxm");// 姓名
            String sjsjb = response.getString("sjsjb");// 级别
            String xqmc = response.getString("xqmc");// 案例名称
            String alfg = response.getString("alfg");// 案例风格
            String alhx = response.getString("alhx");// 案例户型
            String mjfw = response.getString("mjfw");// 面积范围
            String alms = response.getString("alms");// 案例描述
            // The avatar uses the same options as the case images and shares the static fade-in
            // record below.
            ImageLoader.getInstance().displayImage(sjstx, touxiang, options,
                    new FanganJiAnliguanliActivity.AnimateFirstDisplayListener());
            name.setText(sjsxm);
            jibie.setText(sjsjb);
            anliname.setText("案例名称：" + xqmc);
            anlifengge.setText("案例风格：" + alfg);
            anlihuxing.setText("案例户型： " + alhx);
            anlimianji.setText("面积范围： " + mjfw);
            shejixq.setText(alms);

            // For entry i, MC becomes the caption in textMap and the prefixed TP path becomes the
            // URL in imgMap and dataImgUrl. With three entries, keys 0, 1 and 2 line up across all
            // three collections.
            JSONArray arr = response.getJSONArray("filelist");
            dataImgUrl = new ArrayList<String>();
            for (int i = 0; i < arr.length(); i++) {
                String FJMC = arr.getJSONObject(i).getString("MC");
                String FJLJ = "http://203.0.113.10:82"
                        + arr.getJSONObject(i).getString("TP");
                imgMap.put(i, FJLJ);
                textMap.put(i, FJMC);
                dataImgUrl.add(FJLJ);
            }
            // Shows entry 0 right away. With an empty filelist both maps return null, so the image
            // view gets the empty-URI drawable and the caption is set to null, which TextView
            // shows as empty.
            initImgAndText(0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Before a successful parse, dataImgUrl is still null, and that null is what gets
            // passed on as the list.
            case R.id.zhuangxiudetail_iv:
                imageBrower(currentPosition, dataImgUrl);
                break;
            case R.id.zxal_iv1:
                // With zero or one image, both arrows only toast; with more, the left arrow stops
                // at 0. Example: with three images, a tap at position 1 moves to 0 and shows entry
                // 0, and a further tap at 0 only toasts.
                if (imgMap.size() > 1) {
                    if (currentPosition == 0) {
                        Toast.makeText(FanganJiAnliguanliActivity.this, "已经到头了！", Toast.LENGTH_SHORT).show();
                    } else {
                        currentPosition--;
                        initImgAndText(currentPosition);
                    }
                } else {
                    Toast.makeText(FanganJiAnliguanliActivity.this, "无更多的图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.zxal_iv2:
                if (imgMap.size() > 1) {
                    // The right arrow stops at imgMap.size() - 1. With three images, position 2 is
                    // the last one reachable.
                    if (currentPosition == imgMap.size() - 1) {
                        Toast.makeText(FanganJiAnliguanliActivity.this, "已经到尾了！", Toast.LENGTH_SHORT).show();
                    } else {
                        currentPosition++;
                        initImgAndText(currentPosition);
                    }
                } else {
                    Toast.makeText(FanganJiAnliguanliActivity.this, "无更多的图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dinglan_left:
                finish();
                break;
        }
    }

    /**
     * The cast succeeds because dataImgUrl is created as an ArrayList in shujujiexi; any other
     * List type would throw ClassCastException.
     */
    private void imageBrower(int position, List<String> urls) {
        Intent intent = new Intent(FanganJiAnliguanliActivity.this,
                ImagePagerActivity.class);
        intent.putStringArrayListExtra("image_urls",
                (ArrayList<String>) urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * 展示一张图片和描述
     */
    private void initImgAndText(int position) {
        // Lookups are by key, so a position with no entry yields a null URL and a null caption.
        // The arrow checks keep the position within 0 to size - 1.
        ImageLoader.getInstance().displayImage(imgMap.get(position),
                tupian_img, options,
                new AnimateFirstDisplayListener());
        tupian_text.setText(textMap.get(position));
    }

    /**
     * 加载图片时加载的listener
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Being static, the record of URIs that have already faded in is shared by every listener
         * instance and outlives this activity. Nothing in this class removes entries. The
         * synchronized wrapper serializes each individual call on the list.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The fade runs once per URI: the first completed load animates over 500 ms and is
                // recorded. Later loads of the same URI, such as stepping back with the arrows,
                // appear without animation. A null bitmap skips both steps.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
