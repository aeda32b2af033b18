package com.mimevia.utils;

import android.content.Context;

/**
 * 保存应用的Context，供按名字查找资源
 */
public class Res {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}
}
