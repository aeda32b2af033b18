/*
 * Messages menu whose rows open five screens: my messages, online consulting, the private-chat
 * list, FAQ and renovation Q&A. The back button finishes it.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 消息与留言
 */
public class XiaoXiActivity extends BaseActivity {
	private Button fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("消息与留言");
		setContentLayout(R.layout.activity_xiaoxi);
		fanhui = getbtn_left();
		fanhui.setOnClickListener(this);
		findViewById(R.id.xiaoxi_wodeliuyan).setOnClickListener(this);
		findViewById(R.id.xiaoxi_zaixianzixun).setOnClickListener(this);
		findViewById(R.id.xiaoxi_siliao).setOnClickListener(this);
		findViewById(R.id.xiaoxi_faq).setOnClickListener(this);
		findViewById(R.id.xiaoxi_zhuangxiuwenda).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:
			finish();
			break;
		case R.id.xiaoxi_wodeliuyan:
			startActivity(new Intent(this, LiuyanActivity.class));
			break;
		case R.id.xiaoxi_zaixianzixun:
			startActivity(new Intent(this, ZaixianzixunActivity.class));
			break;
		case R.id.xiaoxi_siliao:
			Intent intent = new Intent(this, KeFuListActivity.class);
			// KeFuListActivity is opened here with an int extra under the key siliao.
			intent.putExtra("siliao", 123);
			startActivity(intent);
			break;
		case R.id.xiaoxi_faq:
			startActivity(new Intent(this, FAQActivity.class));
			break;
		case R.id.xiaoxi_zhuangxiuwenda:
			startActivity(new Intent(this, ZhuangxiuwendaActivity.class));
			break;
		}
	}
}
