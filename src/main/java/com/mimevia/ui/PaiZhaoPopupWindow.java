package com.mimevia.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mimevia.activity.R;

/**
 * 选择照片来源：拍照、从相册选择、取消
 */
public class PaiZhaoPopupWindow extends PopupWindow {

	public PaiZhaoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_paizhao, null);
		view.findViewById(R.id.photo_paizhao).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.photo_tuku).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.photo_quxiao).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
