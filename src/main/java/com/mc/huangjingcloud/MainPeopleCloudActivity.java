/*
 * Drives the home screen: it shows the user's work orders, runs an upload of locally stored
 * records to the server, and shows an unread-message badge. onResume requests the order list and
 * folds the four response buckets into a short preview. Sync reads database rows on a worker
 * thread, hands them to the main-thread handler, uploads them as JSON and then deletes the
 * uploaded rows. A registered broadcast recomputes the badge from the database whenever the push
 * action arrives.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.PeopleWorkAdapter;
import com.mc.bean.PeopleWorkBean;
import com.mc.bean.SyncData;
import com.mc.db.MessageDataBaseHelper;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;
import com.mc.util.NetUtil;
import com.mc.view.SearchPopWindow;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百姓云服务
 */
public class MainPeopleCloudActivity extends Activity implements View.OnClickListener {
    /**
     * Written by animRoate on each call from the top_img_view dimension and used as the rotation
     * pivot; it is static, so every caller shares it.
     */
    public static int vwidth;

    private Context context;

    private ImageView iv_left, iv_right1, iv_right2;
    private TextView main_title;//标题

    private TextView tv_allwork;//全部

    private TextView tv_create;//创建工单
    private RelativeLayout rl_all_work;//全部工单

    private ListView lv_work;

    private SearchPopWindow searchPopWindow;

    private PeopleWorkAdapter adapter;
    /**
     * Backs the adapter directly, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<PeopleWorkBean> mWorkList = new ArrayList<PeopleWorkBean>();
    /**
     * Collects every order from the last list response before the first five are copied into
     * mWorkList.
     */
    private List<PeopleWorkBean> mWorkTempList = new ArrayList<PeopleWorkBean>();

    /**
     * Set to 1 only by the manual sync button, so the "nothing to sync" toast appears for
     * user-started syncs but not for the automatic one from onCreate.
     */
    private int tobu = 0;

    /**
     * The menu has one entry, so the dialog's click handler only acts on index 0.
     */
    private String[] items = new String[]{"查看进度"};
    private AlertDialog menuDialog;

    private TextView tv_class;
    private LinearLayout ll_message;
    private TextView tv_message;
    private TextView msg_count;
    /**
     * Total number of orders across all four response buckets; it can exceed the five rows shown.
     */
    private int workCount;

    /**
     * Time of the last back press that showed the exit prompt, compared against a 2000 ms window.
     */
    private long exitTime = 0;

    private MessageDataBaseHelper mSyncDataBaseHelper;

    /**
     * Reused by the handler for each sync batch; cleared before each fill so stale rows are never
     * uploaded twice.
     */
    private List<SyncData> syncList = new ArrayList<SyncData>();

    /**
     * Broadcast action that triggers a badge refresh; the same string is registered in onCreate.
     */
    public static final String ACTION_NAME = "com.mc.push";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp.theApp.addActivity(this);
        context = this;
        setContentView(R.layout.ac_people_cloud_service_layout);

        // Created before initView because updateMsgCount, called from initView, queries this
        // helper.
        mSyncDataBaseHelper = new MessageDataBaseHelper(this);

        // Push registration is skipped when no account is stored.
        if (!TextUtils.isEmpty(MainApp.theApp.mLoginUtils.getAccount())) {
            MainApp.theApp.initPush(MainApp.theApp.mLoginUtils.getAccount(), this);
        }

        initTopBar();
        initView();

        // Automatic sync runs only on Wi-Fi with the auto setting on; it comes after initTopBar
        // because the handler animates iv_right2.
        if (NetUtil.isWifiConnectivity(this) && MainApp.theApp.mLoginUtils.getAuto()) {//自动同步
            getSyncData();
        }

