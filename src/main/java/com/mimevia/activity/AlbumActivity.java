/*
 * Shows the device's images newest first in a grid, lets the user toggle picks, and on confirm
 * appends them to Bimp.tempSelectBitmap as ImageItem entries that carry only a path. Picks stay in
 * a local list until confirm, so cancel leaves the shared list untouched. The limit of five counts
 * images already in Bimp.tempSelectBitmap plus those picked here. Storage permission is requested
 * only below Android 13, and the image query runs once access is available. Neither button sets a
 * result.
 */
package com.mimevia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.mimevia.utils.Bimp;
import com.mimevia.utils.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：选择图片加入 Bimp.tempSelectBitmap（共不超过5张）。
 * 不返回 RESULT_OK：调用方把请求码1的 RESULT_OK 当作拍照结果。
 */
public class AlbumActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Matched in onRequestPermissionsResult to recognise this screen's storage request.
	 */
	private static final int REQUEST_PERMISSION_STORAGE_CODE = 1130;// 存储权限请求码
	private GridView gridView;
	private AlbumAdapter adapter;
	/**
	 * File paths from the MediaStore DATA column; a grid position is an index into this list.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Pending picks for this visit only; nothing reaches Bimp.tempSelectBitmap until the confirm
	 * button.
	 */
	private List<String> selected = new ArrayList<String>();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).build();
		gridView = (GridView) findViewById(R.id.album_gridview);
		findViewById(R.id.album_quxiao).setOnClickListener(this);
		findViewById(R.id.album_wancheng).setOnClickListener(this);
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// On Android 13 and above READ_EXTERNAL_STORAGE is not checked, and the query runs at
		// once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
					REQUEST_PERMISSION_STORAGE_CODE);
		} else {
			initData();
		}
	}

	private void initData() {
		// Only the DATA column is read, ordered by DATE_ADDED descending; a null cursor leaves the
		// grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The length check skips a callback that arrives with no results.
		if (requestCode == REQUEST_PERMISSION_STORAGE_CODE && grantResults.length >= 1) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initData();
			} else {
				Toast.makeText(this, "请去“设置-应用管理”中设置存储权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		// Tapping an already picked image always unselects it, even when the limit is reached.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (Bimp.tempSelectBitmap.size() + selected.size() >= 5) {
			Toast.makeText(this, "最多选择5张图片", Toast.LENGTH_SHORT).show();
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_wancheng:
			// New entries are appended after the existing ones in the order they were tapped.
			for (String path : selected) {
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				Bimp.tempSelectBitmap.add(item);
			}
			finish();
			break;
		case R.id.album_quxiao:
			finish();
			break;
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.item_album, parent, false);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.item_album_iv);
				holder.cb = (CheckBox) convertView.findViewById(R.id.item_album_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage("file://" + paths.get(position), holder.iv, options);
			// The check state is recomputed on every bind because row views are recycled between
			// positions.
			holder.cb.setChecked(selected.contains(paths.get(position)));
			return convertView;
		}
	}

	/**
	 * Caches the row's child views in the row tag so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		ImageView iv;
		CheckBox cb;
	}
}
