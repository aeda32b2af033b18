/*
 * Presents a list of four puzzle pictures and a level selector; tapping a picture opens
 * GameDetailActivity with the picture index and the chosen level. Tapping the level label toggles
 * a drop-down PopupWindow of four grid sizes, placed just below the label and as wide as it.
 * Choosing a size updates both the label text and levelInt, which the next picture tap sends.
 * window and isOpenPop track the drop-down: popAwindow creates and flags it, and its dismiss
 * listener clears both, so the next tap builds it again.
 */
package com.mimevia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mimevia.adapter.GridViewAdapter;
import com.mimevia.adapter.PopWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class YouxiActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Button fanhui;
	private List<String> data;
	private PopupWindow window;
	private GridViewAdapter adapter;
	private ListView list;
	private TextView yx_level;

	private ListView yx_listView;

	private ArrayList<String> mNameList = new ArrayList<String>();
	private ArrayList<Drawable> mDrawableList = new ArrayList<Drawable>();

	/**
	 * Screen size in pixels, stored statically by getPingMuKG during initView.
	 */
	public static int width;
	public static int height;
	private boolean isOpenPop = false;
	private ScrollView youxi_sv;
	/**
	 * Index in the drop-down's size list; it is 0, the first entry 3X3, until the user picks
	 * another.
	 */
	private int levelInt = 0;
	private static final int pictureArray[] = { R.drawable.youxi1,
			R.drawable.youxi2, R.drawable.youxi3, R.drawable.youxi4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("游戏");
		setContentLayout(R.layout.activity_youxi);
		initView();
		initData();
	}

	private void initView() {
		fanhui = getbtn_left();
		yx_level = (TextView) findViewById(R.id.yx_level);
		yx_listView = (ListView) findViewById(R.id.yx_listView);
		youxi_sv = (ScrollView) findViewById(R.id.youxi_sv);
		// Scroll to the top so the screen opens at its start.
		youxi_sv.smoothScrollTo(0, 0);
		yx_listView.setOnItemClickListener(this);
		fanhui.setOnClickListener(this);
		yx_level.setOnClickListener(this);
		getPingMuKG();
	}

	// 获取屏幕宽高
	private void getPingMuKG() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		YouxiActivity.width = wm.getDefaultDisplay().getWidth();
		YouxiActivity.height = wm.getDefaultDisplay().getHeight();
	}

	private void initData() {
		for (int i = 0; i < 4; i++) {
			mNameList.add("装修美图" + (i + 1));
		}
		// Drawables are added in reverse resource order, so row 0 shows youxi4 and row 3 shows
		// youxi1, while the names run from 1 to 4.
		mDrawableList.add(getResources().getDrawable(R.drawable.youxi4));
		mDrawableList.add(getResources().getDrawable(R.drawable.youxi3));
		mDrawableList.add(getResources().getDrawable(R.drawable.youxi2));
		mDrawableList.add(getResources().getDrawable(R.drawable.youxi1));

		adapter = new GridViewAdapter(this, mNameList, mDrawableList);
		yx_listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:
			finish();
			break;
		case R.id.yx_level:
			int[] location = new int[2];
			yx_level.getLocationInWindow(location);
			yx_level.getLocationOnScreen(location);
			int youxi_x = location[0];
			// The menu's top-left corner goes at the label's bottom-left on screen; for example, a
			// label at (40, 300) that is 60 px tall places the menu at (40, 360).
			int youxi_y = location[1];
			// A new list of the four sizes is built on each tap; its order must match the position
			// checks in ItemClickListener.
			data = new ArrayList<String>();
			data.add("3X3");
			data.add("4X3");
			data.add("3X4");
			data.add("4X4");
			changPopState(yx_level, yx_level.getWidth(), height, youxi_x,
					youxi_y + yx_level.getHeight(), data);
			break;
		default:
			break;
		}
	}

	// 当点击事件方法
	public void changPopState(View v, int x, int y, int x1, int y1,
			List<String> data) {
		// When the menu is already open, a second tap dismisses it, and the dismiss listener
		// resets the state.
		if (isOpenPop == false) {
			// 显示下拉菜单
			popAwindow(v, x, y, x1, y1, data);
		} else if (window != null) {
			window.dismiss();
		}
	}

	// 下拉菜单的设置
	private void popAwindow(View parent, int x, int y, int x1, int y1,
			List<String> data) {
		// The window is built only when none exists; because dismissing sets window to null, each
		// opening after a dismiss inflates a new list.
		if (window == null) {
			LayoutInflater flater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = flater.inflate(R.layout.pop, null);

			list = (ListView) v.findViewById(R.id.pop_list);
			// 在第三个参数中，设置下拉菜单的宽度。
			PopWindowAdapter adapter = new PopWindowAdapter(this, data, x);

			list.setAdapter(adapter);
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list.setOnItemClickListener(new ItemClickListener(parent));
			// The height is fixed at 220 dp converted to pixels; the width is the x argument,
			// which is the label's width.
			window = new PopupWindow(v, x, dip2px(this, 220));

			isOpenPop = true;
		}
		window.setOutsideTouchable(true);
		// Focusable plus a non-null background lets a touch outside close the popup and fire the
		// dismiss listener.
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		window.setBackgroundDrawable(dw);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				YouxiActivity.this.window = null;
				isOpenPop = false;
			}
		});
		window.update();
		window.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x1, y1);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 1.3 dp at density
		// 2.0 gives 2.6 + 0.5 = 3.1, which becomes 3.
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this, GameDetailActivity.class);
		intent.putExtra("pictureIndex", position);
		intent.putExtra("level", levelInt);
		// Started for a result with request code 1; the level sent is the drop-down index, not the
		// label text.
		startActivityForResult(intent, 1);

	}

	/**
	 * Handles a pick in the drop-down; it keeps the anchor view to check that the pick belongs to
	 * the level label.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		private View view = null;

		public ItemClickListener(View view) {
			this.view = view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			if (window != null) {
				// Dismiss first; the dismiss listener clears window and isOpenPop, so the next tap
				// on the label reopens the menu.
				window.dismiss();
				 
					  System.out.println("好的放松啊发来升级啊打开" +
					  view.toString());
					 
				// Positions follow the order of the list built in onClick: 0 is 3X3, 1 is 4X3, 2
				// is 3X4 and 3 is 4X4.
				if (yx_level == view) {
					levelInt = position;
					if (position == 0) {
						yx_level.setText("3X3");
					} else if (position == 1) {
						yx_level.setText("4X3");
					} else if (position == 2) {
						yx_level.setText("3X4");
					} else if (position == 3) {
						yx_level.setText("4X4");
					}
				}
			}
		}
	}

}
