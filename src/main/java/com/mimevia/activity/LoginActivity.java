/*
 * Signs a user in with a phone number and password. On start the screen reads isTuichudl from the
 * launching intent's extras and fills both fields from this activity's saved preferences. A login
 * with reply code "0" copies YHID, DDZT, YHNAME and YHTX into Global, passes the token to
 * Global.conRongIM, saves the typed fields through baocunmima, and finishes with RESULT_YES. The
 * back button finishes with LOGIN_OUT when isTuichudl is true, and otherwise with no result set.
 * Other taps open RegisterActivity or WangJiMiMaActivity, or toggle password masking.
 */
package com.mimevia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
	private Button fanhui, login;
	private TextView register;
	/**
	 * The caller reads this result code after a successful login. Neither code is final, so other
	 * code can reassign it.
	 */
	public static int RESULT_YES = 300;
	/**
	 * This result code is set when the screen is left with the back button while isTuichudl is
	 * true.
	 */
	public static int LOGIN_OUT = 400;
	private EditText yonghuming, mima;
	private ImageView canceet_iv;
	/**
	 * Starts as true, so the first tap on the eye icon takes the masking branch and shows the
	 * closed-eye image.
	 */
	private Boolean isVisiable = true;// 以指示密码明文还是密文
	/**
	 * Set in onCreate and not cleared in this class, so it refers to the most recently created
	 * instance.
	 */
	public static LoginActivity instance = null;
	private Boolean isTuichudl;
	private TextView wangjimima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_login);
		instance = this;
		setTitle("登录");
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when no extras were passed, so callers must start this screen
		// with extras. A missing key reads as false.
		isTuichudl = bundle.getBoolean("isTuichudl");
		hidebtn_right();
		initView();
	}

	private void initView() {
		wangjimima = (TextView) findViewById(R.id.wangjimima);
		register = (TextView) findViewById(R.id.login_register);
		fanhui = getbtn_left();
		login = (Button) findViewById(R.id.login);
		yonghuming = (EditText) findViewById(R.id.login_et_yonghuming);
		mima = (EditText) findViewById(R.id.login_et_mima);
		canceet_iv = (ImageView) findViewById(R.id.canceet_iv);
		canceet_iv.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		login.setOnClickListener(this);
		wangjimima.setOnClickListener(this);
		register.setOnClickListener(this);
		setneirong();
		
	}
	
	//将保存在本地的用户名和密码显示到相应的控件上
	private void setneirong(){
		// getPreferences uses a file private to this activity, so only this screen's baocunmima
		// writes the values read here.
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		yonghuming.setText(sharedPref.getString("shouji", ""));
		mima.setText(sharedPref.getString("password", ""));
	}

	// 监听控件触发事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left :
			if (isTuichudl) {
				Intent i = new Intent();
				setResult(LOGIN_OUT, i);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.login :
			// The phone is checked first, so an invalid phone shows its toast even when the
			// password is also empty.
			if (PublicWays.isMobileNum(yonghuming.getText().toString())) {
				if ((mima.getText().toString() == null)
						|| (mima.getText().toString().length() <= 0)) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				} else {
					Login(yonghuming.getText().toString(), mima.getText()
							.toString());
				}
			} else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.login_register :
			Intent intent2 = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent2);
			break;
		case R.id.wangjimima :
			Intent intent1 = new Intent(LoginActivity.this,
					WangJiMiMaActivity.class);
			startActivity(intent1);
			break;
		case R.id.canceet_iv :

			if (isVisiable == false) // 显示明文
			{
				mima.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				canceet_iv.setImageResource(R.drawable.dl_mm);
				isVisiable = true;
			} else // 隐藏明文
			{
				mima.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				canceet_iv.setImageResource(R.drawable.dl_mm_close);
				isVisiable = false;
			}

			// Redraws the field so the new masking takes effect.
			mima.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence = mima.getText();
			// After switching, the cursor is moved to the end of the password text.
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		}
	}

	// 登录功能接口
	private void Login(String shouji, String password) {
		RequestParams param = new RequestParams();
		param.put("phone", shouji);
		param.put("password", password);
		// The same fixed "shebei" value is sent with every login.
		param.put("shebei", "1");
		String url = "http://203.0.113.10:82/alralio/yhgl/login";
		HttpUtils.post(url, param, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(LoginActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// This reply is read with the lowercase keys "resultcode" and "resultinfo"; a
					// missing key throws and is caught below without any toast.
					String resultCode = response.getString("resultcode");
					String resultInfo = response.getString("resultinfo");
					if (resultCode.equals("0")) {
						String YHID = response.getString("YHID");
						String DDZT = response.getString("DDZT");
						String YHNAME = response.getString("YHNAME");
						String YHTX = response.getString("YHTX");
						Global.USER_HEAD=YHTX;
						Global.USER_NAME=YHNAME;
						Global.UserId = YHID;
						Global.DingDanStatus = DDZT;
						String token = response.getString("token");
						// The token and this activity are handed to Global.conRongIM before the
						// login fields are saved and the screen finishes.
						Global.conRongIM(token, LoginActivity.this);
						System.out.println("YHID"+YHID);
						// The fields are saved only after a successful login, so a failed attempt
						// does not overwrite the stored pair.
						baocunmima();
						Intent i = new Intent();
						setResult(RESULT_YES, i);
						finish();
					}else{
						Toast.makeText(LoginActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//保存登录信息

	@SuppressLint("NewApi")
	private void baocunmima(){
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		// Trimmed values are stored, so setneirong later restores them without leading or trailing
		// spaces.
		editor.putString("shouji", yonghuming.getText().toString().trim());
		editor.putString("password", mima.getText().toString().trim());
		// apply writes to disk in the background without blocking the UI thread.
		editor.apply();
	}
}
