package com.mimevia;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevia.activity.AlbumActivity;
import com.mimevia.activity.LoginActivity;
import com.mimevia.activity.R;
import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Starts the stub server once, points the app's proxy setting at it, and helps drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		online();
	}

	/**
	 * Takes the backend out of reach, as with no network: the proxy setting points at a closed port, and the
	 * client makes no retries, so the next requests fail at once. online() undoes it.
	 */
	protected static void offline() throws Exception {
		Field f = HttpUtils.class.getDeclaredField("client");
		f.setAccessible(true);
		((AsyncHttpClient) f.get(null)).setMaxRetriesAndTimeout(0, 1000);
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	protected static void online() {
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@Before
	public void loggedOut() {
		online();
		Global.UserId = null;
		Global.DingDanStatus = null;
	}

	/** Logs in through LoginActivity as the app does. */
	protected static void login(String phone, String password) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("isTuichudl", false)).setup().get();
		type(a, R.id.login_et_yonghuming, phone);
		type(a, R.id.login_et_mima, password);
		click(a, R.id.login);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return Global.UserId != null;
			}
		});
	}

	/** Runs the main looper until the condition holds (server replies arrive on a worker thread). */
	protected static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits until a toast with this text shows. */
	protected static void untilToast(final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a CustomListView's 加载更多 footer and waits until the page is handled. */
	protected static void more(ListView lv) throws Exception {
		final TextView footer = (TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		footer.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return footer.getText().toString().equals("加载更多");
			}
		});
	}

	/** The first view of this class in the tree. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) return (T) v;
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			T t = find(((ViewGroup) v).getChildAt(k), c);
			if (t != null) return t;
		}
		return null;
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	/** The album that from started: picks its first picture, taps 完成 and hands the album's result back to from. */
	protected static void pickFromAlbum(Activity from) {
		Robolectric.setupContentProvider(Media.class, "media");
		IntentForResult al = shadowOf(from).getNextStartedActivityForResult();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, al.intent).setup().get();
		GridView ag = (GridView) album.findViewById(R.id.album_gridview);
		ag.performItemClick(ag.getAdapter().getView(0, null, ag), 0, 0);
		click(album, R.id.album_wancheng);
		shadowOf(from).receiveResult(al.intent, shadowOf(album).getResultCode(), null);
	}

	/** The device's media store, holding one picture. */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor m = new MatrixCursor(p);
			m.addRow(new Object[] { new File("stubs/server/img/p2.jpg").getAbsolutePath() });
			return m;
		}

		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
