package com.mimevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class XiugaitouxiangActivity extends BaseActivity{
	private Button fanhui;
	private Button queding;
	private Button quxiao;
	private ImageView touxiang;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("头像");
		setContentLayout(R.layout.activity_xiugaitouxiang);
		initView();
	}
	private void initView() {
		fanhui = getbtn_left();
		touxiang = (ImageView) findViewById(R.id.xiugaitouxiang_touxiang);
		queding = (Button) findViewById(R.id.xiugaitouxiang_queding);
		quxiao = (Button) findViewById(R.id.xiugaitouxiang_quxiao);
		fanhui.setOnClickListener(this);;
		queding.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		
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
		
	};
}
