/*
 * Hosts the main tabs in one fragment container. HomeFragment shows by default, and tab clicks
 * swap between it and DirectoryFragment. On creation the activity queues a request for trend
 * details for the logged-in id. Back must be pressed twice within two seconds to close the shared
 * socket and finish.
 */
package com.school.communication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Fragment.DirectoryFragment;
import com.school.communication.Fragment.HomeFragment;
import com.school.communication.Utils.ParseSendUtils;

public class MainTabActivity extends FragmentActivity implements View.OnClickListener {
	private FragmentManager fm;
	private Fragment mFragment;
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);
		fm = getSupportFragmentManager();
		mFragment = fm.findFragmentById(R.id.fragment);
		// Adds the home fragment only when the container is empty, so a fragment restored after
		// recreation does not get a second one beside it.
		if (mFragment == null) {
			Fragment mFragment = new HomeFragment();
			fm.beginTransaction().add(R.id.fragment, mFragment).commit();
		}
		findViewById(R.id.tab_rb_1).setOnClickListener(this);
		findViewById(R.id.tab_rb_2).setOnClickListener(this);
		/** 获取动态 */
		MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(),
				EnumUtils.NM_CHAT_SERVER.NM_CHAT_GET_NEWSTRENDSDETAILS_REQ.get_id(), 
				ParseSendUtils.getSendByte(MainApp.theApp.loginUtils.getId()), null);
	}

	/**
	 * Any click other than tab_rb_2 shows home. Each click builds a new fragment instance, even
	 * for the tab already shown.
	 */
	@Override
	public void onClick(View v) {
		// 标签：会话列表、本模块的通讯录（会话列表的“通讯录”也点 tab_rb_2）
		fm.beginTransaction().replace(R.id.fragment, v.getId() == R.id.tab_rb_2 ? new DirectoryFragment() : new HomeFragment()).commit();
	}
	/*********************************** 退出程序 ******************************************/
	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press always shows the warning. Example: a second
		// press 1500 ms later is not over 2000, so the app exits.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			if (MainApp.theApp.socketClient != null) {
				// Setting the client to null lets LoginActivity create a fresh one at the next
				// login.
				MainApp.theApp.socketClient.SocketClose();
				MainApp.theApp.socketClient = null;
			}
			finish();
		}
	}
}
