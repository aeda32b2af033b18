/*
 * Works the person tab of the home screen: the login banner, each list entry's target, and logout
 * from the personal centre. Login and centre screens are built from the intents the tab starts for
 * a result. Their results are handed back with receiveResult, so the tab's own result handling
 * updates the banner and Global.
 */
package com.mimevia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.mimevia.activity.AboutUsActivity;
import com.mimevia.activity.GerenzhongxinActivity;
import com.mimevia.activity.GongCListActivity;
import com.mimevia.activity.IndexActivity;
import com.mimevia.activity.LoginActivity;
import com.mimevia.activity.R;
import com.mimevia.activity.ShareActivity;
import com.mimevia.activity.WodeGuanzhuActivity;
import com.mimevia.activity.WodeyuyueActivity;
import com.mimevia.activity.XiaoXiActivity;
import com.mimevia.activity.XiaoxitongzhiActivity;
import com.mimevia.utils.Global;

public class PersonTest extends AccountBase {
	/**
	 * Set by tab() and read by item() and loginVia(), so tab() must run first in each test.
	 */
	IndexActivity index;

	View tab() {
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		click(index, R.id.layout_person);
		// The fragment switch is posted, so the looper must idle before the fragment's view
		// exists.
		shadowOf(Looper.getMainLooper()).idle();
		return index.getSupportFragmentManager().findFragmentById(R.id.frame_content).getView();
	}

	IntentForResult item(View tab, int i) {
		ListView lv = (ListView) tab.findViewById(R.id.fragment_person_list);
		// Builds row i and clicks it with i as both position and id. It then peeks, without
		// consuming, the latest for-result intent.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		return shadowOf(index).peekNextStartedActivityForResult();
	}

	/** Follows LoginActivity as started, logs in, and hands its result back. */
	void loginVia(IntentForResult r) throws Exception {
		assertEquals(LoginActivity.class.getName(), r.intent.getComponent().getClassName());
		// The default of true makes the assert also fail when the extra is missing.
		assertFalse(r.intent.getExtras().getBoolean("isTuichudl", true));
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, r.intent).setup().get();
		type(a, R.id.login_et_yonghuming, "13900000000");
		type(a, R.id.login_et_mima, "123456");
		click(a, R.id.login);
		until(a::isFinishing);
		shadowOf(index).receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	@Test
	public void bannerLoginHidesBanner() throws Exception {
		View tab = tab();
		assertTrue(shown(tab.findViewById(R.id.rl_login)));
		tab.findViewById(R.id.denglu).performClick();
		loginVia(shadowOf(index).getNextStartedActivityForResult());
		assertFalse(shown(tab.findViewById(R.id.rl_login)));
		assertEquals("2", Global.UserId);
	}

	@Test
	public void menuAsksLoginThenOpensEachScreen() throws Exception {
		View tab = tab();
		// While logged out, item 3 starts login instead of its own screen.
		loginVia(item(tab, 3));
		assertFalse(shown(tab.findViewById(R.id.rl_login)));
		Class<?>[] screens = {XiaoXiActivity.class, GongCListActivity.class, WodeGuanzhuActivity.class, WodeyuyueActivity.class,
				AboutUsActivity.class, ShareActivity.class, XiaoxitongzhiActivity.class, GerenzhongxinActivity.class};
		for (int i = 0; i < screens.length; i++) {
			IntentForResult r = item(tab, i);
			assertEquals(screens[i].getName(), r.intent.getComponent().getClassName());
			// Only item 7, the personal centre, carries a request code; the other entries report
			// -1.
			assertEquals(i == 7, r.requestCode != -1);
		}
	}

	@Test
	public void logoutFromPersonalCentre() throws Exception {
		View tab = tab();
		loginVia(item(tab, 0));
		// The centre's logout finishes it. Handing its result back must restore the banner and
		// clear UserId and DingDanStatus, after which item 2 asks for login again.
		IntentForResult r = item(tab, 7);
		GerenzhongxinActivity g = Robolectric.buildActivity(GerenzhongxinActivity.class, r.intent).setup().get();
		assertEquals("李女士", text(g, R.id.gerenzhongxin_tv_nicheng));
		click(g, R.id.gerenzhongxin_tuichu);
		assertTrue(g.isFinishing());
		shadowOf(index).receiveResult(r.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		assertTrue(shown(tab.findViewById(R.id.rl_login)));
		assertEquals(null, Global.UserId);
		assertEquals(null, Global.DingDanStatus);
		assertEquals(LoginActivity.class.getName(), item(tab, 2).intent.getComponent().getClassName());
	}
}
