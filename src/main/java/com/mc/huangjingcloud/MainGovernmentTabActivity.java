/*
 * Hosts the main screen: a FragmentTabHost with five fragment tabs driven by a bottom RadioGroup,
 * together with push and network handling. onCreate registers with MainApp's activity list, sets a
 * push alias when an account is stored, builds the tabs, queues a chat-server request carrying the
 * login id and listens for MainApp.NetWorkAction broadcasts. onResume switches push on or off from
 * the stored alarm setting; onDestroy stops push, unregisters the receiver and stops ChatService.
 * Back returns to the first tab, and on the first tab a second press within 2 seconds closes the
 * socket and ends the process.
 */
package com.mc.huangjingcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mc.fragment.FragmentContactNew;
import com.mc.fragment.FragmentGovSetting;
import com.mc.fragment.FragmentGovernmentAffairs;
import com.mc.fragment.FragmentSchedule;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Fragment.HomeFragment;
import com.school.communication.Service.ChatService;
import com.school.communication.Utils.ParseSendUtils;
import com.school.communication.chatwl;

import java.util.ArrayList;
import java.util.List;

public class MainGovernmentTabActivity extends FragmentActivity {

    private FragmentTabHost mTabHost;
    private RadioGroup mTabRg;
    private RadioButton tab_rb_1, tab_rb_2, tab_rb_3, tab_rb_4, tab_rb_5;
    private List<RadioButton> rbList = new ArrayList<RadioButton>();
    @SuppressWarnings("rawtypes")
    private final Class fragments[] = {FragmentGovernmentAffairs.class, FragmentContactNew.class, FragmentSchedule.class, HomeFragment.class, FragmentGovSetting.class};
    /**
     * Starting at 0 makes the first back press always show the toast, since the current time minus
     * 0 is far above 2000.
     */
    private long exitTime = 0;//按两次退出的时间记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with MainApp lets exitAllActivity finish this screen later.
        MainApp.theApp.addActivity(this);
        setContentView(R.layout.ac_government_layout);
        if (!TextUtils.isEmpty(MainApp.theApp.mLoginUtils.getAccount())) {
            MainApp.theApp.initPush(MainApp.theApp.mLoginUtils.getAccount(), this);
            Log.d("AliaResult", "极光----" + MainApp.theApp.mLoginUtils.getAccount());
        }
        initView();
        // The request goes through the shared send queue rather than the socket directly, carrying
        // the login id as its payload.
        MainApp.theApp.sendQueue.addMsg(
                MainApp.theApp,
                EnumUtils.Category.NM_CHAT.get_id(),
                EnumUtils.NM_CHAT_SERVER.NM_CHAT_GET_NEWSTRENDSDETAILS_REQ
                        .get_id(),
                ParseSendUtils.getSendByte(MainApp.theApp.loginUtils.getId()), null);
        // The receiver registered here is unregistered in onDestroy; both calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(MainApp.NetWorkAction);
        registerReceiver(receiver, filter);
    }

    protected void onResume() {
        super.onResume();
        Log.e("wg", "----极光推送--111----->"+JPushInterface.isPushStopped(getApplicationContext()));
        // Checked on every resume, so a change to the alarm setting made on another screen applies
        // when this screen returns.
        if (MainApp.theApp.mLoginUtils.getAlarm()) {
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }
        Log.e("wg", "----极光推送--222----->"+JPushInterface.isPushStopped(getApplicationContext()));
        // Clears any posted notification with this id each time the screen comes to the front.
        MainApp.theApp.notificationManager.cancel(916916);
    }

    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        JPushInterface.stopPush(getApplicationContext());
        unregisterReceiver(receiver);
        Intent intent = new Intent(this, ChatService.class);
        stopService(intent);
        MainApp.theApp.servies = 1;
    }

    private void initView() {
        tab_rb_1 = (RadioButton) findViewById(R.id.tab_rb_1);
        tab_rb_2 = (RadioButton) findViewById(R.id.tab_rb_2);
        tab_rb_3 = (RadioButton) findViewById(R.id.tab_rb_3);
        tab_rb_4 = (RadioButton) findViewById(R.id.tab_rb_4);
        tab_rb_5 = (RadioButton) findViewById(R.id.tab_rb_5);
        rbList.add(tab_rb_1);
        rbList.add(tab_rb_2);
        rbList.add(tab_rb_3);
        rbList.add(tab_rb_4);
        rbList.add(tab_rb_5);
        //初始化fragmentTabHost
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        final int count = fragments.length;
        for (int i = 0; i < count; i++) {//创建各个选项卡
            // Each tab's tag and indicator are its index as text, "0" to "4".
            final TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
            mTabHost.addTab(tabSpec, fragments[i], null);
        }
        //初始化底部按钮
        mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_rb_1:
                        mTabHost.setCurrentTab(0);
                        break;
                    case R.id.tab_rb_2:
                        mTabHost.setCurrentTab(1);
                        break;
                    case R.id.tab_rb_3:
                        mTabHost.setCurrentTab(2);
                        break;
                    case R.id.tab_rb_4:
                        mTabHost.setCurrentTab(3);
                        break;
                    case R.id.tab_rb_5:
                        mTabHost.setCurrentTab(4);
                        break;
                }
            }
        });
        // The first tab is shown at start; which radio button is checked comes from the layout.
        mTabHost.setCurrentTab(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // setCurrentTab does not update the RadioGroup, so upDateRB re-checks the first button to
        // keep the bar in step with the shown tab.
        if (mTabHost.getCurrentTab() != 0) {
            mTabHost.setCurrentTab(0);
            upDateRB(0);
        } else {
            // Example: with exitTime 0, a press at 10000 ms shows the toast and stores 10000; a
            // press at 11500 ms differs by 1500, which is not above 2000, so the app exits; a
            // press at 12500 ms would show the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // The socket is closed and the shared reference cleared before the process ends.
                if (MainApp.theApp.socketClient != null) {// 断开socket连接
                    MainApp.theApp.socketClient.SocketClose();
                    MainApp.theApp.socketClient = null;
                }
                JPushInterface.stopPush(getApplicationContext());
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    private void upDateRB(int tag) {
        // Checks only the button at index tag and unchecks all others, so exactly one button stays
        // checked.
        for (int i = 0; i < rbList.size(); i++) {
            if (i == tag) {
                rbList.get(i).setChecked(true);
            } else {
                rbList.get(i).setChecked(false);
            }
        }
    }

    //网络断开时的处理
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "net" extra defaults to false, so a broadcast without it is handled as a lost
            // connection.
            boolean net = intent.getBooleanExtra("net", false);
            if (net == false) {
                chatwl.chekback(context, intent);
                JPushInterface.stopPush(getApplicationContext());
            }
        }
    };
}
