package com.mimevia.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimevia.activity.R;

/**
 * 订单验证弹窗：手机号、验证码输入框、获取验证码和提交按钮
 */
public class DDPopupWindow extends PopupWindow {
	private EditText et;
	private TextView tvphone;

	public DDPopupWindow(Activity context, View.OnClickListener itemsOnClick, String phone) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_ddpopup, null);
		tvphone = (TextView) view.findViewById(R.id.pop_dd_phone);
		et = (EditText) view.findViewById(R.id.pop_dd_et);
		tvphone.setText(phone);
		view.findViewById(R.id.huoquyanzhengma_btn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.pop_tijiao_btn).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public EditText getEt() {
		return et;
	}

	public TextView getTvphone() {
		return tvphone;
	}

	/** 锚点还未加入窗口时，等它加入后再显示 */
	@Override
	public void showAtLocation(final View parent, final int gravity, final int x, final int y) {
		if (parent.getWindowToken() != null) {
			super.showAtLocation(parent, gravity, x, y);
		} else {
			parent.post(new Runnable() {
				@Override
				public void run() {
					showAtLocation(parent, gravity, x, y);
				}
			});
		}
	}
}
