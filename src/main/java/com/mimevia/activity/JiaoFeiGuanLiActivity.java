/*
 * Shows one project's fee and a five-step payment progress display, filled from a single server
 * request made on creation with the gcid extra. The returned zqjd value picks how many steps light
 * up: setJingduProgress marks the first indicator and animates the first bar, and each finished
 * bar animation posts a message whose code tells mHandler which indicator to mark and which bar to
 * animate next. Flag codes travel from initProgress to mHandler and back, so bars animate one
 * after another, all sharing the mProgress counter.
 */
package com.mimevia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.utils.HttpUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaoFeiGuanLiActivity extends BaseActivity {

	private Button fanhui;
	/**
	 * Indicators are marked in the order jfgl_dj, jfgl_sqk, jfgl_sdk, jfgl_zqk, weikuan as the
	 * chain reaches them; jfgl_ztfy only receives the fee text.
	 */
	private TextView jfgl_ztfy, jfgl_dj, jfgl_sqk, jfgl_zqk, jfgl_sdk,
			weikuan;
	private TextView jfgl_txjf, jfgl_cf;
	private String gcid;
	/**
	 * Bars between indicators, animated hx1 to hx4 in order; each fills completely before the next
	 * indicator is marked.
	 */
	private ProgressBar jfgl_hx1, jfgl_hx2, jfgl_hx3, jfgl_hx4;
	/**
	 * Shared by every bar animation: initProgress resets it and the worker thread counts it up,
	 * and the chain starts the next bar only after the previous loop ends.
	 */
	private int mProgress; // 当前进度
	/**
	 * The loop runs 101 steps, 0 to 100 inclusive, with 10 ms sleeps, so each bar takes about a
	 * second.
	 */
	private int jinduProgress = 100; // 进度条最大值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("缴费管理");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(Color.parseColor("#FFB758"));
		RelativeLayout rl = getDinglan();
		rl.setBackgroundColor(getResources().getColor(R.color.jiaofeiguanlidinglan));
		setContentLayout(R.layout.activity_jiaofeiguanli);
		// The launching intent must carry extras, or this line throws; a missing gcid key leaves
		// gcid null.
		gcid = getIntent().getExtras().getString("gcid");
		// Views must be bound before initData, because the response callback writes to them.
		initView();
		initData();
	}

	private void initView() {
		fanhui = getbtn_left();

		jfgl_ztfy = (TextView) findViewById(R.id.jfgl_ztfy);
		jfgl_dj = (TextView) findViewById(R.id.jfgl_dj);
		jfgl_sqk = (TextView) findViewById(R.id.jfgl_sqk);
		jfgl_zqk = (TextView) findViewById(R.id.jfgl_zqk);
		jfgl_sdk = (TextView) findViewById(R.id.jfgl_sdk);
		weikuan = (TextView) findViewById(R.id.weikuan);
		jfgl_hx1 = (ProgressBar) findViewById(R.id.jfgl_hx1);
		jfgl_hx2 = (ProgressBar) findViewById(R.id.jfgl_hx2);
		jfgl_hx3 = (ProgressBar) findViewById(R.id.jfgl_hx3);
		jfgl_hx4 = (ProgressBar) findViewById(R.id.jfgl_hx4);

		jfgl_txjf = (TextView) findViewById(R.id.jfgl_txjf);
		jfgl_cf = (TextView) findViewById(R.id.jfgl_cf);

		jfgl_cf.setOnClickListener(this);
		jfgl_txjf.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("gcid", gcid);
		HttpUtils.post("http://203.0.113.10:82/app/jfgl/jfglshow",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(JiaoFeiGuanLiActivity.this, "无法连接服务器",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.e("json", response.toString());
						try {
							String resultCode = response
									.getString("resultCode");
							String resultInfo = response
									.getString("resultInfo");
							// Only resultCode "0" fills the screen; any other code shows
							// resultInfo as a toast, and a missing key only prints the
							// JSONException.
							if (resultCode.equals("0")) {
								String fee = response.getString("fee");// 项目费用
								String zqjd = response.getString("zqjd");// 缴费进度
								Log.e("缴费", "zqjd->" + zqjd);
								// Maps the percentage to a step count. For example, "80" gives 3:
								// jfgl_dj, jfgl_sqk, jfgl_sdk and jfgl_zqk are marked while hx1 to
								// hx3 animate. A value outside these six marks nothing but still
								// shows the fee.
								if (zqjd.equals("100")) {
									setJingduProgress(4);
								} else if (zqjd.equals("80")) {
									setJingduProgress(3);
								} else if (zqjd.equals("60")) {
									setJingduProgress(2);
								} else if (zqjd.equals("40")) {
									setJingduProgress(1);
								} else if (zqjd.equals("20")) {
									// At 20 only the first indicator is marked and no bar
									// animates.
									jfgl_dj.setBackground(null);
									jfgl_dj.setText("");
									jfgl_dj.setBackground(getResources()
											.getDrawable(R.drawable.jfgl_jd_y_on));
								} else if (zqjd.equals("0")) {
									setJingduProgress(0);
								}
								// The fee appears at once, while the animation chain it started
								// runs for several seconds.
								jfgl_ztfy.setText(fee);
							} else {
								Toast.makeText(JiaoFeiGuanLiActivity.this,
										resultInfo, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException er) {
							er.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	// 设置缴费进度条
	private void setJingduProgress(int jindu) {
		// Each nonzero step marks jfgl_dj and animates hx1, passing the step count as the flag
		// that mHandler uses to continue the chain.
		if (jindu == 0) {
			// 0 时不更新进度
		} else if (jindu == 1) {
			 jfgl_dj.setBackground(null);
			 jfgl_dj.setText("");
			jfgl_dj.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
			 initProgress(jfgl_hx1, 1);
		} else if (jindu == 2) {
			 jfgl_dj.setBackground(null);
			 jfgl_dj.setText("");
			jfgl_dj.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
			 initProgress(jfgl_hx1, 2);
		} else if (jindu == 3) {
			 jfgl_dj.setBackground(null);
			 jfgl_dj.setText("");
			jfgl_dj.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
			 initProgress(jfgl_hx1, 3);
		} else if (jindu == 4) {
			 jfgl_dj.setBackground(null);
			 jfgl_dj.setText("");
			jfgl_dj.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
			 initProgress(jfgl_hx1, 4);
		}
	}

	/** 设置进度条数值 */
	private void initProgress(final ProgressBar progressBar, final int flag) {
		mProgress = 0;
		Runnable runnable = new Runnable() {
			public void run() {
				// Runs on a worker thread so the 10 ms sleeps don't block the main thread.
				while (mProgress <= jinduProgress) {
					progressBar.setProgress(mProgress); // 执行加载进度条操作
					try {
						// Interruption is ignored and counting continues.
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
					mProgress++;
				}

				// The flag is echoed unchanged as msg.what; an unlisted flag ends the chain
				// without a message.
				if (flag == 1) {
					Message msg = Message.obtain();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} else if (flag == 2) {
					Message msg = Message.obtain();
					msg.what = 2;
					mHandler.sendMessage(msg);
				} else if (flag == 21) {
					Message msg = Message.obtain();
					msg.what = 21;
					mHandler.sendMessage(msg);
				} else if (flag == 3) {
					Message msg = Message.obtain();
					msg.what = 3;
					mHandler.sendMessage(msg);
				} else if (flag == 4) {
					Message msg = Message.obtain();
					msg.what = 4;
					mHandler.sendMessage(msg);
				} else if (flag == 31) {
					Message msg = Message.obtain();
					msg.what = 31;
					mHandler.sendMessage(msg);
				} else if (flag == 32) {
					Message msg = Message.obtain();
					msg.what = 32;
					mHandler.sendMessage(msg);
				} else if (flag == 41) {
					Message msg = Message.obtain();
					msg.what = 41;
					mHandler.sendMessage(msg);
				} else if (flag == 42) {
					Message msg = Message.obtain();
					msg.what = 42;
					mHandler.sendMessage(msg);
				} else if (flag == 43) {
					Message msg = Message.obtain();
					msg.what = 43;
					mHandler.sendMessage(msg);
				}
			}
		};
		new Thread(runnable).start();

	}

	/**
	 * Created on the main thread with the activity, so handleMessage may touch views. A code's
	 * first digit keeps the step count. For example, 4 → 41 → 42 → 43 marks jfgl_sqk, jfgl_sdk,
	 * jfgl_zqk and then weikuan, animating hx2, hx3 and hx4 in between.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 1, 21, 32 and 43 only mark their indicator, ending the chain for steps 1, 2, 3
			// and 4.
			case 1:
				jfgl_sqk.setBackground(null);
				jfgl_sqk.setText("");
				jfgl_sqk.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
				break;
			case 2:
				jfgl_sqk.setBackground(null);
				jfgl_sqk.setText("");
				jfgl_sqk.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
				initProgress(jfgl_hx2, 21);
				break;
			case 3:
				jfgl_sqk.setBackground(null);
				jfgl_sqk.setText("");
				jfgl_sqk.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
				initProgress(jfgl_hx2, 31);
				break;
			case 4:
				jfgl_sqk.setBackground(null);
				jfgl_sqk.setText("");
				jfgl_sqk.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
				initProgress(jfgl_hx2, 41);
				break;
			 case 21:
				 jfgl_sdk.setBackground(null);
				 jfgl_sdk.setText("");
				 jfgl_sdk.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
				 break;
			 case 31:
				 jfgl_sdk.setBackground(null);
				 jfgl_sdk.setText("");
				 jfgl_sdk.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
				 initProgress(jfgl_hx3, 32);
				 break;
			 case 32:
				 jfgl_zqk.setBackground(null);
				 jfgl_zqk.setText("");
				 jfgl_zqk.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
				 break;
			 case 41:
				 jfgl_sdk.setBackground(null);
				 jfgl_sdk.setText("");
				 jfgl_sdk.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
				 initProgress(jfgl_hx3, 42);
				 break;
			 case 42:
				 jfgl_zqk.setBackground(null);
				 jfgl_zqk.setText("");
				 jfgl_zqk.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
				 initProgress(jfgl_hx4, 43);
				break;
			case 43:
				weikuan.setBackground(null);
				weikuan.setText("");
				weikuan.setBackground(getResources().getDrawable(R.drawable.jfgl_jd_y_on));
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.jfgl_txjf:
			Toast.makeText(JiaoFeiGuanLiActivity.this, "提醒缴费", Toast.LENGTH_LONG)
					.show();
			break;
		case R.id.jfgl_cf:
			Toast.makeText(JiaoFeiGuanLiActivity.this, "催费", Toast.LENGTH_LONG)
					.show();
			break;
		// This case closes the screen; the other two cases only show a toast.
		case R.id.dinglan_left:
			finish();
			break;
		}
	}
}
