/*
 * Screen with one text field and three buttons, all wired to this activity as their click
 * listener. The code button only shows a short toast. The next button opens
 * YouxiangxiugaiActivity. The title bar's left button, which comes from the base class, finishes
 * this screen. onClick passes each click to the base class first and then picks the action by view
 * id.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class YouxiangyanzhengActivity extends BaseActivity {
    private EditText youxiang;//邮箱
    private Button fanhui, yanzhengma, xiayibu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("邮箱验证");
        setContentLayout(R.layout.activity_youxiangyanzheng);
        initView();
    }

    private void initView() {
        // The left button comes from the base class; the onClick case that closes the screen
        // matches it by the id dinglan_left.
        fanhui = getbtn_left();
        youxiang = (EditText) findViewById(R.id.youxiangyanzheng_et_yanzhengma);
        yanzhengma = (Button) findViewById(R.id.youxiangyanzheng_getyanzhengma);
        xiayibu = (Button) findViewById(R.id.youxiangyanzheng_xiayibu);
        fanhui.setOnClickListener(this);
        yanzhengma.setOnClickListener(this);
        xiayibu.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The base class sees every click before this switch, and ids with no case here get no
        // further action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.youxiangyanzheng_getyanzhengma:
                Toast.makeText(this, "获取验证码", Toast.LENGTH_SHORT).show();
                break;
            case R.id.youxiangyanzheng_xiayibu:
                Intent intent = new Intent(YouxiangyanzhengActivity.this, YouxiangxiugaiActivity.class);
                startActivity(intent);
                break;
            case R.id.dinglan_left:
                finish();
                break;
        }


    }
}
