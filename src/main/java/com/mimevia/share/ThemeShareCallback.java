/*
 * The single method takes a map from each Platform to that platform's own string-keyed share data.
 */
package com.mimevia.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 分享主题回调
 */

public interface ThemeShareCallback {
	void doShare(final HashMap<Platform, HashMap<String, Object>> shareData);
}
