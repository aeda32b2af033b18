/*
 * Builds adapters directly on the application context with a plain ListView parent, and checks two
 * row rules. The unread dot follows the item's showDot flag on both the service and project rows.
 * A timeline year row toggles its events text on click.
 */
package com.mimevia.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevia.activity.R;
import com.mimevia.model.Friend;
import com.mimevia.model.GongCList;
import com.mimevia.model.TimeLine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules no user run reaches here: the unread dots (set by incoming IM messages) and the year rows. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ListView parent = new ListView(ctx);

	@Test
	public void unreadDotFollowsShowDot() {
		Friend f = new Friend("1", "客服", "");
		List<Friend> kf = Arrays.asList(f);
		KeFuAdapter kefu = new KeFuAdapter(ctx, kf);
		// The dot is read from the model on each getView, so the same item reflects setShowDot
		// changes.
		assertEquals(View.GONE, kefu.getView(0, null, parent).findViewById(R.id.kefu_item_dot).getVisibility());
		f.setShowDot(true);
		assertEquals(View.VISIBLE, kefu.getView(0, null, parent).findViewById(R.id.kefu_item_dot).getVisibility());

		GongCList gc = new GongCList("1", "花园小区-90㎡", "g1");
		GongCListAdapter gcl = new GongCListAdapter(ctx, Arrays.asList(gc));
		gc.setShowDot(true);
		View row = gcl.getView(0, null, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.gclist_item_dot).getVisibility());
		gc.setShowDot(false);
		// Passing the old row as convertView checks that a recycled row is reset to GONE, not left
		// visible.
		assertEquals(View.GONE, gcl.getView(0, row, parent).findViewById(R.id.gclist_item_dot).getVisibility());
	}

	@Test
	public void yearRowOpensAndClosesItsEvents() {
		List<TimeLine> years = Arrays.asList(new TimeLine(true, "2014"), new TimeLine(true, "2015"));
		HashMap<Integer, List<String>> map = new HashMap<Integer, List<String>>();
		// Only position 0 has events, and they show joined by newlines.
		map.put(0, Arrays.asList("公司成立", "首店开业"));
		TimeLineAdapter a = new TimeLineAdapter(ctx, years, map);
		View row = a.getView(0, null, parent);
		TextView events = (TextView) row.findViewById(R.id.timeline_item_events);
		assertEquals(View.GONE, events.getVisibility());
		// The click toggles state that the next getView applies. events is the same view object
		// because row is recycled.
		row.findViewById(R.id.timeline_item_years).performClick();
		row = a.getView(0, row, parent);
		assertEquals(View.VISIBLE, events.getVisibility());
		assertEquals("公司成立\n首店开业", events.getText().toString());
		row.findViewById(R.id.timeline_item_years).performClick();
		assertEquals(View.GONE, a.getView(0, row, parent).findViewById(R.id.timeline_item_events).getVisibility());

		// Position 1 has no map entry, so clicking it leaves the events hidden.
		View empty = a.getView(1, null, parent);
		empty.findViewById(R.id.timeline_item_years).performClick();
		assertEquals(View.GONE, a.getView(1, empty, parent).findViewById(R.id.timeline_item_events).getVisibility());
	}
}
