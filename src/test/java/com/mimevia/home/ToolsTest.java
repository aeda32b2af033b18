/*
 * Drives the calculator, the puzzle game, the about screen and the share screen, each built
 * directly with Robolectric. The calculator tests fill the form by typing and pop-up choices, then
 * read the quote after the submit button. The puzzle tests read the board's private cell array by
 * reflection, solve it with a breadth-first search, and tap the cells as touch events on a 3x3
 * grid. They advance real time with tick() so the game clock updates. The about and share tests
 * check which panel is shown and what the share intent carries.
 */
package com.mimevia.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mimevia.activity.*;
import com.mimevia.utils.widgets.JigsawView;

/** Calculator, puzzle game, about us, share. */
public class ToolsTest extends HomeBase {
	/**
	 * Waits for this exact text, not for any change, so a quote left from an earlier submit cannot
	 * end the wait.
	 */
	private static void quote(JiSuanQiActivity a, String expected) throws Exception {
		click(a, R.id.jsq_tjbj);
		until(() -> text(a, R.id.zxys_jg).equals(expected));
	}

	@Test
	public void calculatorQuotesFromTheInput() throws Exception {
		JiSuanQiActivity a = Robolectric.buildActivity(JiSuanQiActivity.class).setup().get();
		type(a, R.id.jsq_et_fwmj, "100");
		type(a, R.id.jsq_et_wsj, "2");
		// Pop-up positions start at 0: position 1 picks 轻奢美式 and position 2 picks the C package at
		// 18300.
		choose(a, R.id.jsq_et_jjtc, 1);
		choose(a, R.id.jsq_et_jdtc, 2);
		assertEquals("轻奢美式", text(a, R.id.jsq_et_jjtc));
		assertEquals("C 套餐 18300元", text(a, R.id.jsq_et_jdtc));
		type(a, R.id.jsq_et_dh, "13912345678");
		quote(a, "约 158300 元");
		type(a, R.id.jsq_et_fwmj, "80");
		choose(a, R.id.jsq_et_jjtc, 0);
		choose(a, R.id.jsq_et_jdtc, 0);
		quote(a, "约 123400 元");
	}

	@Test
	public void calculatorChecksEachFieldInOrder() {
		JiSuanQiActivity a = Robolectric.buildActivity(JiSuanQiActivity.class).setup().get();
		String[] msgs = { "请填写房屋面积", "请输入卫生间数", "请选择家具套餐", "请选择家电套餐", "请填写电话号码" };
		// fill[i] completes the field that msgs[i] complains about, so the next submit fails on
		// the following field; the phone number is never filled, so the last submit shows its
		// message.
		Runnable[] fill = { () -> type(a, R.id.jsq_et_fwmj, "90"), () -> type(a, R.id.jsq_et_wsj, "1"),
				() -> choose(a, R.id.jsq_et_jjtc, 3), () -> choose(a, R.id.jsq_et_jdtc, 1) };
		for (int i = 0; i < msgs.length; i++) {
			click(a, R.id.jsq_tjbj);
			assertEquals(msgs[i], ShadowToast.getTextOfLatestToast());
			if (i < fill.length) fill[i].run();
		}
		// No quote appears while any field is missing.
		assertEquals("", text(a, R.id.zxys_jg));
	}

	@Test
	public void levelAndPictureStartTheGame() throws Exception {
		YouxiActivity y = Robolectric.buildActivity(YouxiActivity.class).setup().get();
		// Position 3 of the level list shows 4X4 and is passed on as level 3.
		choose(y, R.id.yx_level, 3);
		assertEquals("4X4", text(y, R.id.yx_level));
		((ListView) y.findViewById(R.id.yx_listView)).performItemClick(null, 1, 1);
		// The game screen is started for a result, so it is read from the for-result queue.
		Intent i = shadowOf(y).getNextStartedActivityForResult().intent;
		assertEquals(1, i.getIntExtra("pictureIndex", -1));
		assertEquals(3, i.getIntExtra("level", -1));
		GameDetailActivity g = follow(i);
		assertEquals("游戏等级：4X4", text(g, R.id.jigsaw_level_tv));
		assertNotNull(((ImageView) g.findViewById(R.id.jigsaw_preview_imgview)).getDrawable());
	}

	@Test
	public void puzzleCountsStepsAndTimeEndsWhenWholeAndReplays() throws Exception {
		YouxiActivity y = Robolectric.buildActivity(YouxiActivity.class).setup().get();
		((ListView) y.findViewById(R.id.yx_listView)).performItemClick(null, 0, 0);
		GameDetailActivity g = follow(shadowOf(y).getNextStartedActivityForResult().intent);
		JigsawView v = (JigsawView) g.findViewById(R.id.main_JigsawView);
		click(g, R.id.jigsaw_start_btn);
		assertEquals("重玩", text(g, R.id.jigsaw_start_btn));
		// The first move of a solution is always a legal move, so exactly one step is counted.
		tap(v, solution(v).getFirst());
		tick();
		assertEquals("步数：1", text(g, R.id.jigsaw_stepNum_tv));
		String t = text(g, R.id.jigsaw_time_tv);
		// The clock must move on its own after the first step.
		until(() -> !text(g, R.id.jigsaw_time_tv).equals(t));
		// A second press on the button, now 重玩, resets the steps and the clock.
		click(g, R.id.jigsaw_start_btn);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("步数：0", text(g, R.id.jigsaw_stepNum_tv));
		assertEquals("计时：0:00", text(g, R.id.jigsaw_time_tv));
		// Computed again from the board as it now stands after the replay.
		LinkedList<Integer> moves = solution(v);
		for (int cell : moves) tap(v, cell);
		// Playing every move leaves the picture whole, which ends the game.
		assertFalse(v.isGameing());
		tick();
		assertEquals("步数：" + moves.size(), text(g, R.id.jigsaw_stepNum_tv));
		String time = text(g, R.id.jigsaw_time_tv);
		tick();
		assertEquals("the clock stops", time, text(g, R.id.jigsaw_time_tv));
	}

