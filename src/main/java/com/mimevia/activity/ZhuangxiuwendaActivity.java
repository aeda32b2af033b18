/*
 * Shows the decoration Q&A screen: it sets the title, loads a layout on a white background and
 * wires only the left button, whose click closes the activity.
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ZhuangxiuwendaActivity extends BaseActivity {
	private Button fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("装修问答");
		setContentLayout(R.layout.activity_zhuangxiuwenda);
		setLL_contentBackground("#ffffff");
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
