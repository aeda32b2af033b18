package com.mimevia.utils;

import java.util.ArrayList;

/**
 * 上传施工进度时选中的照片；max为已显示的照片数，不得大于tempSelectBitmap.size()
 */
public class Bimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
