/*
 * Wraps each screen's layout under a shared title bar, like BaseActivity, but also keeps the soft
 * keyboard hidden on entry and resizes the window when the keyboard opens. onCreate sets
 * translucent system bars and a tinted status bar, makes titlebar the window content and caches
 * the bar's buttons, title and content container. Subclasses call super.onCreate before
 * setContentLayout and the bar setters. onClick does nothing, so subclasses override it to handle
 * the bar buttons.
 */
package com.mimevia.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	private LinearLayout ll_content;
	/**
	 * 标题栏左右Button
	 */
	private Button dinglan_left, dinglan_right;
	/**
	 * 标题
	 */
	private TextView dinglan_title;
	/**
	 * 子界面layout
	 */
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//透明状态栏 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
        //透明导航栏  
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
        // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the screen opens; ADJUST_RESIZE
        // shrinks the window when the keyboard appears instead of letting it cover the content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | 
        		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		SystemBarTintManager mTintManager;
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintColor(getResources().getColor(R.color.dinglan_color));;
		
		
		// The fields stay null until these lookups; setTitle(int) and setLL_contentBackground have
		// no null check and throw if called earlier.
		setContentView(R.layout.titlebar);
		dinglan_left = (Button) findViewById(R.id.dinglan_left);
		dinglan_right = (Button) findViewById(R.id.dinglan_right);
		dinglan_title = (TextView) findViewById(R.id.dinglan_title);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
	
	}

	/** 载入内容的XML
	 * @param layoutResID  
	 * 				XML布局文件ID
	 */
	public void setContentLayout(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No parent is passed, so the XML root's layout params are lost and MATCH_PARENT params
		// are applied below instead.
		contentView = inflater.inflate(layoutResID, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
		// Removes the inflated root's own background so the container's colour is what shows.
		contentView.setBackground(null);
		// Repeated calls append further children rather than replacing the earlier one;
		// contentView tracks only the latest.
		if (ll_content != null)
			ll_content.addView(contentView);
	}

	/** 载入内容的View
	 * @param view
	 */
	public void setContentLayout(View view) {
		// contentView is left untouched here, so getLyContentView never returns a view added this
		// way.
		if (ll_content != null)
			ll_content.addView(view);
	}

	/** 获得载入内容的XMLView */
	public View getLyContentView() {
		return contentView;
	}

	/** 获得控件 */
	public Button getbtn_left() {
		return dinglan_left;
	}

	/** 获得控件 */
	public Button getbtn_right() {
		return dinglan_right;
	}

	public void setTitle(String title) {
		if (dinglan_title != null)
			dinglan_title.setText(title);
	}
	@Override
	public void setTitle(int resId) {
		dinglan_title.setText(getString(resId));
	}

	public void setbtn_leftRes(int resId) {
		if (dinglan_left != null)
			dinglan_left.setBackgroundResource(resId);
	}
	public void setbtn_leftRes(Drawable drawable) {
		if (dinglan_left != null)
			dinglan_left.setBackground(drawable);
	}

	public void setbtn_rightRes(int resId) {
		if (dinglan_right != null)
			dinglan_right.setBackgroundResource(resId);
	}

	public void setbtn_rightRes(Drawable drawable) {
		if (dinglan_right != null)
			dinglan_right.setBackground(drawable);
	}

	/** 隐藏标题 */
	public void hideTitleView() {
		if (dinglan_title != null)
			dinglan_title.setVisibility(View.GONE);
	}

	/** 隐藏左边的Button */
	public void hidebtn_left() {
		if (dinglan_left != null)
			dinglan_left.setVisibility(View.GONE);
	}
	/** 显示左边的Button */
	public void showbtn_left() {
		if (dinglan_left != null)
			dinglan_left.setVisibility(View.VISIBLE);
	}

	/** 隐藏右边的Button */
	public void hidebtn_right() {
		if (dinglan_right != null)
			dinglan_right.setVisibility(View.GONE);
	}
	/** 显示右边的Button */
	public void showbtn_right() {
		if (dinglan_right != null)
			dinglan_right.setVisibility(View.VISIBLE);
	}
	
	/** 设置内容背景色 String backgroundColor = "#f00"; */
	public void setLL_contentBackground(String backgroundColor) {
		// Color.parseColor rejects a string it cannot parse with IllegalArgumentException.
		ll_content.setBackgroundColor(Color.parseColor(backgroundColor));
	}

	@Override
	public void onClick(View v) {
	}
	
}
