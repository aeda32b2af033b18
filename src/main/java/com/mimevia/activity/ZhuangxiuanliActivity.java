/*
 * Shows a pull-to-refresh list of decoration cases fetched by POST and filtered by house type,
 * style, area and a search text. The filters come from three header bars, each of which opens a
 * popup list of options. initData always asks for page 1 and replaces the list. loadMoreData asks
 * for the next page and appends to the same list. The last chosen filters are kept in
 * hxForRefresh, fgForRefresh, mjForRefresh and ed_str, so refresh and load-more resend them.
 * window and isOpenPop track the single popup, and its dismiss listener resets both. Tapping a row
 * opens the detail screen.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Receives row taps from the case list through OnItemClickListener. Button and bar taps arrive
 * through the onClick override below, which first passes each click to BaseActivity.
 */
public class ZhuangxiuanliActivity extends BaseActivity implements
		OnItemClickListener {

	private Button fanhui;
	private LinearLayout huxing_ll, fengge_ll, xiaoqu_ll;
	private TextView huxing_tv, fengge_tv, xiaoqu_tv;

	private EditText zxfg;
	private Button sosuo;
	/**
	 * Last submitted search text, sent as jstj. It starts empty, so the first load and any refresh
	 * before a search send an empty string.
	 */
	private String ed_str = "";

	private PopupWindow window;
	private ListView list;

	/**
	 * Display size in pixels, filled once by getPingmukuangao from initView.
	 */
	private int height;
	private int width;
	// 弹出窗体是否已打开
	private boolean isOpenPop = false;

	/**
	 * Options for the popup that is about to open, rebuilt on every bar tap.
	 */
	private List<String> data;
	private CustomListView listView;
	private ListViewAdapter adapter;

	/**
	 * Backing list of the current adapter: initData replaces it with a new list and adapter, and
	 * loadMoreData appends to it.
	 */
	private List<ZhuangXiuMeiTu> dataZxal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("装修案例");
		setContentLayout(R.layout.activity_zhuangxiuanli);

		initView();
		
		// First load: page 1 with every filter and the search text empty.
		initData("","","","");
	}

	// 网络请求加载数据并适配
	private int currentPage = 0;
	/**
	 * Filter codes last sent: house type and area as option indexes ("0" to "5"), style as option
	 * text; empty means no filter.
	 */
	private String hxForRefresh = "";
	private String fgForRefresh = "";
	private String mjForRefresh = "";
	private void initData(final String hx, final String fg,
			final String mj, final String jstj) {
		// Each fresh query restarts at page 1, so the next load-more asks for page 2.
		currentPage = 1;
		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(currentPage));
		params.put("alhx",hx);
		params.put("alfg", fg);
		params.put("mjfw", mj);
		params.put("jstj", jstj);
	
		HttpUtils.post("http://203.0.113.10:82/decor/sjsal/getaljh",
				params, new JsonHttpResponseHandler() {

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(ZhuangxiuanliActivity.this, "无法连接服务器", Toast.LENGTH_LONG)
								.show();
						// The refresh header is closed on failure as well, otherwise the
						// pull-to-refresh spinner would keep running.
						listView.onRefreshComplete();

					}

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							listView.onRefreshComplete();
							// getString throws JSONException when a key is missing, which jumps to
							// the catch below.
							String resultCode = response.getString("resultCode");
							String resultInfo = response.getString("resultInfo");

							// A new list is made here, so the previous adapter keeps the old rows.
							// Load-more then appends to this new list and notifies the new
							// adapter.
							dataZxal = new ArrayList<ZhuangXiuMeiTu>();

							// Only resultCode "0" counts as success. Any other code shows
							// resultInfo and leaves the new list empty, which clears the screen.
							if (resultCode.equals("0")) {
								JSONArray arr = response
										.getJSONArray("sjallist");
								for (int i = 0; i < arr.length(); i++) {

									String ID = arr.getJSONObject(i).getString(
											"ID");

									// The server returns a path, so the image address is built by
									// putting the fixed server prefix in front of it.
									String URL = "http://203.0.113.10:82"
											+ arr.getJSONObject(i).getString(
													"URL");
									String TITLE = arr.getJSONObject(i)
											.getString("TITLE");
									ZhuangXiuMeiTu zxal = new ZhuangXiuMeiTu(
											ID, URL, TITLE);
									dataZxal.add(zxal);

								}

							} else {
								Toast.makeText(ZhuangxiuanliActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}

							// 设置适配器
							adapter = new ListViewAdapter(
									ZhuangxiuanliActivity.this, dataZxal);
							listView.setAdapter(adapter);

						} catch (JSONException e) {
							e.printStackTrace();
							// Shows whatever dataZxal holds when parsing failed: the entries
							// parsed before the bad one, or the previous list if resultCode or
							// resultInfo was missing.
							adapter = new ListViewAdapter(ZhuangxiuanliActivity.this, dataZxal);
							listView.setAdapter(adapter);
						}

					}
				});
	}

	// 初始化控件
	private void initView() {

		fanhui = getbtn_left();

		zxfg = (EditText) findViewById(R.id.edit_zxfg);
		sosuo = (Button) findViewById(R.id.btn_zxfg);
		// All clicks, including the back button and the three filter bars below, go to onClick in
		// this activity.
		sosuo.setOnClickListener(this);

		listView = (CustomListView) findViewById(R.id.zxal_listView);
		huxing_ll = (LinearLayout) findViewById(R.id.zxal_huxing_ll);
		fengge_ll = (LinearLayout) findViewById(R.id.zxal_fengge_ll);
		xiaoqu_ll = (LinearLayout) findViewById(R.id.zxal_xiaoqu_ll);
		huxing_tv = (TextView) findViewById(R.id.zxal_huxing_tv);
		fengge_tv = (TextView) findViewById(R.id.zxal_fengge_tv);
		xiaoqu_tv = (TextView) findViewById(R.id.zxal_xiaoqu_tv);
		listView.setOnItemClickListener(this);// lsitView的item点击事件监听
		// An empty list and adapter are set up front, so the list has an adapter before the first
		// response arrives.
		dataZxal = new ArrayList<ZhuangXiuMeiTu>();
		adapter = new ListViewAdapter(ZhuangxiuanliActivity.this, dataZxal);
		listView.setAdapter(adapter);

		fanhui.setOnClickListener(this);
		huxing_ll.setOnClickListener(this);
		fengge_ll.setOnClickListener(this);
		xiaoqu_ll.setOnClickListener(this);

		// 获取屏幕的大小
		getPingmukuangao();

		// 下拉刷新回调函数
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			public void onRefresh() {

				// Pulling down reloads page 1 with the stored filters, so a refresh keeps the
				// current filter set.
				initData(hxForRefresh, fgForRefresh, mjForRefresh, ed_str);
			}
		});

		// 上拉加载更多回调函数
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {

				// Load-more reuses the same stored filters, so the next page matches the query
				// that produced the earlier pages.
				loadMoreData(hxForRefresh, fgForRefresh, mjForRefresh,
						ed_str);

			}
		});

	}

	// 上拉加载更多
	private void loadMoreData(String hx, String fg,
			String mj, String jstj) {

		// The page is advanced before the request and rolled back if that page does not arrive, so
		// the next load-more asks for it again.
		currentPage++;
		RequestParams params = new RequestParams();
		params.put("currentPage", String.valueOf(currentPage));
		params.put("alhx", hx);
		params.put("alfg", fg);
		params.put("mjfw", mj);
		params.put("jstj", jstj);

		HttpUtils.post("http://203.0.113.10:82/decor/sjsal/getaljh",
				params, new JsonHttpResponseHandler() {

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(ZhuangxiuanliActivity.this, "无法连接服务器", Toast.LENGTH_LONG)
								.show();
						// Rolls back the advance made before the request, so the failed page is
						// asked for again next time.
						currentPage--;
						listView.onLoadMoreComplete();
					}

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Called before parsing, so the footer stops even when the response is
							// malformed.
							listView.onLoadMoreComplete();
							String resultCode = response.getString("resultCode");
							String resultInfo = response.getString("resultInfo");

							if (resultCode.equals("0")) {
								JSONArray arr = response
										.getJSONArray("sjallist");
								for (int i = 0; i < arr.length(); i++) {

									String ID = arr.getJSONObject(i).getString(
											"ID");

									String URL = "http://203.0.113.10:82"
											+ arr.getJSONObject(i).getString(
													"URL");
									String TITLE = arr.getJSONObject(i)
											.getString("TITLE");

									ZhuangXiuMeiTu zxal = new ZhuangXiuMeiTu(
											ID, URL, TITLE);
									// Appends to the same list the adapter holds (built in
									// initView, rebuilt by initData), so notifyDataSetChanged
									// below shows the new rows.
									dataZxal.add(zxal);

								}

							} else {
								// A non-"0" result also rolls the page back. For example, with
								// currentPage at 3 the counter drops back to 2, and the next
								// load-more asks for 3 again.
								currentPage--;
								Toast.makeText(ZhuangxiuanliActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}

							// 刷新列表
							adapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Dispatches on the view id. Ids not listed here are left to BaseActivity's handler.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_zxfg:

			// The search text is kept in ed_str so refresh and load-more send it again. It is
			// sent together with the type, style and area last picked.
			ed_str = zxfg.getText().toString();
			// A search restarts at page 1 and combines the text with the stored type, style and
			// area codes.
			initData(hxForRefresh, fgForRefresh, mjForRefresh, ed_str);

			break;
		case R.id.dinglan_left:

			this.finish();
			break;
		case R.id.zxal_huxing_ll:// 点击户型按钮
			// getLocationOnScreen overwrites the values from getLocationInWindow, so screen
			// coordinates are used. Adding the bar's height places the popup's top left corner
			// just under the bar.
			int[] location = new int[2];
			huxing_ll.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			huxing_ll.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
			int huxing_x = location[0];
			int huxing_y = location[1];

			// The order here defines the house-type code: the tapped position is sent as alhx, so
			// 三居室 at position 2 is sent as "2".
			data = new ArrayList<String>();

			data.add("一居室");
			data.add("二居室");
			data.add("三居室");
			data.add("四居室");
			data.add("别墅");
			data.add("LOFT户型");

			// The bar width is passed as x, and popAwindow uses it both as the popup width and as
			// the popup adapter's width argument.
			changPopState(huxing_ll, huxing_ll.getWidth(), height,
					huxing_x, huxing_y + huxing_ll.getHeight(),
					data);

			break;
		case R.id.zxal_fengge_ll:// 点击风格按钮
			int[] location1 = new int[2];
			fengge_ll.getLocationInWindow(location1); // 获取在当前窗口内的绝对坐标
			fengge_ll.getLocationOnScreen(location1);// 获取在整个屏幕内的绝对坐标,
			int fengge_x = location1[0];
			int fengge_y = location1[1];

			data = new ArrayList<String>();

			// Unlike the other two bars, the style is sent as its text (alfg), so these strings
			// must match what the server expects.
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

			changPopState(fengge_ll, fengge_ll.getWidth(), height,
					fengge_x, fengge_y + fengge_ll.getHeight(),
					data);

			break;
		case R.id.zxal_xiaoqu_ll:// 点击面积按钮
			int[] location2 = new int[2];
			xiaoqu_ll.getLocationInWindow(location2); // 获取在当前窗口内的绝对坐标
			xiaoqu_ll.getLocationOnScreen(location2);// 获取在整个屏幕内的绝对坐标
			int xiaoqu_x = location2[0];
			int xiaoqu_y = location2[1];

			data = new ArrayList<String>();

			// The area code mjfw is the position in this list. The same labels are matched again
			// in ItemClickListener, so both places must change together.
			data.add("60㎡以下");
			data.add("61-90㎡");
			data.add("91-130㎡");
			data.add("131㎡-180㎡");
			data.add("181-300㎡");
			data.add("300㎡以上");

			changPopState(xiaoqu_ll, xiaoqu_ll.getWidth(), height,
					xiaoqu_x, xiaoqu_y + xiaoqu_ll.getHeight(),
					data);

			break;
		}
	}

	// 获取到屏幕的尺寸大小 ，赋值到上面，等于可以在布局中得到直接使用了。
	private void getPingmukuangao() {
		// Reads the default display size in pixels through WindowManager.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

	}

	// 点中后相应的反应
	public void changPopState(View v, int x, int y, int x1, int y1,
			List<String> data) {
		// Acts as a toggle. A tap while closed opens the popup, and a tap while open only
		// dismisses it. isOpenPop and window are cleared in the dismiss listener, not here.
		if (!isOpenPop) {
			// 显示window
			popAwindow(v, x, y, x1, y1, data);
		} else if (window != null) {
			// 消失的作用，状态在关闭监听中重置
			window.dismiss();
		}
	}

	// 窗体设置和显示。
	private void popAwindow(View parent, int x, int y, int x1, int y1,
			List<String> data) {
		// 如果window窗体为空就生成
		if (window == null) {
			// 新建弹出的界面layout 。
			View v = ((LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.pop, null);

			// 数据信息条目形成列表 。
			list = (ListView) v.findViewById(R.id.pop_list);

			// 适配数据。
			PopWindowAdapter adapter = new PopWindowAdapter(this, data, x);
			// Built only while window is null. Dismissing nulls window, so each opening gets a
			// fresh adapter holding the options of the bar just tapped.
			list.setAdapter(adapter);
			// 为每一个item有单独的操作，此时是点击消失。
			list.setItemsCanFocus(false);
			// Clicks are handled by ItemClickListener, which closes the popup on the first pick,
			// so multiple-choice mode never collects more than one selection.
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// 为列表项目项，添加点击监听事件
			list.setOnItemClickListener(new ItemClickListener(parent));
			// 弹出的界面大小：宽度为按钮宽度，高度为220dp
			// ===============弹出窗口大小设置===========================
			window = new PopupWindow(v, x, dip2px(this, 220));
			// Set only when a new window is built, and cleared only in onDismiss, so the flag
			// matches whether a popup exists.
			isOpenPop = true;
		}

		// 点击窗体外部可触发关闭
		window.setOutsideTouchable(true);
		// 设置是否可获得焦点
		window.setFocusable(true);
		// 设置背景为透明。

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// PopupWindow needs a non-null background for outside touches and the back key to dismiss
		// it. A transparent one gives that without drawing anything.
		window.setBackgroundDrawable(dw);

		// 添加关闭事件。
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			// Clearing both fields means the next bar tap builds a new popup with that bar's
			// options instead of reusing the old one.
			public void onDismiss() {
				window = null;
				isOpenPop = false;
			}

		});

		// 刷新状态并展示。
		window.update();
		// showAtLocation(View anchor, int gravity, int x, int y)
		// 在按钮正下方显示窗口。
		window.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x1, y1);

	}

	// 得到ListView的高度
	private int getListViewHeight(PopWindowAdapter adapter) {
		// Adds the measured height of every row and then one divider between each pair of rows.
		// For example, 6 rows of 40 px with a 1 px divider give 240 + 5 = 245. The result is also
		// written into the list's layout params.
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// listAdapter.getCount()获取项目数
			View listItem = adapter.getView(i, null, list);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			// getMeasuredHeight获取高度。
			totalHeight += listItem.getMeasuredHeight();
		}

		// === 为list 的高度进行设置 ===
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = totalHeight
				+ (list.getDividerHeight() * (adapter.getCount() - 1));
		int listviewHeight = params.height;
		return listviewHeight;

	}

	/**
	 * Keeps the bar that opened the popup, so a pick can be matched to house type, style or area.
	 */
	class ItemClickListener implements OnItemClickListener {
		private View view = null;

		public ItemClickListener(View view) {
			this.view = view;

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// view为当前ppwindow 选中的item界面。
			if (window != null) {
				// 消失
				window.dismiss();
				System.out.println("好的放松啊发来升级啊打开" + this.view.toString());

				// 判断窗口 并 处理各自信息
				if (huxing_ll == this.view) {
					huxing_tv.setText(list.getItemAtPosition(position)
							.toString());

					// The other two filters are read back from their labels. An area label that
					// matches no option, such as its initial text, gives an empty code, meaning no
					// area filter.
					String count="";

					if (xiaoqu_tv.getText().toString().equals("60㎡以下")) {
						count = "0";
					} else if (xiaoqu_tv.getText().toString()
							.equals("61-90㎡")) {
						count = "1";
					} else if (xiaoqu_tv.getText().toString()
							.equals("91-130㎡")) {
						count = "2";
					} else if (xiaoqu_tv.getText().toString()
							.equals("131㎡-180㎡")) {
						count = "3";
					} else if (xiaoqu_tv.getText().toString()
							.equals("181-300㎡")) {
						count = "4";
					} else if (xiaoqu_tv.getText().toString().equals("300㎡以上")) {
						count = "5";
					}else{
						count="";
					}

					String fengge;
					// A style label still reading 风格 means no style has been chosen yet, so the
					// style filter is sent empty.
					if (fengge_tv.getText().toString().equals("风格")) {
						fengge = "";
					} else {
						fengge = fengge_tv.getText().toString();
					}

					// The popup position is the house-type code directly, because the options are
					// in the order built in onClick.
					hxForRefresh = String.valueOf(position);
					fgForRefresh = fengge;
					mjForRefresh = count;								
					
					initData(String.valueOf(position), fengge,count,ed_str);

				} else if (fengge_ll == this.view) {
					fengge_tv
							.setText(list.getItemAtPosition(position).toString());

					String count = "";

					if (xiaoqu_tv.getText().toString().equals("60㎡以下")) {
						count = "0";
					} else if (xiaoqu_tv.getText().toString()
							.equals("61-90㎡")) {
						count = "1";
					} else if (xiaoqu_tv.getText().toString()
							.equals("91-130㎡")) {
						count = "2";
					} else if (xiaoqu_tv.getText().toString()
							.equals("131㎡-180㎡")) {
						count = "3";
					} else if (xiaoqu_tv.getText().toString()
							.equals("181-300㎡")) {
						count = "4";
					} else if (xiaoqu_tv.getText().toString().equals("300㎡以上")) {
						count = "5";
					}else{
						count="";
					}

					String count2="";
					if (huxing_tv.getText().toString().equals("一居室")) {
						count2="0";
					} else if (huxing_tv.getText().toString().equals("二居室")) {
						count2="1";
					} else if (huxing_tv.getText().toString().equals("三居室")) {
						count2="2";
					} else if (huxing_tv.getText().toString().equals("四居室")) {
						count2="3";
					} else if (huxing_tv.getText().toString().equals("别墅")) {
						count2="4";
					} else if (huxing_tv.getText().toString().equals("LOFT户型")) {
						count2="5";
					}else{
						count2="";
					}

					hxForRefresh= count2;
					// No 风格 check is needed here, because the label was just set to the chosen
					// option.
					fgForRefresh = fengge_tv.getText().toString();								
					mjForRefresh = count;
								
					
					initData(count2, fengge_tv.getText().toString(), count,ed_str);

				} else {
					// Area branch: the tapped position becomes mjfw, and house type is mapped back
					// from its label to its index.
					xiaoqu_tv
							.setText(list.getItemAtPosition(position).toString());

					String count="";
					if (huxing_tv.getText().toString().equals("一居室")) {
						count="0";
					} else if (huxing_tv.getText().toString().equals("二居室")) {
						count="1";
					} else if (huxing_tv.getText().toString().equals("三居室")) {
						count="2";
					} else if (huxing_tv.getText().toString().equals("四居室")) {
						count="3";
					} else if (huxing_tv.getText().toString().equals("别墅")) {
						count="4";
					} else if (huxing_tv.getText().toString().equals("LOFT户型")) {
						count="5";
					}else{
						count="";
					}

					String fengge;
					if (fengge_tv.getText().toString().equals("风格")) {
						fengge = "";
					} else {
						fengge = fengge_tv.getText().toString();
					}
									
					hxForRefresh = count;
					fgForRefresh = fengge;
					// Stored so that refresh and load-more repeat this area filter.
					mjForRefresh = String.valueOf(position);
					
					initData(count, fengge, String.valueOf(position),ed_str);

				}
			}
		}

	}

	// 作品案例列表显示图文详细信息
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Passes the case id to the detail screen under the extra key "zxalId".
		Intent intent=new Intent(this, ZhuangxiuanliDetailActivity.class);
		// List positions are offset by one against dataZxal, so position 1 opens dataZxal.get(0).
		intent.putExtra("zxalId", dataZxal.get(position - 1).getZxmtId());
		startActivity(intent);
	}

	// 转换为像素
	public int dip2px(Context context, float dipValue) {
		// Converts dp to pixels, and adding 0.5 before truncating rounds to the nearest pixel.
		// With density 1.5, 220 dp gives 330 + 0.5 = 330.5, which truncates to 330.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

}
