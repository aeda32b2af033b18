package com.mimevia.utils.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * 拼图：图片切成row行col列，最后一块空出。游戏中点空格旁边的一块，它就滑进空格，
 * 每滑一次步数加1；拼回原图时游戏结束（isGameing()变为false）
 */
public class JigsawView extends View {
	private int row = 3, col = 3;
	private Bitmap bitmap;
	/** cells[格子] = 放在该格子的块号；块k的正确位置是格子k，最后一块为空格 */
	private int[] cells;
	private int blank;
	private int step;
	private boolean gameing;
	private Random random = new Random();
	private Rect src = new Rect(), dst = new Rect();

	public JigsawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
		shuffle();
	}

	public void setRowCol(int row, int col) {
		this.row = row;
		this.col = col;
		shuffle();
		invalidate();
	}

	/** 设置图片并重新打乱 */
	public void setBitamp(Bitmap bitmap) {
		this.bitmap = bitmap;
		shuffle();
		requestLayout();
		invalidate();
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public boolean isGameing() {
		return gameing;
	}

	public void setGameing(boolean gameing) {
		this.gameing = gameing;
	}

	/** 从拼好的状态随机移动空格来打乱，保证有解，且不是原图 */
	private void shuffle() {
		int n = row * col;
		cells = new int[n];
		for (int i = 0; i < n; i++) {
			cells[i] = i;
		}
		blank = n - 1;
		int[] dr = { -1, 1, 0, 0 }, dc = { 0, 0, -1, 1 };
		for (int i = 0; i < n * 20 || isWhole(); i++) {
			int d = random.nextInt(4);
			int r = blank / col + dr[d], c = blank % col + dc[d];
			if (r >= 0 && r < row && c >= 0 && c < col) {
				slide(r * col + c);
			}
		}
	}

	private void slide(int cell) {
		cells[blank] = cells[cell];
		cells[cell] = row * col - 1;
		blank = cell;
	}

	private boolean isWhole() {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != i) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && gameing) {
			int r = Math.min((int) (event.getY() * row / getHeight()), row - 1);
			int c = Math.min((int) (event.getX() * col / getWidth()), col - 1);
			if (Math.abs(r - blank / col) + Math.abs(c - blank % col) == 1) {
				slide(r * col + c);
				step++;
				if (isWhole()) {
					gameing = false;
				}
				invalidate();
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = bitmap == null ? width : width * bitmap.getHeight() / bitmap.getWidth();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		boolean whole = isWhole();
		int bw = bitmap.getWidth() / col, bh = bitmap.getHeight() / row;
		for (int i = 0; i < cells.length; i++) {
			int t = cells[i];
			if (i == blank && !whole) {
				continue;
			}
			src.set(t % col * bw, t / col * bh, t % col * bw + bw, t / col * bh + bh);
			dst.set(i % col * getWidth() / col + 1, i / col * getHeight() / row + 1,
					(i % col + 1) * getWidth() / col - 1, (i / col + 1) * getHeight() / row - 1);
			canvas.drawBitmap(bitmap, src, dst, null);
		}
	}
}
