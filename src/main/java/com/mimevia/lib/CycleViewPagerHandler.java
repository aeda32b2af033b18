/*
 * Handler subclass that keeps the given Context and overrides no message handling.
 */
package com.mimevia.lib;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

	Context context;
	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}


}
