/*
 * Menu screen with four tiles, each starting its own activity with no extras. The new activity
 * stacks on top, so going back returns here, and the left title button closes the menu.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 完整家居--阳光系列 展示界面
 */
public class WanzhengjiajuActivity extends BaseActivity {
	/**
	 * These layouts act as buttons. Each one is registered with this activity as its click
	 * listener, and onClick tells them apart by view id.
	 */
	private LinearLayout yangguangsheji, yangguangchanpin, yangguangfuwu,
			yangguanggongyi;
	private Button fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("完整家居");
		setContentLayout(R.layout.activity_wanzhengjiaju);

		initView();
	}

	private void initView() {
		fanhui = getbtn_left();

		yangguangsheji = (LinearLayout) findViewById(R.id.yangguangsheji_btn);
		yangguangchanpin = (LinearLayout) findViewById(R.id.yangguangchanpin_btn);
		yangguangfuwu = (LinearLayout) findViewById(R.id.yangguangfuwu_btn);
		yangguanggongyi = (LinearLayout) findViewById(R.id.yangguanggongyi_btn);

		yangguangsheji.setOnClickListener(this);
		yangguangchanpin.setOnClickListener(this);
		yangguangfuwu.setOnClickListener(this);
		yangguanggongyi.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Each tile id maps to exactly one target activity; none of them passes data along.
		case R.id.yangguangsheji_btn:
			Intent intent1 = new Intent(this, YangguangshejiActivity.class);
			startActivity(intent1);
			break;
		case R.id.yangguangchanpin_btn:
			Intent intent2 = new Intent(this, YangguangchanpinActivity.class);
			startActivity(intent2);
			break;
		case R.id.yangguangfuwu_btn:
			Intent intent3 = new Intent(this, YangguangfuwuActivity.class);
			startActivity(intent3);
			break;
		case R.id.yangguanggongyi_btn:
			Intent intent4 = new Intent(this, YangguanggongyiActivity.class);
			startActivity(intent4);
			break;
		// The left title button, stored as fanhui in initView, ends this screen.
		case R.id.dinglan_left:
			finish();
			break;
		default:
			break;
		}
	}
}
