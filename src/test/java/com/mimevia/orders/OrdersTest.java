/*
 * Drives the app's order screens end to end through helpers inherited from OrdersBase. The flow
 * is: log in, bind an order with the code from the 订单 popup, walk the project list, open the
 * project hub and its payment, info, design, staff and group-chat sections, then rate a finished
 * project. Each step opens the next screen from the Intent the previous click produced, via
 * next(...), so the order of steps inside a test matters. Results are read back from views,
 * toasts, launched Intents and shared Global fields such as DingDanStatus. Server replies arrive
 * later, so checks on them wait through until or untilToast rather than asserting at once.
 */
package com.mimevia.orders;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.mimevia.activity.*;
import com.mimevia.utils.Global;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The 订单 tab, my projects, the project hub and its sections, rating. */
public class OrdersTest extends OrdersBase {
	@Test
	public void orderCodeBindsOrderAndOpensProjects() throws Exception {
		// This account starts with no bound order, which the "0" status checked next confirms
		// before binding begins.
		login("13800000000", "123456");
		assertEquals("0", Global.DingDanStatus);
		View pop = orderPopup();
		// The popup masks the middle four digits of the logged-in phone: 13800000000 is shown as
		// 138****0000.
		assertEquals("138****0000", ((TextView) pop.findViewById(R.id.pop_dd_phone)).getText().toString());
		// The verification code is found only in what the app prints to System.out, so stdout is
		// captured while the code is requested.
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(sms, true));
		try {
			clickIn(pop, R.id.huoquyanzhengma_btn);
			untilToast("验证码已发送");
		} finally {
			// Restored in finally so a failed wait cannot leave stdout redirected for later tests.
			System.setOut(out);
		}
		// Takes the digits after "订单验证码 " from the captured text, and m.find() asserts that the
		// code was printed at all.
		Matcher m = Pattern.compile("订单验证码 (\\d+)").matcher(sms.toString());
		assertTrue(m.find());
		TextView code = (TextView) pop.findViewById(R.id.pop_dd_et);
		// "1" is a deliberately wrong code, so 验证码错误 must appear before the real code is accepted.
		code.setText("1");
		clickIn(pop, R.id.pop_tijiao_btn);
		untilToast("验证码错误");
		code.setText(m.group(1));
		clickIn(pop, R.id.pop_tijiao_btn);
		untilToast("订单绑定成功");
		// Binding moves the shared status from "0" to "2".
		assertEquals("2", Global.DingDanStatus);
		GongCListActivity list = loaded(open(GongCListActivity.class, next(home)), R.id.gclist_lv);
		assertEquals("阳光花园-120㎡", rowText(list, R.id.gclist_lv, 0, R.id.gclist_item_text));
		// Tapping a row launches the project hub with the project id in the gcid extra, here "4".
		assertEquals("4", tap(list, R.id.gclist_lv, 0).getStringExtra("gcid"));
	}

	@Test
	public void orderPopupChecks() throws Exception {
		// Before any login, submitting the popup only yields 请登录.
		clickIn(orderPopup(), R.id.pop_tijiao_btn);
		assertEquals("请登录", toast());
		Global.DingDanStatus = "0"; // as the login leaves it for a user with no bound order
		clickIn(orderPopup(), R.id.pop_tijiao_btn);
		assertEquals("请输入验证码", toast());
		login("13700000000", "123456");
		GongCListActivity list = projects();
		// This account's list is opened with ddzt "3" and shows all four of its projects.
		assertEquals("3", list.getIntent().getStringExtra("ddzt"));
		assertEquals(4, count(list, R.id.gclist_lv));
		assertEquals("金色家园-160㎡", rowText(list, R.id.gclist_lv, 0, R.id.gclist_item_text));
		// The padded text " 海景 " must still match one row, so the screen is expected to ignore the
		// surrounding spaces.
		search(list, " 海景 ", 1);
		assertEquals("海景公寓-55㎡", rowText(list, R.id.gclist_lv, 0, R.id.gclist_item_text));
		search(list, "没有这个", 0);
		// An empty search brings back the full list of 4 rows.
		search(list, "", 4);
	}

	@Test
	public void codeReplyArrivesAfterTheTabIsLeft() throws Exception {
		login("13800000000", "123456");
		clickIn(orderPopup(), R.id.huoquyanzhengma_btn);
		click(home, R.id.layout_home); // left before the reply arrives
		idle();
		// The 验证码已发送 toast must still show after the tab has been left, so a late reply is not
		// dropped.
		untilToast("验证码已发送");
	}

	/** Types into 工程列表's box, taps 搜索 and waits for that many rows. */
	static void search(GongCListActivity list, String text, int rows) throws Exception {
		type(list, R.id.gclist_et, text);
		click(list, R.id.gclist_btn_ss);
		// until polls because the filtered list is filled in only after the search reply arrives.
		until(() -> count(list, R.id.gclist_lv) == rows);
	}

	@Test
	public void projectListDotsAndGroupChat() throws Exception {
		login("13900000000", "123456");
		// A group2 message delivered through the global listener before any list exists; a dot on
		// row 1 later shows it was kept.
		Global.defaultReceiveListener.onReceived(Message.obtain("group2", ConversationType.GROUP, TextMessage.obtain("到了")), 0);
		// While offline the list's first load fails with 无法连接服务器; the empty search after online()
		// reloads the 3 rows.
		offline();
		orderPopup().findViewById(R.id.pop_tijiao_btn).performClick();
		GongCListActivity list = open(GongCListActivity.class, next(home));
		untilToast("无法连接服务器");
		online();
		list.onReceived(Message.obtain("group1", ConversationType.GROUP, TextMessage.obtain("早")), 0); // no list yet
		search(list, "", 3);
		assertTrue(shown(row(list, R.id.gclist_lv, 0).findViewById(R.id.gclist_item_dot)));
		assertEquals("翠湖天地-118㎡", rowText(list, R.id.gclist_lv, 0, R.id.gclist_item_text));
		assertTrue(shown(row(list, R.id.gclist_lv, 1).findViewById(R.id.gclist_item_dot)));
		// Row 2 has no dot until a group3 message reaches the open list; then its dot appears
		// without a reload.
		assertFalse(shown(row(list, R.id.gclist_lv, 2).findViewById(R.id.gclist_item_dot)));
		list.onReceived(Message.obtain("group3", ConversationType.GROUP, TextMessage.obtain("好")), 0);
		assertTrue(shown(row(list, R.id.gclist_lv, 2).findViewById(R.id.gclist_item_dot)));
		WoDeGongChengActivity hub = open(WoDeGongChengActivity.class, tap(list, R.id.gclist_lv, 0));
		Intent[] chat = new Intent[1];
		until(() -> { // a tap before the createGroup reply opens no chat
			click(hub, R.id.wdgc_zxzx);
			chat[0] = next(hub);
			return chat[0] != null;
		});
		// The chat Uri carries the project's group id, and its title is the project name plus 装修群.
		assertEquals("group1", chat[0].getData().getQueryParameter("targetId"));
		assertEquals("翠湖天地装修群", chat[0].getData().getQueryParameter("title"));
		View c = open(ConversationActivity.class, chat[0]).getWindow().getDecorView();
		find(c, EditText.class).setText("明天几点进场？");
		find(c, Button.class).performClick();
		untilToast("发送成功");
		// Opening the hub with the unknown gcid 99 gives 工程不存在, and the chat button then starts
		// nothing and toasts instead.
		WoDeGongChengActivity none = open(WoDeGongChengActivity.class, new Intent().putExtra("gcid", "99"));
		untilToast("工程不存在");
		click(none, R.id.wdgc_zxzx);
		assertNull(next(none));
		assertEquals("暂未获取到群组信息", toast());
	}

	@Test
	public void projectSections() throws Exception {
		login("13900000000", "123456");
		WoDeGongChengActivity hub = open(WoDeGongChengActivity.class, tap(projects(), R.id.gclist_lv, 0));
		click(hub, R.id.wdgc_jfgl);
		JiaoFeiGuanLiActivity jf = open(JiaoFeiGuanLiActivity.class, next(hub));
		// The other fee fields are read only after jfgl_sqk shows empty text.
		until(() -> text(jf, R.id.jfgl_sqk).isEmpty());
		assertEquals("168000元", text(jf, R.id.jfgl_ztfy));
		// A width above zero checks that the field was also laid out, not only given its text.
		assertTrue(jf.findViewById(R.id.jfgl_ztfy).getWidth() > 0);
		assertEquals("", text(jf, R.id.jfgl_dj));
		assertEquals("水电款", text(jf, R.id.jfgl_sdk));
		click(jf, R.id.jfgl_txjf);
		assertEquals("提醒缴费", toast());
		click(jf, R.id.jfgl_cf);
		assertEquals("催费", toast());

		click(hub, R.id.wdgc_gcxx);
		GongChengXinXiActivity xx = loaded(open(GongChengXinXiActivity.class, next(hub)), R.id.gcxx_listview);
		assertEquals("套餐系列：雅致主义系列", text(xx, R.id.gcxx_tcxl));
		assertEquals(3, count(xx, R.id.gcxx_listview));
		// Progress rows read "stage （time）", with full-width parentheses around the timestamp.
		assertEquals("水电改造 （2016-04-18 15:00:00）", rowText(xx, R.id.gcxx_listview, 1, R.id.gcxx_item_jindu));

		click(hub, R.id.wdgc_fagl);
		FanganJiAnliguanliActivity fa = open(FanganJiAnliguanliActivity.class, next(hub));
		until(() -> text(fa, R.id.zxal_detail_name).equals("林晓"));
		assertEquals("玄关", text(fa, R.id.zxal_tupian_text_tv));
		// There are two pictures: iv1 on the first toasts 已经到头了, iv2 moves to 茶室, and iv2 again
		// toasts 已经到尾了.
		click(fa, R.id.zxal_iv1);
		assertEquals("已经到头了！", toast());
		click(fa, R.id.zxal_iv2);
		assertEquals("茶室", text(fa, R.id.zxal_tupian_text_tv));
		click(fa, R.id.zxal_iv2);
		assertEquals("已经到尾了！", toast());
		click(fa, R.id.zhuangxiudetail_iv);
		Intent pager = next(fa);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The pager opens at the picture being shown (index 1 of the 2 URLs).
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertEquals(2, pager.getStringArrayListExtra("image_urls").size());

		click(hub, R.id.wdgc_rygl);
		RenYuanGuanLiActivity ry = loaded(open(RenYuanGuanLiActivity.class, next(hub)), R.id.rygl_listview);
		assertEquals(4, count(ry, R.id.rygl_listview));
		assertEquals("林晓", rowText(ry, R.id.rygl_listview, 1, R.id.rygl_item_name));
		// Tapping staff row 1 opens the dialer for that person's number rather than calling.
		Intent dial = tap(ry, R.id.rygl_listview, 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13500000002", dial.getDataString());
	}

	@Test
	public void rateFinishedProject() throws Exception {
		login("13900000000", "123456");
		home = open(IndexActivity.class, new Intent());
		click(home, R.id.layout_person);
		idle();
		((ListView) home.findViewById(R.id.fragment_person_list)).performItemClick(null, 1, 1);
		// Kept so the same finished-project list can be opened again after rating.
		Intent xjpd = next(home);
		GongCListActivity list = loaded(open(GongCListActivity.class, xjpd), R.id.gclist_lv);
		assertEquals("滨江一号-86㎡", rowText(list, R.id.gclist_lv, 0, R.id.gclist_item_text));
		// Only finished projects are listed, so 翠湖 finds none while 滨江 finds one.
		search(list, "翠湖", 0);
		search(list, "滨江", 1);
		Intent i = tap(list, R.id.gclist_lv, 0);
		// BSF "1" opens the rating form for an unrated project; after rating, the same row gives
		// "0" and a read-only view.
		assertEquals("1", i.getStringExtra("BSF"));
		XingjiPingDingActivity r = open(XingjiPingDingActivity.class, i);
		untilToast("该工程尚未评价");
		// Submitting without a description is refused with 请填写描述 before any rating is sent.
		click(r, R.id.pinfen_queding);
		assertEquals("请填写描述", toast());
		((RatingBar) r.findViewById(R.id.pinfen_ratingBar3)).setRating(4);
		((RatingBar) r.findViewById(R.id.pinfen_ratingBar4)).setRating(3.5f);
		type(r, R.id.xjpd_neirong_et, "工期准时，做工细致");
		click(r, R.id.pinfen_queding);
		// A successful rating closes the form.
		until(() -> r.isFinishing());

		i = tap(loaded(open(GongCListActivity.class, xjpd), R.id.gclist_lv), R.id.gclist_lv, 0);
		assertEquals("0", i.getStringExtra("BSF"));
		XingjiPingDingActivity ro = open(XingjiPingDingActivity.class, i);
		until(() -> text(ro, R.id.xjpd_pingjianeirong_tv).equals("工期准时，做工细致"));
		assertEquals("86㎡", text(ro, R.id.xjpd_size_tv));
		// The scores entered on bars 3 and 4 come back on bars 1 and 2 of the read-only view,
		// compared exactly with a delta of 0.
		assertEquals(4f, ((RatingBar) ro.findViewById(R.id.pinfen_ratingBar1)).getRating(), 0);
		assertEquals(3.5f, ((RatingBar) ro.findViewById(R.id.pinfen_ratingBar2)).getRating(), 0);
		assertFalse(shown(ro.findViewById(R.id.pinfen_queding)));
	}
}
