/*
 * Drives the main screen through Robolectric. Each test starts from a fresh IndexActivity whose
 * home content has arrived, shown by the intro text being filled, and the screen is torn down
 * afterwards. Tabs are switched by clicking their layouts and idling the main looper, and then the
 * fragment in frame_content is checked. Navigation is checked through the class of the next
 * started intent and the latest toast. Two tests rebuild the screen with the network off so the
 * home request fails, bring the network back, and check that the carousel still gets built when
 * home is shown again.
 */
package com.mimevia.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.mimevia.activity.*;
import com.mimevia.fragment.*;
import com.mimevia.utils.Global;

/** The main screen, its tabs, the home tab and the decoration tab. */
public class IndexTest extends HomeBase {
	/**
	 * Holds the lifecycle controller: leave() destroys through it, startOffline() replaces it, and
	 * recreate() swaps the activity it holds.
	 */
	private ActivityController<IndexActivity> screen;
	private IndexActivity a;

	@Before
	public void start() throws Exception {
		screen = Robolectric.buildActivity(IndexActivity.class).setup();
		a = screen.get();
		// Blocks until the home reply has filled the intro text, so every test starts with server
		// content on screen.
		until(() -> text(a, R.id.jieshao).length() > 0);
	}

	/** Leaves the screen, so that a home reply still on its way meets a home tab that was left. */
	@After
	public void leave() {
		screen.pause().stop().destroy();
	}

