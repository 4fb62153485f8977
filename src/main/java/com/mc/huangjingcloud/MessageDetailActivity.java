/*
 * Shows one message in one of two modes, chosen by the "from" extra. For "laws" it shows the
 * ArticleBean passed in the intent, building a weekday label from its creation date; any other
 * value fetches a notice by the "messageid" extra from the server. Both modes show the body as
 * HTML in a WebView.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.ArticleBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class MessageDetailActivity extends Activity implements View.OnClickListener {
    private ImageView iv_left;
    private TextView tv_right;

    private TextView main_title;//标题

    private TextView tv_title;
    private TextView tv_time;
    private WebView tv_content;

    private int messageid;
    private String from;
    private ArticleBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_schedule2_detail_layout);

        // Defaults to 0 when the extra is absent; only used outside "laws" mode.
        messageid = getIntent().getIntExtra("messageid", 0);
        from = getIntent().getStringExtra("from");
        bean = (ArticleBean) getIntent().getSerializableExtra("law");

        // Runs after from is read because the title text depends on it.
        initTopBar();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);

        tv_content = (WebView) findViewById(R.id.tv_content);
        if ("laws".equals(from)) {
            // In "laws" mode a missing bean leaves the fields empty; no request is made.
            if (bean != null) {
                tv_title.setText(bean.getTitle());

                String Week = "周";
                // createDate needs at least 10 characters in yyyy-MM-dd form; a shorter string
                // makes substring throw.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                try {
                    c.setTime(format.parse(bean.getCreateDate().substring(0, 10)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // DAY_OF_WEEK is mapped to a Chinese weekday suffix appended to "周"; a date on a
                // Wednesday gives "周三".
                switch (c.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        Week += "日";
                        break;
                    case Calendar.MONDAY:
                        Week += "一";
                        break;
                    case Calendar.TUESDAY:
                        Week += "二";
                        break;
                    case Calendar.WEDNESDAY:
                        Week += "三";
                        break;
                    case Calendar.THURSDAY:
                        Week += "四";
                        break;
                    case Calendar.FRIDAY:
                        Week += "五";
                        break;
                    case Calendar.SATURDAY:
                        Week += "六";
                        break;
                }

                // substring(5, 10) keeps only the MM-dd part, so the line reads like "周三 MM-dd"
                // with no year.
                tv_time.setText(Week + " " + bean.getCreateDate().substring(5, 10));
                // A null base URL with text/html and utf-8 renders the content string as a page.
                tv_content.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
            }
        } else {
            getNotice(messageid);
        }

    }

    private void initTopBar() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        main_title = (TextView) findViewById(R.id.main_title);
        if ("laws".equals(from)) {
            main_title.setText("政策法规");
        } else {
            main_title.setText("通知详情");
        }
        // This screen has no right-hand action, so that view is hidden.
        tv_right.setVisibility(View.GONE);
        iv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
            default:
                break;
        }
    }


    /**
     * Requests one notice by id and fills the three views from its title, createDate and content
     * fields; createDate is shown as returned, without the weekday formatting of "laws" mode.
     */
    private void getNotice(int id) {
        HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
            @Override
            public void onResult(String result) {
                if (result == null) {
                    Toast.makeText(MessageDetailActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        // The notice comes as a nested object, parsed from its string form; a
                        // missing field throws and leaves the views only partly filled, with the
                        // error only printed.
                        String notice = json.getString("notice");
                        JSONObject jsonNotice = new JSONObject(notice);
                        tv_title.setText(jsonNotice.getString("title"));
                        tv_time.setText(jsonNotice.getString("createDate"));
                        tv_content.loadDataWithBaseURL(null, jsonNotice.getString("content"), "text/html", "utf-8", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        httpRequest.get(AppDef.HTTP_URL1 + "/op/getNotice", "id=" + id, true);
    }
}
