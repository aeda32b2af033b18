package com.mimevia.home;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimevia.AppTestBase;
import com.mimevia.activity.R;

/** Helpers for following the home tab's screens. */
public abstract class HomeBase extends AppTestBase {
	/** Builds the screen an intent names, as the system would start it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Intent i) throws Exception {
		return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** Waits for a CustomListView's first page; returns its row count (header and footer left out). */
	static int loaded(ListView lv) throws Exception {
		until(() -> lv.getAdapter() != null && lv.getCount() > 2);
		return lv.getCount() - 2;
	}

	/** Taps 加载更多 and waits for the reply; returns the row count. */
	static int loadMore(ListView lv) throws Exception {
		more(lv);
		return lv.getCount() - 2;
	}

	static String row(ListView lv, int position, int id) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** Opens a field's pop-up list and picks the entry at position. */
	static void choose(Activity a, int field, int position) {
		a.findViewById(field).performClick();
		PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
		((ListView) p.getContentView().findViewById(R.id.pop_list)).performItemClick(null, position, position);
	}

	/** Waits until the image loader has put a decoded picture into the view. */
	static BitmapDrawable picture(ImageView v) throws Exception {
		until(() -> v.getDrawable() instanceof BitmapDrawable);
		return (BitmapDrawable) v.getDrawable();
	}
}
