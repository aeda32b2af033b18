/*
 * Shows a form with a text field and a contact field, and sends both with Global.UserId through
 * HttpUtils.post once the text is non-empty and the contact passes PublicWays.isMobileNum. When
 * the reply has resultCode "0", the screen shows resultInfo and closes; any other code shows
 * resultInfo and keeps the screen open. The left title-bar button closes the screen without
 * sending.
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

public class LiuYanDetailActivity extends BaseActivity {
	private Button fanhui, liuyan_fasong;
	private EditText et_liuyandetail, et_lianxifangshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("留言");
		setContentLayout(R.layout.activity_liuyandetail);
		// Keeps the soft keyboard hidden when the screen opens, so it does not cover the form
		// until a field is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		hidebtn_right();
		setLL_contentBackground("#FCE7E7");
		initView();
	}

	private void initView() {
		fanhui = getbtn_left();
		liuyan_fasong = (Button) findViewById(R.id.liuyan_fasong);
		et_liuyandetail = (EditText) findViewById(R.id.et_liuyandetail);
		et_lianxifangshi = (EditText) findViewById(R.id.et_lianxifangshi);
		// Both buttons use this activity as their listener, so every click is routed through
		// onClick below.
		fanhui.setOnClickListener(this);
		liuyan_fasong.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Base-class click handling runs before the ids below are matched.
		super.onClick(v);
		switch (v.getId()) {
		// This is the id of the left title button, and pressing it closes the screen without
		// sending anything.
		case R.id.dinglan_left :
			finish();
			break;
		case R.id.liuyan_fasong :
			// Empty text stops here. The contact check runs only when text exists: "" shows the
			// first toast, while "hi" with "123" fails isMobileNum and shows the second.
			if ((et_liuyandetail.getText().toString() == null)
					|| (et_liuyandetail.getText().toString().length() <= 0)) {
				Toast.makeText(this, "请填写留言信息", Toast.LENGTH_SHORT).show();
			} else {
				if(PublicWays.isMobileNum(et_lianxifangshi.getText().toString())){
					// Both fields are read when the button is clicked, so edits made while the
					// request is in flight do not change what is sent.
					LiuyanSubmit(Global.UserId, et_liuyandetail.getText()
							.toString(), et_lianxifangshi.getText().toString());
				}else{
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	// 提交留言
	private void LiuyanSubmit(String yhid, String lynr, String lxdh) {
		RequestParams param = new RequestParams();
		param.put("yhid", yhid);
		param.put("lynr", lynr);
		param.put("lxdh", lxdh);
		String url = "http://203.0.113.10:82/alralio/lygl/tjly";
		HttpUtils.post(url, param, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(LiuYanDetailActivity.this, "无法连接服务器",Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// getString throws JSONException when a key is missing. That exception is
					// caught below, so no toast appears and the screen stays open.
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0")) {
						Toast.makeText(LiuYanDetailActivity.this, resultInfo,Toast.LENGTH_LONG).show();
						// The screen closes only on "0", so a rejected submission keeps the typed
						// text for another try.
						finish();
					} else {
						Toast.makeText(LiuYanDetailActivity.this, resultInfo,Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
