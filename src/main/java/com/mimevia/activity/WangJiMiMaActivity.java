/*
 * Requests a new password for a phone number. The trimmed input is checked to be non-empty, posted
 * as "phone", and the outcome is reported through toasts while the screen stays open. The right
 * title button is hidden, and the left one finishes.
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码 界面
 */
public class WangJiMiMaActivity extends BaseActivity {
	private EditText phone;
	private Button fanhui, getNewPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_wangjimima);
		setTitle("忘记密码");
		hidebtn_right();
		initView();
	}

	private void initView() {
		phone = (EditText) findViewById(R.id.phone);
		fanhui = getbtn_left();
		getNewPassword = (Button) findViewById(R.id.newpassword);
		fanhui.setOnClickListener(this);
		getNewPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.newpassword:
			// Whitespace-only input counts as empty, and the same trimmed value is what gets sent.
			if (TextUtils.isEmpty(phone.getText().toString().trim())) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParams params = new RequestParams();
			params.put("phone", phone.getText().toString().trim());
			// The post returns at once; the toasts appear later from these callbacks.
			HttpUtils.post("http://203.0.113.10:82/app/yhgl/wjmm", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// Logs the raw response before the result code is checked.
					Log.i("onSuccess", response.toString());
					// 只有 resultCode 为 "0" 时新密码才已发出；否则提示 resultInfo（如手机号未注册）
					try {
						if (response.getString("resultCode").equals("0")) {
							Toast.makeText(WangJiMiMaActivity.this, "获取新的密码",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(WangJiMiMaActivity.this, response.getString("resultInfo"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A response without resultCode, or without resultInfo on a non-zero code,
						// is only printed, and the user sees no message.
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					// The long toast is used only for transport or HTTP failures, not for
					// server-side rejections.
					Toast.makeText(WangJiMiMaActivity.this, "无法连接服务器",
							Toast.LENGTH_LONG).show();
				}

			});
			// This runs as soon as the request is queued, before any callback.
			Log.i("onSuccess", "tatata");
			break;
		case R.id.dinglan_left:
			finish();
			break;
		default:
			break;
		}
	}
}
