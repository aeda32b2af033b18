/*
 * Exercises the showcase screens directly, without the main screen: each test builds its activity
 * with Robolectric, waits for server content through HomeBase's helpers, and turns the started
 * intent into the detail screen with follow(). The list tests check paging: 5 rows on the first
 * page, one more on the next, and no change once past the end. Detail screens are checked field by
 * field once their first text has arrived, and pictures through picture(), which waits for a
 * decoded bitmap.
 */
package com.mimevia.home;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.mimevia.activity.*;

/** 晶彩工程, 完整家居 and its four pages, 优惠活动. */
public class ShowcaseTest extends HomeBase {
	@Test
	public void showcaseListPagesAndARowOpensItsProject() throws Exception {
		JingcaigongchengActivity a = Robolectric.buildActivity(JingcaigongchengActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.jingcaigongcheng_listView);
		// Counts leave out the header and the footer: the first page gives 5 rows, the second adds
		// 1 for 6, and a third request adds nothing.
		assertEquals(5, loaded(lv));
		assertEquals(6, loadMore(lv));
		assertEquals("past the end", 6, loadMore(lv));
		// The header sits at position 0, so with 6 rows position 6 is the last row.
		assertEquals("云顶大宅LOFT", row(lv, 6, R.id.listview_item_title));
		lv.performItemClick(null, 2, 2);
		// follow() builds the detail screen from the intent the row tap started.
		JingcaigongchengDetailActivity d = follow(next(a));
		until(() -> text(d, R.id.jcgc_xiaoqu).length() > 0);
		assertEquals("滨江一号", text(d, R.id.jcgc_xiaoqu));
		assertEquals("86㎡", text(d, R.id.jcgc_mianji));
		assertEquals("户型：二居室", text(d, R.id.jcgc_hx));
		assertEquals("装修风格：北欧风情", text(d, R.id.jcgc_fg));
		assertEquals("明亮通透的小家。", text(d, R.id.jcgc_neirong));
		picture((ImageView) d.findViewById(R.id.jcgc_iv_meitu));
		picture((ImageView) d.findViewById(R.id.jcgc_xiaoimg));
	}

	@Test
	public void completeHomeOpensItsFourPagesWithTheirPictures() throws Exception {
		WanzhengjiajuActivity a = Robolectric.buildActivity(WanzhengjiajuActivity.class).setup().get();
		click(a, R.id.yangguangsheji_btn);
		// Each button starts its own page; p is reused for each page that follow() builds.
		Activity p = follow(next(a));
		assertTrue(text(p, R.id.yangguangsheji_tv).startsWith("阳光设计"));
		click(a, R.id.yangguangfuwu_btn);
		p = follow(next(a));
		assertNotNull(((ImageView) p.findViewById(R.id.yangguangfuwu_iv0)).getDrawable());
		// 阳光产品 and 阳光工艺 load their pictures as drawable:// addresses of their resources
		click(a, R.id.yangguangchanpin_btn);
		showsPictures(follow(next(a)), R.id.yangguangchanpin_iv1, R.id.yangguangchanpin_iv2, R.id.yangguangchanpin_iv3);
		click(a, R.id.yangguanggongyi_btn);
		showsPictures(follow(next(a)), R.id.yangguanggongyi_iv1, R.id.yangguanggongyi_iv2, R.id.yangguanggongyi_iv3);
	}

	private static void showsPictures(Activity p, int... ids) throws Exception {
		for (int id : ids) {
			Bitmap b = picture((ImageView) p.findViewById(id)).getBitmap();
			// Every resource picture is expected to decode at 160 by 96 pixels.
			assertEquals(160, b.getWidth());
			assertEquals(96, b.getHeight());
		}
	}

	@Test
	public void promotionsPageAndARowOpensItsDetail() throws Exception {
		YouhuihuodongActivity a = Robolectric.buildActivity(YouhuihuodongActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.youhuihuodong_listView);
		assertEquals(5, loaded(lv));
		assertEquals(6, loadMore(lv));
		assertEquals(6, loadMore(lv));
		assertEquals("夏日焕新", row(lv, 6, R.id.yhhd_item_fbt));
		assertEquals("活动时间：2016-07-01 09:00:00~2016-07-31 18:00:00", row(lv, 6, R.id.yhhd_item_time));
		// Position 6 is the last row, the promotion whose title was just read.
		lv.performItemClick(null, 6, 6);
		YouhuihuodongdetailActivity d = follow(next(a));
		until(() -> text(d, R.id.yhhd_time).length() > 0);
		// The main title and subtitle are expected to be joined by a CR LF.
		assertEquals("夏日焕新\r\n签约送全屋净化", text(d, R.id.yhhd_zhubiaoti));
		assertEquals("签约送全屋净化", text(d, R.id.yhhddetail_title));
		// The times are dropped from both ends, leaving a space after each date, as the detail
		// screen is expected to show them.
		assertEquals("2016-07-01 ~2016-07-31 ", text(d, R.id.yhhd_time));
		assertEquals("各门店", text(d, R.id.yhhd_dizhi));
		assertEquals("全部客户", text(d, R.id.yhhd_renyuan));
		assertEquals("七月签约即送全屋空气净化治理一次。", text(d, R.id.yhhddetail_neirong));
		picture((ImageView) d.findViewById(R.id.yhhd_img));
	}

	@Test
	public void promotionWithDatesOnlyShowsThem() throws Exception {
		YouhuihuodongdetailActivity d = Robolectric.buildActivity(YouhuihuodongdetailActivity.class,
				new Intent().putExtra("cuXXXDId", "4")).setup().get();
		until(() -> text(d, R.id.yhhd_time).length() > 0);
		// Promotion 4's dates are shown as they are, with no trailing spaces.
		assertEquals("2016-05-14~2016-05-14", text(d, R.id.yhhd_time));
	}

	@Test
	public void promotionWithoutAnIdShowsTheServersMessage() throws Exception {
		// the home picture tapped before getlbt has answered passes no id
		Robolectric.buildActivity(YouhuihuodongdetailActivity.class,
				new Intent().putExtra("cuXXXDId", (String) null)).setup();
		// With no id, the only sign of the outcome is the server's message shown as a toast.
		untilToast("活动不存在");
	}
}
