/*
 * Drives the booking form from a designer row through to 我的预约 and a booking's detail, and checks
 * that booking without login sends the user to login. FIELDS, NAMES and the typed inputs pair by
 * index, so the form's required-field checks are met in FIELDS order.
 */
package com.mimevia.design;

import static com.mimevia.design.DesignerTest.fromHome;
import static com.mimevia.design.DesignerTest.list;
import static com.mimevia.design.DesignerTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mimevia.AppTestBase;
import com.mimevia.activity.LoginActivity;
import com.mimevia.activity.R;
import com.mimevia.activity.WoyaoyuyueActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The booking form, 我的预约 and a booking's detail. */
public class BookingTest extends AppTestBase {
	/**
	 * Required inputs in the order the form reports them, while NAMES holds the label that each
	 * missing-field toast names.
	 */
	static final int[] FIELDS = {R.id.woyaoyuyue_et_yzxm, R.id.woyaoyuyue_et_lxdh, R.id.woyaoyuyue_et_xxdz, R.id.woyaoyuyue_et_zzmj,
			R.id.woyaoyuyue_et_zxys, R.id.woyaoyuyue_et_fwhx, R.id.woyaoyuyue_et_zxfg};
	static final String[] NAMES = {"姓名", "联系电话", "详细地址", "住宅面积", "装修预算", "房屋户型", "装修风格"};

	@Test
	public void bookFromRowShowsInMyBookings() throws Exception {
		login("13900000000", "123456");
		ListView lv = list(fromHome(false, 2), R.id.shejishizhanshi_listView);
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.shejishizhanshi_woyaoyuyue).performClick();
		final Activity f = DesignerTest.open((Activity) lv.getContext());
		// The name changes between runs (up to five digits) and is read back on the detail.
		String name = "业主" + System.nanoTime() % 100000;
		String[] in = {name, "13912345678", "世纪城2栋1001", "210", "40万", "别墅", "美式风格"};
		// Each submit is expected to report the first empty field, which is then filled. The phone
		// gets a seven-digit number, so after the loop the phone-format check fails instead.
		for (int i = 0; i < FIELDS.length; i++) {
			click(f, R.id.woyaoyuyue_tijiao);
			assertEquals("请输入" + NAMES[i], ShadowToast.getTextOfLatestToast());
			type(f, FIELDS[i], i == 1 ? "1391234" : in[i]);
		}
		click(f, R.id.woyaoyuyue_tijiao);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(f, R.id.woyaoyuyue_et_lxdh, in[1]);
		// The female radio and the free-text requirement are optional fields, and both are checked
		// on the detail.
		click(f, R.id.woyaoyuyue_rb_nv);
		type(f, R.id.woyaoyuyue_et_zxyq, "要有影音室");
		click(f, R.id.woyaoyuyue_tijiao);
		untilToast("预约成功");
		assertTrue(f.isFinishing());

		// The newest booking is expected on row 0 of 我的预约, naming the designer booked from row 3.
		Activity y = fromHome(true, 3);
		ListView yy = list(y, R.id.woeyuyue_listView);
		assertTrue(yy.getCount() >= 4);
		assertEquals("黄志强", rowText(yy, 0, R.id.wdyy_item_name));
		assertEquals("大户型设计师", rowText(yy, 0, R.id.wdyy_item_miaoshu));
		yy.performItemClick(null, 0, 0);
		final Activity d = DesignerTest.open(y);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(d, R.id.wodeyuyue_name).length() > 0;
			}
		});
		int[] shown = {R.id.wodeyuyue_name, R.id.wodeyuyue_phone, R.id.wodeyuyue_dizhi, R.id.wodeyuyue_mianji,
				R.id.wodeyuyue_yusuan, R.id.wodeyuyue_huxing, R.id.wodeyuyue_fengge};
		// in and shown pair by index, so each typed value is read back from its own detail view.
		for (int i = 0; i < shown.length; i++) assertEquals(in[i], text(d, shown[i]));
		assertEquals("女", text(d, R.id.wodeyuyue_xingbie));
		assertEquals("要有影音室", text(d, R.id.wodeyuyue_xuqiu));
	}

	@Test
	public void bookingNeedsLogin() throws Exception {
		// With no login, submitting is expected to toast and start LoginActivity.
		Activity f = Robolectric.buildActivity(WoyaoyuyueActivity.class, new Intent().putExtra("sjsid", "1")).setup().get();
		click(f, R.id.woyaoyuyue_tijiao);
		assertEquals("未登陆，请登陆！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(f).getComponent().getClassName());
	}
}
