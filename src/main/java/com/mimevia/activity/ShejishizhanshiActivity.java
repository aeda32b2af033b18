/*
 * Shows a paged list of designers fetched from a server, filtered by a level and a style that the
 * user picks from drop-down popups. initData posts the filters with page 1 and rebuilds the list
 * and adapter, while loadMoreData asks for the next page and appends to the same list, so a
 * successful initData must come before any load-more. The popups anchor under the two filter bars,
 * and their item taps record the chosen filters in sjsjbForRefresh/sjsfgForRefresh. Those filters
 * are then reused by pull-to-refresh and load-more. Tapping a designer row opens the detail screen
 * with that designer's ID.
 */
package com.mimevia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.adapter.PopWindowAdapter;
import com.mimevia.adapter.SheJiShiZhanShiAdapter;
import com.mimevia.model.SheJiShiZhanShi;
import com.mimevia.utils.CustomListView;
import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShejishizhanshiActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private LinearLayout title_layout;// 标题栏
	Context mContext;
	private ImageView arrow;
	/**
	 * True while a filter popup is built and showing; the popup's dismiss listener resets it, so
	 * changPopState can act as a toggle.
	 */
	private boolean isOpenPop = false;
	private Button fanhui;// 返回按钮
	private PopupWindow window;
	private ListView list;
	private int height;
	private int width;
	private LinearLayout shejishijibie_ll, fengge_ll;
	private TextView shejishijibie, fengge;
	/**
	 * Labels of whichever popup was opened last; replaced on every filter click.
	 */
	private List<String> data;
	public static final String KEY = "key";
	private CustomListView listView;
	private SheJiShiZhanShiAdapter adapter;
	private List<SheJiShiZhanShi> dataShejishi;
	ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * 0 until the first load; initData resets it to 1 and each load-more raises it by one.
	 */
	private int currentPage = 0;// 当前页
	/**
	 * Last level and style sent to the server, reused so refresh and load-more keep the current
	 * filter instead of falling back to the unfiltered list.
	 */
	private String sjsjbForRefresh="";
	private String sjsfgForRefresh="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTitle("设计师展示");
		setContentLayout(R.layout.activity_shejishizhanshi);
		initView();

		 // The request sends the user ID as yhid, so nothing is fetched until a non-empty ID
		 // exists.
		 if (Global.UserId != null && Global.UserId.length() > 0) {
			 initData("","");
		 }else{
			 Toast.makeText(this, "未登录", Toast.LENGTH_LONG).show();
		 }
		
	}

	

	private void initView() {
		fanhui = getbtn_left();
		shejishijibie = (TextView) findViewById(R.id.shejishijibie_tv);
		fengge = (TextView) findViewById(R.id.fengge_tv);
		shejishijibie_ll = (LinearLayout) findViewById(R.id.shejishijibie_ll);
		fengge_ll = (LinearLayout) findViewById(R.id.fengge_ll);
		listView = (CustomListView) findViewById(R.id.shejishizhanshi_listView);
		fanhui.setOnClickListener(this);
		shejishijibie_ll.setOnClickListener(this);
		fengge_ll.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// Caches screen width and height before any popup is opened.
		getPingmukuangao();

		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData(sjsjbForRefresh, sjsfgForRefresh); // 刷新时，加载的数据（通常从网上拿);
			}
		});

		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadMoreData(sjsjbForRefresh, sjsfgForRefresh); // 加载更多时，加载的数据（通常从网上拿)
			}
		});

	}

	// 设计师列表
		private void initData(String sjjb,String sjfg) {
			// A fresh query always starts from page 1, which also resets any paging done by
			// earlier load-more calls.
			currentPage = 1;
			RequestParams params = new RequestParams();
			params.put("sjjb", sjjb);
			params.put("sjfg", sjfg);
			params.put("yhid", Global.UserId);
			params.put("currentPage", String.valueOf(currentPage));
			HttpUtils.post("http://203.0.113.1:82/alralio/sjsgl/getsjslist", params,new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Toast.makeText(ShejishizhanshiActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
					// Ends the refresh animation on failure too, so the list does not stay in its
					// refreshing state.
					listView.onRefreshComplete();

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						listView.onRefreshComplete();
						String resultCode = response.getString("resultCode");
						String resultInfo = response.getString("resultInfo");

						if (resultCode.equals("0")) {
							JSONArray arr = response.getJSONArray("sjslist");
							// A new list object replaces the old one, and a new adapter is set
							// below, so earlier pages are dropped rather than merged.
							dataShejishi = new ArrayList<SheJiShiZhanShi>();
							for (int i = 0; i < arr.length(); i++) {
								String ID = arr.getJSONObject(i).getString("ID");
								String XM = arr.getJSONObject(i).getString("XM");
								String LEVEL = arr.getJSONObject(i).getString("LEVEL");
								String SJLN = arr.getJSONObject(i).getString("SJLN");
								// The server returns a relative photo path, so the host prefix is
								// prepended to make a full URL.
								String PHOTO = "http://203.0.113.1:82"+ arr.getJSONObject(i).getString("PHOTO");
								String GZZT = arr.getJSONObject(i).getString("GZZT");
								SheJiShiZhanShi sjszs = new SheJiShiZhanShi(ID,PHOTO,XM,LEVEL,GZZT,SJLN);
								dataShejishi.add(sjszs);
							}
						}
						else {
							Toast.makeText(ShejishizhanshiActivity.this, resultInfo, Toast.LENGTH_LONG).show();
							// On a non-zero resultCode the list is emptied, so stale rows from the
							// previous filter are not left on screen.
							dataShejishi = new ArrayList<SheJiShiZhanShi>();
						}
						adapter = new SheJiShiZhanShiAdapter(ShejishizhanshiActivity.this, dataShejishi);
						listView.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

	// 设计师加载更多
	protected void loadMoreData(String sjjb,String sjfg) {
		// The page is advanced before sending; after initData's page 1 the first load-more asks
		// for page 2.
		currentPage++;
		RequestParams params = new RequestParams();
		params.put("sjjb", sjjb);
		params.put("sjfg", sjfg);
		params.put("yhid", Global.UserId);
		params.put("currentPage", String.valueOf(currentPage));
		HttpUtils.post("http://203.0.113.1:82/alralio/sjsgl/getsjslist", params,new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(ShejishizhanshiActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
				listView.onLoadMoreComplete();
				// Rolls the counter back so the next load-more retries the same page, e.g. a
				// failed page 2 leaves currentPage at 1.
				currentPage--;

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					listView.onLoadMoreComplete();
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");

					if (resultCode.equals("0")) {
						JSONArray arr = response.getJSONArray("sjslist");
						for (int i = 0; i < arr.length(); i++) {
							String ID = arr.getJSONObject(i).getString("ID");
							String XM = arr.getJSONObject(i).getString("XM");
							String LEVEL = arr.getJSONObject(i).getString("LEVEL");
							String SJLN = arr.getJSONObject(i).getString("SJLN");
							String PHOTO = "http://203.0.113.1:82"+ arr.getJSONObject(i).getString("PHOTO");
							String GZZT = arr.getJSONObject(i).getString("GZZT");
							SheJiShiZhanShi sjszs = new SheJiShiZhanShi(ID,PHOTO,XM,LEVEL,GZZT,SJLN);
							// Appends to the list already held by the adapter, which is why
							// notifyDataSetChanged is enough here; this relies on initData having
							// created both.
							dataShejishi.add(sjszs);
						}
					}
					else {
						// A non-zero resultCode, such as one for no further pages, also undoes the
						// increment.
						currentPage--;
						Toast.makeText(ShejishizhanshiActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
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
		case R.id.shejishijibie_ll:
			int[] location = new int[2];
			shejishijibie_ll.getLocationInWindow(location);
			// Screen coordinates overwrite the window ones, and the popup is later placed with
			// showAtLocation using these screen values.
			shejishijibie_ll.getLocationOnScreen(location);
			int shejishijibie_x = location[0];
			int shejishijibie_y = location[1];
			data = new ArrayList<String>();
			data.add("精品设计师");
			data.add("主任设计师");
			data.add("大户型设计师");
			// The popup is as wide as the bar and its top edge sits at the bar's bottom (y plus
			// height), so it drops down directly under the bar.
			changPopState(shejishijibie_ll, shejishijibie_ll.getWidth(), height,
					shejishijibie_x, shejishijibie_y
							+ shejishijibie_ll.getHeight(), data);
			break;

		case R.id.fengge_ll:
			getPingmukuangao();
			int[] location1 = new int[2];
			fengge_ll.getLocationInWindow(location1);
			fengge_ll.getLocationOnScreen(location1);
			int fengge_x = location1[0];
			int fengge_y = location1[1];
			data = new ArrayList<String>();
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
			changPopState(fengge_ll, fengge_ll.getWidth(), height, fengge_x,
					fengge_y + fengge_ll.getHeight(), data);
			break;
		case R.id.dinglan_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the deprecated Display size getters; results are stored in width and height.
	 */
	private void getPingmukuangao() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * 
	 * @param v
	 *            当前View
	 * @param x
	 *            弹出窗口的宽度
	 * @param y
	 *            弹出窗口的高度
	 * @param x1
	 *            坐标x
	 * @param y1
	 *            坐标y
	 */
	public void changPopState(View v, int x, int y, int x1, int y1,
			List<String> data) {
		// Opens the popup when none is showing, otherwise dismisses it; the dismiss listener then
		// clears window and isOpenPop.
		if (!isOpenPop) {
			popAwindow(v, x, y, x1, y1, data);
		} else {
			if (window != null) {
				window.dismiss();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void popAwindow(View parent, int x, int y, int x1, int y1,
			List<String> data) {
		// Content and size are built only when no window exists; since dismissal sets window to
		// null, each opening rebuilds the list with the current labels.
		if (window == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mLayoutInflater.inflate(R.layout.pop, null);
			list = (ListView) v.findViewById(R.id.pop_list);
			// The adapter receives the anchor width so rows can match the popup width.
			PopWindowAdapter adapter = new PopWindowAdapter(this, data, x);
			list.setAdapter(adapter);
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list.setOnItemClickListener(new ItemClickListener(parent));
			// Width comes from the anchor; height is a fixed 220 dip, and the y height argument is
			// not used for sizing.
			window = new PopupWindow(v, x, dip2px(this, 220));
			isOpenPop = true;
		}
		// Outside touches, focus and a non-null background together let a tap outside or the back
		// key dismiss the popup.
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		window.setBackgroundDrawable(dw);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				window = null;
				isOpenPop = false;
			}
		});
		window.update();
		window.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x1, y1);

	}

	/**
	 * Sums each row's measured height plus dividers between rows; e.g. 3 rows of 40 px with a 1 px
	 * divider give 120 + 2 = 122. It also writes that value into the list's layout params.
	 */
	private int getListViewHeight(PopWindowAdapter adapter) {

		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = totalHeight
				+ (list.getDividerHeight() * (adapter.getCount() - 1));
		int listviewHeight = params.height;
		return listviewHeight;
	}

	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; 220 dip at density 1.5 gives 330.5, truncated to
		// 330.
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The popup list uses its own ItemClickListener, so only designer rows reach this branch.
		if(parent==listView){
			Intent intent=new Intent(this,ShejishiDetailActivity.class);
			// Row positions here are one ahead of dataShejishi indices, so position 1 maps to the
			// first designer.
			intent.putExtra("sjsId", dataShejishi.get(position-1).getId());
			startActivity(intent);
		}
		
	}

	/**
	 * Remembers which filter bar opened the popup so a tap updates the right label and filter.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		private View view = null;

		public ItemClickListener(View view) {
			this.view = view;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if (window != null) {
				window.dismiss();
				System.out.println("好的放松啊发来升级啊打开" + view.toString());
				// For the level popup the tapped position itself is sent as the level code (0, 1
				// or 2 in the order the labels were added).
				if (shejishijibie_ll == view) {
					shejishijibie.setText(list.getItemAtPosition(position)
							.toString());
					String fenggetv = "";
					// The style label still holding its initial placeholder text means no style is
					// chosen, so an empty style is sent.
					if (!fengge.getText().toString().equals("风格")) {
						fenggetv = fengge.getText().toString();
					}
					sjsjbForRefresh=String.valueOf(position);
					sjsfgForRefresh=fenggetv;
					initData( String.valueOf(position), fenggetv);
				} else if (fengge_ll == view) {
					fengge.setText(list.getItemAtPosition(position).toString());
					String count = "";
					// The level code is recovered from the level label's text, using the same
					// order as the popup list. Any other text, such as the untouched placeholder,
					// yields an empty code.
					if (shejishijibie.getText().toString()
							.equals("精品设计师")) {
						count = "0";
					} else if (shejishijibie.getText().toString()
							.equals("主任设计师")) {
						count = "1";
					} else if (shejishijibie.getText().toString()
							.equals("大户型设计师")) {
						count = "2";
					} else {
						count = "";
					}

					sjsjbForRefresh=count;
					// The style is sent as the tapped label text itself, not as an index.
					sjsfgForRefresh=fengge.getText().toString();
					initData(count, fengge.getText().toString());
				}

			}
		}
	}

}
