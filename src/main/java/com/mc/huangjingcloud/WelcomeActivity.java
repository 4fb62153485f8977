/*
 * Splash screen that starts network location on MainApp and, after a delay that restarts on each
 * resume, moves to the login role selection screen.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 *  欢迎界面
 */
public class WelcomeActivity extends Activity {

	
	private int curtime = 0;
	
	private Handler handle;
	private Runnable runnable;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_welcome);
		
		handle = new Handler();  
		
		runnable = new Runnable() {  
            @Override
            public void run() { 
            		Intent intent = new Intent(WelcomeActivity.this,SelectLoginActivity.class);
    				startActivity(intent);
    				// Zero animations switch screens without a transition, and finishing the
    				// splash keeps Back from returning to it.
    				overridePendingTransition(0, 0);
    				finish();
            } 
        };
        MainApp.theApp.mLocationClient.start();//启动网络定位，获取当前地理信息
        
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// Removing the pending runnable means a user who leaves the splash early is not sent
		// onward in the background.
		handle.removeCallbacks(runnable);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
        //1.5秒后跳转到选择登录界面（暂停时取消，回来后重新计时）
        handle.postDelayed(runnable, 1500); 
	}
	
}
