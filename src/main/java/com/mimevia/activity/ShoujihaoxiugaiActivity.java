/*
 * Changes the user's phone number. A non-empty input that PublicWays.isMobileNum accepts is posted
 * together with the user id and order status from Global. A resultCode of "0" sets
 * RESULT_CHANGED_OK and finishes, so the caller learns of the change through its activity result.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 修改手机号
 */
public class ShoujihaoxiugaiActivity extends BaseActivity {
	private EditText shoujihaoxiugai;
	private Button fanhui, queding;
    /**
     * Result code returned to the calling activity only after the server accepts the change; the
     * result intent carries no extras.
     */
    public static final int RESULT_CHANGED_OK = 600;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("修改手机号");
		setContentLayout(R.layout.activity_shoujihaoxiugai);

		initView();
	}

	private void initView() {
		fanhui = getbtn_left();
		shoujihaoxiugai = (EditText) findViewById(R.id.et_shoujihaoxiugai);
		queding = (Button) findViewById(R.id.shoujihaoxiugai_queding);

		fanhui.setOnClickListener(this);
		queding
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Empty input gives one prompt and input rejected by isMobileNum gives another. Only a
		// number that passes the check reaches the server.
		case R.id.shoujihaoxiugai_queding:
			// 判断手机号是否正确
			if (shoujihaoxiugai.getText().toString() == null
					|| shoujihaoxiugai.getText().toString().length() <= 0) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (PublicWays.isMobileNum(shoujihaoxiugai.getText()
					.toString())) {
				// 修改手机号
				XiuGaiPhone(shoujihaoxiugai.getText().toString());
			} else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dinglan_left:
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 修改手机号
	 */
	private void XiuGaiPhone(String phone) {
		RequestParams params = new RequestParams();
		// The user id and order status are read from Global when the request is built, so they
		// must already be set.
		params.put("yhid", Global.UserId);
		params.put("ddzt", Global.DingDanStatus);
		params.put("xphone", phone);
		HttpUtils.post("http://203.0.113.10:82/app/yhgl/xgsjh", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A connection failure keeps the screen open so the user can try again.
				Toast.makeText(ShoujihaoxiugaiActivity.this, "无法连接服务器",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					// The server's resultInfo is toasted for every parsed response, whether it
					// succeeded or not.
					Toast.makeText(ShoujihaoxiugaiActivity.this, resultInfo,
							Toast.LENGTH_SHORT).show();
					// Only "0" closes the screen; any other code leaves the input in place for
					// correction.
					if (resultCode.equals("0")) {
						Intent intent = new Intent();
						// 告知调用方手机号已修改
						ShoujihaoxiugaiActivity.this.setResult(
								RESULT_CHANGED_OK, intent);
						finish();
					}
				} catch (JSONException e) {
					// If either key is missing, the exception is thrown before the toast, so
					// nothing is shown and the screen stays open.
					e.printStackTrace();
				}
			}
		});
	}
}