	@Test
	public void leavingThePuzzleStopsItsClock() throws Exception {
		ActivityController<GameDetailActivity> c = Robolectric.buildActivity(GameDetailActivity.class,
				new Intent().putExtra("level", 0).putExtra("pictureIndex", 0)).setup();
		GameDetailActivity g = c.get();
		click(g, R.id.jigsaw_start_btn);
		// The screen is destroyed while the clock runs; two readings a tick apart must then match.
		c.pause().stop().destroy();
		tick();
		String t = text(g, R.id.jigsaw_time_tv);
		tick();
		assertEquals(t, text(g, R.id.jigsaw_time_tv));
	}

	/**
	 * Sleeps past one second of real time, then runs the work queued for the main thread, so a
	 * once-a-second update posted meanwhile is applied.
	 */
	private static void tick() throws Exception {
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Converts a cell of the 3x3 board to that cell's centre: for cell 5, column 2 and row 1 give
	 * x at 2.5 thirds of the width and y at 1.5 thirds of the height; only a down event is sent.
	 */
	private static void tap(View v, int cell) {
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (cell % 3 + 0.5f) * v.getWidth() / 3,
				(cell / 3 + 0.5f) * v.getHeight() / 3, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The cells to tap (3x3 board) that make the picture whole, by breadth-first search from what the board shows. */
	private static LinkedList<Integer> solution(JigsawView v) throws Exception {
		// The cells are joined into a digit string; the search treats 8 as the empty cell and
		// 012345678 as the solved board.
		Field f = JigsawView.class.getDeclaredField("cells");
		f.setAccessible(true);
		StringBuilder b = new StringBuilder();
		for (int c : (int[]) f.get(v)) b.append(c);
		Map<String, String> prev = new HashMap<>();
		ArrayDeque<String> q = new ArrayDeque<>();
		prev.put(b.toString(), "");
		q.add(b.toString());
		// prev maps each state reached to the state it came from, and the start state maps to an
		// empty string.
		while (!prev.containsKey("012345678")) {
			String s = q.poll();
			int e = s.indexOf('8');
			// Neighbours of the empty cell e: above and below are e-3 and e+3, left and right
			// count only off the edge columns, e.g. e=3 has no left; -1 and any index outside 0..8
			// are skipped.
			for (int c : new int[] { e - 3, e + 3, e % 3 > 0 ? e - 1 : -1, e % 3 < 2 ? e + 1 : -1 }) {
				if (c < 0 || c > 8) continue;
				char[] t = s.toCharArray();
				// The tile at c slides into the blank and the blank moves to c, which is what
				// tapping cell c does.
				t[e] = t[c];
				t[c] = '8';
				String n = new String(t);
				// Only the first parent of a state is kept, so each state is queued once and the
				// path found is a shortest one.
				if (prev.putIfAbsent(n, s) == null) q.add(n);
			}
		}
		LinkedList<Integer> taps = new LinkedList<>();
		// Walks back from the solved board through the parents; the blank's position in each state
		// is the cell tapped to reach it, and addFirst puts the taps in play order.
		for (String s = "012345678"; !prev.get(s).isEmpty(); s = prev.get(s)) taps.addFirst(s.indexOf('8'));
		return taps;
	}

	@Test
	public void aboutUsShowsTheIntroOrTheMilestonesByYear() throws Exception {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.aboutus_lv);
		// Waits only until the list has an adapter; the intro is shown first.
		until(() -> lv.getAdapter() != null);
		assertTrue(shown(a.findViewById(R.id.aboutus_tv_neirong)));
		assertFalse(shown(a.findViewById(R.id.about_ll)));
		click(a, R.id.aboutus_dashijian);
		assertTrue(shown(a.findViewById(R.id.about_ll)));
		assertFalse(shown(a.findViewById(R.id.aboutus_tv_neirong)));
		// Four milestone rows; the row at position 1 is the year 2012.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("2012", row(lv, 1, R.id.timeline_item_years));
		View r = lv.getAdapter().getView(1, null, lv);
		assertFalse(shown(r.findViewById(R.id.timeline_item_events)));
		// Tapping a year expands its events; the row is built again to read them.
		r.findViewById(R.id.timeline_item_years).performClick();
		assertEquals("开设第三家门店\n获评年度诚信家装企业", row(lv, 1, R.id.timeline_item_events));
		// The intro tab brings the intro text back.
		click(a, R.id.aboutus_tv);
		assertTrue(shown(a.findViewById(R.id.aboutus_tv_neirong)));
	}

	@Test
	public void sharePanelHandsTheChosenPlatformToTheShareIntent() {
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertTrue(shown(a.findViewById(R.id.dinglan_right)));
		click(a, R.id.dinglan_right);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ListView l = d.getListView();
		// Three platforms are offered; position 0 is 微信, whose pick starts the send intent.
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("微信", l.getAdapter().getItem(0));
		l.performItemClick(null, 0, 0);
		Intent i = next(a);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("家装服务", i.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("家装服务\nhttp://www.company.example/", i.getStringExtra(Intent.EXTRA_TEXT));
	}
}
