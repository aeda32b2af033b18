/*
 * Shows the menu screen for one project, identified by the gcid extra, and opens a sub-screen or a
 * RongIM group chat for each menu row. onCreate styles the system bars and title bar, reads gcid,
 * wires the click targets in initView, then calls initGroup. initGroup posts gcid to the
 * createGroup endpoint and stores the returned group id, group name and member list in fields.
 * onClick reads those fields later, so the chat row only opens once that request has succeeded; it
 * then registers member lookups with RongIM before starting the group chat.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mimevia.utils.HttpUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoDeGongChengActivity extends BaseActivity {
    private Button fanhui;

    private LinearLayout wdgc_sgjd;// 施工进度
    private LinearLayout wdgc_jfgl;// 缴费管理
    private LinearLayout wdgc_gcxx;// 工程信息
    private LinearLayout wdgc_fagl;// 方案及案例管理
    private LinearLayout wdgc_rygl;// 工程人员
    private LinearLayout wdgc_zxzx;//在线咨询
    private String gcid;
    private String mToken="";
    /**
     * Both start empty. An empty mGroupId is how onClick tells that no createGroup reply with
     * resultCode "0" has arrived yet.
     */
    private String mGroupId="";
    private String mGroupName="";
    private String mNickName="";
    private String mTx="";
    /**
     * Members from the createGroup reply, read by both RongIM providers at lookup time. The shown
     * code only appends to this list and never clears it.
     */
    private List<GroupUser> mGroupUsers = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的工程");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(Color.parseColor("#FC8184"));
        RelativeLayout rl=getDinglan();
        rl.setBackgroundColor(getResources().getColor(R.color.gongchengdinglan));
        setContentLayout(R.layout.activity_wodegongcheng);
        // The launching intent must carry extras holding a gcid string, because the result of
        // getExtras() is used directly.
        Bundle bundle = this.getIntent().getExtras();
        gcid = bundle.getString("gcid");
        initView();
        // The createGroup reply arrives asynchronously after onCreate returns, so mGroupId can
        // still be empty when the user first taps the chat row.
        initGroup();
    }
    /**
     * Posts gcid to the createGroup endpoint. On resultCode "0" it fills mGroupId, mGroupName and
     * mGroupUsers. Codes "1" through "8" show resultInfo as a toast, and any other code is ignored
     * with no feedback.
     */
    private void initGroup(){
        RequestParams params = new RequestParams();
        params.put("gcid", gcid);
        HttpUtils.post("http://203.0.113.10:82/alralio/chatjl/createGroup", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("json", response.toString());
                try {
                    String rescode = response.getString("resultCode");
                    String resinfo=response.getString("resultInfo");
                    switch (rescode){
                        case "0":
                            // The id is stored before the list is parsed. If a list entry lacks a
                            // key, the JSONException leaves mGroupId set with only the members
                            // parsed so far, for example two of three.
                            mGroupId=response.getString("groupId");
                            mGroupName=response.getString("groupName");
                            JSONArray array=response.getJSONArray("list");
                            for (int i=0;i<array.length();i++){
                                JSONObject object=array.getJSONObject(i);
                                String userid=object.getString("yhid");
                                String usertx=object.getString("yhtx");
                                String usernickname=object.getString("yhmc");
                                // Each entry maps yhid, yhtx and yhmc to the GroupUser id,
                                // portrait path and nickname, in that order.
                                mGroupUsers.add(new GroupUser(userid,usertx,usernickname));
                            }
                            break;
                        case "1":
                        case "2":
                        case "3":
                        case "4":
                        case "5":
                        case "6":
                        case "7":
                        case "8":
                            Toast.makeText(WoDeGongChengActivity.this,resinfo,Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure the group fields stay empty, so the chat row keeps refusing to open.
                Toast.makeText(WoDeGongChengActivity.this,"无法连接服务器",Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Binds the left title-bar button and the six menu rows to this activity's onClick.
     */
    private void initView() {
        fanhui = getbtn_left();
        wdgc_sgjd = (LinearLayout) findViewById(R.id.wdgc_sgjd);
        wdgc_jfgl = (LinearLayout) findViewById(R.id.wdgc_jfgl);
        wdgc_gcxx = (LinearLayout) findViewById(R.id.wdgc_gcxx);
        wdgc_fagl = (LinearLayout) findViewById(R.id.wdgc_fagl);
        wdgc_rygl = (LinearLayout) findViewById(R.id.wdgc_rygl);
        wdgc_zxzx=(LinearLayout) findViewById(R.id.wdgc_zxzx);

        fanhui.setOnClickListener(this);
        wdgc_sgjd.setOnClickListener(this);
        wdgc_jfgl.setOnClickListener(this);
        wdgc_gcxx.setOnClickListener(this);
        wdgc_fagl.setOnClickListener(this);
        wdgc_rygl.setOnClickListener(this);
        wdgc_zxzx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dinglan_left:
                finish();
                break;
            case R.id.wdgc_sgjd:
                Intent intentSgjd = new Intent(this, ShiGongJinDuActivity.class);
                intentSgjd.putExtra("gcid", gcid);
                startActivity(intentSgjd);
                break;
            case R.id.wdgc_jfgl:
                Intent intentJfgl = new Intent(this, JiaoFeiGuanLiActivity.class);
                intentJfgl.putExtra("gcid", gcid);
                startActivity(intentJfgl);
                break;
            case R.id.wdgc_gcxx:
                Intent intentGcxx = new Intent(this, GongChengXinXiActivity.class);
                intentGcxx.putExtra("gcid", gcid);
                startActivity(intentGcxx);
                break;
            case R.id.wdgc_fagl:
                Intent intentFajalgl = new Intent(this, FanganJiAnliguanliActivity.class);
                intentFajalgl.putExtra("gcid", gcid);
                startActivity(intentFajalgl);
                break;
            case R.id.wdgc_rygl:
                Intent intentRygl = new Intent(this, RenYuanGuanLiActivity.class);
                intentRygl.putExtra("gcid", gcid);
                startActivity(intentRygl);
                break;
            case R.id.wdgc_zxzx:
                // Guard: while mGroupId is still "" (no successful createGroup yet), opening the
                // chat is refused with a toast.
                if (mGroupId.length() == 0) {
                    Toast.makeText(this, "暂未获取到群组信息", Toast.LENGTH_LONG).show();
                    break;
                }
                // Both providers are registered again on every tap. They read mGroupUsers when
                // RongIM asks, not when they are registered.
                RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
                    @Override
                    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
                        // Only lookups for this screen's group are answered. Other groups, and
                        // user ids that are not in mGroupUsers, get null.
                        if(groupId.equals(mGroupId)){
                            for (GroupUser u:mGroupUsers){
                                if(userId.equals(u.getUserId())){
                                    GroupUserInfo info=new GroupUserInfo(mGroupId, u.getUserId(), u.getUserNickName());
                                    return info;
                                }
                            }
                        }
                        return null;
                    }
                },false);
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String userId) {
                        UserInfo info=null;
                        for (GroupUser u:mGroupUsers){
                            if(userId.equals(u.getUserId())){
                                // The portrait URI is the request server base joined with the
                                // stored relative path. For example, a yhtx of "/img/a.png"
                                // becomes the base followed by /img/a.png. An unknown user id
                                // returns null.
                                info=new UserInfo(u.getUserId(),u.getUserNickName(),Uri.parse("http://203.0.113.10:82"+u.getUserTx()));
                                break;
                            }
                        }
                        return info;
                    }
                },false);
                RongIM.getInstance().startGroupChat(this,mGroupId,mGroupName);

                break;
        }
    }

    /**
     * Holds one group member from the createGroup list: the id from yhid, the portrait path from
     * yhtx and the nickname from yhmc.
     */
    private static class GroupUser{
        private String userId;
        private String userTx;
        private String userNickName;

        public GroupUser(String userId,String userTx,String userNickName){
            this.userId=userId;
            this.userTx=userTx;
            this.userNickName=userNickName;
        }

        public String getUserNickName() {
            return userNickName;
        }
        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }

        public String getUserTx() {
            return userTx;
        }

        public void setUserTx(String userTx) {
            this.userTx = userTx;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
