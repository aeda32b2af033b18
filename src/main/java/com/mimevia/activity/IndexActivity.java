/*
 * Hosts the app's four-tab main screen: a header, a bottom bar of four tab containers and one
 * content container, frame_content, that holds the chosen tab's fragment. Tab taps do not switch
 * tabs directly. They broadcast the "ischangeui" action with an int "index", and the inner
 * receiver stores it in indexto and calls the matching clickXBtn method, which swaps the fragment
 * in and restyles the header and bar. onResume replays indexto so the last requested tab is shown
 * again. A back press is first offered to the non-home fragments, and if none takes it, a
 * two-press exit runs.
 */
package com.mimevia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.utils.FileUtils;
import com.mimevia.utils.Global;
import com.mimevia.fragment.DecorationFragment;
import com.mimevia.fragment.DingDanFragment;
import com.mimevia.fragment.HomeFragment;
import com.mimevia.fragment.PersonFragment;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class IndexActivity extends FragmentActivity implements View.OnClickListener {
    private FrameLayout homeFl, decorationFl, dingdanFl, personFl;
    private Button fanhui;
    private TextView dinglan_home, homeTv, decorationTv, dingDanTv, personTv;
    private ImageView homeIv, decorationIv, ddIv, personIv;
    /**
     * Created on first use by clickHomeBtn and set to null when a back press reaches exitapp.
     */
    public HomeFragment fragmentHome;
    private DecorationFragment fragmentDecoration;
    private DingDanFragment fragmentDingdan;
    private PersonFragment fragmentPerson;
    private MyBroadcastRecive recive;
    /**
     * Time in milliseconds of the last prompting back press; it starts at 0, so the first press
     * shows the exit prompt.
     */
    private long exitTime = 0;
    /**
     * Index of the last tab requested through the broadcast: 0 HomeFragment, 1 DecorationFragment,
     * 2 DingDanFragment, 3 PersonFragment. It becomes -1 after a broadcast without an index extra,
     * which matches no tab in onResume.
     */
    public int indexto = 0;
   private FileUtils fileUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // A new main screen has a new, empty carousel: the banners must be set again.
        Global.imgURLS = null;
        // Translucent status and navigation bars let content draw behind them, and the
        // SystemBarTintManager below then paints both bars with one ARGB tint whose alpha byte
        // makes it semi-transparent.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(Color.parseColor("#99F5A100"));
        // Registering before any tab can be tapped makes the broadcasts from ChangeUI reach
        // MyBroadcastRecive. Any broadcast with this action and an int extra "index" switches tabs
        // the same way.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ischangeui");
        recive = new MyBroadcastRecive();
        registerReceiver(recive, filter);
        // initView must run before clickHomeBtn, because clickHomeBtn writes to the header and tab
        // views that initView looks up.
        initView();
        initData();
        clickHomeBtn();

    }

    private void initView() {
        homeFl = (FrameLayout) findViewById(R.id.layout_home);
        decorationFl = (FrameLayout) findViewById(R.id.layout_decoration);
        dingdanFl = (FrameLayout) findViewById(R.id.layout_dingdan);
        personFl = (FrameLayout) findViewById(R.id.layout_person);
        fanhui = (Button) findViewById(R.id.fanhui);
        dinglan_home = (TextView) findViewById(R.id.dinglan_home);
        homeTv = (TextView) findViewById(R.id.tv_home);
        decorationTv = (TextView) findViewById(R.id.tv_decoration);
        dingDanTv = (TextView) findViewById(R.id.tv_dingdan);
        personTv = (TextView) findViewById(R.id.tv_person);
        homeIv = (ImageView) findViewById(R.id.img_home);
        decorationIv = (ImageView) findViewById(R.id.img_decoration);
        ddIv = (ImageView) findViewById(R.id.img_dingdan);
        personIv = (ImageView) findViewById(R.id.img_person);
        fileUtils=new FileUtils(this);
    }

    private void initData() {

        homeFl.setOnClickListener(this);
        decorationFl.setOnClickListener(this);
        dingdanFl.setOnClickListener(this);
        personFl.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each tab container maps to a fixed index; the switch itself happens in the receiver, so
        // indexto is updated along the way.
        switch (v.getId()) {
            case R.id.layout_home:
                ChangeUI(0);
                break;
            case R.id.layout_decoration:
                ChangeUI(1);
                break;
            case R.id.layout_dingdan:
                ChangeUI(2);
                break;
            case R.id.layout_person:
                ChangeUI(3);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the recorded tab. For example, returning from another activity with indexto 2
        // shows the DingDanFragment tab again. On first start indexto is 0, so the home tab is
        // applied again right after onCreate.
        switch (indexto) {
            case 0:
                clickHomeBtn();
                break;
            case 1:
                clickDecorationBtn();
                break;
            case 2:
                clickDingDanBtn();
                break;
            case 3:
                clickPersonBtn();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; a receiver left registered past onDestroy would
        // keep this activity referenced.
        unregisterReceiver(recive);
        super.onDestroy();
    }

    private void ChangeUI(int index) {
        Intent intent = new Intent();
        intent.setAction("ischangeui");
        intent.putExtra("index", index);
        sendBroadcast(intent);
    }

    /**
     * All four clickXBtn methods follow the same steps: build their fragment once, replace
     * whatever frame_content holds with it, set the header, and mark only their own tab as
     * selected while resetting the other three tabs' colour and icon.
     */
    private void clickHomeBtn() {
        if (fragmentHome == null) {
            fragmentHome = new HomeFragment();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_content, fragmentHome);
        fragmentTransaction.commit();
        // Home shows a logo in place of a title text and hides fanhui; the other tabs set a title
        // and clear the header background.
        dinglan_home.setText("");
        dinglan_home.setBackground(getResources().getDrawable(R.drawable.sy_logo));
        fanhui.setVisibility(View.GONE);
        homeFl.setSelected(true);
        homeTv.setTextColor(getResources().getColor(R.color.shouye_text));
        homeIv.setImageResource(R.drawable.tabbar_shouye_selected);
        decorationFl.setSelected(false);
        decorationTv.setTextColor(getResources().getColor(R.color.shouye_text_noselected));
        decorationIv.setImageResource(R.drawable.tabbar_zxfw);
        dingdanFl.setSelected(false);
        dingDanTv.setTextColor(getResources().getColor(R.color.shouye_text_noselected));
        ddIv.setImageResource(R.drawable.tabbar_dd);
        personFl.setSelected(false);
        personTv.setTextColor(getResources().getColor(R.color.shouye_text_noselected));
        personIv.setImageResource(R.drawable.tabbar_wd);
    }

    private void clickDecorationBtn() {
        if (fragmentDecoration == null) {
            fragmentDecoration = new DecorationFragment();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_content, fragmentDecoration);
        fragmentTransaction.commit();
        dinglan_home.setText("装修服务");
        dinglan_home.setBackground(null);
        homeFl.setSelected(false);
        homeTv.setTextColor(getResources().getColor(R.color.shouye_text_noselected));
        homeIv.setImageResource(R.drawable.tabbar_shouye);
        decorationFl.setSelected(true);
        decorationTv.setTextColor(getResources().getColor(R.color.shouye_text));
        decorationIv.setImageResource(R.drawable.tabbar_zxfw_selected);
        dingdanFl.setSelected(false);
        dingDanTv.setTextColor(getResources().getColor(R.color.shouye_text_noselected));
        ddIv.setImageResource(R.drawable.tabbar_dd);
        personFl.setSelected(false);
        personTv.setTextColor(getResources().getColor(R.color.shouye_text_noselected));
        personIv.setImageResource(R.drawable.tabbar_wd);
    }

    private void clickDingDanBtn() {
        if (fragmentDingdan == null) {
            fragmentDingdan = new DingDanFragment();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_content, fragmentDingdan);
        fragmentTransaction.commit();
        dinglan_home.setText("订单服务");
        dinglan_home.setBackground(null);
        homeFl.setSelected(false);
        homeTv.setTextColor(getResources().getColor(R.color.shouye_text_noselected));
        homeIv.setImageResource(R.drawable.tabbar_shouye);
        decorationFl.setSelected(false);
        decorationTv.setTextColor(getResources().getColor(R.color.shouye_text_noselected));
        decorationIv.setImageResource(R.drawable.tabbar_zxfw);
        dingdanFl.setSelected(true);
        dingDanTv.setTextColor(getResources().getColor(R.color.shouye_text));
        ddIv.setImageResource(R.drawable.tabbar_dd_selected);
        personFl.setSelected(false);
        personTv.setTextColor(getResources().getColor(R.color.shouye_text_noselected));
        personIv.setImageResource(R.drawable.tabbar_wd);

    }

    private void clickPersonBtn() {
        if (fragmentPerson == null) {
            fragmentPerson = new PersonFragment();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_content, fragmentPerson);
        fragmentTransaction.commit();
        dinglan_home.setText("我的");
        dinglan_home.setBackground(null);
        homeFl.setSelected(false);
        homeTv.setTextColor(getResources().getColor(R.color.shouye_text_noselected));
        homeIv.setImageResource(R.drawable.tabbar_shouye);
        decorationFl.setSelected(false);
        decorationTv.setTextColor(getResources().getColor(R.color.shouye_text_noselected));
        decorationIv.setImageResource(R.drawable.tabbar_zxfw);
        dingdanFl.setSelected(false);
        dingDanTv.setTextColor(getResources().getColor(R.color.shouye_text_noselected));
        ddIv.setImageResource(R.drawable.tabbar_dd);
        personFl.setSelected(true);
        personTv.setTextColor(getResources().getColor(R.color.shouye_text));
        personIv.setImageResource(R.drawable.tabbar_wd_selected);
    }

    @Override
    public void onBackPressed() {
        // The || chain asks the fragments in order and stops at the first one that returns true.
        // If fragmentDecoration exists and returns true, the other two are not asked. Any true
        // result returns to the home tab and drops all three references, so those tabs are built
        // anew when next opened.
        if ((fragmentDecoration != null && fragmentDecoration.onBackPressed()) ||
                (fragmentDingdan != null && fragmentDingdan.onBackPressed()) ||
                (fragmentPerson != null && fragmentPerson.onBackPressed())) {
            clickHomeBtn();
            fragmentDecoration = null;
            fragmentDingdan = null;
            fragmentPerson = null;
        } else {
            // The next clickHomeBtn will build a fresh HomeFragment.
            fragmentHome =null;
            exitapp();
        }
    }

    /**
     * Returns null before the home tab is first built or after a back press has cleared it.
     */
    public HomeFragment getFragment() {
        return fragmentHome;
    }

    private void exitapp() {
        // While fragments sit on the back stack, a press pops one entry and does not count toward
        // exiting.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0){
        // Two presses within 2000 ms close the activity. With exitTime at 10000, a press at 11500
        // gives 1500 and finishes, while a press at 12500 gives 2500, shows the prompt again and
        // moves exitTime to 12500.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
            // Runs on each prompting press, not on the press that actually exits.
            fileUtils.deleteFile();
        } else {
            super.onBackPressed();
        }}else{
        getSupportFragmentManager().popBackStack();
        }
    }

    public class MyBroadcastRecive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing extra yields -1, which still overwrites indexto before the action is
            // checked and matches no case below.
            int index = intent.getIntExtra("index", -1);
            indexto = index;
            if (action.equals("ischangeui")) {
                switch (index) {
                    case 0:
                        clickHomeBtn();
                        break;
                    case 1:
                        clickDecorationBtn();
                        break;
                    case 2:
                        clickDingDanBtn();
                        break;
                    case 3:
                        clickPersonBtn();
                        break;
                }
            }

        }
    }


}
