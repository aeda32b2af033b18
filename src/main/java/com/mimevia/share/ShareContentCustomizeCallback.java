/*
 * Single-method callback that is given a ShareSDK Platform together with its ShareParams.
 */
package com.mimevia.share;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
