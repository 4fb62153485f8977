/*
 * Holds process-wide state for the app: a static instance, the stored login identity, friend and
 * group lists read from local databases, a shared send queue, image loading options and the latest
 * location fix. onCreate sets theApp first, then runs init, which builds the login helper, send
 * queue, database-backed lists and dialog, and starts the chat service when it is not running. It
 * then reads user id, session and login type, configures ImageLoader and registers the location
 * listener. Other classes reach all of this through MainApp.theApp, so none of it is usable before
 * onCreate has run.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mc.autoUpdate.DownloadService;
import com.mc.bean.GroupBean;
import com.mc.util.LoginUtils1;
import com.mc.util.SearchHistoryUtil;
import com.mc.utils.Log.LogUtils;
import com.mc.utils.Login.LoginUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.school.communication.Bean.ChatBean;
import com.school.communication.Bean.FriendBean;
import com.school.communication.Bean.GroupListItemBean;
import com.school.communication.Dialog.GAlterDialog;
import com.school.communication.Queue.SendImpl;
import com.school.communication.Queue.SendQueue;
import com.school.communication.Utils.ActivityManager;
import com.school.communication.Utils.DataBaseHelper;
import com.school.communication.Utils.GroupDataBaseHelper;
import com.school.communication.Utils.ServiceUtils;
import com.school.communication.client.SocketClient;
import com.school.communication.newbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MainApp extends Application {
    /**
     * Set only in onCreate and static, so activities and helpers can reach shared state without
     * holding a Context.
     */
    public static MainApp theApp;// 全局app实例
    public String userid;//用户id
    public String userSessionId;
    /**
     * Stays -1 until onCreate copies the stored login type.
     */
    public int loginType = -1;
    /**
     * Activities stay in this list until exitAllActivity() runs, or until a later addActivity()
     * finds them destroyed.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Kept under the same rules as activityList but tracked separately, so contact-selection
     * screens can be closed by exitAllContactActivity without closing the rest.
     */
    private List<Activity> selContactList = new LinkedList<Activity>();
    public List<FriendBean> friendBeans;//好友列表
    public List<GroupListItemBean> groupBeans;//我的群列表
    public List<GroupListItemBean> groupBeans2;//全部群列表
    public List<newbean> urlList;
    public NotificationManager notificationManager;
    /**
     * 定位
     **/
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * 当前地址和位置
     **/
    public String curAddress = "";
    public double lng;//经度
    public double lat;//纬度

    public boolean dzb = false;
    public LoginUtils loginUtils;
    public GAlterDialog dialog;
    public SocketClient socketClient;
    public ActivityManager Amanager;
    public SendImpl sendImpl;

    /**
     * Starts at 0; MainGovernmentTabActivity sets it to 1 in onDestroy right after stopping the
     * chat service.
     */
    public int servies = 0;

    public String imgUrl;
    public Notification notification = new Notification();
    public SendQueue sendQueue = null;//发送缓存
    public LogUtils log;
    public List<GroupBean> grouplist = new ArrayList<GroupBean>();
    public List<ChatBean> moreList = new ArrayList<ChatBean>();
    public int Number = 0;
    public int code = 0;
    public boolean refreshFlag = false;//政务消息列表需重新读取数据库
    public static final String NetWorkAction = "NetWorkAction";//网络改变广播识别符
    public static final String NewMsgAction = "NewMsgAction";//新消息广播识别符
    public static final String GroupDirectoryAction = "GroupDirectoryAction";//群通讯录广播识别符
    public static final String GroupMoreAction = "GroupMoreAction";//群聊天片区广播识别符
    public static final String DirectoryAction = "DirectoryAction";//通讯录广播识别符
    public static final String ModifyUserInfoAction = "ModifyUserInfoAction";//修改系统用户信息广播识别符
    public LoginUtils1 mLoginUtils;//用户资料
    public SearchHistoryUtil mSearchHistoryUtil;//搜索历史记录工具类
    public DisplayImageOptions options;

    /**
     * Destroyed entries are pruned before adding so the list does not grow with dead activities;
     * adding the same activity twice is not checked and stores it twice.
     */
    public void addActivity(Activity activity) {
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
            if (it.next().isDestroyed()) it.remove();
        }
        activityList.add(activity);
    }

    public void exitAllActivity() { // 退出应用前调用
        // Every tracked activity is finished, then the list is cleared, so a second call finds
        // nothing to finish.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    public void addContactActivity(Activity activity) {
        for (Iterator<Activity> it = selContactList.iterator(); it.hasNext(); ) {
            if (it.next().isDestroyed()) it.remove();
        }
        selContactList.add(activity);
    }

    public void exitAllContactActivity() { // 退出应用前调用
        for (Activity activity : selContactList) {
            activity.finish();
        }
        selContactList.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        theApp = this;
        this.urlList = new ArrayList<newbean>();
        // Field initializers run when the object is constructed, so downloadService is still null
        // here and a new service is created on each process start.
        if (downloadService == null) {
            downloadService = new DownloadService(this);
        }
        // init runs before mLoginUtils is created, so init must not touch mLoginUtils.
        init();
        if (mLoginUtils == null)
            mLoginUtils = new LoginUtils1(this);
        if (mSearchHistoryUtil == null)
            mSearchHistoryUtil = new SearchHistoryUtil(this);
        // These three values come from stored login data, so they reflect the last saved login
        // rather than a fresh server check.
        userid = mLoginUtils.getUserid();
        userSessionId = mLoginUtils.getUserSessionid();
        loginType = mLoginUtils.getLoginType();
        // 用ImageLoader时必须初始化，ImageLoaderConfiguration为组态
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 bitmap takes
        // 20000 bytes rather than 40000; images are also kept in memory and disk caches.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photo_default) // resource or drawable
                .showImageOnFail(R.drawable.photo_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The listener is registered before InitLocation applies the options, so it is already
        // attached when fixes begin to arrive.
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        InitLocation();

    }

    public DownloadService downloadService = null;

    private void init() {
        if (loginUtils == null)
            loginUtils = new LoginUtils(this);
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        sendImpl = new SendImpl();
        // The send queue comes from SendQueue.getInstance, so every class using
        // MainApp.theApp.sendQueue shares one queue.
        sendQueue = SendQueue.getInstance(this);
        // friendBeans and groupBeans are read once at startup; later database changes do not reach
        // these lists unless code reassigns them.
        DataBaseHelper helper = new DataBaseHelper(this);
        friendBeans = helper.getDirectory();
        GroupDataBaseHelper groupHelper = new GroupDataBaseHelper(this);
        groupBeans = groupHelper.getGroup();
        log = new LogUtils("ludy");
        if (dialog == null) {
            // The confirm callback is empty, so pressing sure adds no action of its own.
            dialog = new GAlterDialog(this, "温馨提示", "") {
                @Override
                protected void OnSure() {
                }
            };
        }
        Amanager = ActivityManager.getInstance();
        // The chat service is started only when the check finds it not running, so repeated
        // process starts do not launch it twice.
        if (!ServiceUtils
                .isServiceRunning(this, getPackageName())) {
            Intent serIntent = new Intent();
            serIntent.setAction("com.school.communication.Service.ChatService");
            // Naming the package makes the action intent explicit, which Android 5.0 and later
            // require for startService.
            serIntent.setPackage(getPackageName());
            startService(serIntent);
        }
    }

    /*初始化别名*/
    public void initPush(String alias, Context context) {
        // Push is initialised and resumed before the alias is set, so a push earlier stopped by
        // MainGovernmentTabActivity is switched back on.
        JPushInterface.init(getApplicationContext());
        JPushInterface.resumePush(getApplicationContext());
        Log.e("wg", "----极光推送--333----->" + JPushInterface.isPushStopped(getApplicationContext()));
        // The alias result is only logged; a failed registration is not retried here.
        JPushInterface.setAlias(context,
                alias, new TagAliasCallback() {

                    @Override
                    public void gotResult(int responseCode, String s,
                                          Set<String> tags) {
                        // Each known response code gets its own log line; any other code falls to
                        // default, which logs the code and message.
                        switch (responseCode) {
                            case 0:
                                Log.e("AliaResult", "设置成功");
                                break;

                            case 6001:
                                Log.e("AliaResult",
                                        "无效的设置，tag/alias 不应参数都为 null");
                                break;
                            case 6002:
                                Log.e("AliaResult", "设置超时");
                                break;
                            case 6005:
                                Log.e("AliaResult", "某一个 tag 字符串不合法");
                                break;
                            case 6008:
                                Log.e("AliaResult", "tag/alias 超出总长度限制");
                                break;
                            case 6011:
                                Log.e("AliaResult", "10s内设置tag或alias大于10次");
                                break;
                            default:
                                Log.e("AliaResult",
                                        "未知---" + responseCode + "--" + s);
                                break;
                        }
                    }
                });
    }

    /*定位相关*/
    public void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setScanSpan(500000);// 设置发起定位请求的间隔时间为500s
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
    }


    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation loc) {
            // Each callback replaces all three values, so readers see only the most recent fix and
            // no history is kept.
            lat = loc.getLatitude();
            lng = loc.getLongitude();
            curAddress = loc.getAddrStr();
        }
    }
}
