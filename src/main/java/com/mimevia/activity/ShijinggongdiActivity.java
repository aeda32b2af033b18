/*
 * Shows a paged list of site entries fetched by POST from one server endpoint and filtered by
 * three values, hx, fg and mjfw, that the user picks from drop-down popups. initData loads page 1
 * and replaces the list, while loadMoreData asks for the next page and appends to it. The
 * pull-to-refresh and load-more callbacks of CustomListView call these two with the filters last
 * chosen, which are kept in hxForRefresh, fgForRefresh and mjForRefresh. Tapping a filter bar
 * opens a PopupWindow under it through changPopState and popAwindow. Picking a row in that popup
 * sets the bar's text, rebuilds all three filter codes from the bars' texts and reloads from page
 * 1. Tapping a list row opens ShijinggongdidetailActivity with that entry's id.
 */
package com.mimevia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.R;
import com.mimevia.adapter.ListViewAdapter;
import com.mimevia.adapter.PopWindowAdapter;
import com.mimevia.model.ZhuangXiuMeiTu;
import com.mimevia.utils.CustomListView;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShijinggongdiActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private static final String TAG="ShijinggongdiActivity";
	private Button fanhui;
    private PopupWindow window;                         //弹出下拉菜单的window
    private ListView list;
    private boolean isOpenPop=false;                   //弹出下拉菜单是否打开

    private LinearLayout huxing_ll,fengge_ll,xiaoqu_ll;
    private TextView huxing_tv,fengge_tv,xiaoqu_tv;
    /**
     * Screen size in pixels, filled by getPingmukuangao; height is passed to changPopState as its
     * y argument.
     */
    private  int width;
    private int height;
    /**
     * Menu labels for the popup about to open, replaced on every tap on a filter bar.
     */
    private List<String> data;
	private CustomListView	listView;
	/**
	 * Rows on screen: initData swaps in a new list, loadMoreData appends to the current one, and
	 * onItemClick indexes into it.
	 */
	private List<ZhuangXiuMeiTu> dataSjgd = new ArrayList<ZhuangXiuMeiTu>();
	private ListViewAdapter adapter;
	/**
	 * Last page requested: 1 after initData, raised by each loadMoreData and lowered again when
	 * that page fails.
	 */
	private int currentPage = 0;
	/**
	 * Filter codes resent on every refresh and load-more. Only ItemClickListener sets them, so
	 * until a menu row is picked both callbacks send three empty strings, the same as the first
	 * load in onCreate.
	 */
	private String hxForRefresh="";
	private String fgForRefresh="";
	private String mjForRefresh="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitle("实景工地");
		setContentLayout(R.layout.activity_shijinggongdi);
		// initView must run first, because the response handlers started by initData call methods
		// on listView.
		initView();
		initData("","","");
	}
	private void initData(String hx,String fg,String mjfw) {
		// Every call restarts paging, so a later loadMoreData asks for page 2.
		currentPage = 1;
		RequestParams params = new RequestParams();
		params.put("hx", hx);
		params.put("fg", fg);
		params.put("mjfw", mjfw);
		params.put("currentPage", String.valueOf(currentPage));
		// The request completes asynchronously and its result arrives in one of the two callbacks
		// below.
		HttpUtils.post("http://203.0.113.10:82/alralio/sjgd/getsgjh", params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(ShijinggongdiActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
				// Ends the refresh state and leaves the rows that are already shown.
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// "0" is success; any other code shows resultInfo as a toast. A missing key
					// throws JSONException, which the catch below handles.
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0")) {
						listView.onRefreshComplete();
						JSONArray arr = response.getJSONArray("sjgdlist");
						// A new list instead of clearing the old one; the adapter built after the
						// branch wraps this list, and loadMoreData later appends to it.
						dataSjgd = new ArrayList<ZhuangXiuMeiTu>();
						for (int i = 0; i < arr.length(); i++) {
							String ID = arr.getJSONObject(i).getString("ID");
							// TP is a path joined to the server base address to form the image
							// address.
							String TP = "http://203.0.113.10:82"
									+ arr.getJSONObject(i).getString("TP");
							String XQMC = arr.getJSONObject(i).getString("XQMC");
							String SJMJ = arr.getJSONObject(i).getString("SJMJ");
							String FG = arr.getJSONObject(i).getString("FG");
							// With XQMC "A", SJMJ "90" and FG "B", the title is "A-90㎡B".
							String zxmtTitle=XQMC+"-"+SJMJ+"㎡"+FG;
							ZhuangXiuMeiTu zxmt = new ZhuangXiuMeiTu(ID,TP,zxmtTitle);
							dataSjgd.add(zxmt);

						}
					} else {
						//获取数据失败，清空列表数据
						dataSjgd = new ArrayList<ZhuangXiuMeiTu>();
						Toast.makeText(ShijinggongdiActivity.this, resultInfo, Toast.LENGTH_LONG).show();
						listView.onRefreshComplete();
					}
					
					// The adapter is rebuilt for both codes, so a non-zero code shows an empty
					// list.
					adapter = new ListViewAdapter(ShijinggongdiActivity.this, dataSjgd);
					listView.setAdapter(adapter);	
				} catch (JSONException e) {
					e.printStackTrace();
					// If parsing stops part-way, dataSjgd holds the entries read before the
					// failing one, or the previous list if the failure came before it was
					// replaced, and that is what is shown.
					adapter = new ListViewAdapter(ShijinggongdiActivity.this, dataSjgd);
					listView.setAdapter(adapter);
				}
			}

		});
	}
	/**
	 * Finds the views, routes clicks to onClick and onItemClick, shows an empty adapter, records
	 * the screen size and hooks the refresh and load-more callbacks.
	 */
	private void initView() {
		fanhui = getbtn_left();
		listView = (CustomListView) findViewById(R.id.shijinggongdi_listView);
        huxing_ll = (LinearLayout) findViewById(R.id.huxing_ll);
        fengge_ll= (LinearLayout) findViewById(R.id.fengge_ll);
        xiaoqu_ll= (LinearLayout) findViewById(R.id.xiaoqu_ll);
        huxing_tv = (TextView) findViewById(R.id.huxing_tv);
        fengge_tv = (TextView) findViewById(R.id.fengge_tv);
        xiaoqu_tv = (TextView) findViewById(R.id.xiaoqu_tv);

        listView.setOnItemClickListener(this);
        // fanhui comes from getbtn_left; its clicks, like those on the three filter bars, go to
        // onClick.
        fanhui.setOnClickListener(this);
        huxing_ll.setOnClickListener(this);
        fengge_ll.setOnClickListener(this);
        xiaoqu_ll.setOnClickListener(this);
        // An empty list is shown until the first response arrives.
        adapter = new ListViewAdapter(this, dataSjgd);
        listView.setAdapter(adapter);
        getPingmukuangao();
        
    	listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				Log.e(TAG, "onRefresh");
				// Refresh repeats the last filters from page 1.
				initData(hxForRefresh,fgForRefresh,mjForRefresh);
			}
		});
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				Log.e(TAG, "onLoad");
				// Load-more sends the same filters with the next page number.
				loadMoreData(hxForRefresh,fgForRefresh,mjForRefresh);
			}
		});
	}
	/**
	 * Parses entries the same way as initData but appends them, so the rows already shown stay.
	 */
	protected void loadMoreData(String hx,String fg,String mjfw) {
		// Incremented before the request, so the page sent is the one after the last page loaded.
		// It is decremented again when that page does not arrive.
		currentPage++;
		RequestParams params = new RequestParams();
		params.put("hx", hx);
		params.put("fg", fg);
		params.put("mjfw", mjfw);
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.10:82/alralio/sjgd/getsgjh", params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(ShijinggongdiActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
				// After initData currentPage is 1, and load-more sends 2; a failure brings it back
				// to 1, so the next attempt asks for page 2 again.
				currentPage--;
				listView.onLoadMoreComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					// An empty sjgdlist with code "0" adds nothing but keeps the raised page
					// number.
					if (resultCode.equals("0")) {
						listView.onLoadMoreComplete();
						JSONArray arr = response.getJSONArray("sjgdlist");
						for (int i = 0; i < arr.length(); i++) {
							String ID = arr.getJSONObject(i).getString("ID");
							String TP = "http://203.0.113.10:82"
									+ arr.getJSONObject(i).getString("TP");
							String XQMC = arr.getJSONObject(i).getString("XQMC");
							String SJMJ = arr.getJSONObject(i).getString("SJMJ");
							String FG = arr.getJSONObject(i).getString("FG");
							String zxmtTitle=XQMC+"-"+SJMJ+"㎡"+FG;
							ZhuangXiuMeiTu zxmt = new ZhuangXiuMeiTu(ID,TP,zxmtTitle);
							// Added to the list the current adapter was built with, which is why
							// notifyDataSetChanged is called below instead of creating a new
							// adapter.
							dataSjgd.add(zxmt);
						}
					} else {
						currentPage--;
						Toast.makeText(ShijinggongdiActivity.this, resultInfo, Toast.LENGTH_LONG).show();
						listView.onLoadMoreComplete();
					}
					// Runs for both codes; on a non-zero code the list has not changed.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fengge_ll:

            int[] location1 = new int[2];
            fengge_ll.getLocationInWindow(location1); //获取在当前窗口内的绝对坐标
            // Both calls write into the same array, so the screen coordinates from
            // getLocationOnScreen are the ones used.
            fengge_ll.getLocationOnScreen(location1);//获取在整个屏幕内的绝对坐标
            int fengge_x = location1[0];
            int fengge_y = location1[1];

            data=new ArrayList<String>();
            data.add("新古典");
            data.add("新中式");
            data.add("现代前卫");
            data.add("美式风格");
            data.add("北欧风情");
            data.add("现代简约");
            data.add("乡村风格");
            data.add("地中海风情");
            data.add("东南亚风格");
            data.add("雅致主义");
            data.add("浪漫主义");
            data.add("其他");

            // The popup is as wide as the bar and placed at the bar's left edge, just under its
            // bottom edge; a bar at y 300 with height 48 gives y1 348.
            changPopState(fengge_ll, fengge_ll.getWidth(), height, fengge_x, fengge_y + fengge_ll.getHeight(), data);

			break;
		case R.id.huxing_ll:
            int[] location = new int[2];
            huxing_ll.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            huxing_ll.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
            int huxing_x = location[0];
            int huxing_y = location[1];

            data=new ArrayList<String>();
            data.add("一居室");
            data.add("二居室");
            data.add("三居室");
            data.add("四居室");
            data.add("别墅");
            data.add("LOFT户型");
            changPopState(huxing_ll, huxing_ll.getWidth(), height, huxing_x, huxing_y + huxing_ll.getHeight(), data);

			break;
		case R.id.xiaoqu_ll:
            int[] location2 = new int[2];
            xiaoqu_ll.getLocationInWindow(location2); //获取在当前窗口内的绝对坐标
            xiaoqu_ll.getLocationOnScreen(location2);//获取在整个屏幕内的绝对坐标
            int xiaoqu_x= location2[0];
            int xiaoqu_y = location2[1];

            data=new ArrayList<String>();
            data.add("60㎡以下");
            data.add("61-90㎡");
            data.add("91-130㎡");
            data.add("131㎡-180㎡");
            data.add("181-300㎡");
            data.add("300㎡以上");
            changPopState(xiaoqu_ll, xiaoqu_ll.getWidth(), height, xiaoqu_x, xiaoqu_y + xiaoqu_ll.getHeight(), data);

			break;
		// The left title-button id closes the activity.
		case R.id.dinglan_left://返回
			finish();
			break;

		default:
			break;
		}

	}

	// 获取屏幕宽高
	private void getPingmukuangao() {
		// Default display size in pixels, read once when the view is set up.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
	}

	// Pop界面的展示
	public void changPopState(View v, int x, int y, int x1, int y1, List<String> data) {
		// isOpenPop makes a tap while a popup is open close it instead of opening a second one;
		// the dismiss listener then clears the state.
		if (!isOpenPop) {
			popAwindow(v, x, y, x1, y1, data);           //放置在各个按钮的下方
		} else {
			if (window != null) {
				window.dismiss();
			}
		}
	}

	/**
	 * x serves as the popup width and is also handed to PopWindowAdapter; the popup height is
	 * fixed at 220 dp.
	 */
	private void popAwindow(View parent, int x, int y, int x1, int y1, List<String> data) {
		// Each dismiss sets window to null, so every opening inflates a new view and adapter with
		// the current data and parent bar.
		if (window == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.pop, null);
			list = (ListView) v.findViewById(R.id.pop_list);
			PopWindowAdapter adapter = new PopWindowAdapter(ShijinggongdiActivity.this, data, x);
			list.setAdapter(adapter);
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			// parent is the bar that was tapped; the listener compares it with the three bars to
			// know which filter changed.
			list.setOnItemClickListener(new ItemClickListener(parent));

			window = new PopupWindow(v, x, dip2px(this,220));
			isOpenPop = true;
		}
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		window.setBackgroundDrawable(dw);
		// Resets window and isOpenPop on every dismiss, whether from a row pick, an outside touch
		// or a second tap on a bar.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				window = null;
				isOpenPop = false;
			}
		});
		
		window.update();
		// x1 and y1 are screen coordinates measured from the top-left corner.
		window.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x1, y1);

	}

	// 动态确定listview的高度
	private int getListViewHeight(PopWindowAdapter adapter) {
		// Sums each row's measured height plus the dividers between rows, stores the total as
		// list's height and returns it. Six rows of 40 px with 1 px dividers give 240 + 5 = 245.
		// list must already be set by popAwindow.
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, list);
			// measure(0, 0) passes UNSPECIFIED specs of size 0, so each row reports its natural
			// size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = (totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1)));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		int listviewHeight = params.height;
		return listviewHeight;
	}
	
	
    /**
     * Holds the bar its popup opened under; comparing it by identity with the three bars decides
     * which filter the picked row updates.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener{
        private View view=null;

        public ItemClickListener(View view){
            this.view=view;
        }

		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
            // Closes the popup first; its dismiss listener then clears window and isOpenPop.
            if(window!=null){
                window.dismiss();
                System.out.println("好的放松啊发来升级啊打开"+view.toString());
                // Here hx is the picked row's position. mjfw is the index of xiaoqu_tv's text in
                // the area menu built in onClick, or "" if the text is not in that menu. For
                // example, the third row with xiaoqu_tv showing the fourth area label sends hx "2"
                // and mjfw "3".
                if( huxing_ll==view){
                	huxing_tv.setText(list.getItemAtPosition(position).toString());
                	String count="";
                	if(xiaoqu_tv.getText().toString().equals("60㎡以下")){
                		count="0";
                	}else if(xiaoqu_tv.getText().toString().equals("61-90㎡")){
                		count="1";
                	}else if(xiaoqu_tv.getText().toString().equals("91-130㎡")){
                		count="2";
                	}else if(xiaoqu_tv.getText().toString().equals("131㎡-180㎡")){
                		count="3";
                	}else if(xiaoqu_tv.getText().toString().equals("181-300㎡")){
                		count="4";
                	}else if(xiaoqu_tv.getText().toString().equals("300㎡以上")){
                		count="5";
                	}
                	String fengge="";
                	// The literal placeholder text means no style is chosen, and fg is sent as "".
                	if(fengge_tv.getText().toString().equals("风格")){
                		fengge="";
                	}else{
                		fengge=fengge_tv.getText().toString();
                	}
                	// Stored so that refresh and load-more repeat this query.
                	hxForRefresh=String.valueOf(position);
                	fgForRefresh=fengge;
					mjForRefresh=count;
                	initData(String.valueOf(position),fengge,count);
                    
                }else if(fengge_ll==view){
                	// Style is sent as the label text itself, not as an index.
                	fengge_tv.setText(list.getItemAtPosition(position).toString());
                	String count="";
                	if(xiaoqu_tv.getText().toString().equals("60㎡以下")){
                		count="0";
                	}else if(xiaoqu_tv.getText().toString().equals("61-90㎡")){
                		count="1";
                	}else if(xiaoqu_tv.getText().toString().equals("91-130㎡")){
                		count="2";
                	}else if(xiaoqu_tv.getText().toString().equals("131㎡-180㎡")){
                		count="3";
                	}else if(xiaoqu_tv.getText().toString().equals("181-300㎡")){
                		count="4";
                	}else if(xiaoqu_tv.getText().toString().equals("300㎡以上")){
                		count="5";
                	}
                	// hx is mapped from huxing_tv's text in the same index order as the huxing
                	// menu; text not in that menu gives "".
                	String hx="";
                	if(huxing_tv.getText().toString().equals("一居室")){
                		hx="0";
                	}else if(huxing_tv.getText().toString().equals("二居室")){
                		hx="1";
                	}else if(huxing_tv.getText().toString().equals("三居室")){
                		hx="2";
                	}else if(huxing_tv.getText().toString().equals("四居室")){
                		hx="3";
                	}else if(huxing_tv.getText().toString().equals("别墅")){
                		hx="4";
                	}else if(huxing_tv.getText().toString().equals("LOFT户型")){
                		hx="5";
                	}
            		hxForRefresh=hx;
                	fgForRefresh=fengge_tv.getText().toString();
					mjForRefresh=count;
                	initData(hx,fengge_tv.getText().toString(),count);
                }else{
                	// Any other parent is treated as xiaoqu_ll, and mjfw becomes the picked row's
                	// position.
                	xiaoqu_tv.setText(list.getItemAtPosition(position).toString());
                	String count="";
                	// In this branch count holds the hx code, not an area code.
                	if(huxing_tv.getText().toString().equals("一居室")){
                		count="0";
                	}else if(huxing_tv.getText().toString().equals("二居室")){
                		count="1";
                	}else if(huxing_tv.getText().toString().equals("三居室")){
                		count="2";
                	}else if(huxing_tv.getText().toString().equals("四居室")){
                		count="3";
                	}else if(huxing_tv.getText().toString().equals("别墅")){
                		count="4";
                	}else if(huxing_tv.getText().toString().equals("LOFT户型")){
                		count="5";
                	}
                	String fengge="";
                	if(fengge_tv.getText().toString().equals("风格")){
                		fengge="";
                	}else{
                		fengge=fengge_tv.getText().toString();
                	}
                	hxForRefresh=count;
                	fgForRefresh=fengge;
					mjForRefresh=String.valueOf(position);
                	initData(count,fengge,String.valueOf(position));
                }
            }

		}
    	
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 Intent intent = new Intent(this,ShijinggongdidetailActivity.class);
		 // position - 1 maps list position 1 to dataSjgd index 0, so position 0 is never a data
		 // row; the id is passed under "sjgdId".
		 intent.putExtra("sjgdId",dataSjgd.get(position-1).getZxmtId());
         startActivity(intent);
	}
	public int dip2px(Context context, float dipValue) {
		// Multiplies dp by the screen density and adds 0.5 before the int cast, so the result
		// rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
