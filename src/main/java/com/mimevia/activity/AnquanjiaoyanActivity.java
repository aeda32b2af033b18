package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class AnquanjiaoyanActivity extends BaseActivity {

	private Button fanhui,getyanzhengma,xiayibu;
	private TextView anquanjy_phone_tv;
	private EditText et_yanzhengma;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("安全校验");
		setContentLayout(R.layout.activity_anquanjiaoyan);
		initView();
	}
	private void initView(){
		fanhui=getbtn_left();
		anquanjy_phone_tv=(TextView) findViewById(R.id.anquanjy_phone_tv);
		et_yanzhengma=(EditText) findViewById(R.id.et_yanzhengma);
		getyanzhengma=(Button) findViewById(R.id.getyanzhengma);
		xiayibu=(Button) findViewById(R.id.anquanjiaoyan_xiayibu);
		fanhui.setOnClickListener(this);
		getyanzhengma.setOnClickListener(this);
		xiayibu.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:
			this.finish();
			break;
		case R.id.anquanjiaoyan_xiayibu:
			Intent intent=new Intent(AnquanjiaoyanActivity.this,ShoujihaoxiugaiActivity.class);
			startActivity(intent);
			break;
		case R.id.getyanzhengma:
			Toast.makeText(AnquanjiaoyanActivity.this, "获取验证码", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
