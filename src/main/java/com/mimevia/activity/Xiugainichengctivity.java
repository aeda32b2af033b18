/*
 * Nickname editor: the confirm button sends the user id and the typed name, and on resultCode "0"
 * the name is copied into Global.USER_NAME and the screen closes. Back simply finishes.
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

public class Xiugainichengctivity extends BaseActivity{
	private Button fanhui;
	private Button queding;
	private EditText xiugainecheng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("昵称");
		setContentLayout(R.layout.activity_xiugainicheng);
		initView();
	}
	private void initView() {
		fanhui = getbtn_left();
		queding = (Button) findViewById(R.id.xiugainicheng_queding);
		fanhui.setOnClickListener(this);
		queding.setOnClickListener(this);;
		xiugainecheng = (EditText) findViewById(R.id.et_xinyuannicheng);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.xiugainicheng_queding:
			// The text is not trimmed, so only a truly empty field is rejected; a name made only
			// of spaces is sent.
			if (xiugainecheng.getText().toString() == null || xiugainecheng.getText().toString().length() <=0) {
				Toast.makeText(Xiugainichengctivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();				
			}else{
				XiuGaiNiC(xiugainecheng.getText().toString());
			}
			break;
		case R.id.dinglan_left:
			finish();
			break;
		default:
			break;
		}
	}
	private void XiuGaiNiC(String nic) {
		RequestParams params = new RequestParams();
		params.put("yhid", Global.UserId);
		params.put("name", nic);
		HttpUtils.post("http://203.0.113.1:82/app/yhgl/xgnc", params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(Xiugainichengctivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();	
			}
			// This endpoint's reply is read with lowercase "resultcode" and "resultinfo" keys. If
			// either key is absent, a JSONException skips both the toast and the close.
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String resultCode = response.getString("resultcode");
					String resultInfo = response.getString("resultinfo");
					Toast.makeText(Xiugainichengctivity.this, resultInfo, Toast.LENGTH_SHORT).show();
					if (resultCode.equals("0")) {
						// Reads the field again at reply time, so Global.USER_NAME gets the
						// field's current text, which is the value sent unless the user edited it
						// while the request was pending.
						Global.USER_NAME = xiugainecheng.getText().toString();
						finish();
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}
}
