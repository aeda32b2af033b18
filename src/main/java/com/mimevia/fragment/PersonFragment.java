/*
 * Shows the user's menu screen: a login bar that is visible only while Global.UserId is empty, and
 * a list of eight entries that open other screens. While the bar is visible, any tap on the list
 * opens login with request code 200 instead, while the login button uses 100. onActivityResult
 * hides the bar after a successful login under either code. It shows the bar again and clears
 * Global.UserId and Global.DingDanStatus when a result signals logout. onBackPressed consumes only
 * the first back press.
 */
package com.mimevia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mimevia.activity.AboutUsActivity;
import com.mimevia.activity.GerenzhongxinActivity;
import com.mimevia.activity.GongCListActivity;
import com.mimevia.activity.LoginActivity;
import com.mimevia.activity.R;
import com.mimevia.activity.ShareActivity;
import com.mimevia.activity.WodeGuanzhuActivity;
import com.mimevia.activity.WodeyuyueActivity;
import com.mimevia.activity.XiaoXiActivity;
import com.mimevia.activity.XiaoxitongzhiActivity;
import com.mimevia.adapter.MineLAdapter;
import com.mimevia.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class PersonFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * 登陆
	 */
	private Button login;
	
	private ListView listv;
	private RelativeLayout rl_login;
	/**
	 * Request code used by the login button; LOGINSUCCESS2 is used when a list tap needs a login
	 * first.
	 */
	public static int LOGINSUCCESS = 100;
	public static int LOGINSUCCESS2 = 200;
	private List<String> data;
	private MineLAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person, container, false);
		initView(view);
		return view;
	}

	private void initView(View view){
		login = (Button) view.findViewById(R.id.denglu);
		
		listv = (ListView) view.findViewById(R.id.fragment_person_list);
		rl_login = (RelativeLayout) view.findViewById(R.id.rl_login);
		// The login state is read from Global.UserId once, at view creation. After that, the bar's
		// visibility is the state that onItemClick checks.
		if (Global.UserId != null && Global.UserId.length() > 0) {
			rl_login.setVisibility(View.GONE);// 登录按钮隐藏，消失
		} else {
			rl_login.setVisibility(View.VISIBLE);
		}
		
		this.setadapter();
			
		login.setOnClickListener(this);
		listv.setOnItemClickListener(this);
	}
	
	/**
	 * Titles and icons share indices, and onItemClick's positions follow this order, so all three
	 * must change together.
	 */
	private void setadapter() {
		data = new ArrayList<String>();
		data.add("消息与留言");
		data.add("星级评定");
		data.add("我的关注");
		data.add("我的预约");
		data.add("关于我们");
		data.add("分享");
		data.add("力天商城");
		data.add("个人中心");
		int[] listwodeim = new int[8];
		listwodeim[0] = R.drawable.wd_xxyly;
		listwodeim[1] = R.drawable.wd_xjpd;
		listwodeim[2] = R.drawable.wd_wdgz;
		listwodeim[3] = R.drawable.wd_wdyy;
		listwodeim[4] = R.drawable.wd_gywm;
		listwodeim[5] = R.drawable.wd_fx;
		listwodeim[6] = R.drawable.wd_sz;
		listwodeim[7] = R.drawable.wd_grzx;
		adapter = new MineLAdapter(getActivity(), data, listwodeim);
		listv.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.denglu:
				Toast.makeText(getActivity(), "登录", Toast.LENGTH_SHORT).show();
				Intent intent1 = new Intent(getActivity(), LoginActivity.class);
				intent1.putExtra("isTuichudl", false);
				startActivityForResult(intent1, LOGINSUCCESS);
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				// A login result counts only for the two login request codes. Either logout result
				// is accepted under any request code, including code 1 from the personal center.
				if (((requestCode == LOGINSUCCESS) || (requestCode == LOGINSUCCESS2))  && (resultCode == LoginActivity.RESULT_YES)) {
					rl_login.setVisibility(View.GONE);
				} else if (resultCode == 700) {//退出登陆
					rl_login.setVisibility(View.VISIBLE);
					Global.DingDanStatus = null;
					Global.UserId = null;
				}else if (resultCode == GerenzhongxinActivity.LOGIN_OUT) {//个人中心退出
					rl_login.setVisibility(View.VISIBLE);
					Global.DingDanStatus = null;
					Global.UserId = null;
				}
	}
	
	private boolean mHandledPress = false;
	
	/**
	 * The first call sets the flag and returns true. Every later call returns false, because
	 * nothing in this class resets the flag.
	 */
	public boolean onBackPressed() {
        if (!mHandledPress) {
            System.out.println("DingDanFragment \n 捕捉到了回退事件哦！");
            mHandledPress = true;
        } else {
            return false;
        }
        return true;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		// While logged out, every entry leads to login; the screen-specific switch below runs only
		// when the bar is hidden.
		if (rl_login.getVisibility() == View.VISIBLE) {
			Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
			intentLogin.putExtra("isTuichudl", false);
			startActivityForResult(intentLogin, LOGINSUCCESS2);
		}else {
		
		switch (position) {
		case 0:// 消息与留言
			Intent intent0 = new Intent(getActivity(), XiaoXiActivity.class);
			startActivity(intent0);
			break;
		case 1:// 星级评定
			Intent intent1 = new Intent(getActivity(), GongCListActivity.class);
			intent1.putExtra("isXJPD", true);
			startActivity(intent1);
			break;
		case 2:// 我的关注
			Intent intent2 = new Intent(getActivity(), WodeGuanzhuActivity.class);
			startActivity(intent2);
			break;
		case 3:// 我的预约 
			Intent intent3 = new Intent(getActivity(), WodeyuyueActivity.class);
			startActivity(intent3);
			break;
		case 4:// 关于我们 
			Intent intent4 = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent4);
			break;
		case 5:// 分享 
			Intent intent5 = new Intent(getActivity(), ShareActivity.class);
			startActivity(intent5);
			break;
		case 6:// 力天商城
			Intent intent6 = new Intent(getActivity(), XiaoxitongzhiActivity.class);
			startActivity(intent6);
			break;
		case 7:// 个人中心
			Intent intent7 = new Intent(getActivity(), GerenzhongxinActivity.class);
			// Started for a result so that a LOGIN_OUT returned from the personal center reaches
			// onActivityResult and clears the login.
			startActivityForResult(intent7, 1);
			break;
		default:
			break;
		}
		
		}
	}
	
}
