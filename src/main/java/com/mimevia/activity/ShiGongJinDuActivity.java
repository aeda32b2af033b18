/*
 * Shows the construction progress list for the project id in the "gcid" extra and finds one
 * current location for the rest of the app to use. The list comes from a server request; row 0 is
 * a null placeholder for the header, and a new ShigongJinDuAdapter is built on each load. Location
 * starts from the last known GPS or network fix, then live updates from every enabled provider.
 * Only the first fix is kept: it becomes an address or "lat,lon" text in the static
 * locationString, and a "DIWEI" broadcast goes out. Because the list and the fix can arrive in
 * either order, both paths check the other's state before broadcasting or unregistering the
 * adapter's receiver.
 */
package com.mimevia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mimevia.adapter.ShigongJinDuAdapter;
import com.mimevia.model.ShiJinGongDiDDetail;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工进度：进度列表（第0行为进度头部）和当前位置（签到、上传进度用）
 */
public class ShiGongJinDuActivity extends BaseActivity {
	/**
	 * Null until the first fix; afterwards holds the address line or the "lat,lon" fallback.
	 */
	public static String locationString;
	/**
	 * Static copy of this screen's project id, set in onCreate.
	 */
	public static String gcidforqd;
	/**
	 * Points at the most recently created instance of this screen.
	 */
	public static ShiGongJinDuActivity instance;
	private static final int REQUEST_PERMISSION_LOCATION_CODE = 1120;// 定位权限请求码
	private Button fanhui;
	private ListView listView;
	private String gcid;
	private List<ShiJinGongDiDDetail> data;
	private ShigongJinDuAdapter adapter;
	private LocationManager locationManager;
	private boolean located;// 本页已定位：几个定位源只取第一个结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("施工进度");
		setContentLayout(R.layout.activity_shigongjindu);
		instance = this;
		// The intent must carry extras with "gcid"; without extras getExtras() returns null and
		// this line throws.
		gcid = getIntent().getExtras().getString("gcid");
		gcidforqd = gcid;
		fanhui = getbtn_left();
		fanhui.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.shigongjindu_listview);
		// The list request and location lookup start together, and either may finish first.
		initData();
		initLocation();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("gcid", gcid);
		HttpUtils.post("http://203.0.113.10:82/alralio/wdgc/sgjd", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(ShiGongJinDuActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String resultCode = response.getString("resultCode");
					String resultInfo = response.getString("resultInfo");
					// "0" is success; any other code shows resultInfo and leaves the current list
					// unchanged.
					if (resultCode.equals("0")) {
						shujujiexi(response);
					} else {
						Toast.makeText(ShiGongJinDuActivity.this, resultInfo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void shujujiexi(JSONObject response) {
		try {
			// jdb and stage are not used in this method; they are passed to the adapter.
			String jdb = response.getString("jdb");
			String stage = response.getString("stage");
			JSONArray arr = response.getJSONArray("sgjdlist");
			data = new ArrayList<ShiJinGongDiDDetail>();
			data.add(null);// 第0行是进度头部
			for (int i = 0; i < arr.length(); i++) {
				String JD = arr.getJSONObject(i).getString("JD");
				String JS = arr.getJSONObject(i).getString("JS");
				String DW = arr.getJSONObject(i).getString("DW");
				String SJ = arr.getJSONObject(i).getString("SJ");
				JSONArray arrFJ = arr.getJSONObject(i).getJSONArray("FJ");
				List<String> imgURLData = new ArrayList<String>();
				for (int j = 0; j < arrFJ.length(); j++) {
					// FJLJ values are server-relative paths, so the server base address is
					// prepended.
					imgURLData.add("http://203.0.113.10:82" + arrFJ.getJSONObject(j).getString("FJLJ"));
				}
				data.add(new ShiJinGongDiDDetail(JD, imgURLData, JS, DW, SJ));
			}
			if (adapter != null && !located) {// 未定位时旧适配器的广播接收者还没注销
				unregisterReceiver(adapter.systemReceiver);
			}
			// Each reload builds a new adapter and replaces the old one in the list view.
			adapter = new ShigongJinDuAdapter(this, data, jdb, stage, gcid);
			listView.setAdapter(adapter);
			// 已定位时让新适配器的广播接收者注销
			if (located) {
				sendBroadcast(new Intent("DIWEI"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initLocation() {
		// Only fine location is checked, and onRequestPermissionsResult looks only at the first
		// result.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_PERMISSION_LOCATION_CODE);
			return;
		}
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// A GPS fix is preferred, and the network fix is the fallback; either can be null.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			setLocation(location);
		}
		// Only enabled providers are registered, all with the same listener, at a 5000 ms minimum
		// interval and no minimum distance.
		for (String provider : locationManager.getProviders(true)) {
			locationManager.requestLocationUpdates(provider, 5000, 0, locationListener);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION_LOCATION_CODE && grantResults.length >= 1) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initLocation();
			} else {
				Toast.makeText(this, "请去“设置-应用管理”中设置定位权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
			// Removing this listener stops updates from every provider it was registered with, so
			// only the first live fix is used.
			locationManager.removeUpdates(this);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	// 位置转为地址，没有地址时用经纬度
	private void setLocation(Location location) {
		// Later fixes are ignored; located is set before geocoding, so a failed lookup still
		// counts as located.
		if (located) {
			return;
		}
		located = true;
		// Locale.US keeps a dot as the decimal mark, so the result reads like
		// "31.230416,121.473701".
		String dizhi = String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
		if (Geocoder.isPresent()) {
			try {
				// Asks for at most one address in the Chinese locale; its first address line
				// replaces the coordinates when present.
				List<Address> list = new Geocoder(this, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (list != null && list.size() > 0 && list.get(0).getAddressLine(0) != null) {
					dizhi = list.get(0).getAddressLine(0);
				}
			} catch (IOException e) {
				// On an I/O error the coordinate text is kept.
				e.printStackTrace();
			}
		}
		locationString = dizhi;
		// With no adapter yet, shujujiexi sends the broadcast when the list arrives.
		if (adapter != null) {
			sendBroadcast(new Intent("DIWEI"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return with this request code reloads the list, whatever the result code.
		if (requestCode == ShigongJinDuAdapter.FORACTIVITYBACK) {
			initData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		// Same condition as in shujujiexi: once located, the adapter's receiver is not
		// unregistered here.
		if (adapter != null && !located) {
			unregisterReceiver(adapter.systemReceiver);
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
