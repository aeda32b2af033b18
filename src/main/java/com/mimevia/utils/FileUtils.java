package com.mimevia.utils;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

/**
 * 拍照图片保存在 SD 卡的 MimeVia 目录下
 */
public class FileUtils {
	private static final String DIR = "/MimeVia/";

	public FileUtils(Context context) {
	}

	public static void saveBitmap(Bitmap bm, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory() + DIR);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除保存的拍照图片 */
	public void deleteFile() {
		File[] files = new File(Environment.getExternalStorageDirectory() + DIR).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
