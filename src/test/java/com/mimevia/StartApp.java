/*
 * Starts the home screen, waits until Global's image URL list is filled, then idles the app for
 * about a second so pictures can appear. It then prints every shown, non-empty text in the
 * window's view tree, depth-first. Last, it lays the window out at the display's size, draws it
 * into a bitmap and writes that as a PNG under target.
 */
package com.mimevia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevia.activity.IndexActivity;
import com.mimevia.utils.Global;

/** The start: launches IndexActivity against the stub server, prints the screen's texts, saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		// setup() runs the activity through create, start and resume, so its loading starts here.
		final IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return Global.imgURLS != null;
			}
		});
		// Fifty rounds of idle plus a 20 ms sleep give about one second of wall time for
		// background image loads to post their results.
		for (int i = 0; i < 50; i++) { // let the image loader show the pictures
			idle();
			Thread.sleep(20);
		}
		View root = a.getWindow().getDecorView();
		print(root);
		int w = a.getResources().getDisplayMetrics().widthPixels;
		int h = a.getResources().getDisplayMetrics().heightPixels;
		// EXACTLY specs at the display size force the decor view to fill the whole screen, so draw
		// covers the entire bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File f = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + f.getAbsolutePath());
	}

	/**
	 * Visits ViewGroup children in index order. TextView subclasses such as buttons and edit texts
	 * are printed too, as long as they are shown and non-empty.
	 */
	private static void print(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
