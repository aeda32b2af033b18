/*
 * Lets the user change the account's email address. The confirm button checks that the field is
 * not empty and that it passes isEmail; XiuGaiEMail then posts the address along with
 * Global.UserId. Whenever the response parses, the server's resultInfo is shown in a toast, and
 * the screen closes only when resultCode is "0".
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class YouxiangxiugaiActivity extends BaseActivity {


	private Button fanhui;
	private EditText youxiangxiugai;
	private Button queding;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("邮箱");
		setContentLayout(R.layout.activity_youxiangxiugai);
		initView();
	}

	private void initView() {
		fanhui=getbtn_left();
		youxiangxiugai=(EditText) findViewById(R.id.et_youxiangxiugai);
		queding=(Button) findViewById(R.id.youxiangxiugai_queding);
		fanhui.setOnClickListener(this);
		queding.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:
			finish();
			break;
		case R.id.youxiangxiugai_queding:
			// An empty field gets its own prompt before the format check runs.
			if (youxiangxiugai.getText().toString()==null||youxiangxiugai.getText().toString().length()<=0) {
				Toast.makeText(YouxiangxiugaiActivity.this, "请输入邮箱", Toast.LENGTH_SHORT).show();
				}else {
				if(isEmail(youxiangxiugai.getText().toString())){	
					XiuGaiEMail(youxiangxiugai.getText().toString());
				}else{
					Toast.makeText(YouxiangxiugaiActivity.this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
				}	
				}
			break;
		default:
			break;
		}
	}
	private void XiuGaiEMail(String Email) {
		RequestParams params = new RequestParams();
		params.put("yhid", Global.UserId);
		params.put("yx", Email);
		HttpUtils.post("http://203.0.113.10:82/alralio/yhgl/xgyx", params, new JsonHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								Toast.makeText(YouxiangxiugaiActivity.this,"无法连接服务器",Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {

								try {
									String resultCode = response.getString("resultCode");
									String resultInfo = response.getString("resultInfo");
									// The message is shown for success and failure alike, before
									// finish runs on code 0.
									Toast.makeText(YouxiangxiugaiActivity.this,
											resultInfo, Toast.LENGTH_SHORT).show();
									
									if (resultCode.equals("0")) {
										
										finish();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

	}
	/**
	 * 判断是否是邮箱
	 */
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		// matches() requires the whole string to fit the pattern, not just part of it.
		return m.matches();
	}
}
