/*
 * Shows one web page under a title, both taken from the launching Intent; the back icon closes the
 * screen.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.util.AppDef;

/**
 * 网页详情（分享详情、帮助）：标题取 extra "title"，网页取 extra "url"；
 * 相对地址（如 "op/help"）拼接在服务器地址之后。
 */
public class ShareDetailWebActivity extends Activity implements View.OnClickListener {

	private ImageView iv_left;
	private TextView tv_right, main_title;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_detail_web_layout);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText(getIntent().getStringExtra("title"));
		tv_right.setVisibility(View.GONE);
		iv_left.setOnClickListener(this);
		String url = getIntent().getStringExtra("url");
		// Any url starting with "http", which includes "https", is used as given. Otherwise
		// exactly one slash joins it to the server base, so "op/help" and "/op/help" both become
		// HTTP_URL + "/op/help". A null url skips this step.
		if (url != null && !url.startsWith("http")) {
			url = AppDef.HTTP_URL + (url.startsWith("/") ? "" : "/") + url;
		}
		webView = (WebView) findViewById(R.id.webView);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}
}
