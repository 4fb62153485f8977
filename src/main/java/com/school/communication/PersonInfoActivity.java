/*
 * Shows another user's profile and lets the signed-in user add, message or delete them as a
 * friend. onCreate reads the target's id and phone from the launching intent, queues a profile
 * request, and registers a receiver. The profile arrives later as a "ModifyUserInfoAction"
 * broadcast, which fills the views, reveals the body and picks which action buttons show. Each
 * request goes through the app's send queue with the LoadingDialog shown until the queue's
 * finished callback reports a status, where 1 counts as success. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it lives exactly as long as this activity.
 */
package com.school.communication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.utils.System.TimeUtils;
import com.mc.utils.TextView.Marquee;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.CppBean.CppDeleteFriendBean;
import com.school.communication.CppBean.CppGetPersonInfoBean;
import com.school.communication.CppBean.CppSendMsgBean;
import com.school.communication.Dialog.LoadingDialog;
import com.school.communication.Queue.SendFinished;
import com.school.communication.Utils.ParseSendUtils;
import com.school.communication.Utils.StaticMember;
import com.school.communication.Utils.StreamUtils;
import com.school.communication.Utils.VolleyTool;

/**
 * 用户详情
 *
 */
public class PersonInfoActivity extends Activity implements View.OnClickListener {
    private Button btn_left,btn_right;
    private Marquee action_title;
    private ImageView person_info_icon;
    private TextView person_info_name,person_info_sub,person_info_area,person_info_school,person_info_class;
    private String[] tables = {"地区","所属学校","所属班级"};
    private String[] sub_tables = {"示例市","示例高级中学","高一(1)班"};
    private View body;
    private Button add_friend,send_btn,delete_friend;
    /**
     * Index of the displayed user, set only by a matching broadcast; it stays 0 until the profile
     * arrives and is the target of the add-friend message.
     */
    private int _userIdx;
    /**
     * Avatar URL and display name from the profile broadcast, passed on to ChatActivity by the
     * send button; both are null until that broadcast is handled.
     */
    private String _userUrl;
    private String _userName;

    private LoadingDialog loadingDialog;

    /**
     * Target user's id from the "sId" extra, 0 if absent; it drives the profile request, the
     * broadcast filter, the friendship lookup, the delete request and the chat intent.
     */
    private int sId;
    private String sTel;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp.theApp.Amanager.addActivity(this);
        setContentView(R.layout.sc_person_info_layout);
        sId = getIntent().getIntExtra("sId", 0);
        sTel = getIntent().getStringExtra("sTel");

        initActionBar();

        loadingDialog = new LoadingDialog(PersonInfoActivity.this);

        body = findViewById(R.id.body);
        // Kept hidden until the broadcast for this user arrives, so no half-empty profile is shown
        // while the request is pending.
        body.setVisibility(View.GONE);
        person_info_icon = (ImageView)findViewById(R.id.person_info_icon);
        person_info_name = (TextView)findViewById(R.id.person_info_name);
        person_info_sub = (TextView)findViewById(R.id.person_info_sub);
        person_info_area = (TextView)findViewById(R.id.person_info_area);
        person_info_school = (TextView)findViewById(R.id.person_info_school);
        person_info_class = (TextView)findViewById(R.id.person_info_class);
        add_friend = (Button)findViewById(R.id.add_friend);
        send_btn = (Button)findViewById(R.id.send_btn);
        delete_friend = (Button)findViewById(R.id.delete_friend);

        add_friend.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        delete_friend.setOnClickListener(this);

        // Asks for sId's profile on behalf of the logged-in user; the data does not come back
        // through the send callback but through the broadcast handled by receiver.
        CppGetPersonInfoBean bean = new CppGetPersonInfoBean();
        bean.set_myselfIdx(MainApp.theApp.loginUtils.getId());
        bean.set_targetIdx(sId);
        bean.set_tel(sTel);
        send(bean);

