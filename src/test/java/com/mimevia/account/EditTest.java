/*
 * Follows each personal-centre entry through the screen it opens: avatar by camera and album,
 * nickname, password, phone after an SMS check, and email after an email check. The helpers tap,
 * read the started intent and build that activity from it, so each step goes where the app sends
 * it. Most tests register a fresh phone and log in. They confirm a change by logging in again,
 * after clearing Global's user fields where a test needs it. The email test uses a fixed account.
 */
package com.mimevia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;


import com.mimevia.activity.AnquanjiaoyanActivity;
import com.mimevia.activity.GerenzhongxinActivity;
import com.mimevia.activity.LoginActivity;
import com.mimevia.activity.R;
import com.mimevia.activity.ShoujihaoxiugaiActivity;
import com.mimevia.activity.XiugaimimaActivity;
import com.mimevia.activity.Xiugainichengctivity;
import com.mimevia.activity.XiugaitouxiangActivity;
import com.mimevia.activity.YouxiangxiugaiActivity;
import com.mimevia.activity.YouxiangyanzhengActivity;
import com.mimevia.utils.Bimp;
import com.mimevia.utils.Global;

/** The personal centre's entries, each followed as the screen starts it. */
public class EditTest extends AccountBase {
	static GerenzhongxinActivity centre() {
		return Robolectric.buildActivity(GerenzhongxinActivity.class, new Intent()).setup().get();
	}

