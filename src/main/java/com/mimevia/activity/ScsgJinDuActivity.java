/*
 * Lets the user pick one of six construction stages, write a description and attach up to five
 * photos, then sends the stage index, description, address and a timestamp through
 * HttpMultipartPost. The stage grid is backed by SGJDChooseAdapter and a position-to-Boolean map.
 * The photo grid reads the static list Bimp.tempSelectBitmap, which the camera result appends to.
 * The album screen is opened under the same request code, and the gallery screen is opened with a
 * grid position. The project id and address come from the launching intent's extras, and onRestart
 * refreshes the photo grid through loading() and the handler.
 */
package com.mimevia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.adapter.SGJDChooseAdapter;
import com.mimevia.ui.MyGridView;
import com.mimevia.ui.PaiZhaoPopupWindow;
import com.mimevia.ui.TextPopupWindow;
import com.mimevia.utils.Bimp;
import com.mimevia.utils.FileUtils;
import com.mimevia.utils.Global;
import com.mimevia.utils.ImageItem;
import com.mimevia.utils.Res;
import com.lxb.uploadwithprogress.http.HttpMultipartPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ScsgJinDuActivity extends BaseActivity implements
		AdapterView.OnItemClickListener
{
	/**
	 * Static and set in onCreate, so it refers to the most recently created screen and can be
	 * reached from other classes.
	 */
	public static ScsgJinDuActivity instance = null;
	private Button fanhui;
	private PaiZhaoPopupWindow paizhaoWindow;
	TextPopupWindow menuWindow;

	private static final int TAKE_PICTURE = 1;
	/**
	 * Request code for the runtime camera permission; onRequestPermissionsResult matches on it
	 * before calling photo().
	 */
	private static int REQUEST_PERMISSION_CAMERA_CODE = 1110;// 相机权限请求码

	/**
	 * Set in initView to the decoded add-photo drawable; being static, it is shared across
	 * instances.
	 */
	public static Bitmap bimap;
	private TextView scsgjd_tv_sgjd, scsgjd_tv_tjms;
	/**
	 * miaoshu keeps the last confirmed, trimmed description so the popup can be prefilled on
	 * reopening; dizhi comes from the intent and must be non-empty for an upload.
	 */
	private String miaoshu,dizhi;
	private TextView scsgjd_ms;
	private MyGridView scsgjd_sgjdchoose_gv, scsgjd_zhaopian__gridview;

	private GridViewTupianAdapter adapter;
	private SGJDChooseAdapter adapterSgjd;
	private Button scsgjd_btnsc;
	private HttpMultipartPost httpSC;
	/**
	 * Project id taken from the intent and sent as the first upload argument.
	 */
	private String gcid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("上传施工进度");
		setContentLayout(R.layout.activity_scsgjd);
		instance = this;
		// The launching intent must carry extras, since getExtras() is dereferenced directly; a
		// missing dizhi is only caught later, when uploading.
		gcid = getIntent().getExtras().getString("gcid");
		dizhi = getIntent().getExtras().getString("dizhi");
		initView();
		initSgjd();
		initData();
	}

	private void initView()
	{
		Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.scsgjd_tj);
		fanhui = getbtn_left();
		scsgjd_tv_sgjd = (TextView) findViewById(R.id.scsgjd_tv_sgjd);
		scsgjd_tv_tjms = (TextView) findViewById(R.id.scsgjd_tv_tjms);
		scsgjd_ms = (TextView) findViewById(R.id.scsgjd_ms);
		scsgjd_sgjdchoose_gv = (MyGridView) findViewById(R.id.scsgjd_sgjdchoose_gv);
		scsgjd_zhaopian__gridview = (MyGridView) findViewById(R.id.scsgjd_zhaopian__gridview);
		scsgjd_btnsc = (Button) findViewById(R.id.scsgjd_btnsc);
		// onClick handles back, upload and the description link, while onItemClick serves both
		// grids.
		fanhui.setOnClickListener(this);
		scsgjd_btnsc.setOnClickListener(this);
		scsgjd_tv_tjms.setOnClickListener(this);
		// Both grids report to the same onItemClick, which decides only by comparing the position
		// with the photo count.
		scsgjd_sgjdchoose_gv.setOnItemClickListener(this);
		scsgjd_zhaopian__gridview.setOnItemClickListener(this);
	}

	private void initSgjd()
	{
		// List order defines the stage index sent on upload, from 0 for the first entry to 5 for
		// the last.
		List<String> sgjd = new ArrayList<String>();
		sgjd.add("开工交底");
		sgjd.add("水电改造");
		sgjd.add("木工阶段");
		sgjd.add("瓦工阶段");
		sgjd.add("油工阶段");
		sgjd.add("竣工验收 ");
		// Each of the six positions starts unchecked; the upload handler reads this map back
		// through adapterSgjd.getMap().
		HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < 6; i++)
		{
			map.put(i, false);
		}
		adapterSgjd = new SGJDChooseAdapter(this, sgjd, map);
		scsgjd_sgjdchoose_gv.setAdapter(adapterSgjd);
	}

	private void initData()
	{
		adapter = new GridViewTupianAdapter(this);
		scsgjd_zhaopian__gridview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.scsgjd_tv_tjms:
			menuWindow = new TextPopupWindow(ScsgJinDuActivity.this,
					itemsOnClick, click);

			if (miaoshu != null)
			{
				menuWindow.getEditText().setText(miaoshu);
				menuWindow.getEditText().setSelection(miaoshu.length());
			}
			menuWindow.showAtLocation(scsgjd_tv_tjms, Gravity.CENTER, 0, 0);
			break;
		case R.id.scsgjd_btnsc:
			// -1 means no stage is chosen. The loop keeps the highest checked index, so if
			// positions 1 and 3 were both true, 3 would be sent.
			int count = -1;
			for (int i = 0; i < adapterSgjd.getMap().size(); i++)
			{
				if (adapterSgjd.getMap().get(i))
				{
					count = i;
				}
			}
			if (count >= 0)
			{
				Toast.makeText(this, "当前选择的施工进度为" + count, Toast.LENGTH_LONG)
						.show();
				// The upload needs non-empty text in scsgjd_ms and a non-empty address; each
				// failing check shows a toast and returns without posting.
				if (scsgjd_ms.getText().toString() == null || scsgjd_ms.getText().toString().length() <= 0)
				{
					Toast.makeText(this, "请添加描述", Toast.LENGTH_LONG).show();
					return;
				}
				if (dizhi==null || dizhi.length() <= 0)
				{
					Toast.makeText(this, "暂未获取到当前位置", Toast.LENGTH_LONG).show();
					return;
				}
				// Pattern is year-month-day and 24-hour time. format is called separately for the
				// log line and the post, so the two values may differ by a second.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				System.out.println("当前时间为"+df.format(new Date()));
				// Argument order is project id, user id, stage index as a string, description,
				// address and time.
				httpSC = new HttpMultipartPost(ScsgJinDuActivity.this, gcid, Global.UserId, String.valueOf(count), scsgjd_ms.getText().toString(), dizhi, df.format(new Date()));
				httpSC.execute();
			}
			else
			{
				Toast.makeText(this, "请选择当前施工进度", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.dinglan_left:
			finish();
			break;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the camera request with at least one result is handled; grantResults[0] belongs to
		// the single CAMERA permission requested in clickpaizhao.
		if (requestCode == REQUEST_PERMISSION_CAMERA_CODE && grantResults.length >= 1) {
			boolean cameraPermisiion = grantResults[0] == PackageManager.PERMISSION_GRANTED;// 相机权限
			if (cameraPermisiion) {
				photo();
			} else {
				Toast.makeText(this, "请去“设置-应用管理”中设置照相权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 启动android系统相机程序
	public void photo()
	{
		// Without EXTRA_OUTPUT the camera app returns a small Bitmap in the result extras under
		// "data", which onActivityResult reads and saves.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	// 处理拍照返回的图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case TAKE_PICTURE:
			// Once five photos are held, further captures are dropped. The album screen also
			// returns under this request code.
			if (Bimp.tempSelectBitmap.size() < 5 && resultCode == RESULT_OK)
			{
				String fileName = String.valueOf(System.currentTimeMillis());
				// When resultCode is RESULT_OK, the intent and its extras must be non-null here,
				// or this line throws.
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				// The path uses the same timestamp name passed to saveBitmap, with the
				// MimeVia folder and a .JPEG suffix.
				takePhoto.setImagePath(Environment.getExternalStorageDirectory()
						+ "/MimeVia/" + fileName + ".JPEG");
				takePhoto.setBitmap(bm);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}
	}

	private OnFocusChangeListener itemsOnClick = new OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			v.getId();
		}
	};

	/**
	 * Confirm handler of the description popup: it closes the popup, stores the trimmed text in
	 * miaoshu for the next prefill, and shows it in scsgjd_ms, which the upload check reads.
	 */
	private OnClickListener click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			menuWindow.dismiss();
			miaoshu = menuWindow.getEditText().getText().toString().trim();
			if (miaoshu != null)
			{
				scsgjd_ms.setText(miaoshu);
			}
		}
	};
	
	/**
	 * Serves the photo popup's three buttons, and dismisses the popup first whatever was pressed.
	 */
	private OnClickListener clickpaizhao = new OnClickListener()
	{
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v)
		{
			paizhaoWindow.dismiss();
			switch (v.getId())
			{
			case R.id.photo_tuku:// 图库
				Intent intent = new Intent(ScsgJinDuActivity.this,
						AlbumActivity.class);
				startActivityForResult(intent, TAKE_PICTURE);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				break;
			case R.id.photo_quxiao:// 取消
				if (paizhaoWindow != null)
				{
					paizhaoWindow.dismiss();
				}
				break;
			case R.id.photo_paizhao:// 拍照
				// From Android 6.0 (API 23) the camera permission is granted at runtime. If it is
				// not yet held, it is requested and the flow continues in
				// onRequestPermissionsResult; older versions call photo() directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0动态权限
					int permissionCheck = ContextCompat.checkSelfPermission(ScsgJinDuActivity.this, Manifest.permission.CAMERA);
					if(permissionCheck == PackageManager.PERMISSION_GRANTED){//同意授权
						photo();
					}else{
						ActivityCompat.requestPermissions(ScsgJinDuActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
					}
				} else{
					photo();
				}

				break;
			}
		}
	};

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Runs when the screen comes back from another activity such as the camera, album or
		// gallery; update() starts loading() so the grid reflects Bimp.tempSelectBitmap.
		adapter.update();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The cell whose index equals the photo count is the add button and opens the photo popup.
		// Lower indices are photos and open GalleryActivity with the index under "ID". For
		// example, with 2 photos, position 2 is the add button.
		if (position == Bimp.tempSelectBitmap.size())
		{
			Log.i("ddddddd", "----------");
			paizhaoWindow = new PaiZhaoPopupWindow(ScsgJinDuActivity.this,
					clickpaizhao);
			paizhaoWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -150);
		}
		else
		{
			Intent intent = new Intent(ScsgJinDuActivity.this,
					GalleryActivity.class);
			intent.putExtra("position", "1");
			intent.putExtra("ID", position);
			startActivity(intent);
		}
	}

	/**
	 * Photo grid adapter over Bimp.tempSelectBitmap, showing one cell per photo plus a trailing
	 * add cell.
	 */
	public class GridViewTupianAdapter extends BaseAdapter
	{
		private LayoutInflater inflater; // 视图容器
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape()
		{
			return shape;
		}

		public void setShape(boolean shape)
		{
			this.shape = shape;
		}

		public GridViewTupianAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		public void update()
		{
			loading();
		}

		@Override
		public int getCount()
		{
			// The add cell is dropped once five photos are held: 3 photos give 4 cells, and 5
			// photos give 5 cells.
			if (Bimp.tempSelectBitmap.size() == 5)
			{
				return 5;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		public void setSelectedPosition(int position)
		{
			selectedPosition = position;
		}

		public int getSelectedPosition()
		{
			return selectedPosition;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflated cells keep their ImageView in a ViewHolder tag, so recycled views skip
			// findViewById.
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// The add cell decodes its drawable afresh on every bind; photo cells show the item's
			// getClearBitmap().
			if (position == Bimp.tempSelectBitmap.size())
			{
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.scsgjd_tj));
				if (position == 5)
				{
					holder.image.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getClearBitmap());
				Log.e("size++++", ""
						+ Bimp.tempSelectBitmap.get(position).getClearBitmap()
								.getByteCount());
			}
			return convertView;
		}

		public class ViewHolder
		{
			public ImageView image;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there; what == 1 redraws the photo grid.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A worker thread raises Bimp.max one step at a time until it equals the photo count, posting
	 * a refresh after each step and once more at the end. With max 2 and 4 photos, that is two
	 * increments and three refresh messages.
	 */
	public void loading()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				while (true)
				{
					if (Bimp.max == Bimp.tempSelectBitmap.size())
					{
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						break;
					}
					else
					{
						Bimp.max += 1;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}
		}).start();
	}
}