        //接收用户信息广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("ModifyUserInfoAction");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver,filter);

    }

    private void initActionBar() {
        btn_left = (Button)findViewById(R.id.main_left);
        btn_right = (Button)findViewById(R.id.main_right);
        action_title = (Marquee)findViewById(R.id.main_title);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_left.setVisibility(View.VISIBLE);
        btn_right.setVisibility(View.INVISIBLE);
        action_title.setText("详细资料");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_left:
                finish();break;
            case R.id.add_friend://加好友
                // Friend request sent as a single-chat text message whose message type marks it as
                // a friend add; its target is _userIdx, which is still 0 if the profile broadcast
                // has not been handled yet.
                CppSendMsgBean sendMsgBean = new CppSendMsgBean();
                sendMsgBean.set_idx(MainApp.theApp.loginUtils.getId());
                sendMsgBean.set_name(MainApp.theApp.mLoginUtils.getUserName());
                // Appending "" turns the formatted current time into the String the bean expects.
                sendMsgBean.set_date(TimeUtils.getFormatNowDate() + "");
                sendMsgBean.set_targetType(EnumUtils.eXiaoXinChatType.eXXCT_SINGLE.get_id());
                sendMsgBean.set_targetIdx(_userIdx);
                sendMsgBean.set_contentType(EnumUtils.eXiaoXinChatContentType.eXXCCT_TEXT.get_id());
                sendMsgBean.set_content("加好友");
                sendMsgBean.set_messageType(EnumUtils.eXiaoXinChatMessageType.eMT_FRIENDADD.get_id());
                //其他内容成员
                sendMsgBean.set_fileLength(1);
                sendMsgBean.set_fileformat("jpg");
                send(sendMsgBean);
                break;
            case R.id.delete_friend:
                // Unlike add-friend, delete targets sId from the intent, so it does not depend on
                // the profile having loaded.
                CppDeleteFriendBean bean = new CppDeleteFriendBean();
                bean.set_idx(MainApp.theApp.loginUtils.getId());
                bean.set_targetIdx(sId);
                send(bean);
                break;

            case R.id.send_btn:
                // Opens ChatActivity with sId as both chat id and user id, as strings, plus the
                // name and avatar taken from the profile.
                Intent intent = new Intent();
                intent.setClass(PersonInfoActivity.this,ChatActivity.class);
                intent.putExtra("ChatID",sId+"");
                intent.putExtra("UserID",sId+"");
                intent.putExtra("OtherName",_userName);
                intent.putExtra("OtherIcon",_userUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * The three send overloads differ only by bean type, and each picks the request code for its
     * bean; Java chooses among them at compile time from the argument's static type.
     */
    private void send(CppGetPersonInfoBean bean) {
        loadingDialog.show();
        MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(),
                EnumUtils.NM_CHAT_SERVER.NM_CHAT_GET_PERSONALINFO_REQ.get_id(),
                ParseSendUtils.getSendByte(bean),
                new SendFinished() {
                    @Override
                    public void finishedReceived(int i) {

                    }

                    @Override
                    public void finished(int i) {
                        loadingDialog.dismiss();
                        // Success only closes the dialog; the page then waits for the profile
                        // broadcast. Any other status shows a toast.
                        if(i != 1){
                            Toast.makeText(PersonInfoActivity.this, "请求发送失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //加好友
    private void send(CppSendMsgBean bean) {
        loadingDialog.show();
        MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(),
                EnumUtils.NM_CHAT_SERVER.NM_CHAT_ADDFRIENDS_C1TOSVR_REQ.get_id(),
                ParseSendUtils.getSendByte(bean),
                new SendFinished() {
                    @Override
                    public void finishedReceived(int i) {

                    }

                    @Override
                    public void finished(int i) {


                        loadingDialog.dismiss();
                        // A successful friend request closes this page; any other status keeps it
                        // open with a toast.
                        if(i == 1){
                            finish();
                        }else {
                            Toast.makeText(PersonInfoActivity.this, "请求发送失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void send(CppDeleteFriendBean bean) {
        loadingDialog.show();
        MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(),
                EnumUtils.NM_CHAT_SERVER.NM_CHAT_DELETE_FRIEND_REQ.get_id(),
                ParseSendUtils.getSendByte(bean),
                new SendFinished() {
                    @Override
                    public void finishedReceived(int i) {

                    }

                    @Override
                    public void finished(int i) {
                        loadingDialog.dismiss();
                        if(i == 1){
                            // After a successful delete, the contact list is requested again for
                            // the logged-in user, sending just its id as an int buffer with no
                            // completion callback, before the page closes.
                            MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(),
                                    EnumUtils.NM_CHAT_SERVER.NM_CHAT_GET_CONTACTS_REQ.get_id(),
                                    StreamUtils.intToIntBuf(MainApp.theApp.loginUtils.getId()),
                                    null);
                            finish();

                        }else {
                            Toast.makeText(PersonInfoActivity.this, "请求发送失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }





    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "result" extra defaults to 1 and is treated as failure; only 0 means the
            // profile was loaded.
            int result = intent.getIntExtra("result", 1);
            if (result == 0) {
                int userIdx = intent.getIntExtra("_userIdx",0);
                // Replies for any other user are ignored without a toast.
                if (sId == userIdx) {
                    _userIdx = userIdx;
                    body.setVisibility(View.VISIBLE);
                    String _telPhone = intent.getStringExtra("_telPhone");
                    _userName = intent.getStringExtra("_userName");
                    int _usersex = intent.getIntExtra("_usersex",0);
                    int _roleType = intent.getIntExtra("_roleType",0);
                    String _rolename = intent.getStringExtra("_rolename");
                    _userUrl = intent.getStringExtra("_userUrl");//头像，无则为空
                    String _allAdddress = intent.getStringExtra("_allAdddress");//所在地区
                    String _schoolName = intent.getStringExtra("_schoolName");//学校名字
                    String _schoolNumber = intent.getStringExtra("_schoolNumber");//学校编号
                    String _chassName = intent.getStringExtra("_chassName");//班级名字

                    person_info_name.setText(_userName);
                    person_info_sub.setText("校园号： " + _telPhone);
                    person_info_area.setText(_allAdddress);
                    person_info_school.setText(_schoolName);
                    person_info_class.setText(_chassName);
                    // Null or empty URL falls back to the default icon; clearing the bitmap first
                    // keeps a previous image from covering the background.
                    if (TextUtils.isEmpty(_userUrl)) {
                        person_info_icon.setImageBitmap(null);
                        person_info_icon.setBackgroundResource(R.drawable.ss_icon);
                    } else {
                        // ss_icon serves as both placeholder and error image, and the load is
                        // bounded to 150x150.
                        ImageLoader.ImageListener listener = ImageLoader.getImageListener(person_info_icon,
                                R.drawable.ss_icon, R.drawable.ss_icon);
                        VolleyTool.getInstance(context).getmImageLoader().get(_userUrl, listener, 150, 150);
                    }

                    // On the user's own profile all three action buttons are hidden.
                    if (_userIdx == MainApp.theApp.loginUtils.getId()) {
                        add_friend.setVisibility(View.GONE);
                        send_btn.setVisibility(View.GONE);
                        delete_friend.setVisibility(View.GONE);

                    }else {
                        // Not in the friend list: only add is offered. Already a friend: chat and
                        // delete are offered instead.
                        if(StaticMember.getFriendByID(PersonInfoActivity.this,sId) == null){
                            add_friend.setVisibility(View.VISIBLE);
                            send_btn.setVisibility(View.GONE);
                            delete_friend.setVisibility(View.GONE);
                        }else {
                            add_friend.setVisibility(View.GONE);
                            send_btn.setVisibility(View.VISIBLE);
                            delete_friend.setVisibility(View.VISIBLE);
                        }
                    }


                }
            }else {
                // Shown for any non-zero result, even when the broadcast concerns a different
                // user.
                Toast.makeText(PersonInfoActivity.this, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };


}
