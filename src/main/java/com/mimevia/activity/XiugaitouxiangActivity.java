/*
 * Avatar editor. Tapping the image opens a popup that starts either the album screen or the
 * camera, and both return through onActivityResult under the same request code. That method stores
 * the chosen file path in tupian and shows a preview. Confirm uploads that file with the user id,
 * and on success stores the returned avatar value in Global.USER_HEAD and closes. Album picks
 * arrive through the shared Bimp.tempSelectBitmap list, so the screen records the list's size
 * before opening the album and trims it back to that size afterwards.
 */
package com.mimevia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mimevia.ui.PaiZhaoPopupWindow;
import com.mimevia.utils.Bimp;
import com.mimevia.utils.FileUtils;
import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.mimevia.utils.ImageItem;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

public class XiugaitouxiangActivity extends BaseActivity{
	/**
	 * One request code serves both the album and the camera; onActivityResult tells them apart by
	 * result code and list size.
	 */
	private static final int TAKE_PICTURE = 1;
	/**
	 * Code that links the camera permission request to onRequestPermissionsResult.
	 */
	private static int REQUEST_PERMISSION_CAMERA_CODE = 1110;// 相机权限请求码
	private Button fanhui;
	private Button queding;
	private Button quxiao;
	private ImageView touxiang;
	private PaiZhaoPopupWindow paizhaoWindow;
	// 选中图片的路径；相册把图片加进 Bimp.tempSelectBitmap，打开相册前记下原有张数
	private String tupian;
	private int yiyou;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("头像");
		setContentLayout(R.layout.activity_xiugaitouxiang);
		initView();
	}
	private void initView() {
		fanhui = getbtn_left();
		touxiang = (ImageView) findViewById(R.id.xiugaitouxiang_touxiang);
		queding = (Button) findViewById(R.id.xiugaitouxiang_queding);
		quxiao = (Button) findViewById(R.id.xiugaitouxiang_quxiao);
		fanhui.setOnClickListener(this);;
		queding.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		touxiang.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.xiugaitouxiang_touxiang:
			// A fresh popup is built on each tap; clickpaizhao dismisses it before acting on the
			// choice.
			paizhaoWindow = new PaiZhaoPopupWindow(XiugaitouxiangActivity.this, clickpaizhao);
			paizhaoWindow.showAtLocation(touxiang, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.xiugaitouxiang_queding:
			// tupian stays null until a picture has been taken or picked, so confirm shows a
			// prompt instead of uploading.
			if (tupian == null) {
				Toast.makeText(XiugaitouxiangActivity.this, "请选择头像", Toast.LENGTH_SHORT).show();
			}else{
				XiuGaiTouX(tupian);
			}
			break;
		case R.id.xiugaitouxiang_quxiao:
		case R.id.dinglan_left:
			finish();
			break;

		default:
			break;
		}
		
	};

	/**
	 * Handles the popup's two choices. The popup is closed first so it does not stay over the
	 * album or the camera.
	 */
	private OnClickListener clickpaizhao = new OnClickListener() {
		@Override
		public void onClick(View v) {
			paizhaoWindow.dismiss();
			switch (v.getId()) {
			case R.id.photo_tuku:// 图库
				// Snapshot of the shared list size; for example, with 2 items already there, a
				// result of size 3 means one new pick.
				yiyou = Bimp.tempSelectBitmap.size();
				startActivityForResult(new Intent(XiugaitouxiangActivity.this, AlbumActivity.class), TAKE_PICTURE);
				break;
			case R.id.photo_paizhao:// 拍照
				// From Android 6.0 on, the camera permission is requested at run time and the
				// camera opens from onRequestPermissionsResult once it is granted; otherwise the
				// camera opens at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(XiugaitouxiangActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(XiugaitouxiangActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
				} else {
					photo();
				}
				break;
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array, as happens when the request is interrupted, is ignored,
		// with no toast and no camera.
		if (requestCode == REQUEST_PERMISSION_CAMERA_CODE && grantResults.length >= 1) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				photo();
			} else {
				Toast.makeText(this, "请去“设置-应用管理”中设置照相权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void photo() {
		// Without an output URI, the capture intent returns only a small Bitmap in the "data"
		// extra, which onActivityResult reads.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != TAKE_PICTURE) {
			return;
		}
		// A RESULT_OK result is treated as a camera shot. The album branch runs only when the
		// result is not OK and the shared list has grown since yiyou was recorded.
		if (resultCode == RESULT_OK) {// 拍照
			Bitmap bm = (Bitmap) data.getExtras().get("data");
			// The current time in milliseconds is used as the file name, and the string saveBitmap
			// returns becomes the upload path.
			tupian = FileUtils.saveBitmap(bm, String.valueOf(System.currentTimeMillis()));
			touxiang.setImageBitmap(bm);
		} else if (Bimp.tempSelectBitmap.size() > yiyou) {// 相册：取最后选的一张，其余放回
			// Takes the last pick; for example, with yiyou 2 and size 4, index 3 is used and then
			// index 2 is removed twice, bringing the size back to 2.
			ImageItem item = Bimp.tempSelectBitmap.get(Bimp.tempSelectBitmap.size() - 1);
			tupian = item.getImagePath();
			touxiang.setImageBitmap(item.getClearBitmap());
			// Removing at index yiyou each time strips only the added entries, so the shared list
			// ends as it was before the album opened.
			while (Bimp.tempSelectBitmap.size() > yiyou) {
				Bimp.tempSelectBitmap.remove(yiyou);
			}
		}
	}

	private void XiuGaiTouX(String path) {
		RequestParams params = new RequestParams();
		params.put("yhid", Global.UserId);
		try {
			// RequestParams rejects a path that does not exist with FileNotFoundException, and the
			// upload is then abandoned with the select prompt.
			params.put("file", new File(path));
		} catch (FileNotFoundException e) {
			Toast.makeText(XiugaitouxiangActivity.this, "请选择头像", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils.post("http://203.0.113.10:82/app/yhgl/xgtx", params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(XiugaitouxiangActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
			}
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Reads lowercase keys, then "YHTX" only on success; if YHTX is missing, the
					// JSONException skips the finish, but the toast has already shown.
					String resultCode = response.getString("resultcode");
					String resultInfo = response.getString("resultinfo");
					Toast.makeText(XiugaitouxiangActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
					if (resultCode.equals("0")) {
						Global.USER_HEAD = response.getString("YHTX");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}
}
