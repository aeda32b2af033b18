/*
 * Covers the designer list reached from the home grid, with its paging, popup filters and booking.
 * It also covers a designer's profile, following and unfollowing from the list and from 我的关注, and
 * the adapter's own unfollow. Static helpers open the activity named by the last started intent,
 * start screens from the home grid or the 我的 menu, wait for adapters and footers, and pick popup
 * items; BookingTest reuses several of them. Tests that unfollow call refollow at the end to
 * restore the seeded follows.
 */
package com.mimevia.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevia.AppTestBase;
import com.mimevia.activity.IndexActivity;
import com.mimevia.activity.R;
import com.mimevia.activity.WodeGuanzhuActivity;
import com.mimevia.activity.WoyaoyuyueActivity;
import com.mimevia.adapter.SheJiShiAdapter;
import com.mimevia.model.SheJiShi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The designer list, following, the profile and 我的关注. */
public class DesignerTest extends AppTestBase {

	/**
	 * Builds the activity named by the last intent started from this one, loading its class by
	 * name, so the intent must name a component.
	 */
	@SuppressWarnings("unchecked")
	static Activity open(Activity from) throws Exception {
		Intent i = next(from);
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** Home tile 优秀设计师, or a 我的 menu item (logged in), as the user starts them. */
	static Activity fromHome(boolean person, int position) throws Exception {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// For the 我的 tab, the main looper is idled after the tab click so the person list exists
		// before an item is clicked.
		if (person) {
			click(home, R.id.layout_person);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		((AdapterView<?>) home.findViewById(person ? R.id.fragment_person_list : R.id.gridView)).performItemClick(null, position, position);
		return open(home);
	}

	/**
	 * Returns the list once its adapter is set, so callers can count and read rows.
	 */
	static ListView list(Activity a, int id) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null;
			}
		});
		return lv;
	}

	/**
	 * Builds a fresh view for pos instead of reading a visible child, so rows off screen can be
	 * read too.
	 */
	static String rowText(ListView lv, int pos, int id) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * The last row is taken as the load-more footer; it is clicked, and the wait ends when it
	 * reads 加载更多 again.
	 */
	static void loadMore(final ListView lv) throws Exception {
		final TextView footer = (TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		footer.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return footer.getText().toString().equals("加载更多");
			}
		});
	}

	@Test
	public void listPagesAndFilters() throws Exception {
		Activity a = fromHome(false, 2);
		// Without login the list shows a not-logged-in toast and has no adapter.
		assertEquals("未登录", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) a.findViewById(R.id.shejishizhanshi_listView)).getAdapter());

		login("13900000000", "123456");
		a = fromHome(false, 2);
		ListView lv = list(a, R.id.shejishizhanshi_listView);
		// Seven rows at first and nine after one more, and another more adds none; designers are
		// read from row 1.
		assertEquals(7, lv.getCount());
		assertEquals("陈一鸣", rowText(lv, 1, R.id.shejishizhanshi_name));
		assertEquals("精品设计师", rowText(lv, 1, R.id.shejishizhanshi_miaoshu));
		assertEquals("让空间回归生活本身", rowText(lv, 1, R.id.shezhijizhanshi_jutimiaoshu));
		loadMore(lv);
		assertEquals(9, lv.getCount());
		assertEquals("马骏", rowText(lv, 7, R.id.shejishizhanshi_name));
		loadMore(lv);
		assertEquals(9, lv.getCount());

		// The level and style filters combine, leaving four rows and then three.
		click(a, R.id.shejishijibie_ll);
		pick(2);
		until(count(lv, 4));
		assertEquals("大户型设计师", text(a, R.id.shejishijibie_tv));
		assertEquals("黄志强", rowText(lv, 1, R.id.shejishizhanshi_name));
		click(a, R.id.fengge_ll);
		pick(5);
		until(count(lv, 3));
		assertEquals("马骏", rowText(lv, 1, R.id.shejishizhanshi_name));

		lv.performItemClick(null, 1, 1);
		// Row clicks send sjsId to the profile, while the row's book button sends sjsid; both are
		// expected to be 7 for the row now at position 1.
		assertEquals("7", next(a).getStringExtra("sjsId"));
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.shejishizhanshi_woyaoyuyue).performClick();
		Intent book = next(a);
		assertEquals(WoyaoyuyueActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("7", book.getStringExtra("sjsid"));
	}

	/**
	 * Clicks an item in the latest popup's list, so it must follow the click that opened that
	 * popup.
	 */
	static void pick(int item) {
		ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
		pop.performItemClick(pop.getAdapter().getView(item, null, pop), item, item);
	}

	static Callable<Boolean> count(final ListView lv, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() == n;
			}
		};
	}

	@Test
	public void profileShowsDetailsAndCases() throws Exception {
		login("13900000000", "123456");
		ListView lv = list(fromHome(false, 2), R.id.shejishizhanshi_listView);
		lv.performItemClick(null, 1, 1);
		Activity d = open((Activity) lv.getContext());
		ListView cases = list(d, R.id.shejishidetailactivity_listView);
		assertEquals("陈一鸣", text(d, R.id.shejishidetailactivity_name));
		assertEquals("精品设计师", text(d, R.id.shejishidetailactivity_leibie));
		assertEquals("清华大学美术学院", text(d, R.id.shejishidetailactivity_tv_school));
		assertEquals("8年", text(d, R.id.shejishidetailactivity_tv_years));
		assertEquals("现代简约", text(d, R.id.shejishidetailactivity_tv_fengge));
		// The profile lists this designer's two cases, and its book button sends sjsid 1.
		assertEquals(2, cases.getCount());
		assertEquals("阳光花园-120㎡ 现代简约", rowText(cases, 0, R.id.listview_item_title));
		click(d, R.id.sjsdetail_yy);
		assertEquals("1", next(d).getStringExtra("sjsid"));
	}

	/** 林晓 (row 2) is not followed by 张先生 in the seed; each step flips it and leaves it so at the end. */
	@Test
	public void followFlipsRowAndShowsInMyFollows() throws Exception {
		login("13800000000", "123456");
		ListView lv = list(fromHome(false, 2), R.id.shejishizhanshi_listView);
		// tv and icon belong to one built row view, and flip polls that same tv, so each follow
		// reply is expected to update this view in place.
		View row = lv.getAdapter().getView(2, null, lv);
		TextView tv = (TextView) row.findViewById(R.id.shejishizhanshi_guanzhu_tv);
		ImageView icon = (ImageView) row.findViewById(R.id.shejishizhanshi_quxiaoguanzhu);
		assertEquals("关注", tv.getText().toString());
		flip(row, tv, "已关注");
		// After following, the icon is created from sjszs_gz_on; after unfollowing, from sjszs_gz.
		assertEquals(R.drawable.sjszs_gz_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		flip(row, tv, "关注");
		assertEquals(R.drawable.sjszs_gz, shadowOf(icon.getDrawable()).getCreatedFromResId());
		flip(row, tv, "已关注");

		// 我的 menu position 2 is expected to open 我的关注, listing only the designer followed above.
		Activity g = fromHome(true, 2);
		assertTrue(g instanceof WodeGuanzhuActivity);
		final ListView gz = list(g, R.id.wodeguanzhu_listView);
		assertEquals(1, gz.getCount());
		assertEquals("林晓", rowText(gz, 0, R.id.wodeguanzhu_name));
		assertEquals("主任设计师", rowText(gz, 0, R.id.wodeguanzhu_miaoshu));
		gz.performItemClick(null, 0, 0);
		assertEquals("2", next(g).getStringExtra("sjsId"));
		gz.getAdapter().getView(0, null, gz).findViewById(R.id.wodeguanzhu_woyaoyuyue).performClick();
		assertEquals("2", next(g).getStringExtra("sjsid"));
		// Unfollowing from 我的关注 drops the row, and a new designer list then shows that row as not
		// followed.
		gz.getAdapter().getView(0, null, gz).findViewById(R.id.wodeguanzhu_quxiaoguanzhu).performClick();
		until(count(gz, 0));

		lv = list(fromHome(false, 2), R.id.shejishizhanshi_listView);
		assertEquals("关注", rowText(lv, 2, R.id.shejishizhanshi_guanzhu_tv));
	}

	/** 李女士 follows 陈一鸣, 黄志强 and 杨帆 in the seed: unfollowing two rows quickly removes just those two. */
	@Test
	public void quickUnfollowsRemoveTheRowsTapped() throws Exception {
		login("13900000000", "123456");
		ListView gz = list(fromHome(true, 2), R.id.wodeguanzhu_listView);
		// kept is the row that is not tapped; after both unfollows it must be the only row left,
		// also on a freshly opened list.
		String kept = rowText(gz, 2, R.id.wodeguanzhu_name);
		View r0 = gz.getAdapter().getView(0, null, gz), r1 = gz.getAdapter().getView(1, null, gz);
		r0.findViewById(R.id.wodeguanzhu_quxiaoguanzhu).performClick();
		Thread.sleep(500); // the first reply waits, not yet handled, while the second row is tapped
		r1.findViewById(R.id.wodeguanzhu_quxiaoguanzhu).performClick();
		Thread.sleep(500);
		until(count(gz, 1));
		assertEquals(kept, rowText(gz, 0, R.id.wodeguanzhu_name));
		assertEquals(1, list(fromHome(true, 2), R.id.wodeguanzhu_listView).getCount());
		refollow();
	}

	@Test
	public void followedListAdapterUnfollowsOnTheServer() throws Exception {
		login("13900000000", "123456");
		Activity g = fromHome(true, 2);
		final List<SheJiShi> data = new ArrayList<SheJiShi>();
		data.add(new SheJiShi("5", "", "杨帆", "主任设计师", false));
		// The adapter works on the list it was given. Clicking unfollow on a view built with no
		// parent is expected to empty data, and the followed list then shrinks from three to two.
		new SheJiShiAdapter(g, data).getView(0, null, null).findViewById(R.id.wodeguanzhu_quxiaoguanzhu).performClick();
		until(data::isEmpty);
		assertEquals(2, list(fromHome(true, 2), R.id.wodeguanzhu_listView).getCount());
		refollow();
	}

	/** Follows 陈一鸣, 黄志强 and 杨帆 (designer rows 1, 3, 5) again where unfollowed, as the seed has them. */
	static void refollow() throws Exception {
		ListView lv = list(fromHome(false, 2), R.id.shejishizhanshi_listView);
		// r runs 1, 3 and 5, and only rows showing 关注 are flipped, so rows already followed are
		// left alone.
		for (int r = 1; r <= 5; r += 2) {
			View row = lv.getAdapter().getView(r, null, lv);
			TextView tv = (TextView) row.findViewById(R.id.shejishizhanshi_guanzhu_tv);
			if (tv.getText().toString().equals("关注")) flip(row, tv, "已关注");
		}
	}

	static void flip(View row, final TextView tv, final String to) throws Exception {
		// Clicks the row's follow area and polls until tv reads the target, so the caller
		// continues only after the reply is shown.
		row.findViewById(R.id.adapter_sjszs_rl).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return tv.getText().toString().equals(to);
			}
		});
	}
}
