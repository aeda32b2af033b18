/*
 * Tests the construction-progress screen, covering check-in by location, uploading a progress
 * entry with a description and photos, and the checks that refuse either action. A location fix
 * comes from Robolectric's ShadowLocationManager.simulateLocation, and permissions are granted or
 * denied through the shadows. The upload screen runs under its own ActivityController, so the test
 * drives its pause, stop and restart around the camera, album and gallery. It also hands its
 * result back to the progress screen by hand. Static state shared with the app, the last location
 * string and the Bimp photo list, is reset before each test.
 */
package com.mimevia.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.*;

import com.mimevia.activity.*;
import com.mimevia.utils.Bimp;

import java.io.File;

/** Construction progress, check-in, and uploading progress with photos. */
public class ProgressTest extends OrdersBase {
	/**
	 * Used to grant permissions, reach the location service and count registered broadcast
	 * receivers.
	 */
	Application app;

	@Before
	public void noFixNoPhotos() {
		app = RuntimeEnvironment.getApplication();
		// These are static and keep their values between tests, so a fix or photos left by one
		// test would change what the next one sees.
		ShiGongJinDuActivity.locationString = null;
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
	}

	/** 订单 → a project → 施工进度. */
	static ShiGongJinDuActivity progress(String phone, int project) throws Exception {
		login(phone, "123456");
		// project picks the row in the logged-in account's project list.
		WoDeGongChengActivity hub = open(WoDeGongChengActivity.class, tap(projects(), R.id.gclist_lv, project));
		click(hub, R.id.wdgc_sgjd);
		return loaded(open(ShiGongJinDuActivity.class, next(hub)), R.id.shigongjindu_listview);
	}

	static View head(Activity a) {
		// The list's first child is the header that holds the check-in (sgjd_qd) and upload
		// (sgjd_scjd) buttons.
		return ((ListView) a.findViewById(R.id.shigongjindu_listview)).getChildAt(0);
	}