	private Fragment tab(int id) {
		click(a, id);
		// Runs the work posted to the main thread, such as a fragment transaction, before the
		// fragment in frame_content is looked up; without this the lookup could still see the
		// previous tab.
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.frame_content);
	}

	/**
	 * Checks that the last tap showed exactly this toast text and started an activity of exactly
	 * this class.
	 */
	private void opens(Class<?> screen, String toast) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(screen.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void tabsSwapFragmentAndTitle() {
		assertTrue(tab(R.id.layout_decoration) instanceof DecorationFragment);
		assertEquals("装修服务", text(a, R.id.dinglan_home));
		assertTrue(a.findViewById(R.id.layout_decoration).isSelected());
		assertFalse(a.findViewById(R.id.layout_home).isSelected());
		assertTrue(tab(R.id.layout_dingdan) instanceof DingDanFragment);
		assertEquals("订单服务", text(a, R.id.dinglan_home));
		assertTrue(tab(R.id.layout_person) instanceof PersonFragment);
		assertEquals("我的", text(a, R.id.dinglan_home));
		assertTrue(tab(R.id.layout_home) instanceof HomeFragment);
		// The home tab shows an empty title, unlike the other three tabs.
		assertEquals("", text(a, R.id.dinglan_home));
		assertTrue(a.findViewById(R.id.layout_home).isSelected());
	}

	@Test
	public void tabsWorkAfterTheScreenIsCreatedAgain() throws Exception {
		// recreate() gives a new activity instance, so a must be reassigned or tab() would click
		// views of the destroyed one.
		a = screen.recreate().get();
		assertTrue(tab(R.id.layout_decoration) instanceof DecorationFragment);
		assertTrue(tab(R.id.layout_person) instanceof PersonFragment);
		assertTrue(tab(R.id.layout_home) instanceof HomeFragment);
		until(() -> text(a, R.id.jieshao).length() > 0);
	}

	@Test
	public void backGoesHomeFirstThenExitsOnAPairWithinTwoSeconds() throws Exception {
		tab(R.id.layout_decoration);
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof HomeFragment);
		assertNull(ShadowToast.getTextOfLatestToast());
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 2100 ms pushes past the two-second window, so the next press counts as the first of a
		// new pair and does not finish; the press straight after it does.
		Thread.sleep(2100);
		a.onBackPressed();
		assertFalse("too late: a new pair starts", a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void carouselAndPromotionComeFromTheServerOnEveryLaunch() throws Exception {
		// Two passes: finishing the screen and calling start() builds a new IndexActivity, so the
		// second pass checks the same server content on a fresh launch.
		for (int launch = 0; launch < 2; launch++) {
			ViewPager vp = (ViewPager) a.findViewById(R.id.cvp_viewpager);
			assertEquals("three banners and a copy at each end", 5, vp.getAdapter().getCount());
			// Item 1 is the first real banner because item 0 is the copy at the front; after 2000
			// ms of looper time the carousel has moved one page on, to item 2.
			assertEquals(1, vp.getCurrentItem());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			assertEquals(2, vp.getCurrentItem());
			assertEquals("夏日焕新", text(a, R.id.jieshao));
			picture((ImageView) a.findViewById(R.id.fragment_home_youhuihuodong));
			a.finish();
			start();
		}
	}

	/** A new main screen, in place of the first, whose home reply failed: no banners stored, the carousel empty. */
	private void startOffline() throws Exception {
		screen.pause().stop().destroy();
		offline();
		screen = Robolectric.buildActivity(IndexActivity.class).setup();
		a = screen.get();
		// Waits for the connection failure toast, then restores the network so the requests this
		// screen makes later can succeed.
		untilToast("无法连接服务器");
		online();
	}

	/** Waits for the home reply; the carousel's page count. */
	private int banners() throws Exception {
		until(() -> text(a, R.id.jieshao).length() > 0);
		PagerAdapter p = ((ViewPager) a.findViewById(R.id.cvp_viewpager)).getAdapter();
		// A null adapter means the carousel was never built; returning 0 makes the assertion fail
		// on the count instead of throwing.
		return p == null ? 0 : p.getCount();
	}

	@Test
	public void carouselIsBuiltWhenTheReplyHasMoreBannersThanStored() throws Exception {
		startOffline();
		Global.imgURLS = new ArrayList<String>(); // as a reply without banners leaves it
		// Leaving home and coming back makes it ask again; the reply's three banners outnumber the
		// empty stored list, so a carousel of 5 pages is expected.
		tab(R.id.layout_person);
		tab(R.id.layout_home);
		assertEquals(5, banners());
	}

	@Test
	public void carouselIsBuiltAfterHomeWasLeftBeforeItsReply() throws Exception {
		startOffline();
		tab(R.id.layout_person);
		tab(R.id.layout_home);
		tab(R.id.layout_person); // home asked again, and is left before the reply arrives
		// Gives the home request time to be answered while another tab is shown.
		Thread.sleep(1000);
		tab(R.id.layout_home);
		assertEquals(5, banners());
	}

	@Test
	public void gridTilesAndPromotionOpenTheirScreens() {
		GridView g = (GridView) a.findViewById(R.id.gridView);
		Class<?>[] grid = { ZhuangxiumeituActivity.class, ShijinggongdiActivity.class, ShejishizhanshiActivity.class,
				ZhuangxiuanliActivity.class };
		for (int i = 0; i < grid.length; i++) {
			g.performItemClick(null, i, i);
			assertEquals(grid[i].getName(), next(a).getComponent().getClassName());
		}
		int[] tiles = { R.id.wanzhengjiaju, R.id.jingcaigongcheng, R.id.zhuangxiujisuanqi, R.id.youxi, R.id.gengduo };
		Class<?>[] to = { WanzhengjiajuActivity.class, JingcaigongchengActivity.class, JiSuanQiActivity.class,
				YouxiActivity.class, YouhuihuodongActivity.class };
		String[] toasts = { "完整家居", "晶彩工程", "装修计算器", "游戏", "更多" };
		for (int i = 0; i < tiles.length; i++) {
			click(a, tiles[i]);
			opens(to[i], toasts[i]);
		}
		// The promotion picture on home is expected to open the detail of promotion 6.
		click(a, R.id.fragment_home_youhuihuodong);
		Intent i = next(a);
		assertEquals(YouhuihuodongdetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("the last promotion", "6", i.getStringExtra("cuXXXDId"));
	}

	@Test
	public void wendaAsksForLoginUntilLoggedIn() throws Exception {
		click(a, R.id.zhuangxiuwenda);
		Intent i = next(a);
		assertEquals("未登陆，请登陆！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		// The default of true makes a missing extra fail as well as an extra set to true.
		assertFalse(i.getBooleanExtra("isTuichudl", true));
		// After login() with these credentials, the same entry is expected to open the question
		// list instead of the login screen.
		login("13900000000", "123456");
		click(a, R.id.zhuangxiuwenda);
		opens(KeFuListActivity.class, "装修问答");
	}

	@Test
	public void decorationEntriesOpenTheirSections() {
		Fragment f = tab(R.id.layout_decoration);
		int[] ids = { R.id.meitutuijian, R.id.zhuangxiuanli, R.id.zhuangxiuriji, R.id.shijinggongdi };
		Class<?>[] to = { MeitutuijianActivity.class, ZhuangxiuanliActivity.class, ZhuangxiurijiActivity.class,
				ShijinggongdiActivity.class };
		String[] toasts = { "美图推荐", "装修案例", "装修日记", "实景工地" };
		for (int i = 0; i < ids.length; i++) {
			// The entries belong to the fragment's view, so they are found through it.
			f.getView().findViewById(ids[i]).performClick();
			opens(to[i], toasts[i]);
		}
	}
}
