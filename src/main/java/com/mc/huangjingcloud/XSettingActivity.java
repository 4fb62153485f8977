/*
 * Settings screen with two toggles whose states are saved through MainApp.theApp.mLoginUtils,
 * links to the help page and the password screen, and a version check. The alarm toggle also stops
 * or resumes JPush delivery. The version check fetches /op/getVersion and compares the server's
 * number with the local package code. Only when the server's number is higher does it hand off to
 * the Baidu auto-update SDK's UI flow.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;
import com.mc.util.MPackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class XSettingActivity extends Activity implements View.OnClickListener{
	private ImageView iv_left;
	private TextView tv_right,main_title, tv_help,tv_modify,tv_update;
	private Context context;
	private ProgressDialog mpDialog1;
	private ToggleButton tb_auto,tb_onoff_alarm;
	private MPackageInfo pkgInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsetting);
		MainApp.theApp.addActivity(this);
		initView();
	}
	private void initView() {
		mpDialog1 = new ProgressDialog(this);
		mpDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog1.setMessage("正在加载...");
		mpDialog1.setIndeterminate(false);
		mpDialog1.setCancelable(true);
		mpDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
			}
		});
		context = this;
		pkgInfo = new MPackageInfo(context);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		tv_right.setVisibility(View.GONE);
		main_title.setText("设置");
		iv_left.setOnClickListener(this);

		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_help .setOnClickListener(this);

		tv_modify = (TextView) findViewById(R.id.tv_modify);
		tv_modify .setOnClickListener(this);
		//版本更新
		tv_update = (TextView)findViewById(R.id.tv_update);
		// The label shows getPackageCode(), the same value getAppVersion parses as a number for
		// its comparison.
		tv_update .setText("版本更新         V"+pkgInfo.getPackageCode());
		tv_update .setOnClickListener(this);

		tb_auto = (ToggleButton) findViewById(R.id.tb_auto);
		// The listener is attached before the saved value is applied below. Restoring a value that
		// differs from the layout default therefore fires it, which saves that same value again.
		tb_auto .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Calling setChecked with the state the button already has does not fire the
				// listener again, so this call does not recurse.
				tb_auto.setChecked(isChecked);
				MainApp.theApp.mLoginUtils.saveSettings(isChecked);
			}
		});
		tb_auto.setChecked(MainApp.theApp.mLoginUtils.getAuto());

		tb_onoff_alarm = (ToggleButton) findViewById(R.id.tb_onoff_alarm);
		tb_onoff_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				tb_onoff_alarm.setChecked(isChecked);
				MainApp.theApp.mLoginUtils.saveAlarmSettings(isChecked);
				if(isChecked){
					//恢复
					JPushInterface.resumePush(getApplicationContext());
				}else{
					//停止
					JPushInterface.stopPush(getApplicationContext());
				}
				Log.e("pushlog","----极光推送--333----->"+JPushInterface.isPushStopped(getApplicationContext()));
			}
		});
		// As with tb_auto, restoring a saved state that differs from the layout default fires the
		// listener, which also calls resumePush or stopPush to match.
		tb_onoff_alarm.setChecked(MainApp.theApp.mLoginUtils.getAlarm());

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_help:
				Intent intent = new Intent(XSettingActivity.this,
						ShareDetailWebActivity.class);
				// Relative path handed to ShareDetailWebActivity as the url extra, together with
				// the title.
				intent.putExtra("url", "op/help");
				intent.putExtra("title", "帮助");
				startActivity(intent);
				break;
			case R.id.tv_modify:
				Intent intentModify = new Intent(XSettingActivity.this,
						ModifyPasswordActivity.class);
				startActivity(intentModify);
				break;
			case R.id.tv_update:
				//检查版本
				getAppVersion();
				break;
			case R.id.iv_left:
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * 获取版本号
	 */
	private void getAppVersion() {
		HttpRequest httpRequest = new HttpRequest(context,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {

						if (result == null) {
							Toast.makeText(context, "网络不稳定！", Toast.LENGTH_SHORT)
									.show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								int resultCode = json.getInt("result");

								if (resultCode == 0) {
									// getDouble accepts a JSON number or a numeric string. The url
									// key must also be present, because getString throws
									// JSONException for a missing key and that ends in the catch
									// below.
									double version = json.getDouble("version");
									json.getString("url");
									Log.i("ggg",version+":版本号");
									// getPackageCode must be a decimal string for this comparison:
									// local 1.2 against server 1.3 starts the update flow, while
									// 1.3 against 1.3 reports that the app is up to date.
									if (Double.parseDouble(pkgInfo.getPackageCode()) < version) {
										getbanben();

									} else {
										Toast.makeText(context, "当前已是最新版本!",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(context, "检查版本失败！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
		httpRequest.get(AppDef.HTTP_URL + "/op/getVersion", "", true);
	}

	/**
	 * Hands the update to the Baidu SDK's UI flow; the completion hook in MyUICheckUpdateCallback
	 * is empty, so nothing follows it here.
	 */
	protected void getbanben() {
		// 自动更新
		BDAutoUpdateSDK.uiUpdateAction(context, new MyUICheckUpdateCallback());
	}

	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
		@Override
		public void onCheckComplete() {
		}
	}

	/**
	 * Decision order: an install path that is already present is installed directly; otherwise
	 * non-null update info falls back to the UI flow in getbanben; otherwise the app is reported
	 * current. Each branch dismisses mpDialog1 first.
	 */
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {
		@Override
		public void onCheckUpdateCallback(AppUpdateInfo info,
										  AppUpdateInfoForInstall infoForInstall) {
			if (infoForInstall != null
					&& !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
				mpDialog1.dismiss();
				BDAutoUpdateSDK.cpUpdateInstall(
						context.getApplicationContext(),
						infoForInstall.getInstallPath());
			} else if (info != null) {
				mpDialog1.dismiss();
				getbanben();
			} else {
				mpDialog1.dismiss();
				Toast.makeText(context, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
