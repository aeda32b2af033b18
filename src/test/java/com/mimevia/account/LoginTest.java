/*
 * Covers the login screen: field checks in order, a wrong password, and a success that fills
 * Global and is remembered for the next open. It also covers the password eye toggle, and links
 * and back, where the back result depends on the isTuichudl extra.
 */
package com.mimevia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.mimevia.activity.LoginActivity;
import com.mimevia.activity.R;
import com.mimevia.activity.RegisterActivity;
import com.mimevia.activity.WangJiMiMaActivity;
import com.mimevia.utils.Global;

public class LoginTest extends AccountBase {
	/**
	 * tuichu becomes the isTuichudl extra, which changes what the back button reports.
	 */
	static LoginActivity open(boolean tuichu) {
		return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isTuichudl", tuichu)).setup().get();
	}

	@Test
	public void loginChecksPhonePasswordAndSavesThem() throws Exception {
		LoginActivity a = open(false);
		// Ten digits fail the phone check before the password is looked at.
		type(a, R.id.login_et_yonghuming, "1380000000");
		type(a, R.id.login_et_mima, "123456");
		click(a, R.id.login);
		untilToast("请输入正确的手机号");
		type(a, R.id.login_et_yonghuming, "13900000000");
		type(a, R.id.login_et_mima, "");
		click(a, R.id.login);
		untilToast("请输入密码");
		type(a, R.id.login_et_mima, "654321");
		click(a, R.id.login);
		untilToast("用户名或密码错误");
		// A failed login leaves UserId unset.
		assertEquals(null, Global.UserId);
		type(a, R.id.login_et_mima, "123456");
		click(a, R.id.login);
		until(a::isFinishing);
		// Success finishes with RESULT_YES and loads this account's id, order status, name and
		// avatar path.
		assertEquals(LoginActivity.RESULT_YES, shadowOf(a).getResultCode());
		assertEquals("2", Global.UserId);
		assertEquals("2", Global.DingDanStatus);
		assertEquals("李女士", Global.USER_NAME);
		assertEquals("/img/a2.jpg", Global.USER_HEAD);
		// A new login screen is pre-filled with the last successful phone and password.
		LoginActivity b = open(false);
		assertEquals("13900000000", text(b, R.id.login_et_yonghuming));
		assertEquals("123456", text(b, R.id.login_et_mima));
	}

	@Test
	public void eyeTogglesPassword() {
		LoginActivity a = open(false);
		EditText mima = (EditText) a.findViewById(R.id.login_et_mima);
		// The first tap hides the text and shows the closed-eye icon; a second tap shows the text
		// again.
		click(a, R.id.canceet_iv);
		assertTrue(mima.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(R.drawable.dl_mm_close, shadowOf(((android.widget.ImageView) a.findViewById(R.id.canceet_iv)).getDrawable()).getCreatedFromResId());
		click(a, R.id.canceet_iv);
		assertTrue(!(mima.getTransformationMethod() instanceof PasswordTransformationMethod));
	}

	@Test
	public void linksAndBack() {
		LoginActivity a = open(false);
		click(a, R.id.login_register);
		assertEquals(RegisterActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.wangjimima);
		assertEquals(WangJiMiMaActivity.class.getName(), next(a).getComponent().getClassName());
		// Back from a normal open just finishes. Opened with isTuichudl true, back sets LOGIN_OUT
		// instead.
		click(a, R.id.dinglan_left);
		assertTrue(a.isFinishing());
		LoginActivity b = open(true);
		click(b, R.id.dinglan_left);
		assertEquals(LoginActivity.LOGIN_OUT, shadowOf(b).getResultCode());
	}
}
