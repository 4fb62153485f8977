/*
 * Builds one text block from the app name resource and the installed package's versionName, shown
 * under a fixed title; the back icon closes the screen.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 系统介绍：显示应用名称与当前版本号。
 */
public class SysActivity extends Activity implements View.OnClickListener {

	private ImageView iv_left;
	private TextView tv_right, main_title, tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_sys_activity);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("系统介绍");
		tv_right.setVisibility(View.GONE);
		iv_left.setOnClickListener(this);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// Starts empty, so if the lookup fails the text still shows, with nothing after the
		// version label.
		String version = "";
		try {
			// Looks up this app's own package, with flags 0 asking for no extra details.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_content.setText(getString(R.string.app_name) + "\n版本：" + version);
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
