/*
 * Exercises the staff chat. The staff list, reached from the home tile, pages and marks staff with
 * an unread dot, and picking a row connects and opens a conversation. Sent texts are checked in
 * the conversation, the customer list and the conversation list. A push-notification click opens a
 * chat only when connected. Global.kefuList, Global.KeFuId and MyApplication.status are static
 * state that these tests set or read directly.
 */
package com.mimevia.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.mimevia.activity.*;
import com.mimevia.application.MyApplication;
import com.mimevia.utils.Global;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ChatTest extends ChatBase {
	/**
	 * Reaches the staff list from the home tile and waits for its adapter, so callers can count
	 * rows right away.
	 */
	private KeFuListActivity staff() throws Exception {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		click(home, R.id.zhuangxiuwenda);
		KeFuListActivity a = open(KeFuListActivity.class, next(home));
		untilList((ListView) a.findViewById(R.id.kflist_lv));
		return a;
	}

	@Test
	public void staffListPagesAndShowsUnreadDot() throws Exception {
		login("13900000000", "123456");
		// Added before the list is built, so row 3 is expected to show the unread dot while row 1
		// does not.
		Global.kefuList.add("kf3");
		ListView lv = (ListView) staff().findViewById(R.id.kflist_lv);
		// Seven rows at first and eight after one more; a second more keeps eight.
		assertEquals(7, lv.getCount());
		assertEquals("客服小美", text(row(lv, 1), R.id.kefu_item_name));
		assertFalse(shown(row(lv, 1).findViewById(R.id.kefu_item_dot)));
		assertTrue(shown(row(lv, 3).findViewById(R.id.kefu_item_dot)));
		more(lv);
		assertEquals(8, lv.getCount());
		assertEquals("工程顾问小赵", text(row(lv, 6), R.id.kefu_item_name));
		more(lv);
		assertEquals(8, lv.getCount());
	}

	@Test
	public void chatSendsLogsAndListsInSiliao() throws Exception {
		login("13900000000", "123456");
		KeFuListActivity kf = staff();
		ListView lv = (ListView) kf.findViewById(R.id.kflist_lv);
		// Row 2's view is passed as the clicked view. The click is expected to toast success and
		// store the staff id in Global.KeFuId before starting the conversation.
		lv.performItemClick(row(lv, 2), 2, 2);
		assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
		assertEquals("kf2", Global.KeFuId);
		ConversationActivity c = open(ConversationActivity.class, next(kf));
		// nanoTime keeps each run's message unique for the contains checks on the customer list.
		String msg = "卫生间防水怎么做 " + System.nanoTime();
		send(c, R.id.conversation, msg);
		untilToast("发送成功");
		ListView chat = find(c.findViewById(R.id.conversation), ListView.class);
		assertEquals("李女士：" + msg, text(row(chat, chat.getCount() - 1), android.R.id.text1));
		lv.performItemClick(row(lv, 4), 4, 4); // a second chat: each conversation keeps its own name
		send(open(ConversationActivity.class, next(kf)), R.id.conversation, "保修" + msg);
		untilToast("发送成功");

		XiaoXiActivity x = xiaoxi();
		click(x, R.id.xiaoxi_siliao);
		KeFuListActivity sl = open(KeFuListActivity.class, next(x));
		idle();
		assertEquals("客户列表", text(sl, R.id.dinglan_title));
		sl.onReceived(Message.obtain("kf5", Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗")), 0); // no staff list here
		// Receiving a message is expected to record its sender in Global.kefuList.
		assertTrue(Global.kefuList.contains("kf5"));
		ListView rows = find(sl.findViewById(R.id.rong_content), ListView.class);
		// Each row's text is collected with a newline after it, so a staff name line followed by
		// the message line shows that conversation's last text under its own name.
		String all = "";
		for (int i = 0; i < rows.getCount(); i++)
			all += text(row(rows, i), android.R.id.text1) + "\n";
		assertTrue(all.contains("客服小王\n" + msg + "\n"));
		assertTrue(all.contains("售后小张\n保修" + msg + "\n"));
	}

	@Test
	public void conversationListLogsSentTextsAndOpensChat() throws Exception {
		login("13800000000", "123456");
		ActivityController<ConversationListActivity> ctl = Robolectric.buildActivity(ConversationListActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.mimevia.activity/conversationlist"))).setup();
		String msg = "列表里发送 " + System.nanoTime();
		RongIM.getInstance().sendMessage(Message.obtain("kf4", Conversation.ConversationType.PRIVATE, TextMessage.obtain(msg)));
		untilToast("发送成功");
		// Pausing and resuming makes the list pick up the message sent after it was built, and the
		// sent text is expected after a newline on the last row.
		ctl.pause().resume();
		ListView rows = find(ctl.get().getWindow().getDecorView(), ListView.class);
		int i = rows.getCount() - 1;
		assertTrue(text(row(rows, i), android.R.id.text1).endsWith("\n" + msg));
		rows.performItemClick(null, i, i);
		Intent chat = next(ctl.get());
		// The chat intent names the staff in the targetId query parameter of its data URI.
		assertEquals("kf4", chat.getData().getQueryParameter("targetId"));
		open(ConversationActivity.class, chat);
	}

	@Test
	public void notificationClickNeedsConnection() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent click = new Intent("io.rong.push.intent.MESSAGE_CLICKED").setPackage(app.getPackageName())
				.putExtra("conversationType", "private").putExtra("targetId", "kf1");
		// With status null, the click is expected to toast the not-connected text and start
		// nothing.
		MyApplication.status = null;
		app.sendBroadcast(click);
		idle();
		assertEquals("未连接到聊天服务器，请登录开启连接", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		login("13900000000", "123456");
		idle();
		// The toast shadow is cleared so that the null check below proves the connected click
		// shows no toast.
		ShadowToast.reset();
		app.sendBroadcast(click);
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals("kf1", chat.getData().getQueryParameter("targetId"));
		open(ConversationActivity.class, chat);
	}
}
