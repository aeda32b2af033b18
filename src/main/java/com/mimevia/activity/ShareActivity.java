package com.mimevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.mimevia.share.OnekeyShare;

/**
 * Title bar screen whose right button opens a share dialog for the fixed site link.
 */
public class ShareActivity extends BaseActivity
{
	private Button fanhui;
	private Button fenxiang;
	private ImageView share_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("分享");
		fanhui = getbtn_left();
		showbtn_right();
		fenxiang=getbtn_right();
		setContentLayout(R.layout.activity_share);
		initView();
	}

	private void initView()
	{
		share_iv = (ImageView) findViewById(R.id.share_iv);
		fenxiang.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	public void creatQRCode(String qrcodeinfo)
	{
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.dinglan_left:
			finish();
			break;
		case R.id.dinglan_right:
			showShare("http://www.company.example/", getString(R.string.app_name), "http://h.hiphotos.bdimg.com/wisegame/pic/item/6955b319ebc4b745a4952f91c8fc1e178a821530.jpg");
			break;
		}

	}

	// 分享
	private void showShare(String url, String title, String picfile)
	{
		// The SDK is initialised every time, right before the dialog is built. The title is also
		// the text; the url is the link, and picfile the image URL.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(title);
		// imageUrl微信、人人网分享时使用
		oks.setImageUrl(picfile);
		// url是分享的链接
		oks.setUrl(url);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);
		oks.show(this);
	}
}
