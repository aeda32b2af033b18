package com.mimevia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一张选中或拍摄的照片
 */
public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** 没有设置图片时按路径解码（缩小到宽高不超过256像素） */
	public Bitmap getClearBitmap() {
		if (bitmap == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			opts.inSampleSize = 1;
			while (opts.outWidth / opts.inSampleSize > 256 || opts.outHeight / opts.inSampleSize > 256) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(imagePath, opts);
		}
		return bitmap;
	}
}
