/*
 * Shows two tabs under the shared title bar: a static text panel and a list of yearly entries
 * fetched from the server. onCreate sets the title and layout, wires the click handlers, then
 * sends one POST. Its JSON reply builds a TimeLine for each year, plus a map from each year's
 * position to its SJ strings, and hands both to TimeLineAdapter. onClick swaps colours and
 * visibility between the two tabs.
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.adapter.TimeLineAdapter;
import com.mimevia.model.TimeLine;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView aboutus_tv,aboutus_dashijian;
	private TextView aboutus_tv_neirong;
	private LinearLayout about_ll;
	private Button fanhui;
	private ListView aboutus_lv;
	private TimeLineAdapter adapter;
	 private Boolean isClose=true;
	/**
	 * One TimeLine per dsjlist entry, in server order; its index is the key used in map.
	 */
	private List<TimeLine> data;

	/**
	 * Maps a position in data to the SJ strings of that entry's SJJH array.
	 */
	private HashMap<Integer, List<String>> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("关于我们");
		setContentLayout(R.layout.activity_aboutus);
		// initView must run first because it binds aboutus_lv, which the asynchronous reply later
		// fills.
		initView();
		initData();
	}
	private void initView(){
		// The left title-bar button comes from BaseActivity and is already bound, since
		// super.onCreate ran first.
		fanhui=getbtn_left();
		aboutus_tv=(TextView) findViewById(R.id.aboutus_tv);
		aboutus_dashijian=(TextView) findViewById(R.id.aboutus_dashijian);
		aboutus_tv_neirong=(TextView) findViewById(R.id.aboutus_tv_neirong);
		about_ll=(LinearLayout) findViewById(R.id.about_ll);
		aboutus_lv=(ListView) findViewById(R.id.aboutus_lv);
		aboutus_lv.setOnItemClickListener(this);
		fanhui.setOnClickListener(this);
		aboutus_tv.setOnClickListener(this);
		aboutus_dashijian.setOnClickListener(this);
	}
	private void initData(){
		HttpUtils.post("http://203.0.113.10:82/app/dsjgl/showdsj", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String resultCode=response.getString("resultCode");
					String resultInfo=response.getString("resultInfo");
					// Both collections are rebuilt on every reply, so the adapter never mixes in
					// rows from an earlier load.
					data=new ArrayList<TimeLine>();
					map=new HashMap<Integer, List<String>>();
					if(resultCode.equals("0")){
						JSONArray arr=response.getJSONArray("dsjlist");
						for(int i=0;i<arr.length();i++){
							String years = arr.getJSONObject(i).getString("NF");
							Boolean isClose = true;
							TimeLine tl = new TimeLine(
									isClose, years);

							List<String> news = new ArrayList<String>();
							JSONArray arr1 = arr.getJSONObject(i).getJSONArray("SJJH");
							for (int j = 0; j < arr1.length(); j++) {
								news.add(arr1.getJSONObject(j).getString(
										"SJ"));
								// The same list is put again for each event; an entry whose SJJH
								// array is empty gets no key, so map can hold fewer keys than data
								// has items.
								map.put(i, news);
							}
							data.add(tl);
						}
					}else{
						Toast.makeText(AboutUsActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
					// Reached for any resultCode, so a non-zero code shows resultInfo and still
					// installs an adapter over an empty list; a missing JSON key throws first and
					// leaves the list as it was.
					adapter=new TimeLineAdapter(AboutUsActivity.this,data,map);
					aboutus_lv.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
			@Override
			public void  onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse){
				Toast.makeText(AboutUsActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:
			finish();
			break;
		// Selecting this tab shows the text panel and hides the list container; the next case
		// mirrors it.
		case R.id.aboutus_tv:
			aboutus_tv.setBackground(getResources().getDrawable(R.color.white));
			aboutus_tv.setTextColor(getResources().getColor(R.color.dinglan_color));
			aboutus_dashijian.setBackground(getResources().getDrawable(R.color.about_dinglan));
			aboutus_dashijian.setTextColor(getResources().getColor(R.color.text_wenzi));
			aboutus_tv_neirong.setVisibility(View.VISIBLE);
			about_ll.setVisibility(View.GONE);
			break;
		case R.id.aboutus_dashijian:
			aboutus_dashijian.setBackground(getResources().getDrawable(R.color.white));
			aboutus_dashijian.setTextColor(getResources().getColor(R.color.dinglan_color));
			aboutus_tv.setBackground(getResources().getDrawable(R.color.about_dinglan));
			aboutus_tv.setTextColor(getResources().getColor(R.color.text_wenzi));
			aboutus_tv_neirong.setVisibility(View.GONE);
			about_ll.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
