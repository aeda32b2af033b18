/*
 * Runs a two-step check before the bound phone number can be changed. One button asks the server
 * to send a code for Global.UserId. The other posts that id with the typed code and opens
 * ShoujihaoxiugaiActivity only when the server accepts it. Both requests share YanZhengHandler and
 * differ only in what onOk does.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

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
			// Input made only of whitespace counts as empty and stops here without any request.
			if (et_yanzhengma.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			// 校验验证码，通过后才进入修改手机号
			RequestParams jy = new RequestParams();
			jy.put("yhid", Global.UserId);
			jy.put("yzm", et_yanzhengma.getText().toString().trim());
			HttpUtils.post("http://203.0.113.10:82/app/yhgl/jyyzm", jy, new YanZhengHandler() {
				@Override
				void onOk() {
					Intent intent=new Intent(AnquanjiaoyanActivity.this,ShoujihaoxiugaiActivity.class);
					startActivity(intent);
				}
			});
			break;
		case R.id.getyanzhengma:
			// 向当前绑定的手机号发送验证码
			RequestParams hq = new RequestParams();
			hq.put("yhid", Global.UserId);
			HttpUtils.post("http://203.0.113.10:82/app/yhgl/hqyzm", hq, new YanZhengHandler() {
				@Override
				void onOk() {
					Toast.makeText(AnquanjiaoyanActivity.this, "获取验证码", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		default:
			break;
		}
	}

	/** 获取、校验验证码的回复：resultCode 为 "0" 时 onOk，否则提示 resultInfo */
	private abstract class YanZhengHandler extends JsonHttpResponseHandler {
		/**
		 * Called only when the reply's resultCode is the string "0"; each request supplies its own
		 * follow-up.
		 */
		abstract void onOk();

		/**
		 * Any connection failure shows the same message, whichever of the two requests was sent.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(AnquanjiaoyanActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				// A reply lacking resultCode or resultInfo throws JSONException, which is only
				// logged, so the user sees nothing.
				if (response.getString("resultCode").equals("0")) {
					onOk();
				} else {
					Toast.makeText(AnquanjiaoyanActivity.this, response.getString("resultInfo"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
