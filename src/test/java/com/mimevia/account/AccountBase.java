/*
 * Tees System.out into an in-memory buffer once per JVM, so tests can scan the stub server's SMS
 * lines for codes. It also makes fresh phone numbers and drives the register screen with a code
 * read back from that buffer. register depends on captureSms having run first.
 */
package com.mimevia.account;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import android.content.Intent;

import com.mimevia.AppTestBase;
import com.mimevia.activity.R;
import com.mimevia.activity.RegisterActivity;

/** Reads the SMS texts the stub server prints, and registers fresh accounts through RegisterActivity. */
abstract class AccountBase extends AppTestBase {
	private static ByteArrayOutputStream sms;

	@BeforeClass
	public static void captureSms() {
		// Each subclass's @BeforeClass calls this, and the static guard keeps the wrappers from
		// being nested.
		if (sms == null) {
			sms = new ByteArrayOutputStream();
			final PrintStream sys = System.out;
			// Each chunk goes to the buffer and then to the original stdout, so output still shows
			// on the console.
			System.setOut(new PrintStream(sms, true) {
				public void write(byte[] b, int off, int len) {
					super.write(b, off, len);
					sys.write(b, off, len);
				}
			});
		}
	}

	/** The last number printed to this phone ("[SMS to phone] ... 123456"). */
	static String sms(String phone) {
		// The phone goes into the pattern as is, and \D* skips the message text up to the first
		// run of digits. For example, "[SMS to 13512345678] code 4821" yields "4821".
		Matcher m = Pattern.compile("\\[SMS to " + phone + "\\] \\D*(\\d+)").matcher(sms.toString());
		String last = null;
		while (m.find()) last = m.group(1);
		// Returns the last match, so a resent code wins over older ones, or null when nothing
		// matched.
		return last;
	}

	static String newPhone() {
		// For a non-negative nanoTime, the value mod 1e8 plus 1e8 has nine digits with a leading
		// 1, which substring drops. For example, 123456789012 gives 56789012, then "13556789012".
		return "135" + String.valueOf(System.nanoTime() % 100000000 + 100000000).substring(1);
	}

	/** Registers phone/password with the printed code. */
	static RegisterActivity register(String phone, String pw) throws Exception {
		// The code request must show its toast before sms() can read the printed code. The
		// agreement box is ticked before the register tap.
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
		type(r, R.id.et_yonghuming, phone);
		type(r, R.id.et_mima, pw);
		click(r, R.id.getyanzhengma);
		untilToast("验证码已发送");
		type(r, R.id.et_yanzhengma, sms(phone));
		click(r, R.id.register_ib);
		click(r, R.id.register);
		untilToast("注册成功");
		return r;
	}
}
