/*
 * Shows the fields of one appointment whose id arrives in the wdyyId extra. onCreate reads the id,
 * binds the nine text views in initView, then calls initData, which posts the id as id to the view
 * endpoint. On resultCode "0", shujujiexi copies nine string fields from the reply into the text
 * views. Otherwise the server's resultInfo is shown as a toast.
 */
package com.mimevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: WodeyuyueDetailActivity
 * @Description: 我的预约详情
 * 
 */
public class WodeyuyueDetailActivity extends BaseActivity {

	private Button fanhui;

	/**
	 * Set from the wdyyId extra that WodeyuyueActivity passes, and sent to the server as the id
	 * parameter.
	 */
	private String wdyyId;

	private TextView wodeyuyue_name;// 预约人姓名
	private TextView wodeyuyue_xingbie;// 预约人性别
	private TextView wodeyuyue_phone;// 预约人电话
	private TextView wodeyuyue_dizhi;// 详细地址
	private TextView wodeyuyue_mianji;// 装修面积
	private TextView wodeyuyue_yusuan;// 装修预算
	private TextView wodeyuyue_huxing;// 房屋户型
	private TextView wodeyuyue_fengge;// 装修风格
	private TextView wodeyuyue_xuqiu;// 装修需求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的预约详情");
		setContentLayout(R.layout.activity_wodeyuyuexiangqing);

		// The launching intent must carry extras. WodeyuyueActivity opens this screen from its
		// item click with wdyyId set.
		wdyyId = getIntent().getExtras().getString("wdyyId");
		initView();
		// initView runs first so the text views are bound before any reply can reach shujujiexi.
		initData();
	}

	private void initView() {
		fanhui = getbtn_left();
		wodeyuyue_name = (TextView) findViewById(R.id.wodeyuyue_name);
		wodeyuyue_xingbie = (TextView) findViewById(R.id.wodeyuyue_xingbie);
		wodeyuyue_phone = (TextView) findViewById(R.id.wodeyuyue_phone);
		wodeyuyue_dizhi = (TextView) findViewById(R.id.wodeyuyue_dizhi);
		wodeyuyue_mianji = (TextView) findViewById(R.id.wodeyuyue_mianji);
		wodeyuyue_yusuan = (TextView) findViewById(R.id.wodeyuyue_yusuan);
		wodeyuyue_huxing = (TextView) findViewById(R.id.wodeyuyue_huxing);
		wodeyuyue_fengge = (TextView) findViewById(R.id.wodeyuyue_fengge);
		wodeyuyue_xuqiu = (TextView) findViewById(R.id.wodeyuyue_xuqiu);
		fanhui.setOnClickListener(this);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("id", wdyyId);
		HttpUtils.post("http://203.0.113.10:82/alralio/wyyy/view", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(WodeyuyueDetailActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					if (resultCode.equals("0")) {
						// The detail fields sit at the top level of the same reply object, next to
						// resultCode.
						shujujiexi(response);
					} else {
						Toast.makeText(WodeyuyueDetailActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Reads all nine keys before setting any text. A reply missing even one key therefore leaves
	 * every view unchanged, because the JSONException is caught here and only printed. Values are
	 * shown exactly as the server sends them, with no formatting or unit added.
	 */
	protected void shujujiexi(JSONObject response) {
		try {
			String yzxm = response.getString("yzxm");
			String yzxb = response.getString("yzxb");
			String lxdh = response.getString("lxdh");
			String xxdz = response.getString("xxdz");
			String zzmj = response.getString("zzmj");
			String zxys = response.getString("zxys");
			String fwhx = response.getString("fwhx");
			String zxfg = response.getString("zxfg");
			String zxyq = response.getString("zxyq");

			wodeyuyue_name.setText(yzxm);
			wodeyuyue_xingbie.setText(yzxb);
			wodeyuyue_phone.setText(lxdh);
			wodeyuyue_dizhi.setText(xxdz);
			wodeyuyue_mianji.setText(zzmj);
			wodeyuyue_yusuan.setText(zxys);
			wodeyuyue_huxing.setText(fwhx);
			wodeyuyue_fengge.setText(zxfg);
			wodeyuyue_xuqiu.setText(zxyq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dinglan_left:
			finish();
			break;
		}
	}

}
