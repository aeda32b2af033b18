package com.mimevia.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mimevia.activity.R;

/**
 * 添加描述弹窗：多行输入框和确定按钮
 */
public class TextPopupWindow extends PopupWindow {
	private EditText editText;

	public TextPopupWindow(Activity context, View.OnFocusChangeListener focusListener,
			View.OnClickListener clickListener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_textpopup, null);
		editText = (EditText) view.findViewById(R.id.pop_text_et);
		editText.setOnFocusChangeListener(focusListener);
		view.findViewById(R.id.pop_text_ok).setOnClickListener(clickListener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public EditText getEditText() {
		return editText;
	}
}
