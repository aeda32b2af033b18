/*
 * Inflates a layout of four tappable rows and registers the fragment as the click listener for all
 * four. On a tap, it shows a short toast with that row's label and starts the activity tied to the
 * row's id. onCreateView must run before any click can arrive, because initView looks the rows up
 * in the freshly inflated view and attaches the listener there. onBackPressed is separate and
 * reports a back press as handled only once per fragment instance.
 */
package com.mimevia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mimevia.activity.MeitutuijianActivity;
import com.mimevia.activity.R;
import com.mimevia.activity.ShijinggongdiActivity;
import com.mimevia.activity.ZhuangxiuanliActivity;
import com.mimevia.activity.ZhuangxiurijiActivity;

public class DecorationFragment extends Fragment implements View.OnClickListener{
	/**
	 * Set on the first call to onBackPressed and never cleared anywhere in this class, so every
	 * later call returns false.
	 */
	private boolean mHandledPress = false;
	private LinearLayout meitutuijian;
	private LinearLayout zhuangxiuanli;
	private LinearLayout zhuangxiuriji;
	private LinearLayout shijinggongdi;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_decoration,
                container, false);
        initView(view);
        return view;
    }
    
    /**
     * Each cast assumes the layout holds a LinearLayout with that id; if an id is missing,
     * findViewById returns null and the matching setOnClickListener call below throws.
     */
    private void initView(View view){
    	meitutuijian = (LinearLayout)view.findViewById(R.id.meitutuijian);
    	zhuangxiuanli= (LinearLayout)view.findViewById(R.id.zhuangxiuanli);
    	zhuangxiuriji= (LinearLayout)view.findViewById(R.id.zhuangxiuriji);
    	shijinggongdi= (LinearLayout)view.findViewById(R.id.shijinggongdi);
    	meitutuijian.setOnClickListener(this);
    	zhuangxiuanli.setOnClickListener(this);
    	zhuangxiuriji.setOnClickListener(this);
    	shijinggongdi.setOnClickListener(this);
    }

    @Override
	public void onClick(View v) {
		Intent intent = null;
		// The four cases differ only in the toast text and the target activity class; the default
		// branch does nothing for any other view id.
		switch (v.getId()) {
		case R.id.meitutuijian:
			
			Toast.makeText(getActivity(), "美图推荐", Toast.LENGTH_SHORT).show();
			intent = new Intent(getActivity(), MeitutuijianActivity.class);
			startActivity(intent);
			break;
		case R.id.zhuangxiuanli:
			
			Toast.makeText(getActivity(), "装修案例", Toast.LENGTH_SHORT).show();
			intent = new Intent(getActivity(), ZhuangxiuanliActivity.class);
			startActivity(intent);
			break;
		case R.id.zhuangxiuriji:
			
			Toast.makeText(getActivity(), "装修日记", Toast.LENGTH_SHORT).show();
			intent = new Intent(getActivity(), ZhuangxiurijiActivity.class);
			startActivity(intent);
			break;
		case R.id.shijinggongdi:
			
			Toast.makeText(getActivity(), "实景工地", Toast.LENGTH_SHORT).show();
			intent = new Intent(getActivity(), ShijinggongdiActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}
    

    /**
     * Returns true on the first call and false on every later call, so only the first back press
     * is reported as consumed by this fragment.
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
}
