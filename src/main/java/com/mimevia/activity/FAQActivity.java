/*
 * Shows a searchable list of FAQ entries. On start it requests the list with an empty query, and
 * the search button repeats the request with the text typed into the EditText. Each successful
 * response rebuilds the question list and sets a fresh FAQAdapter on the ListView. Tapping a row
 * opens JiejuefanganActivity with that row's faqId. The question field is shared between the
 * network callback and the item-click handler, so a click indexes into whichever list was loaded
 * last.
 */
package com.mimevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mimevia.adapter.FAQAdapter;
import com.mimevia.model.FAQ;
import com.mimevia.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQActivity extends BaseActivity implements OnItemClickListener {
    private FAQAdapter adapter;
    private Button fanhui, jiansuo;
    private ListView listView;
    /**
     * Replaced by each successful response before the adapter is rebuilt from it, so row positions
     * index into it.
     */
    private List<FAQ> question;
    private EditText jiansuomeirong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("常见问题");
        setContentLayout(R.layout.activity_faqactivity);
        hidebtn_right();
        initView();
        // 初始化虚拟键盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Loads the list at once through the same path the search button uses, only with an empty
        // cx value.
        initData("");

    }

    private void initView() {
        jiansuomeirong = (EditText) findViewById(R.id.jiansuomeirong);
        jiansuo = (Button) findViewById(R.id.jiansuo);
        fanhui = getbtn_left();
        listView = (ListView) findViewById(R.id.jiansuo_listView);
        // This activity listens to both buttons; onClick below lets BaseActivity handle the click
        // first.
        jiansuo.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initData(String sousuotext) {
        RequestParams params = new RequestParams();
        // cx is sent exactly as typed, with no trimming, so surrounding spaces go to the server
        // too.
        params.put("cx", sousuotext);
        HttpUtils.post("http://203.0.113.10:82/app/faq/sswt", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        Toast.makeText(FAQActivity.this, "无法连接服务器",
                                Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        try {
                            String ResultCode = response
                                    .getString("resultCode");
                            String resultInfo = response.getString("resultInfo");
                            // The new empty list is created before the code is checked. A non-zero
                            // resultCode therefore still sets an empty adapter, clearing the
                            // previous rows, alongside a toast of resultInfo.
                            question = new ArrayList<FAQ>();
                            if (ResultCode.equals("0"))
                            {
                                // Every faqlist entry must have ID and WT strings. A missing key
                                // throws JSONException, which skips setting the adapter, so the
                                // previous rows stay on screen.
                                JSONArray arr = response.getJSONArray("faqlist");
                                for (int i = 0; i < arr.length(); i++) {
                                    String faqId = arr.getJSONObject(i)
                                            .getString("ID");
                                    String WT = arr.getJSONObject(i).getString(
                                            "WT");
                                    FAQ faq = new FAQ(faqId, WT);
                                    question.add(faq);
                                }
                            }
                            else
                            {
                                Toast.makeText(FAQActivity.this, resultInfo, Toast.LENGTH_LONG).show();
                            }
                            adapter = new FAQAdapter(
                                    getApplicationContext(), question);
                            listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void onClick(View v) {
        // The base class sees the click first, then the id decides between searching and
        // finishing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.jiansuo:
                // Each tap sends a new request; responses that arrive later each replace the list
                // and adapter in turn.
                initData(jiansuomeirong.getText().toString());
                break;
            case R.id.dinglan_left:
                finish();
                break;
        }
    }
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        Intent intent1 = new Intent(this,JiejuefanganActivity.class);
        // The row position is used directly as an index into question, the list the current
        // adapter was built from.
        intent1.putExtra("faqId", question.get(position).getFaqId());
        startActivity(intent1);
    }
}
