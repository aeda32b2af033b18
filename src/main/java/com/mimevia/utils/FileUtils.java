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

	/** 返回保存的文件路径 */
	public static String saveBitmap(Bitmap bm, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory() + DIR);
		dir.mkdirs();
		File file = new File(dir, fileName + ".JPEG");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getPath();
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
