/*
 * Shows one calendar entry. onCreate reads the entry id from the launching intent, then getCal
 * fetches that entry from the server and fills the time and content views from the reply. The back
 * icon closes the screen.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDetailActivity extends Activity implements View.OnClickListener {

    private ImageView iv_left;
    private TextView tv_right;
    private TextView main_title;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_content;

    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_schedule_detail_layout);
        // Defaults to 0 when the intent carries no "id", and that 0 is still sent in the request.
        id = getIntent().getIntExtra("id", 0);
        initTopBar();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // The views must be bound before this call, since the reply callback writes into them.
        getCal(id);
    }

    private void initTopBar() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        main_title = (TextView) findViewById(R.id.main_title);
        main_title.setText("日程详情");
        tv_right.setVisibility(View.GONE);
        iv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }

    }

    public void getCal(int id) {
        HttpRequest httpRequest = new HttpRequest(this,
                new HttpRequestCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        if (result == null) {
                            Toast.makeText(ScheduleDetailActivity.this, "网络不稳定",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject json = new JSONObject(result);
                                // "calendar" is read as a string and parsed again; getString also
                                // accepts a nested JSON object and returns its text, so both reply
                                // forms work.
                                JSONObject jo = new JSONObject(json.getString("calendar"));
                                String content = jo.getString("content");
                                String startDate = jo.getString("startDate");
                                // The heading is a fixed label rather than a value taken from the
                                // reply.
                                tv_title.setText("日程安排");
                                tv_time.setText(startDate);
                                tv_content.setText(content);

                            } catch (JSONException e) {
                                // A missing key or malformed JSON leaves the views as laid out and
                                // shows a data-error toast instead.
                                e.printStackTrace();
                                Toast.makeText(ScheduleDetailActivity.this, "数据异常",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        String url = AppDef.HTTP_URL1 + "/admin/calendar/getCal";
        // The id is a plain int, so it needs no encoding in the parameter string.
        String params = "id=" + id;
        httpRequest.get(url, params, true);
    }
}
