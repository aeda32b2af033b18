/*
 * Shows a popup over the fragment's view where the user requests a verification code for their
 * phone number and then submits the code. onCreateView builds the popup and shows it centred. It
 * also fills the masked phone number from LoginActivity's saved preferences when
 * LoginActivity.instance exists. Clicks in the popup go to itemsOnClick, which calls GetYanZM or,
 * based on the shared Global.DingDanStatus string, calls Tijiao or starts GongCListActivity. A
 * successful Tijiao writes the server's returned status back into Global.DingDanStatus, which
 * changes what later submit clicks do.
 */
package com.mimevia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.activity.GongCListActivity;
import com.mimevia.activity.LoginActivity;
import com.mimevia.activity.R;
import com.mimevia.ui.DDPopupWindow;
import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DingDanFragment extends Fragment {

	private boolean mHandledPress = false;
	public DDPopupWindow popWindow;
	private EditText yanzhengma;
	private TextView tvphone;
	private String mobile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 为该Fragment绑定布局文件
		View view = inflater.inflate(R.layout.fragment_dingdan, container,
				false);

		// 实例化DDPopupWindow
		popWindow = new DDPopupWindow(getActivity(), itemsOnClick, "100****0000");
		// 实例化控件
		yanzhengma = popWindow.getEt();
		// The edit field and the phone label belong to the popup rather than to the inflated
		// layout, so they are taken from popWindow.
		tvphone = popWindow.getTvphone();
		// 已登录，显示自己的手机号
		if (LoginActivity.instance != null) {
			// setShoujihao is also the only place that sets mobile, which GetYanZM posts; when
			// this branch is skipped, mobile stays null.
			setShoujihao();
		} else {
			tvphone.setText("");
		}
		// 显示窗口
		popWindow.showAtLocation(view, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置

		return view;
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// Requests a code for mobile; nothing checks the entered text or the status first.
			case R.id.huoquyanzhengma_btn:
				GetYanZM();
				break;
			// The status decides the action: "0" submits the typed code, null asks the user to log
			// in, "1" to "4" open GongCListActivity with the status as extra "ddzt", and any other
			// value does nothing.
			case R.id.pop_tijiao_btn:
				/*****************************
				 * 判断订单状态，如果为0，则提交验证码；如果为1到4，则进入工程列表页面
				 ***************************************************/
				if (Global.DingDanStatus != null
						&& Global.DingDanStatus.equals("0")) {
					String yanzhengma_tv = yanzhengma.getText().toString().trim();
					// Because of trim(), whitespace-only input counts as empty and gets the prompt
					// instead of a request.
					if (yanzhengma_tv != null && yanzhengma_tv.length() > 0) {
						Tijiao(yanzhengma_tv);
					} else {
						// 弹出提示
						Toast.makeText(getActivity(), "请输入验证码",
								Toast.LENGTH_SHORT).show();
					}
				} else if(Global.DingDanStatus == null){
					Toast.makeText(getActivity(), "请登录",
							Toast.LENGTH_SHORT).show();
				}else if (Global.DingDanStatus != null
						&& Global.DingDanStatus.equals("1")) {
					Intent intent = new Intent(getActivity(), GongCListActivity.class);
					intent.putExtra("ddzt", Global.DingDanStatus);
					startActivity(intent);
				} else if (Global.DingDanStatus != null
						&& Global.DingDanStatus.equals("2")) {
					Intent intent = new Intent(getActivity(), GongCListActivity.class);
					intent.putExtra("ddzt", Global.DingDanStatus);
					startActivity(intent);
				} else if (Global.DingDanStatus != null
						&& Global.DingDanStatus.equals("3")) {
					Intent intent = new Intent(getActivity(), GongCListActivity.class);
					intent.putExtra("ddzt", Global.DingDanStatus);
					startActivity(intent);
				} else if (Global.DingDanStatus != null
						&& Global.DingDanStatus.equals("4")) {
					Intent intent = new Intent(getActivity(), GongCListActivity.class);
					intent.putExtra("ddzt", Global.DingDanStatus);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Same one-shot rule as in DecorationFragment: true on the first call only, because
	 * mHandledPress is never reset in this class.
	 */
	public boolean onBackPressed() {
		// 捕捉返回事件

		boolean handled = false;
		if (!mHandledPress) {
			System.out.println("DingDanFragment \n 捕捉到了回退事件哦！");

			handled = mHandledPress = true;
		}
		return handled;
	}

	// 订单验证码提交，返回该订单的状态
	protected void Tijiao(final String yanzhengma_tv) {
		// The reply uses the activity the request came from: the tab may be left before it arrives.
		final Context context = getActivity();
		// The trimmed code is sent as parameter "ddyzm"; the handler below runs after this method
		// has already returned.
		RequestParams params = new RequestParams();
		params.put("ddyzm", yanzhengma_tv);
		HttpUtils.post("http://203.0.113.10:82/alralio/wdgc/ddtjyz", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// 弹出提示
						Toast.makeText(context, "无法连接服务器",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String resultCode = response
									.getString("resultCode");
							String resultInfo = response
									.getString("resultInfo");
							// Only resultCode "0" counts as success; any other code just shows
							// resultInfo and changes no state.
							if (resultCode.equals("0")) {
								// 弹出提示
								Toast.makeText(context, resultInfo,
										Toast.LENGTH_LONG).show();

								// 得到订单状态，进入相应的工程列表页面
								String ddzt = response
										.getString("ddzt");
								Intent intent = new Intent(context,
										GongCListActivity.class);
								intent.putExtra("ddzt", ddzt);
								// After this, a later submit click follows the status branches in
								// itemsOnClick instead of resending a code, unless the returned
								// status is again "0".
								Global.DingDanStatus = ddzt;
								intent.putExtra("isXJPD", false);
								context.startActivity(intent);
							} else {
								// 弹出提示
								Toast.makeText(context, resultInfo,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A reply missing resultCode, resultInfo or, on success, ddzt ends
							// here: the stack trace is printed and the user sees no message.
							e.printStackTrace();
						}
					}
				});
	}

	// 获取验证码
	protected void GetYanZM() {
		// The reply uses the activity the request came from: the tab may be left before it arrives.
		final Context context = getActivity();
		RequestParams params = new RequestParams();
		// Sends the unmasked number read in setShoujihao, not the masked text shown in tvphone.
		params.put("phone", mobile);
		HttpUtils.post("http://203.0.113.10:82/alralio/wdgc/ddhqyz", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// 弹出提示
						Toast.makeText(context, "无法连接服务器",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String resultCode = response
									.getString("resultCode");
							String resultInfo = response
									.getString("resultInfo");
							// Both branches show resultInfo, so success and refusal differ to the
							// user only in the message text.
							if (resultCode.equals("0")) {
								// 弹出提示
								Toast.makeText(context, resultInfo,
										Toast.LENGTH_LONG).show();

							} else {
								// 弹出提示
								Toast.makeText(context, resultInfo,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 设置手机号
	 */
	private void setShoujihao() {
		// Reads key "shouji" from LoginActivity.instance's activity-private preferences with an
		// empty default, so mobile is non-null after this line.
		mobile = LoginActivity.instance.getPreferences(Context.MODE_PRIVATE).getString("shouji", "");
		// 号码过短时无法打码，直接显示
		if (mobile.length() < 7) {
			tvphone.setText(mobile);
			return;
		}
		// Keeps the first three characters and everything from the eighth on: 13812345678 becomes
		// 138****5678, and the seven-character 1234567 becomes 123****.
		String shoujihao = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
		tvphone.setText(shoujihao);
	}

}
