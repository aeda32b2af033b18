/*
 * Change-password screen with fields for the old, new and repeated new password. On confirm,
 * onClick checks that the old password is filled and that the two new entries match, then
 * XiuGaiMiMa posts the user id with the old and new password; the server's message is toasted, and
 * only resultCode "0" closes the screen.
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XiugaimimaActivity extends BaseActivity{
	private Button fanhui;
	private Button queding;
	private EditText yuanmima;
	private EditText xinmima;
	private EditText querenmima;
	/**
	 * Trimmed snapshots of the three fields, taken fresh on each confirm press.
	 */
	private String xinmima_tv;
	private String yuanmima_tv;
	private String querenmima_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("修改密码");
		setContentLayout(R.layout.activity_xiugaimima);
		initView();
	}
	private void initView() {
		fanhui = getbtn_left();
		yuanmima = (EditText) findViewById(R.id.gerenzhongxin_et_yuanmima);
		xinmima =  (EditText) findViewById(R.id.gerenzhongxin_et_xinmima);
		querenmima =  (EditText) findViewById(R.id.gerenzhongxin_et_querenmima);
		queding = (Button)findViewById(R.id.xiugaimima_queding);
		fanhui.setOnClickListener(this);
		queding.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.xiugaimima_queding:
			Toast.makeText(XiugaimimaActivity.this, "确定", Toast.LENGTH_SHORT).show();
			// Trimming means a password of only spaces counts as empty for the old-password check.
			xinmima_tv = xinmima.getText().toString().trim();
			yuanmima_tv = yuanmima.getText().toString().trim();
			querenmima_tv = querenmima.getText().toString().trim();
			if (yuanmima_tv == null ||  yuanmima_tv.length() == 0) {
				Toast.makeText(XiugaimimaActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (xinmima_tv == null || querenmima_tv ==null || xinmima.length() == 0 || querenmima_tv.length() ==0) {
				Toast.makeText(XiugaimimaActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The two new entries must match exactly; for example "abc1" and "abc2" show the
			// mismatch toast and nothing is sent.
			if (xinmima_tv.equals(querenmima_tv)) {
				XiuGaiMiMa();
			}else{
				Toast.makeText(XiugaimimaActivity.this, "两次密码不一致或为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dinglan_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Reads the fields again and trims them, rather than using the snapshots, so the text sent is
	 * whatever is in the fields when this runs.
	 */
	private void XiuGaiMiMa() {
		RequestParams params = new RequestParams();
		params.put("yhid", Global.UserId);
		params.put("ymm", yuanmima.getText().toString().trim());
		params.put("xmm", xinmima.getText().toString().trim());
		HttpUtils.post("http://203.0.113.1:82/app/yhgl/xgmm", params, new JsonHttpResponseHandler(){
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(XiugaimimaActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();				
			}
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					// resultInfo is toasted for every code, so both the success and the failure
					// text reach the user before the code is checked.
					Toast.makeText(XiugaimimaActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					if (resultCode.equals("0")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
		
	}

}
