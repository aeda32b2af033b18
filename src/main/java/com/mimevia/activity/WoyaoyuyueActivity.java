/*
 * Appointment form for the designer whose id comes in the "sjsid" extra. Submit checks in order:
 * the user is logged in, the seven required fields are filled, and the phone number passes
 * PublicWays.isMobileNum. Only then are all fields posted. The server's resultInfo is always
 * shown, and the screen closes only when resultCode is "0".
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.mimevia.utils.PublicWays;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要预约（预约设计师）
 */
public class WoyaoyuyueActivity extends BaseActivity {
	private Button fanhui, tijiao;
	/**
	 * Read once in onCreate and sent unchanged; null if the extra is absent.
	 */
	private String sjsid;
	private EditText et_yzxm, et_lxdh, et_xxdz, et_zzmj, et_zxys, et_fwhx, et_zxfg, et_zxyq;
	/**
	 * Checked means the gender value sent is 男, otherwise 女.
	 */
	private RadioButton rb_nan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我要预约");
		setContentLayout(R.layout.activity_woyaoyuyue);
		sjsid = getIntent().getStringExtra("sjsid");
		initView();
	}

	private void initView() {
		fanhui = getbtn_left();
		tijiao = (Button) findViewById(R.id.woyaoyuyue_tijiao);
		et_yzxm = (EditText) findViewById(R.id.woyaoyuyue_et_yzxm);
		rb_nan = (RadioButton) findViewById(R.id.woyaoyuyue_rb_nan);
		et_lxdh = (EditText) findViewById(R.id.woyaoyuyue_et_lxdh);
		et_xxdz = (EditText) findViewById(R.id.woyaoyuyue_et_xxdz);
		et_zzmj = (EditText) findViewById(R.id.woyaoyuyue_et_zzmj);
		et_zxys = (EditText) findViewById(R.id.woyaoyuyue_et_zxys);
		et_fwhx = (EditText) findViewById(R.id.woyaoyuyue_et_fwhx);
		et_zxfg = (EditText) findViewById(R.id.woyaoyuyue_et_zxfg);
		et_zxyq = (EditText) findViewById(R.id.woyaoyuyue_et_zxyq);
		fanhui.setOnClickListener(this);
		tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:
			finish();
			break;
		case R.id.woyaoyuyue_tijiao:
			// A null or empty user id opens the login screen with isTuichudl false and leaves the
			// form as filled.
			if (Global.UserId == null || Global.UserId.length() <= 0) {
				Toast.makeText(this, "未登陆，请登陆！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isTuichudl", false);
				startActivity(intent);
				return;
			}
			// Fields and labels pair by index, and et_zxyq is left out as optional; the first
			// field blank after trimming stops the submit, so an empty phone shows a toast with
			// the second label.
			EditText[] bitian = { et_yzxm, et_lxdh, et_xxdz, et_zzmj, et_zxys, et_fwhx, et_zxfg };
			String[] mingcheng = { "姓名", "联系电话", "详细地址", "住宅面积", "装修预算", "房屋户型", "装修风格" };
			for (int i = 0; i < bitian.length; i++) {
				if (bitian[i].getText().toString().trim().length() <= 0) {
					Toast.makeText(this, "请输入" + mingcheng[i], Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Checked on the same trimmed text that is later sent.
			if (!PublicWays.isMobileNum(et_lxdh.getText().toString().trim())) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			TiJiaoYuYue();
			break;
		}
	}

	// 提交预约
	private void TiJiaoYuYue() {
		RequestParams params = new RequestParams();
		// Values are trimmed the same way they were validated.
		params.put("yhid", Global.UserId);
		params.put("sjsid", sjsid);
		params.put("yzxm", et_yzxm.getText().toString().trim());
		params.put("yzxb", rb_nan.isChecked() ? "男" : "女");
		params.put("lxdh", et_lxdh.getText().toString().trim());
		params.put("xxdz", et_xxdz.getText().toString().trim());
		params.put("zzmj", et_zzmj.getText().toString().trim());
		params.put("zxys", et_zxys.getText().toString().trim());
		params.put("fwhx", et_fwhx.getText().toString().trim());
		params.put("zxfg", et_zxfg.getText().toString().trim());
		params.put("zxyq", et_zxyq.getText().toString().trim());
		HttpUtils.post("http://203.0.113.10:82/alralio/wyyy/tjyy", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(WoyaoyuyueActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					// resultInfo is shown for both success and failure.
					Toast.makeText(WoyaoyuyueActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					if (resultCode.equals("0")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
