/*
 * Covers the picture, recommended-picture, live-site and diary screens. Each list is paged with
 * more, and some are filtered or must recover after a failed offline load. An item click's intent
 * is checked and then used to build its detail. Details are read once their title or name view has
 * text, photos are opened into ImagePagerActivity from a built row, and share is checked with each
 * screen's own text and link.
 */
package com.mimevia.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mimevia.activity.*;

/** Pictures, recommended pictures, live sites and diaries; their details, photos and share. */
public class ContentTest extends CasesBase {
	/**
	 * Row title view id shared by the picture, recommended and site lists.
	 */
	private static final int T = R.id.listview_item_title;
	/**
	 * Common base of the image URLs that the photo intents are expected to carry.
	 */
	private static final String IMG = "http://203.0.113.10:82/img/";

	@Test
	public void pictureListPagesAndOpensPicture() throws Exception {
		ZhuangxiumeituActivity a = open(ZhuangxiumeituActivity.class, from(0, 0));
		ListView lv = (ListView) a.findViewById(R.id.zxmt_list);
		// Pages of five and then two are expected. One more loads the sixth and seventh titles,
		// and another more leaves seven rows.
		assertEquals("温馨客厅", rows(lv, T, 5).get(0));
		more(lv);
		assertEquals(Arrays.asList("卫生间干湿分离", "玄关收纳"), rows(lv, T, 7).subList(5, 7));
		more(lv);
		assertEquals(7, rows(lv, T).size());
		// Position 2 opens a plain picture, so isTuijian must be present and false; the default of
		// true makes the check fail if the extra is missing.
		lv.performItemClick(null, 2, 2);
		Intent i = next(a);
		assertFalse(i.getBooleanExtra("isTuijian", true));
		ZhuangxiumeituDetailActivity d = open(ZhuangxiumeituDetailActivity.class, i);
		untilText(d, R.id.zxmtdetail_title);
		// The title bar, picture title and description are joined with spaces, so one assertion
		// checks all three.
		assertEquals("装修美图详情 开放式厨房 岛台兼作早餐台。", text(d, R.id.dinglan_title) + " " + text(d, R.id.zxmtdetail_title) + " " + text(d, R.id.zhuangxiumeituetail_tv));
		share(d, "在美家家居看到这些图片很赞哦，分享先给大家~~", "http://fx.shop.example/s/fenxiang/index.html");
	}

	@Test
	public void recommendedListOpensRecommendedPicture() throws Exception {
		MeitutuijianActivity a = open(MeitutuijianActivity.class, from(1, R.id.meitutuijian));
		// Opening the recommended list is expected to show its title as a toast.
		assertEquals("美图推荐", ShadowToast.getTextOfLatestToast());
		ListView lv = (ListView) a.findViewById(R.id.mttj_list);
		rows(lv, T, 5);
		more(lv);
		assertEquals("卫生间干湿分离", rows(lv, T, 6).get(5));
		// Click position 6 opens the item that rows lists at index 5. Its detail gets the
		// recommended title bar instead of the one used when opening from the picture list.
		lv.performItemClick(null, 6, 6);
		ZhuangxiumeituDetailActivity d = open(ZhuangxiumeituDetailActivity.class, next(a));
		untilText(d, R.id.zxmtdetail_title);
		assertEquals("美图推荐详情 卫生间干湿分离 玻璃隔断与壁龛。", text(d, R.id.dinglan_title) + " " + text(d, R.id.zxmtdetail_title) + " " + text(d, R.id.zhuangxiumeituetail_tv));
	}

	@Test
	public void siteListPagesAndFilters() throws Exception {
		ShijinggongdiActivity a = open(ShijinggongdiActivity.class, from(0, 1));
		ListView lv = (ListView) a.findViewById(R.id.shijinggongdi_listView);
		assertEquals("翠湖天地-118㎡新中式", rows(lv, T, 5).get(0));
		// An offline more fails without breaking paging, and the next online more still brings the
		// list to eight rows.
		offline();
		more(lv);
		online();
		more(lv);
		assertEquals("绿城小镇-78㎡现代简约", rows(lv, T, 8).get(7));
		more(lv);
		assertEquals(8, rows(lv, T).size());
		// The house-type pick leaves two sites and more adds none. The style pick then narrows
		// those to one, and the estate pick leaves none.
		pick(a, R.id.huxing_ll, 2);
		assertEquals(Arrays.asList("翠湖天地-118㎡新中式", "阳光花园-120㎡现代简约"), rows(lv, T, 2));
		more(lv);
		assertEquals(2, rows(lv, T).size());
		pick(a, R.id.fengge_ll, 5);
		assertEquals(Arrays.asList("阳光花园-120㎡现代简约"), rows(lv, T, 1));
		pick(a, R.id.xiaoqu_ll, 5);
		rows(lv, T, 0);
	}

