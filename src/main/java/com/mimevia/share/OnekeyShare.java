package com.mimevia.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * 一键分享：选择平台后把标题、文本、链接等交给该平台分享。
 */
public class OnekeyShare {
	private static final String[] PLATFORMS = { "Wechat", "QZone", "Renren" };
	private static final String[] LABELS = { "微信", "QQ空间", "人人网" };
	private HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();

	public void disableSSOWhenAuthorize() {
		shareParamsMap.put("disableSSO", true);
	}

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setComment(String comment) {
		shareParamsMap.put("comment", comment);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle("分享到").setItems(LABELS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ShareSDK.getPlatform(context, PLATFORMS[which]).share(new Platform.ShareParams(shareParamsMap));
			}
		}).show();
	}
}
