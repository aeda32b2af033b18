/*
 * Personal center screen that shows the nickname and avatar from Global, opens the screens for
 * editing avatar, nickname, password, phone and email, and on logout finishes with the LOGIN_OUT
 * result code. Name and avatar are reloaded in onResume, so changes made in the child screens
 * appear on return.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevia.utils.Global;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心
 */
public class GerenzhongxinActivity extends BaseActivity {
	/** 退出登录的返回码 */
	public static int LOGIN_OUT = 800;
	private Button fanhui, tuichu;
	private ImageView iv_touxiang;
	private TextView tv_nicheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("个人中心");
		setContentLayout(R.layout.activity_gerenzhongxin);
		initView();
	}

	private void initView() {
		fanhui = getbtn_left();
		tuichu = (Button) findViewById(R.id.gerenzhongxin_tuichu);
		iv_touxiang = (ImageView) findViewById(R.id.gerenzhongxin_iv_touxiang);
		tv_nicheng = (TextView) findViewById(R.id.gerenzhongxin_tv_nicheng);
		fanhui.setOnClickListener(this);
		tuichu.setOnClickListener(this);
		findViewById(R.id.gerenzhongxin_touxiang).setOnClickListener(this);
		findViewById(R.id.gerenzhongxin_nicheng).setOnClickListener(this);
		findViewById(R.id.gerenzhongxin_xiugaimima).setOnClickListener(this);
		findViewById(R.id.gerenzhongxin_shoujihao).setOnClickListener(this);
		findViewById(R.id.gerenzhongxin_youxiang).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate picks up edits made in screens opened from this
		// one.
		tv_nicheng.setText(Global.USER_NAME);
		// Global.USER_HEAD is a path appended to the server base address and loaded again on each
		// resume.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:82" + Global.USER_HEAD, iv_touxiang);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs before the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:
			finish();
			break;
		case R.id.gerenzhongxin_touxiang:
			startActivity(new Intent(this, XiugaitouxiangActivity.class));
			break;
		case R.id.gerenzhongxin_nicheng:
			startActivity(new Intent(this, Xiugainichengctivity.class));
			break;
		case R.id.gerenzhongxin_xiugaimima:
			startActivity(new Intent(this, XiugaimimaActivity.class));
			break;
		case R.id.gerenzhongxin_shoujihao:
			startActivity(new Intent(this, AnquanjiaoyanActivity.class));
			break;
		case R.id.gerenzhongxin_youxiang:
			startActivity(new Intent(this, YouxiangyanzhengActivity.class));
			break;
		case R.id.gerenzhongxin_tuichu:
			// The caller receives LOGIN_OUT (800) as the result code; this screen clears no login
			// state itself.
			setResult(LOGIN_OUT);
			finish();
			break;
		}
	}
}
