/*
 * Static design page that shows a scrollable text view and closes when the back button is pressed.
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class YangguangshejiActivity extends BaseActivity{
	private Button fanhui;
	private TextView yangguangsheji_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("阳光设计");
		setContentLayout(R.layout.activity_yangguangsheji);
		initView();
	}
	
	private void initView() {
		fanhui = getbtn_left();
		yangguangsheji_tv = (TextView) findViewById(R.id.yangguangsheji_tv);
		// Lets the TextView scroll its own text when the text is taller than the view, without a
		// ScrollView around it.
		yangguangsheji_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		fanhui.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first; this screen handles only the back button.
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