	void locate() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(31.2304);
		l.setLongitude(121.4737);
		l.setTime(System.currentTimeMillis());
		// These coordinates later show as "31.230400,121.473700", each with six decimals.
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(l);
		// idle() lets the simulated fix be delivered before the screen is read.
		idle();
	}

	/** Back on the upload screen from the camera, album or preview. */
	static void back(ActivityController<ScsgJinDuActivity> c) throws Exception {
		// Replays the return to the foreground, so the upload screen's restart and resume code
		// runs as after a real return.
		c.restart().start().resume();
		GridView g = (GridView) c.get().findViewById(R.id.scsgjd_zhaopian__gridview);
		// Waits until every adapter item has a child view, because the tests tap photos by child
		// index.
		until(() -> g.getChildCount() == g.getAdapter().getCount());
	}

	@Test
	public void progressAndCheckIn() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShiGongJinDuActivity sg = progress("13900000000", 0);
		assertEquals("木工阶段", text(sg, R.id.sgjd_tv));
		assertEquals("未获取到当前位置", text(sg, R.id.sgjd_dw));
		assertEquals("木工吊顶和书柜基层完成。", rowText(sg, R.id.shigongjindu_listview, 1, R.id.sjgd_neirong));
		clickIn(head(sg), R.id.sgjd_qd);
		// A check-in before any fix is refused with 请等待获取当前位置.
		assertEquals("请等待获取当前位置", toast());
		locate();
		assertEquals("31.230400,121.473700", text(sg, R.id.sgjd_dw));
		clickIn(head(sg), R.id.sgjd_qd);
		untilToast("签到成功");
		GridView photos = (GridView) row(sg, R.id.shigongjindu_listview, 2).findViewById(R.id.sjgd_view_tupian);
		// Tapping photo 1 of a row opens the pager at index 1, whose second URL is that photo.
		photos.performItemClick(null, 1, 1);
		Intent pager = next(sg);
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertEquals("http://203.0.113.10:82/img/p3.jpg", pager.getStringArrayListExtra("image_urls").get(1));
	}

	@Test
	public void uploadProgressWithPhotos() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
		ShiGongJinDuActivity sg = progress("13900000000", 2);
		locate();
		clickIn(head(sg), R.id.sgjd_scjd);
		// The upload screen is started for a result and receives the current location in the dizhi
		// extra.
		IntentForResult up = shadowOf(sg).getNextStartedActivityForResult();
		assertEquals("31.230400,121.473700", up.intent.getStringExtra("dizhi"));
		ActivityController<ScsgJinDuActivity> c = Robolectric.buildActivity(ScsgJinDuActivity.class, up.intent).setup();
		ScsgJinDuActivity s = c.get();
		GridView stages = (GridView) s.findViewById(R.id.scsgjd_sgjdchoose_gv);
		clickIn(stages.getChildAt(3), R.id.sgjd_gridview_btn_xuanze);
		click(s, R.id.scsgjd_tv_tjms);
		PopupWindow pw = popup();
		assertTrue(pw.isShowing());
		// The nanoTime suffix makes the description unique, so the wait for it later cannot match
		// an entry left by an earlier run.
		String ms = "墙地砖铺贴 " + System.nanoTime();
		((EditText) pw.getContentView().findViewById(R.id.pop_text_et)).setText("  " + ms + " ");
		clickIn(pw.getContentView(), R.id.pop_text_ok);
		// The typed text "  ms " is shown trimmed, as ms alone.
		assertEquals(ms, text(s, R.id.scsgjd_ms));

		GridView photos = (GridView) s.findViewById(R.id.scsgjd_zhaopian__gridview);
		// The grid always holds one more item than there are photos: 1 with none, 2 after the
		// camera shot, 3 after the album pick, and 2 again after one is deleted.
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		clickIn(popup().getContentView(), R.id.photo_paizhao);
		IntentForResult cam = shadowOf(s).getNextStartedActivityForResult();
		// The screen is paused and stopped before the result arrives, as it would be while the
		// camera runs.
		c.pause().stop();
		shadowOf(s).receiveResult(cam.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		back(c);
		assertEquals(2, photos.getAdapter().getCount());
		// The camera's thumbnail Bitmap must have been written to a file and its path kept in
		// Bimp.
		assertTrue(new File(Bimp.tempSelectBitmap.get(0).getImagePath()).isFile());

		photos.performItemClick(photos.getChildAt(1), 1, 1);
		clickIn(popup().getContentView(), R.id.photo_tuku);
		c.pause().stop();
		pickFromAlbum(s);
		back(c);
		assertEquals(3, photos.getAdapter().getCount());

		photos.performItemClick(photos.getChildAt(0), 0, 0);
		GalleryActivity g = open(GalleryActivity.class, next(s));
		// The gallery title is position/total: "1/2" with two photos, and "1/1" after deleting
		// one.
		assertEquals("1/2", text(g, R.id.gallery_title));
		click(g, R.id.gallery_shanchu);
		assertEquals("1/1", text(g, R.id.gallery_title));
		click(g, R.id.gallery_wancheng);
		back(c.pause().stop());
		assertEquals(2, photos.getAdapter().getCount());

		click(s, R.id.scsgjd_btnsc);
		untilToast("上传成功");
		assertTrue(s.isFinishing());
		// Each activity runs under its own controller, so the upload screen's result code is
		// passed back to the progress screen by hand.
		shadowOf(sg).receiveResult(up.intent, shadowOf(s).getResultCode(), null);
		// The new entry appears as row 1, below the header row, and the stage text changes with
		// it.
		until(() -> rowText(sg, R.id.shigongjindu_listview, 1, R.id.sjgd_neirong).equals(ms));
		assertEquals("瓦工阶段", text(sg, R.id.sgjd_tv));
		View r = row(sg, R.id.shigongjindu_listview, 1);
		assertEquals(1, ((GridView) r.findViewById(R.id.sjgd_view_tupian)).getAdapter().getCount());
	}

	@Test
	public void noFixLeavesNoLocationReceiver() throws Exception {
		// Opened directly with gcid 1 and no login, only to count location receivers.
		ActivityController<ShiGongJinDuActivity> c = Robolectric.buildActivity(ShiGongJinDuActivity.class,
				new Intent().putExtra("gcid", "1")).setup();
		ListView lv = (ListView) loaded(c.get(), R.id.shigongjindu_listview).findViewById(R.id.shigongjindu_listview);
		ListAdapter first = lv.getAdapter();
		shadowOf(c.get()).callOnActivityResult(500, Activity.RESULT_OK, null); // back from 上传进度: a new adapter
		until(() -> lv.getAdapter() != first);
		// Even after the list is rebuilt, exactly one DIWEI receiver is registered, and destroying
		// the activity removes it.
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("DIWEI")).size());
		c.pause().stop().destroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent("DIWEI")).size());
	}

	@Test
	public void checksBeforeCheckInAndUpload() throws Exception {
		// This account may neither check in nor upload, so both buttons toast 您没有权限.
		ShiGongJinDuActivity sg = progress("13700000000", 0);
		clickIn(head(sg), R.id.sgjd_qd);
		assertEquals("您没有权限", toast());
		clickIn(head(sg), R.id.sgjd_scjd);
		assertEquals("您没有权限", toast());

		// Opened without a dizhi extra, so after a stage and a description are set, the upload
		// stops at 暂未获取到当前位置; the checks run in the order stage, description, location.
		ScsgJinDuActivity s = open(ScsgJinDuActivity.class, new Intent().putExtra("gcid", "5"));
		click(s, R.id.scsgjd_btnsc);
		assertEquals("请选择当前施工进度", toast());
		clickIn(((GridView) s.findViewById(R.id.scsgjd_sgjdchoose_gv)).getChildAt(5), R.id.sgjd_gridview_btn_xuanze);
		click(s, R.id.scsgjd_btnsc);
		assertEquals("请添加描述", toast());
		click(s, R.id.scsgjd_tv_tjms);
		((EditText) popup().getContentView().findViewById(R.id.pop_text_et)).setText("验收");
		clickIn(popup().getContentView(), R.id.pop_text_ok);
		click(s, R.id.scsgjd_btnsc);
		assertEquals("暂未获取到当前位置", toast());

		GridView photos = (GridView) s.findViewById(R.id.scsgjd_zhaopian__gridview);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		clickIn(popup().getContentView(), R.id.photo_paizhao);
		// CAMERA is not granted in this test, so choosing 拍照 requests it, and denying it leads to
		// the settings hint.
		assertEquals(Manifest.permission.CAMERA, shadowOf(s).getLastRequestedPermission().requestedPermissions[0]);
		s.onRequestPermissionsResult(shadowOf(s).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("请去“设置-应用管理”中设置照相权限", toast());
	}
}
