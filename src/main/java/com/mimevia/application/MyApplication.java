/*
 * Runs once per process before any activity starts. It sets up the global ImageLoader that every
 * adapter's displayImage call relies on, then initialises RongIM.
 */
package com.mimevia.application;

import android.app.Application;

import com.mimevia.activity.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class MyApplication extends Application {
	/** 融云连接状态 */
	public static RongIMClient.ConnectionStatusListener.ConnectionStatus status;

	@Override
	public void onCreate() {
		super.onCreate();
		// Defaults for calls made without options. The adapters pass their own options, which also
		// add EXIF handling.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub)
				.showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_error)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3. Disk files get MD5 names, only
		// one size per URI stays in memory, and LIFO order loads the newest requests first.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build());
		RongIM.init(this);
	}
}
