/*
 * Helpers for order tests that reach the order screens through the main screen's 订单 tab.
 * orderPopup() must run first: it opens IndexActivity, switches to the tab and keeps the screen in
 * home, which projects() then reads for the intent started by the popup's submit button. The row
 * helpers build a row's view from the list adapter on every call, so each call reflects the
 * adapter's data at that moment.
 */
package com.mimevia.orders;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimevia.AppTestBase;
import com.mimevia.activity.GongCListActivity;
import com.mimevia.activity.IndexActivity;
import com.mimevia.activity.R;
import com.mimevia.fragment.DingDanFragment;

/** Drives the 订单 tab and reads the rows of the order and project screens. */
abstract class OrdersBase extends AppTestBase {
	/**
	 * Static, so it stays shared across calls; orderPopup() sets it and projects() reads it.
	 */
	static IndexActivity home;

	/** IndexActivity on the 订单 tab: the order-code popup's view. */
	static View orderPopup() {
		home = open(IndexActivity.class, new Intent());
		click(home, R.id.layout_dingdan);
		idle();
		// Scans the attached fragments for the order tab; null is returned if it is not among
		// them.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof DingDanFragment) return ((DingDanFragment) f).popWindow.getContentView();
		return null;
	}

	/** 订单 tab → 提交 for a user whose order is bound: the project list, loaded. */
	static GongCListActivity projects() throws Exception {
		orderPopup().findViewById(R.id.pop_tijiao_btn).performClick();
		// Opens the project list from the intent the submit started and waits until its list has
		// an adapter.
		return loaded(open(GongCListActivity.class, next(home)), R.id.gclist_lv);
	}

	static <T extends Activity> T loaded(T a, int list) throws Exception {
		ListView lv = (ListView) a.findViewById(list);
		// Waits only for an adapter to be set, not for any rows in it.
		until(() -> lv.getAdapter() != null);
		return a;
	}

	static int count(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getCount();
	}

	static View row(Activity a, int list, int i) {
		ListView lv = (ListView) a.findViewById(list);
		return lv.getAdapter().getView(i, null, lv);
	}

	static String rowText(Activity a, int list, int i, int id) {
		return ((TextView) row(a, list, i).findViewById(id)).getText().toString();
	}

	static Intent tap(Activity a, int list, int i) {
		((ListView) a.findViewById(list)).performItemClick(row(a, list, i), i, i);
		return next(a);
	}

	static void clickIn(View v, int id) {
		v.findViewById(id).performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static PopupWindow popup() {
		// The latest pop-up shown anywhere in the application, not tied to a given activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
