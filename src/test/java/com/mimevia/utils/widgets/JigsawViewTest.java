package com.mimevia.utils.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

/** The puzzle's rules: a tile slides only into the blank next to it, while gaming; each slide is a step; whole again ends the game. */
@RunWith(RobolectricTestRunner.class)
public class JigsawViewTest {
	private static final int SIZE = 240;

	private static JigsawView board(int row, int col) {
		JigsawView v = new JigsawView(RuntimeEnvironment.getApplication(), null);
		v.setRowCol(row, col);
		v.setBitamp(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
		v.measure(MeasureSpec.makeMeasureSpec(SIZE, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(SIZE, MeasureSpec.EXACTLY));
		v.layout(0, 0, SIZE, SIZE);
		return v;
	}

	private static void tap(JigsawView v, int r, int c, int row, int col) {
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				(c + 0.5f) * SIZE / col, (r + 0.5f) * SIZE / row, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void slideCountsAStepAndWholePictureEndsTheGame() {
		// 1x2: the only shuffled state is [blank, tile 0]
		JigsawView v = board(1, 2);
		tap(v, 0, 1, 1, 2);
		assertEquals("before start taps are ignored", 0, v.getStep());
		v.setStep(0);
		v.setGameing(true);
		tap(v, 0, 0, 1, 2);
		assertEquals("the blank itself does not move", 0, v.getStep());
		assertTrue(v.isGameing());
		tap(v, 0, 1, 1, 2);
		assertEquals(1, v.getStep());
		assertFalse("whole again: game over", v.isGameing());
		tap(v, 0, 0, 1, 2);
		assertEquals("after the win taps are ignored", 1, v.getStep());
	}

	@Test
	public void shuffledBoardIsSolvableByMoves() {
		JigsawView v = board(2, 2);
		assertEquals(0, v.getStep());
		v.setGameing(true);
		// tapping round the 2x2 ring drives the blank round it, which passes every reachable state
		int[][] ring = { { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 0 } };
		for (int i = 0; v.isGameing() && i < 60; i++) {
			tap(v, ring[i % 4][0], ring[i % 4][1], 2, 2);
		}
		assertFalse(v.isGameing());
		assertTrue(v.getStep() >= 1 && v.getStep() <= 14);
	}
}