        //注册广播
        registerBoradcastReceiver();

    }

    /**
     * Runs on first show and on every return from a child screen, so a new or changed order is
     * reflected without manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //刷新数据
        getLetterList(-1, MainApp.theApp.userid);

        Log.e("haijiang", "----极光推送--111----->"
                +JPushInterface.isPushStopped(getApplicationContext()));
        // The alarm setting decides on each resume whether push is resumed or stopped, so toggling
        // it in settings takes effect when this screen returns.
        if (MainApp.theApp.mLoginUtils.getAlarm()) {
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }
        Log.e("haijiang", "----极光推送--222----->"
                +JPushInterface.isPushStopped(getApplicationContext()));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initTopBar() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right1 = (ImageView) findViewById(R.id.iv_right1);
        iv_right2 = (ImageView) findViewById(R.id.iv_right2);
        main_title = (TextView) findViewById(R.id.main_title);
        // Login type 0 and 1 pick the two titles; any other value keeps the layout's title text.
        if (MainApp.theApp.mLoginUtils.getLoginType() == 0) {
            main_title.setText("百姓云服务");
        } else if (MainApp.theApp.mLoginUtils.getLoginType() == 1) {
            main_title.setText("企业云服务");
        }
        iv_left.setImageResource(R.drawable.mysetting);
        iv_right2.setOnClickListener(this);
        iv_right1.setOnClickListener(this);
        iv_left.setOnClickListener(this);
    }

    private void initView() {
        tv_allwork = (TextView) findViewById(R.id.tv_allwork);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setOnClickListener(this);

        lv_work = (ListView) findViewById(R.id.lv_work);

        // The adapter holds a reference to mWorkList, which getLetterList later refills.
        adapter = new PeopleWorkAdapter(this, mWorkList);
        lv_work.setAdapter(adapter);
        lv_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent();
                intent.setClass(MainPeopleCloudActivity.this, WorkDetailActivity.class);
                // The bean is cast to Serializable for the extra, so PeopleWorkBean has to
                // implement it; id and state are also sent as separate extras under the keys
                // shown.
                intent.putExtra("letter", (Serializable) mWorkList.get(arg2));
                intent.putExtra("letterid", mWorkList.get(arg2).getId());
                intent.putExtra("sateid", mWorkList.get(arg2).getState());
                startActivity(intent);
            }
        });
        //查看事件进度
        lv_work.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Returning true consumes the long press so the normal item click does not also
                // open the detail screen.
                if (mWorkList.get(arg2) != null) {
                    final PeopleWorkBean bean = mWorkList.get(arg2);
                    initMenuDialog(bean);
                }
                return true;
            }
        });

        searchPopWindow = new SearchPopWindow(this);

        tv_create = (TextView) findViewById(R.id.tv_create);
        tv_create.setOnClickListener(this);
        rl_all_work = (RelativeLayout) findViewById(R.id.rl_all_work);
        rl_all_work.setOnClickListener(this);

        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_class.setOnClickListener(this);

        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_message.setOnClickListener(this);
        msg_count = (TextView) findViewById(R.id.msg_count);
        updateMsgCount();

    }

    //初始化菜单
    private void initMenuDialog(final PeopleWorkBean bean) {
        // State decides the action: 0 (not accepted), 1 (in progress) and 3 (revoked) only show a
        // toast, 2 and 4 open BXApprovalStateActivity with tag 0 or 1, and any other state closes
        // the menu and does nothing.
        menuDialog = new AlertDialog.Builder(this).setTitle("菜单").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://查看进度
                        menuDialog.dismiss();
                        if (bean.getState() == 0) {//未受理
                            Toast.makeText(MainPeopleCloudActivity.this, "该事件未受理,暂无法查看进度", Toast.LENGTH_SHORT).show();
                        } else if (bean.getState() == 1) {//已受理
                            Toast.makeText(MainPeopleCloudActivity.this, "当前事件正在办理中，请等待办理结果", Toast.LENGTH_SHORT).show();
                        } else if (bean.getState() == 2) {
                            //审批
                            Intent intent = new Intent();
                            intent.setClass(MainPeopleCloudActivity.this, BXApprovalStateActivity.class);
                            intent.putExtra("taskId", bean.getId());
                            intent.putExtra("tag", 0);
                            context.startActivity(intent);
                        } else if (bean.getState() == 3) {//已撤销
                            Toast.makeText(MainPeopleCloudActivity.this, "该事件已被撤销，暂无法查看进度", Toast.LENGTH_SHORT).show();
                        } else if (bean.getState() == 4) {
                            //审批
                            Intent intent = new Intent();
                            intent.setClass(MainPeopleCloudActivity.this, BXApprovalStateActivity.class);
                            intent.putExtra("taskId", bean.getId());
                            intent.putExtra("tag", 1);
                            context.startActivity(intent);
                        }
                        break;
                }
            }
        }).create();
        menuDialog.show();
    }

    /**
     * 动画效果
     */
    public static void animRoate(View v, Context context) {
        // The pivot is half the dimension in pixels, so the view spins about its centre only if
        // its size matches top_img_view.
        vwidth = (int) context.getResources().getDimension(R.dimen.top_img_view);
        RotateAnimation amin = new RotateAnimation(0, 360, vwidth / 2, vwidth / 2);
        amin.setDuration(250);
        // A repeat count of 6 gives 7 turns in total, 7 × 250 ms = 1750 ms of spinning.
        amin.setRepeatCount(6);

        v.startAnimation(amin);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_left:
                Intent intentSettings = new Intent();
                intentSettings.setClass(MainPeopleCloudActivity.this, SettingsActivity.class);
                startActivity(intentSettings);
                break;
            case R.id.iv_right1:
                searchPopWindow.showAsDropDown(v);
                break;
            // Manual sync: tobu is set after the thread starts, but the handler runs on the main
            // thread only after this click returns, so it already sees 1.
            case R.id.iv_right2:
                getSyncData();
                tobu = 1;
                break;
            case R.id.tv_create://创建工单
                intent = new Intent();
                intent.setClass(MainPeopleCloudActivity.this, NewWorkActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_all_work://全部工单
                intent = new Intent();
                intent.setClass(MainPeopleCloudActivity.this, WorkListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_class:
                intent = new Intent();
                intent.setClass(MainPeopleCloudActivity.this, WorkClassActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_message:
            case R.id.tv_message:
                intent = new Intent();
                intent.setClass(MainPeopleCloudActivity.this, MessageCenterTabActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Fetches the order list and fills the preview; onResume always passes -1 as type together
     * with the logged-in user id.
     */
    private void getLetterList(int type, String userId) {
        HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {

            @Override
            public void onResult(String result) {
                if (result == null) {
                    Toast.makeText(MainPeopleCloudActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Result 0 means success, 1 means unknown user; any other code shows a
                        // generic error.
                        int resulecode = json.getInt("result");
                        if (resulecode == 0) {//请求成功

                            mWorkTempList.clear();

                            workCount = 0;

                            String letters = json.getString("letters");

                            JSONObject jsonLetters = new JSONObject(letters);
                            //今天
                            String todayStr = jsonLetters.getString("1");
                            // Empty or "[]" buckets are skipped without parsing; others are
                            // appended in key order, so newer buckets come first.
                            if (!TextUtils.isEmpty(todayStr) && !"[]".equals(todayStr)) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<PeopleWorkBean>>() {
                                }.getType();
                                List<PeopleWorkBean> letterslist = gson.fromJson(todayStr, type);

                                workCount += letterslist.size();

                                mWorkTempList.addAll(letterslist);
                            }
                            //3天内
                            String threeDayStr = jsonLetters.getString("2");
                            if (!TextUtils.isEmpty(threeDayStr) && !"[]".equals(threeDayStr)) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<PeopleWorkBean>>() {
                                }.getType();
                                List<PeopleWorkBean> letterslist = gson.fromJson(threeDayStr, type);

                                workCount += letterslist.size();

                                mWorkTempList.addAll(letterslist);
                            }
                            //一周内
                            String oneWeekDayStr = jsonLetters.getString("3");
                            if (!TextUtils.isEmpty(oneWeekDayStr) && !"[]".equals(oneWeekDayStr)) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<PeopleWorkBean>>() {
                                }.getType();
                                List<PeopleWorkBean> letterslist = gson.fromJson(oneWeekDayStr, type);

                                workCount += letterslist.size();

                                mWorkTempList.addAll(letterslist);
                            }
                            //一周后
                            String oneWeekDayAfterStr = jsonLetters.getString("4");
                            if (!TextUtils.isEmpty(oneWeekDayAfterStr) && !"[]".equals(oneWeekDayAfterStr)) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<PeopleWorkBean>>() {
                                }.getType();
                                List<PeopleWorkBean> letterslist = gson.fromJson(oneWeekDayAfterStr, type);

                                workCount += letterslist.size();

                                mWorkTempList.addAll(letterslist);
                            }

                            // For buckets of 3, 4, 0 and 2 orders this shows "全部(9)" while the
                            // list shows only the first five of those nine.
                            tv_allwork.setText("全部(" + workCount + ")");

                            mWorkList.clear();
                            // Caps the preview at five rows: with 9 orders subList(0, 5) copies
                            // items 0 to 4, with 3 orders all three are copied.
                            if (mWorkTempList.size() < 5) {
                                mWorkList.addAll(mWorkTempList);
                            } else {
                                mWorkList.addAll(mWorkTempList.subList(0, 5));
                            }

                            adapter.notifyDataSetChanged();

                        } else if (resulecode == 1) {
                            Toast.makeText(MainPeopleCloudActivity.this, "用户不存在！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainPeopleCloudActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MainPeopleCloudActivity.this, "数据解析错误！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Log.i("ggg", AppDef.HTTP_URL1 + "/BX/getLetterList?type=" + type + "&userId=" + userId);
        httpRequest.get(AppDef.HTTP_URL1 + "/BX/getLetterList", "type=" + type + "&userId=" + userId, true);
    }

    @Override
    public void onBackPressed() {
        // The first press, or a press more than 2000 ms after the last prompt, only shows the
        // prompt and restarts the window; a second press within 2000 ms stops push and ends the
        // process.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            JPushInterface.stopPush(getApplicationContext());
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 数据同步
     */
    private void getSyncData() {
        // The database read runs off the main thread; the copy is handed to the handler, which
        // touches views and starts the upload on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<SyncData> list = new ArrayList<SyncData>(mSyncDataBaseHelper.getAllData(MainApp.theApp.userid));

                Message msg = new Message();
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created with no looper argument while the activity is built, so it runs on the main thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                syncList.clear();
                if (msg.obj != null) {
                    syncList.addAll((List<SyncData>) msg.obj);
                }
                // Non-empty batches spin the sync icon and are uploaded; the id of the batch's
                // last row goes with them so the success path knows what to delete.
                if (syncList.size() > 0) {
                    animRoate(iv_right2, MainPeopleCloudActivity.this);
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SyncData>>() {
                    }.getType();
                    String jsonstr = gson.toJson(syncList, type);
                    Log.e("haijiang", "------list to json------>" + jsonstr);
                    sync(jsonstr, syncList.get(syncList.size() - 1).getId());
                } else {
                    if (tobu == 1) {
                        Toast.makeText(MainPeopleCloudActivity.this, "暂无可同步的数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Sends the whole batch as one "data" query parameter; only result 0 deletes the rows, via
     * deleteAllData with the user id and lastId, and shows success, while other codes and parse
     * errors leave the local rows for a later sync.
     */
    private void sync(String jsonData, final int lastId) {
        HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
            @Override
            public void onResult(String result) {
                if (result == null) {
                    Toast.makeText(MainPeopleCloudActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject json;
                    int resulecode;
                    try {
                        json = new JSONObject(result);
                        resulecode = json.getInt("result");
                        if (resulecode == 0) {//删除本地库
                            mSyncDataBaseHelper.deleteAllData(MainApp.theApp.userid, lastId);
                            Toast.makeText(MainPeopleCloudActivity.this, "数据同步成功!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        httpRequest.get(AppDef.HTTP_URL1 + "/BX/sync", "data=" + jsonData, true);
    }

    /**
     * 接受广播
     */
    public void registerBoradcastReceiver() {
        // Listens only for ACTION_NAME; each matching broadcast calls updateMsgCount.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    //定义广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateMsgCount();
        }
    };

    //消息数
    private void updateMsgCount() {
        // The badge is the sum of two unread counts: kind 1 with id "0" and kind 2 with the
        // current user id.
        int count = mSyncDataBaseHelper.getUnreadCount(1,"0") + mSyncDataBaseHelper.getUnreadCount(2,MainApp.theApp.userid);
        // INVISIBLE keeps the badge's layout space when the count is zero, so neighbouring views
        // do not shift.
        if (count == 0) {
            msg_count.setVisibility(View.INVISIBLE);
        } else {
            msg_count.setVisibility(View.VISIBLE);
            msg_count.setText("（" + count + "）");
        }
    }
}
