/*
 * Static service page that sets its title and layout and closes when the back button is pressed.
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class YangguangfuwuActivity extends BaseActivity{
	private Button fanhui;
	private ImageView yangguangfuwu_iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("阳光服务");
		setContentLayout(R.layout.activity_yangguangfuwu);
		initView();
	}
	
	private void initView() {
		fanhui = getbtn_left();
		yangguangfuwu_iv = (ImageView) findViewById(R.id.yangguangfuwu_iv0);
		fanhui.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first; only the back button is handled here.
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
