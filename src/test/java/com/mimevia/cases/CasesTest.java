/*
 * Drives the case screens end to end. The case list is opened, paged with more, and narrowed by
 * popup filters and a keyword search. A case's detail is then opened by id and checked for its
 * fields, picture stepping, full-screen pictures, comments, share and booking. Each test builds
 * its own activities and reads views by resource id, so one test's screens do not carry into the
 * next.
 */
package com.mimevia.cases;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;

import com.mimevia.activity.ImagePagerActivity;
import com.mimevia.activity.R;
import com.mimevia.activity.WoyaoyuyueActivity;
import com.mimevia.activity.ZhuangxiuanliActivity;
import com.mimevia.activity.ZhuangxiuanliDetailActivity;

/** 装修案例 list, filters and search, a case with its pictures and comments, share, comment, booking. */
public class CasesTest extends CasesBase {
	/**
	 * Row title view id that the list tests read from each case row.
	 */
	private static final int T = R.id.listview_item_title;

	/**
	 * Opens the detail for a case id passed as the zxalId extra, and returns only after untilText
	 * on the name view, so callers read the fields once the detail has loaded.
	 */
	private static ZhuangxiuanliDetailActivity openCase(String id) throws Exception {
		ZhuangxiuanliDetailActivity d = open(ZhuangxiuanliDetailActivity.class, new Intent().putExtra("zxalId", id));
		untilText(d, R.id.zxal_detail_name);
		return d;
	}

	/**
	 * Joins the texts of the given views with each one followed by a bar, so the result ends with
	 * a bar. For example, views reading a and b give "a|b|", and no ids give an empty string.
	 */
	private static String texts(ZhuangxiuanliDetailActivity d, int... ids) {
		String s = "";
		for (int id : ids) s += text(d, id) + "|";
		return s;
	}

	@Test
	public void caseListPagesAndFilters() throws Exception {
		ZhuangxiuanliActivity a = open(ZhuangxiuanliActivity.class, from(0, 3));
		ListView lv = (ListView) a.findViewById(R.id.zxal_listView);
		// The first page is expected to hold five cases, and after one more the eighth title
		// (index 7) is the last. A third more still leaves eight rows, so loading past the end
		// adds nothing.
		assertEquals("阳光花园 现代简约三居", rows(lv, T, 5).get(0));
		more(lv);
		assertEquals("绿城小镇 现代简约两居", rows(lv, T, 8).get(7));
		more(lv);
		assertEquals(8, rows(lv, T).size());

		// Filters combine. The style pick narrows the list to three cases, the house-type pick
		// leaves one of those and shows its label, and a pick from the estate popup leaves none.
		pick(a, R.id.zxal_fengge_ll, 5);
		assertEquals(Arrays.asList("阳光花园 现代简约三居", "云顶大宅 现代简约大平层", "绿城小镇 现代简约两居"), rows(lv, T, 3));
		pick(a, R.id.zxal_huxing_ll, 1);
		assertEquals("二居室", text(a, R.id.zxal_huxing_tv));
		assertEquals(Arrays.asList("绿城小镇 现代简约两居"), rows(lv, T, 1));
		pick(a, R.id.zxal_xiaoqu_ll, 5);
		rows(lv, T, 0);
	}

	@Test
	public void loadsMoreAfterFailedFirstPage() throws Exception {
		// The first page load fails while offline and shows the connection-error toast. Once back
		// online, more on the same list must still load a page.
		offline();
		ZhuangxiuanliActivity a = open(ZhuangxiuanliActivity.class, new Intent());
		untilToast("无法连接服务器");
		online();
		more((ListView) a.findViewById(R.id.zxal_listView));
	}

	@Test
	public void searchKeepsFiltersAndFiltersKeepSearch() throws Exception {
		ZhuangxiuanliActivity a = open(ZhuangxiuanliActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.zxal_listView);
		rows(lv, T, 5);
		// Keyword search and the house-type filter apply together. The keyword alone leaves three
		// cases and adding the filter leaves one. Clearing the keyword then brings back both
		// two-room cases while the filter stays.
		type(a, R.id.edit_zxfg, "现代");
		click(a, R.id.btn_zxfg);
		rows(lv, T, 3);
		pick(a, R.id.zxal_huxing_ll, 1);
		assertEquals(Arrays.asList("绿城小镇 现代简约两居"), rows(lv, T, 1));
		type(a, R.id.edit_zxfg, "");
		click(a, R.id.btn_zxfg);
		assertEquals(Arrays.asList("滨江一号 北欧两居", "绿城小镇 现代简约两居"), rows(lv, T, 2));
	}

