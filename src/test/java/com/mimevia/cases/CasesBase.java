package com.mimevia.cases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevia.AppTestBase;
import com.mimevia.activity.IndexActivity;
import com.mimevia.activity.R;

/** Reaches the picture, site, case and diary screens as the user does; reads rows, pages, picks filters, shares. */
abstract class CasesBase extends AppTestBase {

	/** Taps a home grid tile (0 装修美图, 1 实景工地, 3 装修案例), or with tab 1 an entry of 装修服务. */
	static Intent from(int tab, int entry) {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		if (tab == 0) {
			((AdapterView<?>) a.findViewById(R.id.gridView)).performItemClick(null, entry, entry);
		} else {
			click(a, R.id.layout_decoration);
			shadowOf(a.getMainLooper()).idle();
			click(a, entry);
		}
		return next(a);
	}

	/** The text of view id in each data row that has it. */
	static List<String> rows(ListView lv, int id) {
		List<String> l = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			TextView t = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(id);
			if (t != null) l.add(t.getText().toString());
		}
		return l;
	}

	/** Waits until n rows show. */
	static List<String> rows(final ListView lv, final int id, final int n) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv, id).size() == n;
			}
		});
		return rows(lv, id);
	}


	static void untilText(final Activity a, final int id) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).length() > 0;
			}
		});
	}

	/** Taps a filter heading and picks a row of its pop-up list. */
	static void pick(Activity a, int heading, int row) {
		click(a, heading);
		ListView l = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
	}

	/** Taps a photo in a row's picture grid. */
	static Intent photo(Activity a, View row, int grid, int cell) {
		((AdapterView<?>) row.findViewById(grid)).performItemClick(null, cell, cell);
		return next(a);
	}

	/** Taps 分享, picks a platform, and checks what reaches Android's share intent. */
	static void share(Activity a, String text, String link) {
		click(a, R.id.dinglan_right);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent i = next(a);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("分享装修案例美图", i.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text + "\n" + link, i.getStringExtra(Intent.EXTRA_TEXT));
	}
}