	/**
	 * Asserting the target class first makes a tap that opens the wrong screen fail here, not
	 * later.
	 */
	static <T extends Activity> T open(Activity from, int id, Class<T> c) {
		click(from, id);
		Intent i = next(from);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** 头像 → the picture → 拍照 or 从相册选择. */
	static XiugaitouxiangActivity pick(Activity centre, int source) {
		// The picture tap shows a popup window, and source is the id of its camera or album entry
		// inside that popup's content view.
		XiugaitouxiangActivity t = open(centre, R.id.gerenzhongxin_touxiang, XiugaitouxiangActivity.class);
		click(t, R.id.xiugaitouxiang_touxiang);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
		return t;
	}

	/** The height of the picture the view shows, or -1. */
	static int avatar(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		// Height tells the test pictures apart: 48 for the camera bitmap and 120 for the album
		// pick. It is -1 when the view holds no bitmap drawable.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getHeight() : -1;
	}

	static void loginFails(String phone, String pw) throws Exception {
		// Opens login with isTuichudl false and expects the wrong-credentials toast.
		LoginActivity a = LoginTest.open(false);
		type(a, R.id.login_et_yonghuming, phone);
		type(a, R.id.login_et_mima, pw);
		click(a, R.id.login);
		untilToast("用户名或密码错误");
	}

	@Test
	public void avatarAndNickname() throws Exception {
		String phone = newPhone();
		register(phone, "pw");
		login(phone, "pw");
		GerenzhongxinActivity g = centre();
		// A new account's nickname is 用户 plus the phone's last four digits, taken from index 7 of
		// the 11.
		assertEquals("用户" + phone.substring(7), text(g, R.id.gerenzhongxin_tv_nicheng));
		XiugaitouxiangActivity t = open(g, R.id.gerenzhongxin_touxiang, XiugaitouxiangActivity.class);
		// Confirming with no picture only toasts; cancel then finishes the screen.
		click(t, R.id.xiugaitouxiang_queding);
		untilToast("请选择头像");
		click(t, R.id.xiugaitouxiang_quxiao);
		assertTrue(t.isFinishing());
		// Camera permission is granted first so the camera entry goes on to start the capture
		// activity.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		XiugaitouxiangActivity c = pick(g, R.id.photo_paizhao);
		// Answers the capture with a 64x48 bitmap in the "data" extra, as a camera thumbnail
		// result does.
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		assertEquals(48, avatar(c, R.id.xiugaitouxiang_touxiang));
		// Empties the shared album selection before the album pick. The later assert shows the
		// screen empties it again after use.
		Bimp.tempSelectBitmap.clear();
		XiugaitouxiangActivity a = pick(g, R.id.photo_tuku);
		pickFromAlbum(a);
		assertEquals(120, avatar(a, R.id.xiugaitouxiang_touxiang));
		assertTrue(Bimp.tempSelectBitmap.isEmpty());
		// Each screen is confirmed in turn, and a fresh centre must then show that avatar: 48 high
		// for the camera, 120 for the album. ShadowToast.reset keeps the next untilToast from
		// seeing the old toast.
		for (XiugaitouxiangActivity x : new XiugaitouxiangActivity[] { c, a }) {
			click(x, R.id.xiugaitouxiang_queding);
			untilToast("头像修改成功");
			ShadowToast.reset();
			assertTrue(x.isFinishing());
			GerenzhongxinActivity shown = centre();
			until(() -> avatar(shown, R.id.gerenzhongxin_iv_touxiang) == (x == c ? 48 : 120));
		}
		// Saved after both uploads so the relogin below shows the server kept this head path.
		String last = Global.USER_HEAD;
		Xiugainichengctivity n = open(g, R.id.gerenzhongxin_nicheng, Xiugainichengctivity.class);
		click(n, R.id.xiugainicheng_queding);
		untilToast("请输入昵称");
		type(n, R.id.et_xinyuannicheng, "新昵称");
		click(n, R.id.xiugainicheng_queding);
		untilToast("昵称修改成功");
		assertTrue(n.isFinishing());
		assertEquals("新昵称", text(centre(), R.id.gerenzhongxin_tv_nicheng));
		// With these cleared, the asserts below depend only on what the new login loads.
		Global.UserId = null;
		Global.USER_NAME = null;
		Global.USER_HEAD = null;
		login(phone, "pw");
		assertEquals("新昵称", Global.USER_NAME);
		assertEquals(last, Global.USER_HEAD);
	}

	@Test
	public void passwordChecksThenNewPasswordLogsIn() throws Exception {
		String phone = newPhone();
		register(phone, "old");
		login(phone, "old");
		XiugaimimaActivity m = open(centre(), R.id.gerenzhongxin_xiugaimima, XiugaimimaActivity.class);
		// The checks fire in order: old password, new password, then the confirm match. A wrong
		// old password keeps the screen open.
		click(m, R.id.xiugaimima_queding);
		untilToast("请输入原密码");
		type(m, R.id.gerenzhongxin_et_yuanmima, "old");
		type(m, R.id.gerenzhongxin_et_xinmima, "new");
		click(m, R.id.xiugaimima_queding);
		untilToast("请输入新密码");
		type(m, R.id.gerenzhongxin_et_querenmima, "neW");
		click(m, R.id.xiugaimima_queding);
		untilToast("两次密码不一致或为空");
		type(m, R.id.gerenzhongxin_et_yuanmima, "bad");
		type(m, R.id.gerenzhongxin_et_querenmima, "new");
		click(m, R.id.xiugaimima_queding);
		untilToast("原密码错误");
		assertFalse(m.isFinishing());
		type(m, R.id.gerenzhongxin_et_yuanmima, "old");
		click(m, R.id.xiugaimima_queding);
		untilToast("密码修改成功");
		assertTrue(m.isFinishing());
		// The old password must now fail, and UserId is cleared before logging in with the new
		// one.
		loginFails(phone, "old");
		Global.UserId = null;
		login(phone, "new");
	}

	@Test
	public void securityCheckThenNewPhoneLogsIn() throws Exception {
		String phone = newPhone(), phone2 = newPhone();
		register(phone, "pw");
		login(phone, "pw");
		AnquanjiaoyanActivity q = open(centre(), R.id.gerenzhongxin_shoujihao, AnquanjiaoyanActivity.class);
		// Next needs a code: a made-up one is rejected and starts nothing, while the SMS code
		// starts the phone change screen.
		click(q, R.id.anquanjiaoyan_xiayibu);
		untilToast("请输入验证码");
		click(q, R.id.getyanzhengma);
		untilToast("获取验证码");
		type(q, R.id.et_yanzhengma, "000000");
		click(q, R.id.anquanjiaoyan_xiayibu);
		untilToast("验证码错误");
		assertNull(next(q));
		type(q, R.id.et_yanzhengma, sms(phone));
		click(q, R.id.anquanjiaoyan_xiayibu);
		until(() -> shadowOf(q).peekNextStartedActivity() != null);
		ShoujihaoxiugaiActivity s = Robolectric.buildActivity(ShoujihaoxiugaiActivity.class, next(q)).setup().get();
		click(s, R.id.shoujihaoxiugai_queding);
		untilToast("请输入手机号");
		// "12345678901" fails the format check, and 13800000000 is already used (the email test
		// logs into it). Only an unused number succeeds and sets RESULT_CHANGED_OK.
		type(s, R.id.et_shoujihaoxiugai, "12345678901");
		click(s, R.id.shoujihaoxiugai_queding);
		untilToast("请输入正确的手机号");
		type(s, R.id.et_shoujihaoxiugai, "13800000000");
		click(s, R.id.shoujihaoxiugai_queding);
		untilToast("该手机号已被使用");
		assertFalse(s.isFinishing());
		type(s, R.id.et_shoujihaoxiugai, phone2);
		click(s, R.id.shoujihaoxiugai_queding);
		untilToast("手机号修改成功");
		assertEquals(ShoujihaoxiugaiActivity.RESULT_CHANGED_OK, shadowOf(s).getResultCode());
		loginFails(phone, "pw");
		Global.UserId = null;
		login(phone2, "pw");
	}

	@Test
	public void emailCheckThenEmailChange() throws Exception {
		// Uses the existing 13800000000 account. "zhang@" fails the format check before a full
		// address is saved.
		login("13800000000", "123456");
		YouxiangyanzhengActivity y = open(centre(), R.id.gerenzhongxin_youxiang, YouxiangyanzhengActivity.class);
		click(y, R.id.youxiangyanzheng_getyanzhengma);
		untilToast("获取验证码");
		YouxiangxiugaiActivity x = open(y, R.id.youxiangyanzheng_xiayibu, YouxiangxiugaiActivity.class);
		click(x, R.id.youxiangxiugai_queding);
		untilToast("请输入邮箱");
		type(x, R.id.et_youxiangxiugai, "zhang@");
		click(x, R.id.youxiangxiugai_queding);
		untilToast("请输入正确的邮箱格式");
		type(x, R.id.et_youxiangxiugai, "zhang2@example.com");
		click(x, R.id.youxiangxiugai_queding);
		untilToast("邮箱修改成功");
		assertTrue(x.isFinishing());
	}
}
