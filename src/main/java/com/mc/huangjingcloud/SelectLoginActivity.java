/*
 * Lets the user pick one of three login roles by tapping an image. It then opens either a one-time
 * intro pager or the login screen, and passes the role as the "curLoginType" extra. Whether the
 * intro was already shown is read and stored through MainApp's login utilities, using one flag per
 * call pair rather than one per role.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 *  选择登录角色Activity
 */
public class SelectLoginActivity extends Activity implements View.OnClickListener{

	private ImageView iv_en_login,iv_baixing_login,iv_gov_login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_select_login_layout);
		
		MainApp.theApp.addActivity(this);
		
		//控件初始化
		initView();
		
		
		
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_en_login = (ImageView) findViewById(R.id.iv_en_login);
		iv_baixing_login = (ImageView) findViewById(R.id.iv_baixing_login);
		iv_gov_login = (ImageView) findViewById(R.id.iv_gov_login);
		
		
		iv_en_login.setOnClickListener(this);
		iv_baixing_login.setOnClickListener(this);
		iv_gov_login.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Role 1. This branch checks and sets the same first-use flag as the role-0 branch, so
		// whichever of the two is tapped first shows the intro once and the other then goes
		// straight to login.
		case R.id.iv_en_login:
			// A stored value of 0 means the intro has not been shown; saving any other value makes
			// the next tap take the else branch.
			if (MainApp.theApp.mLoginUtils.getFirstBX() == 0) {
				MainApp.theApp.mLoginUtils.saveFirstBX(1001);
				intent = new Intent(this, FirstUseViewPagerActivity.class);
				intent.putExtra("curLoginType", 1);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("curLoginType", 1);
				startActivity(intent);
			}
			
			break;

		case R.id.iv_baixing_login:
			if (MainApp.theApp.mLoginUtils.getFirstBX() == 0) {
				MainApp.theApp.mLoginUtils.saveFirstBX(1001);
				intent = new Intent(this, FirstUseViewPagerActivity.class);
				intent.putExtra("curLoginType", 0);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("curLoginType", 0);
				startActivity(intent);
			}
			
			break;
		// Role 2 keeps its own first-use flag, separate from the one shared by roles 0 and 1.
		case R.id.iv_gov_login:
			if (MainApp.theApp.mLoginUtils.getFirstGOV() == 0) {
				MainApp.theApp.mLoginUtils.saveFirstGOV(1001);
				intent = new Intent(this, FirstUseViewPagerActivity.class);
				intent.putExtra("curLoginType", 2);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("curLoginType", 2);
				startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}
}