	@Test
	public void searchOpensCaseWithItsDetail() throws Exception {
		ZhuangxiuanliActivity a = open(ZhuangxiuanliActivity.class, from(1, R.id.zhuangxiuanli));
		ListView lv = (ListView) a.findViewById(R.id.zxal_listView);
		rows(lv, T, 5);
		type(a, R.id.edit_zxfg, "北欧");
		click(a, R.id.btn_zxfg);
		assertEquals(Arrays.asList("滨江一号 北欧两居"), rows(lv, T, 1));
		// Position 1 opens the single result that rows lists at index 0, so click positions run
		// one ahead of rows indexes.
		lv.performItemClick(null, 1, 1);
		Intent i = next(a);
		assertEquals("4", i.getStringExtra("zxalId"));

		// The detail is built from the id the list sent, so the fields below belong to case 4.
		ZhuangxiuanliDetailActivity d = openCase("4");
		// Eight views are joined in this order, and the expected string ends with the bar that
		// texts appends.
		assertEquals("刘思雨|精品设计师|案例名称：滨江一号|案例风格：北欧风情|案例户型： 二居室|面积范围： 61-90㎡|原木地板和白墙，阳台改成小书房。|客厅|",
				texts(d, R.id.zxal_detail_name, R.id.zxal_detail_jibie, R.id.zxal_anlimingcheng_tv, R.id.zxal_anlifengge_tv, R.id.zxal_anlihuxing_tv,
						R.id.zxal_mianjifanwei_tv, R.id.zhuangxiudetail_shejixiangqing_tv, R.id.zxal_tupian_text_tv));
		share(d, "在示例家居看到这些图片很赞哦，分享先给大家~~", "http://share.decor-site.example/s/fenxiang/index.html");
		// An unknown id still builds the activity, and the test expects a not-found toast instead
		// of fields.
		open(ZhuangxiuanliDetailActivity.class, new Intent().putExtra("zxalId", "99"));
		untilToast("案例不存在");
	}

	@Test
	public void stepsThroughPictures() throws Exception {
		ZhuangxiuanliDetailActivity d = openCase("1");
		// zxal_iv1 steps back and zxal_iv2 steps forward through case 1's three pictures. Back on
		// the first gives the at-start toast, and two forwards reach the third caption. Another
		// forward gives the at-end toast, and back returns to the second.
		click(d, R.id.zxal_iv1);
		assertEquals("已经到头了！", ShadowToast.getTextOfLatestToast());
		click(d, R.id.zxal_iv2);
		click(d, R.id.zxal_iv2);
		assertEquals("主卧", text(d, R.id.zxal_tupian_text_tv));
		click(d, R.id.zxal_iv2);
		assertEquals("已经到尾了！", ShadowToast.getTextOfLatestToast());
		click(d, R.id.zxal_iv1);
		assertEquals("餐厅", text(d, R.id.zxal_tupian_text_tv));

		// Case 6 answers a forward step with a no-more-pictures toast rather than the at-end
		// toast.
		d = openCase("6");
		click(d, R.id.zxal_iv2);
		assertEquals("无更多的图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void opensShownPictureFullScreen() throws Exception {
		ZhuangxiuanliDetailActivity d = openCase("1");
		// After one forward step the second of three pictures is shown, so the pager gets all
		// three URLs and its indicator reads 2/3.
		click(d, R.id.zxal_iv2);
		click(d, R.id.zhuangxiudetail_iv);
		Intent i = next(d);
		assertEquals(ImagePagerActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(Arrays.asList("http://203.0.113.10:82/img/p1.jpg", "http://203.0.113.10:82/img/p2.jpg", "http://203.0.113.10:82/img/p3.jpg"),
				i.getStringArrayListExtra("image_urls"));
		assertEquals("2/3", text(open(ImagePagerActivity.class, i), R.id.imagepager_indicator));
	}

	@Test
	public void commentNeedsLoginAndTextThenShows() throws Exception {
		ZhuangxiuanliDetailActivity d = openCase("1");
		final ListView lv = (ListView) d.findViewById(R.id.zxaldetail_listView);
		// Checks run in order. With text but no login, the login toast comes first; once logged in
		// with empty text, the fill-in toast comes.
		type(d, R.id.et_lianxifangshi, "好看");
		click(d, R.id.zxal_detail_pinglun);
		assertEquals("请登录后评论", ShadowToast.getTextOfLatestToast());
		login("13800000000", "123456");
		type(d, R.id.et_lianxifangshi, "");
		click(d, R.id.zxal_detail_pinglun);
		assertEquals("请填写评论信息", ShadowToast.getTextOfLatestToast());

		// nanoTime makes the comment unique for this run, so contains and get(0) match this post
		// and not an earlier one with the same words.
		final String c = "收纳做得真好" + System.nanoTime();
		type(d, R.id.et_lianxifangshi, c);
		click(d, R.id.zxal_detail_pinglun);
		untilToast("评论成功");
		// Posting is asynchronous, so the list is polled until the new text appears before its
		// order is read.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv, R.id.pinglun_item_neirong).contains(c);
			}
		});
		List<String> texts = rows(lv, R.id.pinglun_item_neirong);
		// The new comment is expected at the top and the oldest comment at the bottom. The top row
		// carries the logged-in user's name, and the input is cleared after posting.
		assertEquals(c, texts.get(0));
		assertEquals("设计很实用，收纳做得好。", texts.get(texts.size() - 1));
		assertEquals("张先生", rows(lv, R.id.pinglun_item_name).get(0));
		assertEquals("", text(d, R.id.et_lianxifangshi));
	}

	@Test
	public void booksTheCasesDesigner() throws Exception {
		ZhuangxiuanliDetailActivity d = openCase("2");
		// Booking from a case starts the booking screen with the designer id under the sjsid
		// extra.
		click(d, R.id.zxal_yysj);
		Intent i = next(d);
		assertEquals(WoyaoyuyueActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("sjsid"));
		open(WoyaoyuyueActivity.class, i);
	}
}
