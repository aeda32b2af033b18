package com.mimevia.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Vibrator;

/**
 * 手机震动
 */
public class VibratorUtil {

	/** pattern: 停止、震动交替的毫秒数；isRepeat: 是否反复震动 */
	public static void Vibrate(long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) ActivityThread.currentApplication()
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
}