	@Test
	public void siteShowsStaffTimelineAndPhotos() throws Exception {
		ShijinggongdiActivity a = open(ShijinggongdiActivity.class, from(1, R.id.shijinggongdi));
		ListView lv = (ListView) a.findViewById(R.id.shijinggongdi_listView);
		rows(lv, T, 5);
		more(lv);
		// Position 6, reached after one more, opens the site at rows index 5.
		lv.performItemClick(null, 6, 6);
		ShijinggongdidetailActivity d = open(ShijinggongdidetailActivity.class, next(a));
		untilText(d, R.id.shijinggongdi_tv_name);
		assertEquals("孙经理 何静 吴监理 郑工长 2016-03-15 2016-06-15", text(d, R.id.shijinggongdi_tv_name) + " " + text(d, R.id.shijinggongdi_tv_name1) + " "
				+ text(d, R.id.shijinggongdi_tv_name2) + " " + text(d, R.id.shijinggongdi_tv_name3) + " "
				+ text(d, R.id.shijinggongdi_tv_kaigongshijian) + " " + text(d, R.id.shijinggongdi_tv_jungongshijian));
		ListView tl = (ListView) d.findViewById(R.id.sjgd_detail_listView);
		// Stages are expected with the latest first. Row 0's stage label takes the mubg colour,
		// and row 1, which has no photos, hides its photo area.
		assertEquals(Arrays.asList("木工阶段", "水电改造", "开工交底"), rows(tl, R.id.adapter_sjgdd_jd));
		assertEquals("水电改造完成。", rows(tl, R.id.sjgd_neirong).get(1));
		View row = tl.getAdapter().getView(0, null, tl);
		assertEquals(d.getResources().getColor(R.color.mubg), ((ColorDrawable) row.findViewById(R.id.adapter_sjgdd_jd).getBackground()).getColor());
		assertEquals(View.GONE, tl.getAdapter().getView(1, null, tl).findViewById(R.id.sjgd_view_tupian).getVisibility());

		// Opening photo 0 of row 0 sends only that stage's single image, so the pager shows 1/1.
		Intent p = photo(d, row, R.id.sjgd_view_tupian, 0);
		assertEquals(Arrays.asList(IMG + "p3.jpg"), p.getStringArrayListExtra("image_urls"));
		final ImagePagerActivity pager = open(ImagePagerActivity.class, p);
		assertEquals("1/1", text(pager, R.id.imagepager_indicator));
		// The pager's first page is polled until its ImageView has a drawable, meaning the image
		// has loaded.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) ((ViewPager) pager.findViewById(R.id.imagepager_viewpager)).getChildAt(0)).getDrawable() != null;
			}
		});
		share(d, "在美居家园看到这些图片很赞哦，分享先给大家~~", "http://fx.decoshare.example/s/fenxiang/index.html");
	}

	@Test
	public void diaryListPagesAndOpensDiary() throws Exception {
		ZhuangxiurijiActivity a = open(ZhuangxiurijiActivity.class, from(1, R.id.zhuangxiuriji));
		ListView lv = (ListView) a.findViewById(R.id.zxrj_list);
		// Rows list the diary authors. One more adds a sixth diary, and a further more adds none.
		assertEquals(Arrays.asList("李女士", "王先生", "张先生", "王先生", "李女士"), rows(lv, R.id.zxrj_item_name, 5));
		more(lv);
		assertEquals("云顶大宅开工了", rows(lv, R.id.zxrj_item_zxnr, 6).get(5));
		more(lv);
		assertEquals(6, rows(lv, R.id.zxrj_item_zxnr).size());
		lv.performItemClick(null, 4, 4);
		// Click position 4 sends zxrjId 4 to the diary detail.
		assertEquals("4", next(a).getStringExtra("zxrjId"));
	}

	@Test
	public void diaryShowsHeaderPagedEntriesAndPhotos() throws Exception {
		ZhuangxiurijiDetailActivity d = open(ZhuangxiurijiDetailActivity.class, new Intent().putExtra("zxrjId", "1"));
		ListView lv = (ListView) d.findViewById(R.id.zxrj_listView);
		// The first row carries the diary header (author, title and style) as well as entries, and
		// the entry list starts with five titles.
		assertEquals(Arrays.asList("选设计师", "开工交底", "水电改造", "木工阶段", "选瓷砖"), rows(lv, R.id.zxrj_detail_title, 5));
		assertEquals("李女士 翠湖天地装修记 新中式", rows(lv, R.id.zxri_detail_name).get(0) + " " + rows(lv, R.id.zxrj_detail_zxnr).get(0) + " " + rows(lv, R.id.zxrj_detail_zxlx).get(0));
		assertEquals(View.GONE, lv.getAdapter().getView(6, null, lv).findViewById(R.id.zxrj_detail_tupian).getVisibility());

		// Photo index 1 of a two-photo entry sends both URLs, and the pager shows its 1-based
		// position over the count, 2/2.
		Intent i = photo(d, lv.getAdapter().getView(4, null, lv), R.id.zxrj_detail_tupian, 1);
		assertEquals(Arrays.asList(IMG + "p1.jpg", IMG + "p3.jpg"), i.getStringArrayListExtra("image_urls"));
		assertEquals("2/2", text(open(ImagePagerActivity.class, i), R.id.imagepager_indicator));

		// A failed offline more is followed by an online more that adds the sixth entry, and the
		// more after that adds nothing.
		offline();
		more(lv);
		online();
		more(lv);
		assertEquals("主灯之外加了筒灯和灯带。", rows(lv, R.id.zxrj_detail_neirong, 6).get(5));
		more(lv);
		assertEquals(6, rows(lv, R.id.zxrj_detail_title).size());
		share(d, "在星河装饰看到这些图片很赞哦，分享先给大家~~", "http://fx.decor-company.example/s/fenxiang/index.html");
	}
}
