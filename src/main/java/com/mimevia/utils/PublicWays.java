package com.mimevia.utils;

public class PublicWays {
	/** 手机号：1 开头的 11 位数字 */
	public static boolean isMobileNum(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}
}
