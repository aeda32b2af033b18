/*
 * Checks registration: a full register-then-login, and the code button's checks and 60-second
 * countdown driven by main looper time. It also checks the order in which the register tap
 * validates, the user agreement link, and the forgotten-password flow whose new password is read
 * from the printed SMS.
 */
package com.mimevia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;

import com.mimevia.activity.LoginActivity;
import com.mimevia.activity.R;
import com.mimevia.activity.RegisterActivity;
import com.mimevia.activity.WangJiMiMaActivity;
import com.mimevia.activity.YongHuXieYiActivity;
import com.mimevia.utils.Global;

public class RegisterTest extends AccountBase {
	@Test
	public void registerThenLogin() throws Exception {
		String phone = newPhone();
		RegisterActivity r = register(phone, "pw1");
		assertTrue(r.isFinishing());
		login(phone, "pw1");
		// A newly registered account has order status "0", unlike the "2" of the 13900000000
		// account.
		assertEquals("0", Global.DingDanStatus);
	}

	@Test
	public void codeButtonCountsDownOnceSent() throws Exception {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
		// The code button checks the phone and then the password before sending.
		type(r, R.id.et_yonghuming, "1350000");
		click(r, R.id.getyanzhengma);
		untilToast("请输入正确的手机号");
		type(r, R.id.et_yonghuming, newPhone());
		click(r, R.id.getyanzhengma);
		untilToast("请输入密码");
		type(r, R.id.et_mima, "pw");
		click(r, R.id.getyanzhengma);
		untilToast("验证码已发送");
		// After sending, the button is disabled and reads 60. One second of looper time makes it
		// 59, and 60 more bring back the label and clickability.
		assertEquals("60秒重新获取", text(r, R.id.getyanzhengma));
		assertFalse(r.findViewById(R.id.getyanzhengma).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒重新获取", text(r, R.id.getyanzhengma));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(r, R.id.getyanzhengma));
		assertTrue(r.findViewById(R.id.getyanzhengma).isClickable());
		// 13800000000 is already registered, so the request is refused.
		type(r, R.id.et_yonghuming, "13800000000");
		click(r, R.id.getyanzhengma);
		untilToast("该手机号已注册");
	}

	@Test
	public void registerChecksInOrder() throws Exception {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
		// Checks run as agreement tick, phone, password, code, then code correctness. A second tap
		// on the box unticks it again.
		click(r, R.id.register);
		untilToast("请勾选用户协议");
		click(r, R.id.register_ib);
		click(r, R.id.register);
		untilToast("请输入正确的手机号");
		type(r, R.id.et_yonghuming, newPhone());
		click(r, R.id.register);
		untilToast("请输入密码");
		type(r, R.id.et_mima, "pw");
		click(r, R.id.register);
		untilToast("请输入验证码");
		type(r, R.id.et_yanzhengma, "1");
		click(r, R.id.register);
		untilToast("验证码错误");
		click(r, R.id.register_ib);
		click(r, R.id.register);
		untilToast("请勾选用户协议");
		click(r, R.id.register_xiahuaxian);
		Intent i = next(r);
		assertEquals(YongHuXieYiActivity.class.getName(), i.getComponent().getClassName());
		YongHuXieYiActivity x = Robolectric.buildActivity(YongHuXieYiActivity.class, i).setup().get();
		assertEquals("用户协议", text(x, R.id.dinglan_title));
		click(x, R.id.dinglan_left);
		assertTrue(x.isFinishing());
	}

	@Test
	public void forgotPasswordThenLoginWithPrintedOne() throws Exception {
		String phone = newPhone();
		register(phone, "old");
		WangJiMiMaActivity w = Robolectric.buildActivity(WangJiMiMaActivity.class, new Intent()).setup().get();
		// Blank spaces count as no phone, and an unregistered number is refused.
		type(w, R.id.phone, "  ");
		click(w, R.id.newpassword);
		untilToast("请输入手机号");
		type(w, R.id.phone, newPhone());
		click(w, R.id.newpassword);
		untilToast("该手机号未注册");
		type(w, R.id.phone, phone);
		click(w, R.id.newpassword);
		untilToast("获取新的密码");
		LoginActivity a = LoginTest.open(false);
		type(a, R.id.login_et_yonghuming, phone);
		type(a, R.id.login_et_mima, "old");
		click(a, R.id.login);
		untilToast("用户名或密码错误");
		// The old password no longer works. sms(phone) returns the last printed number, which is
		// the new password sent after the registration code.
		login(phone, sms(phone));
	}
}
