/*
 * Checks the message hub and what it opens: each entry's target screen and extras, the user's
 * notices, and the online-consult chat with its leave-a-message form. It also checks the user's
 * own messages, which are paged, expandable and have a posting form. The posting forms are tested
 * in the order of their checks: missing text first, then a malformed phone number, then success.
 */
package com.mimevia.chat;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevia.activity.*;

public class MessageTest extends ChatBase {
	@Test
	public void xiaoxiEntriesOpenTheirScreens() throws Exception {
		login("13900000000", "123456");
		XiaoXiActivity x = xiaoxi();
		int[] ids = {R.id.xiaoxi_wodeliuyan, R.id.xiaoxi_zaixianzixun, R.id.xiaoxi_siliao, R.id.xiaoxi_faq, R.id.xiaoxi_zhuangxiuwenda};
		Class<?>[] to = {LiuyanActivity.class, ZaixianzixunActivity.class, KeFuListActivity.class, FAQActivity.class,
				ZhuangxiuwendaActivity.class};
		// Entries and target classes pair by index. Only the third entry, the customer chat list,
		// is expected to carry a non-default siliao extra, and the rest read the default 0.
		for (int k = 0; k < ids.length; k++) {
			click(x, ids[k]);
			Intent i = next(x);
			assertEquals(to[k].getName(), i.getComponent().getClassName());
			assertEquals(k == 2 ? 123 : 0, i.getIntExtra("siliao", 0));
		}
		click(x, R.id.dinglan_left);
		assertTrue(x.isFinishing());
	}

	@Test
	public void noticesListTheUsersNewestFirst() throws Exception {
		login("13900000000", "123456");
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		click(home, R.id.layout_person);
		idle();
		((ListView) home.findViewById(R.id.fragment_person_list)).performItemClick(null, 6, 6);
		XiaoxitongzhiActivity a = open(XiaoxitongzhiActivity.class, next(home));
		ListView lv = (ListView) a.findViewById(R.id.xiaoxitongzhi_listview);
		untilList(lv);
		assertEquals("消息通知", text(a, R.id.dinglan_title));
		// The last two rows are expected to be the payment reminder followed by the start notice.
		assertEquals("缴费提醒", text(row(lv, lv.getCount() - 2), R.id.xxtz_bt));
		assertEquals("翠湖天地第二期款项请于本月内缴纳。", text(row(lv, lv.getCount() - 2), R.id.xxtz_nr));
		assertEquals("开工通知", text(row(lv, lv.getCount() - 1), R.id.xxtz_bt));
	}

	@Test
	public void onlineConsultChatsAndLeavesMessage() throws Exception {
		login("13900000000", "123456");
		XiaoXiActivity x = xiaoxi();
		click(x, R.id.xiaoxi_zaixianzixun);
		ZaixianzixunActivity z = open(ZaixianzixunActivity.class, next(x));
		send(z, R.id.zxzx_conversation, "有人在吗 " + System.nanoTime());
		untilToast("发送成功");
		click(z, R.id.zaixianzixun_btn_liuyan);
		LiuYanDetailActivity d = open(LiuYanDetailActivity.class, next(z));
		String msg = "详细留言 " + System.nanoTime();
		// With no message text the form is rejected before the phone is checked. A ten-digit
		// number is then rejected, an eleven-digit one accepted, and success finishes the form.
		click(d, R.id.liuyan_fasong);
		assertEquals("请填写留言信息", ShadowToast.getTextOfLatestToast());
		type(d, R.id.et_liuyandetail, msg);
		type(d, R.id.et_lianxifangshi, "1391234567");
		click(d, R.id.liuyan_fasong);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(d, R.id.et_lianxifangshi, "13912345678");
		click(d, R.id.liuyan_fasong);
		untilToast("留言成功");
		assertTrue(d.isFinishing());
		// The new message is read from row 1, where the messages start.
		ListView lv = myMessages();
		assertEquals(msg, text(row(lv, 1), R.id.liuyan));
	}

	private ListView myMessages() throws Exception {
		XiaoXiActivity x = xiaoxi();
		click(x, R.id.xiaoxi_wodeliuyan);
		LiuyanActivity a = open(LiuyanActivity.class, next(x));
		ListView lv = (ListView) a.findViewById(R.id.liuyan_listView);
		// More than two rows means at least one message has loaded beside the two rows that are
		// not messages.
		until(() -> lv.getCount() > 2);
		return lv;
	}

	@Test
	public void myMessagesPageExpandAndPost() throws Exception {
		login("13900000000", "123456");
		offline();
		LiuyanActivity f = Robolectric.buildActivity(LiuyanActivity.class).setup().get();
		untilToast("无法连接服务器");
		online();
		more((ListView) f.findViewById(R.id.liuyan_listView)); // a failed first page still leaves a list to load more on
		final ListView lv = myMessages();
		LiuyanActivity a = (LiuyanActivity) lv.getContext();
		// The count minus two gives the number of messages, and the first page holds five.
		assertEquals(5, lv.getCount() - 2);
		int n;
		// Loads until a more adds nothing, leaving n as the final count. For example, counts of 7,
		// 8 and 8 stop with n = 8, so row n-2 = 6 is the oldest message and row n-1 is not a
		// message.
		do {
			n = lv.getCount();
			more(lv);
		} while (lv.getCount() > n);
		assertTrue(n - 2 >= 6);
		assertEquals("想咨询一下厨房改造的价格。", text(row(lv, n - 2), R.id.liuyan));

		// A fresh row's message text starts clamped to two lines, and each click toggles it
		// between unlimited and two.
		TextView t = (TextView) row(lv, 1).findViewById(R.id.liuyan);
		assertEquals(2, t.getMaxLines());
		t.performClick();
		assertEquals(Integer.MAX_VALUE, t.getMaxLines());
		t.performClick();
		assertEquals(2, t.getMaxLines());

		final String msg = "新留言 " + System.nanoTime();
		type(a, R.id.et_liuyandetail, msg);
		// This ten-digit number fails the phone check even though message text is present.
		type(a, R.id.et_lianxifangshi, "2391234567");
		click(a, R.id.liuyan_fasong);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_lianxifangshi, "13912345678");
		click(a, R.id.liuyan_fasong);
		untilToast("留言成功");
		// The post lands at row 1 once the list reloads and both inputs are cleared, so a resubmit
		// with only a phone fails on the missing text.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return msg.equals(text(row(lv, 1), R.id.liuyan));
			}
		});
		assertEquals("", text(a, R.id.et_liuyandetail));
		assertEquals("", text(a, R.id.et_lianxifangshi));
		type(a, R.id.et_lianxifangshi, "13912345678");
		click(a, R.id.liuyan_fasong);
		assertEquals("请填写留言信息", ShadowToast.getTextOfLatestToast());
	}
}
