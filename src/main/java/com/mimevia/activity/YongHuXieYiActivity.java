/*
 * Shows the user-agreement screen in the base layout with the right title-bar button hidden;
 * tapping the left title-bar button, the only listener registered here, closes the activity.
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class YongHuXieYiActivity extends BaseActivity {
	private Button fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("用户协议");
		setContentLayout(R.layout.activity_yonghuxieyi);
		hidebtn_right();
		initView();
	}

	private void initView() {
		fanhui = getbtn_left();
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:
			finish();
			break;

		default:
			break;
		}
	}
}
