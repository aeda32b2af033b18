/*
 * Public-field holder with no methods, carrying a label, enabled and disabled Bitmaps, and a click
 * listener.
 */
package com.mimevia.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义分享面板item点的类
 */
public class CustomerLogo {
    public String label;
    public Bitmap enableLogo;
    public Bitmap disableLogo;
    public View.OnClickListener listener;
}
