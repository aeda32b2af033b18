/*
 * Builds the home screen: a grid of four entries and a row of tiles that open other screens, a
 * banner carousel sized to half the screen width, and a promotion image with its caption.
 * onCreateView inflates the layout into the static view field. initView binds the widgets, sizes
 * the carousel and prepares the image options. initData fills the grid and posts one request. The
 * image paths in the reply are compared with the list kept in Global.imgURLS, and the carousel is
 * rebuilt through initialize only when that list is new or has changed. The last promotion entry
 * then supplies the image, the caption and the id passed to the detail screen.
 */
package com.mimevia.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.activity.JiSuanQiActivity;
import com.mimevia.activity.JingcaigongchengActivity;
import com.mimevia.activity.KeFuListActivity;
import com.mimevia.activity.LoginActivity;
import com.mimevia.activity.R;
import com.mimevia.activity.ShejishizhanshiActivity;
import com.mimevia.activity.ShijinggongdiActivity;
import com.mimevia.activity.WanzhengjiajuActivity;
import com.mimevia.activity.YouhuihuodongActivity;
import com.mimevia.activity.YouhuihuodongdetailActivity;
import com.mimevia.activity.YouxiActivity;
import com.mimevia.activity.ZhuangxiuanliActivity;
import com.mimevia.activity.ZhuangxiumeituActivity;
import com.mimevia.adapter.ShouyeAdapter;
import com.mimevia.bean.ADInfo;
import com.mimevia.lib.CycleViewPager;
import com.mimevia.ui.MyGridView;
import com.mimevia.utils.Global;
import com.mimevia.utils.HttpUtils;
import com.mimevia.utils.ViewFactory;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
	private Fragment fragment;
	/**
	 * Static, so it outlives any single instance and holds the most recently inflated layout.
	 */
	public static View view;
	
	private MyGridView gridView; 
	private LinearLayout wanzhengjiaju;
	private LinearLayout jingcaigongcheng;
	private LinearLayout zhuangxiuwenda;
	private LinearLayout zhuangxiujisuanqi;
	private LinearLayout youxi;
	private ImageView gengduo;
	private ImageView img_youhuihuodong;
	private RelativeLayout luobo_fr;//轮播控价的父容器
	private TextView jieshao;
	
	/**
	 * These are set from the last cxxxlist entry of each successful reply. They stay null until a
	 * reply arrives, so the image, the caption and the detail extra are null before then.
	 */
	private String CXTP = null;
	private String FBT = null;
	private String id = null;
	
	private ViewGroup.LayoutParams params ;
	/**
	 * 图片轮播控件
	 */
	public CycleViewPager cycleViewPager;
	private List<ImageView> views ;
	private List<ADInfo> infos ;
	
	/**
	 * Replaced by a new list on every successful reply; initialize builds the carousel from
	 * whatever this holds at that moment.
	 */
	private List<String> imageUrls = new ArrayList<String>() ;
	
	/**
	 * In cycle mode a tap shows a toast with the tapped entry's content text, for example 图片-->2
	 * for the third banner.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				position = position - 1;
				Toast.makeText(getActivity(), "position-->"
						+ info.getContent(), Toast.LENGTH_SHORT).show();
			}

		}

	};
	
    private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// The static view may still be attached to a container from an earlier creation, so it is
		// detached before a new layout replaces it.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		// If inflation throws, the exception is swallowed and view keeps its previous value, which
		// initView then binds.
		try {
			view = inflater.inflate(R.layout.fragment_home, container, false);
		} catch (InflateException e) {
		}
		// initView must run first, because initData and the reply handler rely on gridView,
		// img_youhuihuodong, jieshao and options being set.
		initView(view);
		initData();
		return view;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initView(View view) {
		gridView = (MyGridView) view.findViewById(R.id.gridView);
		wanzhengjiaju = (LinearLayout) view.findViewById(R.id.wanzhengjiaju);
		jingcaigongcheng = (LinearLayout) view.findViewById(R.id.jingcaigongcheng);
		zhuangxiuwenda = (LinearLayout) view.findViewById(R.id.zhuangxiuwenda);
		zhuangxiujisuanqi = (LinearLayout) view.findViewById(R.id.zhuangxiujisuanqi);
		youxi = (LinearLayout) view.findViewById(R.id.youxi);
		gengduo = (ImageView) view.findViewById(R.id.gengduo);
		img_youhuihuodong = (ImageView) view.findViewById(R.id.fragment_home_youhuihuodong);
		luobo_fr = (RelativeLayout) view.findViewById(R.id.lunbo_rl);
		jieshao = (TextView)view.findViewById(R.id.jieshao);

		// This lookup uses the activity's platform FragmentManager, not this fragment's child
		// manager. If no fragment with that id is found, the later calls in initialize throw
		// inside their catch.
		cycleViewPager = (CycleViewPager) getActivity().getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		// Needs luobo_fr, which is bound above.
		setLunbowh();
		
		wanzhengjiaju.setOnClickListener(this);
		jingcaigongcheng.setOnClickListener(this);
		zhuangxiuwenda.setOnClickListener(this);
		zhuangxiujisuanqi.setOnClickListener(this);
		youxi.setOnClickListener(this);
		gengduo.setOnClickListener(this);
		img_youhuihuodong.setOnClickListener(this);
		
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build(); // 构建完成
	}

	private void initData() {
		List<String> list = new ArrayList<String>();
		this.addList(list);
		// The array has six slots, but addListim fills only the first four; the rest stay 0.
		int[] listim = new int[6];
		this.addListim(listim);
		gridView.setAdapter(new ShouyeAdapter(getActivity(),list, listim));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Positions 0 to 3 follow the order of addList, and any other position does
				// nothing.
				switch (position) {
				case 0:// 装修美图
					Intent intent1 = new Intent(getActivity(), ZhuangxiumeituActivity.class);
					startActivity(intent1);
					break;
				case 1:// 实景工地
					Intent intent2 = new Intent(getActivity(), ShijinggongdiActivity.class);
					startActivity(intent2);
					break;
				case 2:// 优秀设计师
					Intent intent3 = new Intent(getActivity(), ShejishizhanshiActivity.class);
					startActivity(intent3);
					break;
				case 3:// 案例
					Intent intent4 = new Intent(getActivity(), ZhuangxiuanliActivity.class);
					startActivity(intent4);
					break;
				default:
					break;
				}
				
			}
		});
		
		// Any exception while building the request is printed, and the screen keeps its layout
		// defaults.
		try {
			getShouye();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//获取首页内容
	private void getShouye() {
		HttpUtils.post("http://203.0.113.10:82/alralio/lbt/getlbt", new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				try {
					
					// The toast is wrapped in a catch, so any exception while showing it is only
					// printed.
					Toast.makeText(getActivity(), "无法连接服务器", Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The fragment was left before the reply: it has no activity now, and it asks
				// again the next time it shows.
				if (getActivity() == null) {
					return;
				}
				try {
					// A missing resultInfo or resultCode throws JSONException, which skips
					// everything below, including initShouyeXinxi.
					String resultInfo = response.getString("resultInfo");
					String resultCode = response.getString("resultCode");
					// A fresh list is used, so the list Global.imgURLS holds from the previous
					// reply is left unchanged while the two are compared.
					imageUrls = new ArrayList<String>();
					if (resultCode.equals("0")) {
						
						//轮播
						JSONArray arrLunbo = response.getJSONArray("lbtlist");
						for (int i = 0; i < arrLunbo.length(); i++) {
							// Each carousel URL is the server base followed by the entry's
							// relative URL field, so "/a.jpg" becomes the base plus /a.jpg.
							imageUrls.add("http://203.0.113.10:82"+arrLunbo
									.getJSONObject(i).getString("URL"));
						}
						
						// Compares entry by entry over the longer list. For a stored [a,b,c] and a new
						// [a,b], j=2 is past the end of the new list and triggers a rebuild; for a
						// stored [] or [a] and a new [a,b], j past the end of the stored list does.
						// After the first difference Global.imgURLS is the new list, so later steps
						// compare it with itself and initialize runs at most once per reply.
						if(Global.imgURLS != null){
							for (int j = 0; j < Math.max(Global.imgURLS.size(), imageUrls.size()); j++) {//判断两次数据是否不同，如果不同则加载显示
								if(j >= imageUrls.size() || j >= Global.imgURLS.size() || !(Global.imgURLS.get(j).equals(imageUrls.get(j)))){
									Global.imgURLS = imageUrls;
									try {
										initialize();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}else {
							// First reply since IndexActivity started: nothing to compare, so the
							// carousel is always built. With an empty lbtlist, initialize throws
							// at its first get before touching the pager, and the catch leaves the
							// carousel as it was.
							Global.imgURLS = imageUrls;
							try {
								initialize();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						//首页里的优惠活动信息
						JSONArray arrCXXX = response.getJSONArray("cxxxlist");
						// Each pass overwrites the three fields, so only the last entry is kept.
						// An empty list leaves the values from the previous reply.
						for (int i = 0; i < arrCXXX.length(); i++) {
							CXTP = "http://203.0.113.10:82" + arrCXXX
									.getJSONObject(i).getString("SYTP");
							FBT = arrCXXX
									.getJSONObject(i).getString("FBT");
							id = arrCXXX
									.getJSONObject(i).getString("ID");
						}
					} else {
						// Any code other than "0" shows the server's message. initShouyeXinxi
						// still runs afterwards, using the values kept from an earlier reply, or
						// null.
						Toast.makeText(getActivity(), resultInfo,
								Toast.LENGTH_LONG).show();
					}
					
					//设置首页的内容的信息
					initShouyeXinxi();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	//设置首页的内容的信息
	protected void initShouyeXinxi() {
		
		// Reuses the options built in initView, and the listener fades the image in only the first
		// time its URI finishes loading.
		ImageLoader.getInstance().displayImage(CXTP, img_youhuihuodong, options, new HomeFragment.AnimateFirstDisplayListener());
		jieshao.setText(FBT);
	}

	/**
	 * The static synchronized list is shared by every listener instance for the life of the
	 * process. The first completed load of a URI fades in over 500 ms and records it, and later
	 * loads of the same URI appear without animation. A null bitmap records nothing.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Builds options equivalent to those in initView and makes them the defaults. It sets a lower
	 * thread priority, MD5-named disk cache files and last-in-first-out task order, then
	 * initializes the shared ImageLoader singleton with this configuration.
	 */
	@SuppressWarnings("deprecation")
	private void configImageLoader() {
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Builds one ADInfo per URL, then a view list with the last image placed before the others and
	 * the first image placed after them. This lets the pager wrap around: for URLs [a,b,c] the
	 * views are [c,a,b,c,a], while infos stays [a,b,c].
	 */
	private void initialize() {

		infos = new ArrayList<ADInfo>();
		views = new ArrayList<ImageView>();

		for (int i = 0; i < imageUrls.size(); i++) {//加载轮播数据
			ADInfo info = new ADInfo();
			info.setUrl(imageUrls.get(i));
			info.setContent("图片-->" + i);
			infos.add(info);
		}

		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(getActivity(), this.infos.get(infos.size() - 1).getUrl()));
		// 将所有的图片添加View中
		for (int i = 0; i < this.infos.size(); i++) {
			views.add(ViewFactory.getImageView(getActivity(), this.infos.get(i).getUrl()));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(getActivity(), this.infos.get(0).getUrl()));
		/**
		 * 设置循环和数据信息
		 */
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}
	
	/**
	 * Queries the external image store for the _ID and DATA columns and returns every DATA value
	 * in the order the provider gives.
	 */
	private ArrayList<String> getImgPathList() {
		ArrayList<String> list =new ArrayList<String>();
		//得到一个ContentResolver用以访问系统Content Provider  
		ContentResolver cr = getActivity().getContentResolver();
		Cursor cursor = cr.query(  
			    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
			    new String[]{MediaStore.Images.Media._ID,  
			                 MediaStore.Images.Media.DATA  },  
			    null,  
			    null,  
			    null  
			);
		// Column 1 is DATA, because the projection lists _ID first.
		while(cursor.moveToNext()){//循环遍历得到图像的地址   
		    String path = cursor.getString(1);
		    list.add(path);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Sets the carousel container to the full display width and half that as its height; for
	 * example, a 1080-pixel-wide display gives 1080 by 540.
	 */
	@SuppressWarnings("deprecation")
	private void setLunbowh() {
		//测试宽度和高度
		params = luobo_fr.getLayoutParams();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getHeight();
		int w1 = display.getWidth();
		
		params.width = w1;
		params.height = w1/2;
		
		luobo_fr.setLayoutParams(params);
	}
	
	/**
	 * 假数据，写死
	 * @param list
	 */
	private void addList(List<String> list) {
		list.add("装修美图");
		list.add("实景工地");
		list.add("优秀设计师");
		list.add("装修案例");
	}
	
	
	private void addListim(int[] listim) {
		listim[0] = R.drawable.home_zxmt;
		listim[1] = R.drawable.home_sjgd;
		listim[2] = R.drawable.home_yxsjs;
		listim[3] = R.drawable.home_zxal;
	}
	
    
	/**
	 * Each tile shows a toast naming itself and then opens its screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wanzhengjiaju://完整家居
				Toast.makeText(getActivity(), "完整家居", Toast.LENGTH_SHORT).show();
				Intent intent5 = new Intent(getActivity(), WanzhengjiajuActivity.class);
				startActivity(intent5);
				break;
			case R.id.jingcaigongcheng:
				Toast.makeText(getActivity(), "晶彩工程", Toast.LENGTH_SHORT).show();
				Intent intent6 = new Intent(getActivity(), JingcaigongchengActivity.class);
				startActivity(intent6);
				break;
			case R.id.zhuangxiuwenda://装修问答
				
				// The Q&A screen requires a non-empty Global.UserId; otherwise login is opened
				// with isTuichudl false.
				if(Global.UserId != null && Global.UserId.length() > 0){
					
					Toast.makeText(getActivity(), "装修问答", Toast.LENGTH_SHORT).show();
					Intent intent7 = new Intent(getActivity(), KeFuListActivity.class);
					startActivity(intent7);
				}else {
					Toast.makeText(getActivity(), "未登陆，请登陆！", Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent(getActivity(), LoginActivity.class);
					intent1.putExtra("isTuichudl", false);
					startActivity(intent1);
				}
				break;
			case R.id.zhuangxiujisuanqi://装修计算器
				Toast.makeText(getActivity(), "装修计算器", Toast.LENGTH_SHORT).show();
				Intent intent8 = new Intent(getActivity(), JiSuanQiActivity.class);
				startActivity(intent8);
				break;
			case R.id.youxi://游戏
				Toast.makeText(getActivity(), "游戏", Toast.LENGTH_SHORT).show();
				Intent intent9 = new Intent(getActivity(), YouxiActivity.class);
				startActivity(intent9);
				break;
			case R.id.gengduo://更多
				Toast.makeText(getActivity(), "更多", Toast.LENGTH_SHORT).show();
				Intent intent0 = new Intent(getActivity(), YouhuihuodongActivity.class);
				startActivity(intent0);
				break;
			case R.id.fragment_home_youhuihuodong://优惠活动详情
				Toast.makeText(getActivity(), "更多", Toast.LENGTH_SHORT).show();
				Intent intentImg = new Intent(getActivity(), YouhuihuodongdetailActivity.class);
				// Passes the id of the last promotion entry from the latest successful reply, or
				// null if none has arrived yet.
				intentImg.putExtra("cuXXXDId", id);
				startActivity(intentImg);
				break;
		default:
			break;
		}
	}
	
	
}
