/*
 * Runs the phone-number registration screen: the user enters a phone number and a password,
 * requests a verification code, ticks the user-agreement toggle and registers. Tapping the
 * get-code button posts the phone and password. On a zero result code the button is disabled, and
 * myHandler counts down from 60 once per second on it before enabling it again. Registering checks
 * the agreement toggle, the phone format, the password and the code in that order, then posts the
 * code with shebei "1". It closes the screen on success. Responses here are read with the
 * lowercase keys resultcode and resultinfo.
 */
package com.mimevia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.utils.HttpUtils;
import com.mimevia.utils.PublicWays;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private Button fanhui;
	private EditText yonghuming;// 用户名即手机号
	private EditText yanzhengma;// 验证码
	private EditText mima;// 密码
	private Button getYanzhengma;// 获取验证码
	private ImageButton register_ib;// 是否接受用户协议
	private TextView register_xiahuaxian;// 用户协议
	private Button register;// 注册

	/**
	 * Seconds left before another code may be requested. It is set to 60 when a code is sent and
	 * lowered by myHandler each second.
	 */
	private int i;
	/**
	 * Agreement state, flipped by register_ib. Registration is refused while it is false.
	 */
	private Boolean isClick = false; // 是否同意用户协议

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_register);
		setTitle("注册");
		hidebtn_right();
		initView();
	}

	private void initView() {
		yonghuming = (EditText) findViewById(R.id.et_yonghuming);
		mima = (EditText) findViewById(R.id.et_mima);
		fanhui = getbtn_left();
		yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		getYanzhengma = (Button) findViewById(R.id.getyanzhengma);
		register_ib = (ImageButton) findViewById(R.id.register_ib);
		register_ib.setOnClickListener(this);
		register = (Button) findViewById(R.id.register);
		register_xiahuaxian = (TextView) findViewById(R.id.register_xiahuaxian);
		// Underlines the agreement text so it reads as a link; tapping it opens
		// YongHuXieYiActivity.
		register_xiahuaxian.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fanhui.setOnClickListener(this);
		getYanzhengma.setOnClickListener(this);
		register.setOnClickListener(this);
		register_xiahuaxian.setOnClickListener(this);

	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.dinglan_left:
			finish();
			break;
		case R.id.getyanzhengma:// 发送验证码
			//判断用户名和密码复合格式进行发送验证码
			if (PublicWays.isMobileNum(yonghuming.getText().toString().trim())) {
				// Only emptiness is checked, so any non-empty password is accepted.
				if (mima.getText().toString() != null && mima.getText().toString().length() > 0) {
					RequestParams params = new RequestParams();
					params.put("phone", yonghuming.getText().toString().trim());
					params.put("password", mima.getText().toString());
					HttpUtils.post("http://203.0.113.10:82/app/yhgl/czyzm", params, new JsonHttpResponseHandler() {

						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONObject errorResponse) {

							Toast.makeText(RegisterActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
						}

						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							Log.i("onSuccess", response.toString());

							try {
								String resultCode = response.getString("resultcode");
								String resultInfo = response.getString("resultinfo");

								if (resultCode.equals("0")) {
									Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_LONG).show();
									i = 60;
									// The button is disabled before the countdown starts, so no
									// second code can be requested until message 1 makes it
									// clickable again.
									getYanzhengma.setClickable(false);
									// Message 2 is sent at once, so the button shows "60秒重新获取"
									// right away.
									myHandler.sendEmptyMessage(2);
								} else {
									Toast.makeText(RegisterActivity.this, resultInfo, Toast.LENGTH_LONG).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});

				} else {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.register:// 注册
			// The first check that fails shows its own toast, and then nothing is posted.
			if (isClick) {
				if (PublicWays.isMobileNum(yonghuming.getText().toString().trim())) {
					if (mima.getText().toString() != null && mima.getText().toString().length() > 0) {
						if (yanzhengma.getText().toString() != null && yanzhengma.getText().toString().length() > 0) {
							RequestParams params = new RequestParams();
							params.put("certCode", yanzhengma.getText().toString());
							params.put("shebei", "1");
							HttpUtils.post("http://203.0.113.10:82/app/yhgl/zhuce", params, new JsonHttpResponseHandler() {

								public void onFailure(int statusCode, Header[] headers, Throwable throwable,
										JSONObject errorResponse) {

									Toast.makeText(RegisterActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
								}

								public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
									Log.i("onSuccess", response.toString());

									try {
										String resultCode = response.getString("resultcode");
										String resultinfo = response.getString("resultinfo");
										if (resultCode.equals("0")) {
											Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
											// Registration success closes this screen and returns
											// to the previous one.
											RegisterActivity.this.finish();
										} else {
											Toast.makeText(RegisterActivity.this, resultinfo, Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							});
						} else {
							Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请勾选用户协议", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register_xiahuaxian:
			Intent intent = new Intent(this, YongHuXieYiActivity.class);
			startActivity(intent);
			break;
		case R.id.register_ib:
			// Each tap flips isClick and swaps the toggle image to match it.
			if (!isClick) {
				register_ib.setImageResource(R.drawable.zc_yhxy_on);
				isClick = true;
			} else {
				register_ib.setImageResource(R.drawable.zc_yhxy);
				isClick = false;
			}
			break;
		default:
			break;
		}
	}

	//判断是否获取到了验证码，然后对等待时间做出相应的改变
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		// Message 2 shows the remaining seconds and schedules the next tick; message 1 restores
		// the button's text and makes it clickable.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getYanzhengma.setTextColor(0x551a1a1a);
				getYanzhengma.setText("获取验证码");
				getYanzhengma.setClickable(true);
			} else if (msg.what == 2) {
				getYanzhengma.setTextColor(0xffffffff);
				getYanzhengma.setText(i + "秒重新获取");
				// The counter is decremented before the comparison. With i = 2 the button shows
				// "2秒…", then i becomes 1 and message 2 is sent one second later. That shows
				// "1秒…", i becomes 0, and message 1 restores the button one second after that. So
				// the countdown runs from 60 down to 1.
				sendEmptyMessageDelayed(--i > 0 ? 2 : 1, 1000);
			}
			super.handleMessage(msg);
		}
	};

}
