/*
 * Runs a calculator form whose result is computed by a server. The user types the area, the
 * bathroom count and contact details, and picks a furniture package and an appliance package from
 * a popup list. The two package fields are TextViews that open a PopupWindow just below
 * themselves; choosing a row closes the popup and copies that row's text into the field that
 * opened it. On submit, the required fields are checked in order, the package labels are turned
 * into numeric codes and posted, and the returned zxys value is shown in zxys_jg. The popup state
 * is kept in window, isOpenPop and list, which changPopState, popAwindow and ItemClickListener
 * share.
 */
package com.mimevia.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevia.adapter.PopWindowAdapter;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JiSuanQiActivity extends BaseActivity {
    private Button fanhui;
    private EditText jsq_et_xqmc, jsq_et_fwmj, jsq_et_wsj, jsq_et_yzxm, jsq_et_dh;
    private TextView jsq_et_jjtc, jsq_et_jdtc, zxys_jg;
    private Button jsq_tjbj;
    /**
     * Screen size in pixels, filled by getPingmukuangao; height is passed to changPopState as its
     * y argument.
     */
    private int width, height;
    private List<String> data;
    /**
     * True from the moment a popup is built until its dismiss listener runs; changPopState reads
     * it to choose between showing and closing.
     */
    private boolean isOpenPop = false;
    private PopupWindow window;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("计算器");
        setContentLayout(R.layout.activity_jisuanqi);
        initView();
    }

    private void initView() {
        fanhui = getbtn_left();
        jsq_et_xqmc = (EditText) findViewById(R.id.jsq_et_xqmc);
        jsq_et_fwmj = (EditText) findViewById(R.id.jsq_et_fwmj);
        jsq_et_wsj = (EditText) findViewById(R.id.jsq_et_wsj);
        jsq_et_jjtc = (TextView) findViewById(R.id.jsq_et_jjtc);
        jsq_et_jdtc = (TextView) findViewById(R.id.jsq_et_jdtc);
        jsq_et_yzxm = (EditText) findViewById(R.id.jsq_et_yzxm);
        jsq_et_dh = (EditText) findViewById(R.id.jsq_et_dh);
        jsq_tjbj = (Button) findViewById(R.id.jsq_tjbj);
        zxys_jg = (TextView) findViewById(R.id.zxys_jg);
        fanhui.setOnClickListener(this);
        jsq_tjbj.setOnClickListener(this);
        jsq_et_jdtc.setOnClickListener(this);
        jsq_et_jjtc.setOnClickListener(this);
        // Limits the phone field to the ten digits, so letters and symbols cannot be typed.
        jsq_et_dh.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        getPingmukuangao();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.jsq_et_jjtc:
                int[] location1 = new int[2];
                jsq_et_jjtc.getLocationInWindow(location1); //获取在当前窗口内的绝对坐标
                // The screen position written last is the one used. The popup opens at the field's
                // left edge and just below it, as wide as the field; for example, a field at (40,
                // 600) with height 90 gives (40, 690).
                jsq_et_jjtc.getLocationOnScreen(location1);//获取在整个屏幕内的绝对坐标
                int jjtc_x = location1[0];
                int jjtc_y = location1[1];
                // A fresh list is built on each tap. Its strings must match the labels compared in
                // the submit branch, which turns them into codes 0 to 3 by position.
                data = new ArrayList<>();
                data.add("简约美式");
                data.add("轻奢美式");
                data.add("雅致主义");
                data.add("欧式新古典");
                changPopState(jsq_et_jjtc, jsq_et_jjtc.getWidth(), height, jjtc_x, jjtc_y + jsq_et_jjtc.getHeight(), data);
                break;
            case R.id.jsq_et_jdtc:
                int[] location = new int[2];
                jsq_et_jdtc.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                jsq_et_jdtc.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
                int jdtc_x = location[0];
                int jdtc_y = location[1];
                // The same matching rule applies here, with codes 0 to 2.
                data = new ArrayList<>();
                data.add("A 套餐 33000元");
                data.add("B 套餐 24500元");
                data.add("C 套餐 18300元");
                changPopState(jsq_et_jdtc, jsq_et_jdtc.getWidth(), height, jdtc_x, jdtc_y + jsq_et_jdtc.getHeight(), data);
                break;
            case R.id.jsq_tjbj:
                // Required fields are checked in a fixed order: area, bathrooms, furniture
                // package, appliance package, phone. Only the first empty one gets its toast.
                // Estate name and owner name are optional and are sent trimmed.
                if (jsq_et_fwmj.getText().toString() != null && jsq_et_fwmj.getText().toString().length() > 0) {
                    if (jsq_et_wsj.getText().toString() != null && jsq_et_wsj.getText().toString().length() > 0) {
                        if (jsq_et_jjtc.getText().toString() != null && jsq_et_jjtc.getText().toString().length() > 0) {
                            if (jsq_et_jdtc.getText().toString() != null && jsq_et_jdtc.getText().toString().length() > 0) {
                                if (jsq_et_dh.getText().toString() != null && jsq_et_dh.getText().toString().length() > 0) {
                                    String jdtc = "", jjtc = "", xqmc, lxdh, yzxm;
                                    xqmc = jsq_et_xqmc.getText().toString().trim();
                                    lxdh = jsq_et_dh.getText().toString().trim();
                                    yzxm = jsq_et_yzxm.getText().toString().trim();
                                    // Maps each label to its code; for example, "B 套餐 24500元"
                                    // becomes "1". A label that matches nothing leaves the code as
                                    // an empty string.
                                    if (jsq_et_jjtc.getText().toString().equals("简约美式")) {
                                        jjtc = "0";
                                    } else if (jsq_et_jjtc.getText().toString().equals("轻奢美式")) {
                                        jjtc = "1";
                                    } else if (jsq_et_jjtc.getText().toString().equals("雅致主义")) {
                                        jjtc = "2";
                                    } else if (jsq_et_jjtc.getText().toString().equals("欧式新古典")) {
                                        jjtc = "3";
                                    }
                                    if (jsq_et_jdtc.getText().toString().equals("A 套餐 33000元")) {
                                        jdtc = "0";
                                    } else if (jsq_et_jdtc.getText().toString().equals("B 套餐 24500元")) {
                                        jdtc = "1";
                                    } else if (jsq_et_jdtc.getText().toString().equals("C 套餐 18300元")) {
                                        jdtc = "2";
                                    }
                                    if (jdtc != null && jjtc != null) {
                                        TiJiaoBaoJia(jsq_et_fwmj.getText().toString(), jsq_et_wsj.getText().toString(),
                                                jjtc,jdtc , xqmc, yzxm, lxdh);
                                    } else if (TextUtils.isEmpty(jdtc)) {
                                        Toast.makeText(this, "请选择家电套餐", Toast.LENGTH_SHORT).show();
                                    } else if (TextUtils.isEmpty(jjtc)) {
                                        Toast.makeText(this, "请选择家具套餐", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, "请填写电话号码", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "请选择家电套餐", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "请选择家具套餐", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入卫生间数", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请填写房屋面积", Toast.LENGTH_SHORT).show();
                }
                // Logs the appliance field text on every submit press, whatever the outcome.
                Log.i("tata", jsq_et_jdtc.getText().toString());
                break;
            case R.id.dinglan_left:
                finish();
                break;
        }
    }

    /**
     * Area and bathroom count are sent exactly as typed, without trimming. The other three text
     * values arrive already trimmed by the caller.
     */
    private void TiJiaoBaoJia(String fwmj, String wsjNum, String jjtc,String jdtc, String xqmc, String yzxm, String lxdh) {
        RequestParams params = new RequestParams();
        params.put("fwmj", fwmj);
        params.put("wsjs", wsjNum);
        params.put("jjtc", jjtc);
        params.put("jdtc", jdtc);
        params.put("xqmc", xqmc);
        params.put("yzxm", yzxm);
        params.put("lxdh", lxdh);
        HttpUtils.post("http://203.0.113.10:82/app/bjhs/sqbj", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(JiSuanQiActivity.this, "无法连接服务器", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A resultCode of "0" shows the server's zxys string, and any other code shows
                // resultInfo. If a key is missing, getString throws, the stack trace is printed
                // and nothing changes on screen.
                try {
                    String resultCode = response.getString("resultCode");
                    String resultInfo = response.getString("resultInfo");
                    if (resultCode.equals("0")) {
                        String zxys = response.getString("zxys");
                        zxys_jg.setText(zxys);
                    } else {
                        Toast.makeText(JiSuanQiActivity.this, resultInfo, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the default display's full width and height in pixels.
     */
    private void getPingmukuangao() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
    }

    /**
     * Toggles the popup: it shows one when none is open, and otherwise dismisses it, which clears
     * the state through the dismiss listener. x is the popup width and x1, y1 its screen position.
     */
    public void changPopState(View v, int x, int y, int x1, int y1, List<String> data) {

        if (!isOpenPop) {
            popAwindow(v, x, y, x1, y1, data);
        } else {
            if (window != null) {
                window.dismiss();
            }

        }
    }

    /**
     * 显示套餐选择列表
     */
    private void popAwindow(View parent, int x, int y, int x1, int y1, List<String> data) {
        // This method is only reached when no popup is open, so window is null here and a new
        // popup is built around this call's data list.
        if (window == null) {
            View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop, null);
            list = (ListView) v.findViewById(R.id.pop_list);
            PopWindowAdapter adapter = new PopWindowAdapter(this, data, x);
            list.setAdapter(adapter);
            list.setItemsCanFocus(false);
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            list.setOnItemClickListener(new ItemClickListener(parent));
            window = new PopupWindow(v, x, dip2px(this, 220));
            isOpenPop = true;
        }
        // Being outside-touchable and focusable, together with a non-null background, lets a touch
        // outside or the back key close the popup.
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Resetting both fields here lets the next tap build a new popup.
                window = null;
                isOpenPop = false;
            }
        });
        window.update();
        window.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x1, y1);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 220 dp at density 1.5 gives 330.5,
     * cast to 330; at density 3.0 it gives 660.5, cast to 660.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Remembers which field opened the popup, so a chosen row is written to that field only.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        private View view = null;

        public ItemClickListener(View view) {
            this.view = view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Dismissing sets window to null through the listener, but list stays set, so the
            // chosen row's text can still be read afterwards.
            if (window != null) {
                window.dismiss();
                System.out.println("好的放松啊发来升级啊打开" + view.toString());
                if (jsq_et_jjtc == view) {
                    jsq_et_jjtc.setText(list.getItemAtPosition(position).toString());
                } else if (jsq_et_jdtc == view) {
                    jsq_et_jdtc.setText(list.getItemAtPosition(position).toString());
                }
            }
        }
    }

}
