/*
 * Shows the sign-in screen with fields filled in from LoginUtils, runs a two-step socket login,
 * then opens MainTabActivity. A login tap goes to loginUtils.onLogin, and LoginUtils was given
 * this activity as its LoginImpl; the onLogin callback here sends a first request to the default
 * server. Only when that reply's "result_new" is 0 does realLogin send the real login, to the
 * address stored in the "login" preferences. If that succeeds, sendCheck queues a chat verify
 * message, the tab screen opens and this screen finishes. sendCheck uses the application's
 * sendQueue, which onResume assigns.
 */
package com.school.communication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.utils.Login.LoginImpl;
import com.mc.utils.Login.LoginUtils;
import com.mc.utils.TextView.Marquee;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Bean.FriendBean;
import com.school.communication.Bean.LoginReqBean;
import com.school.communication.Bean.NewEnmuUtils;
import com.school.communication.CppBean.CppForgetPwdBean;
import com.school.communication.CppBean.CppLoginBean;
import com.school.communication.CppBean.CppLoginMainBean;
import com.school.communication.Dialog.EditDoubleDialog;
import com.school.communication.Queue.SendQueue;
import com.school.communication.Utils.ParseSendUtils;
import com.school.communication.Utils.StaticMember;
import com.school.communication.Utils.Validator;
import com.school.communication.Utils.VolleyTool;
import com.school.communication.client.SocketClient;
import com.school.communication.client.SocketClientListener;
import com.school.communication.client.SocketRequest;

/**
 * Implements LoginImpl so that LoginUtils can pass validation, login and error reporting back to
 * this screen; the screen also handles its own clicks.
 */
public class LoginActivity extends Activity implements LoginImpl,
		View.OnClickListener {
	public ImageView login_icon;
	private EditText login_account_et, login_pwd_et;
	private CheckBox login_save_pwd;
	private TextView login_forget_pwd;
	private Button login_btn_login, login_btn_register;
	/**
	 * Built in onCreate with this activity as both the context and the LoginImpl callback; the
	 * null check keeps any instance that already exists.
	 */
	public LoginUtils loginUtils;
	/** 标题 左边按钮 右边按钮 */
	private Button btn_left, btn_right;
	/** 标题栏 */
	private Marquee action_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApp.theApp.Amanager.exit();
		MainApp.theApp.Amanager.addActivity(this);
		setContentView(R.layout.sc_login_layout);
		initActionBar();
		login_icon = (ImageView) findViewById(R.id.login_icon);
		login_account_et = (EditText) findViewById(R.id.login_account_et);
		login_pwd_et = (EditText) findViewById(R.id.login_pwd_et);
		login_save_pwd = (CheckBox) findViewById(R.id.login_save_pwd);
		login_forget_pwd = (TextView) findViewById(R.id.login_forget_pwd);
		login_btn_login = (Button) findViewById(R.id.login_btn_login);
		login_btn_register = (Button) findViewById(R.id.login_btn_register);

		if (loginUtils == null) {
			loginUtils = new LoginUtils(LoginActivity.this, this);
		}
		// Restores the last account, password and remember-password choice from LoginUtils.
		login_account_et.setText(loginUtils.getAccount());
		login_pwd_et.setText(loginUtils.getPassword());
		login_save_pwd.setChecked(loginUtils.isRemb());

		login_forget_pwd.setOnClickListener(this);
		login_btn_login.setOnClickListener(this);
		login_btn_register.setOnClickListener(this);

		/** 如果有头像，加载 */
		FriendBean friendBean = StaticMember.getFriendByID(LoginActivity.this,
				MainApp.theApp.loginUtils.getId());
		// The avatar lookup uses the id held by the app-wide loginUtils. With no matching friend
		// the old bitmap is cleared and the default icon is shown.
		if (friendBean == null) {
			login_icon.setImageBitmap(null);
			login_icon.setBackgroundResource(R.drawable.ss_icon);
		} else {
			if (TextUtils.isEmpty(friendBean.get_headImg())
					|| !friendBean.get_headImg().contains("http://")) {
				login_icon.setImageBitmap(null);
				login_icon.setBackgroundResource(R.drawable.ss_icon);
			} else {
				// The default icon is both the placeholder and the error image, and Volley fetches
				// the image at no more than 150 by 150 pixels.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						login_icon, R.drawable.ss_icon, R.drawable.ss_icon);
				VolleyTool.getInstance(LoginActivity.this).getmImageLoader()
						.get(friendBean.get_headImg(), listener, 150, 150);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Assigns the shared send queue on every resume. sendCheck and MainTabActivity add
		// messages to MainApp.theApp.sendQueue, so it is set before any login click can reach
		// them.
		MainApp.theApp.sendQueue = SendQueue.getInstance(MainApp.theApp);
	}

	private void initActionBar() {
		btn_left = (Button) findViewById(R.id.main_left);
		btn_right = (Button) findViewById(R.id.main_right);
		action_title = (Marquee) findViewById(R.id.main_title);

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_left.setVisibility(View.INVISIBLE);
		btn_right.setVisibility(View.INVISIBLE);

		action_title.setText("登录");
	}

	@Override
	public void onLogin(final String account, final String password) {
		LoginReqBean bean = new LoginReqBean();
		bean.set_name(account);
		bean.set_pwd(password);
		SocketRequest socketRequest = new SocketRequest(this,
				new SocketClientListener() {

					@Override
					public void OnResult(EnumUtils.Category category, int resultCode,
							Intent data) {
						int result = data.getIntExtra("result_new", 1);
						if (result == 0) {// 成功
							// Records the success along with the remember-password box state. It
							// creates the shared socket client only if none exists, then starts
							// the second step.
							loginUtils.onSuccess(login_save_pwd.isChecked(),
									true);
							if (MainApp.theApp.socketClient == null) {
								MainApp.theApp.socketClient = SocketClient
										.getInstance(LoginActivity.this, true);
							}
							realLogin(account, password);
						} else {
							Toast.makeText(LoginActivity.this, "连接不上服务器！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		socketRequest.connect_new(ParseSendUtils.getSendLoginByte(bean),
				NewEnmuUtils.eLoginCategory.eLC_login.ordinal(),
				NewEnmuUtils.ePLotocolLogin.ePL_login_req.ordinal(), StaticMember.LoginIP,
				StaticMember.LoginPORT, true);
	}

	@Override
	public boolean onCheckAccount(String account) {
		return Validator.accountValid(account);
	}

	@Override
	public boolean onCheckPassword(String password) {
		return Validator.pwdValid(password);
	}

	@Override
	public void onLoginError(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_forget_pwd:
			/** 忘记密码：输入注册手机号发送请求 */
			EditDoubleDialog dialog = new EditDoubleDialog(LoginActivity.this,
					"请输入您的注册手机号：") {
				@Override
				protected void OnSure(String edit) {
					// An invalid phone number only shows a toast, and no request is sent.
					if (!Validator.phoneValid(edit)) {
						Toast.makeText(LoginActivity.this, "请输入正确的手机号码！",
								Toast.LENGTH_SHORT).show();
					} else {
						CppForgetPwdBean bean = new CppForgetPwdBean();
						// The request carries user index 0 and the phone number. It goes over the
						// older connect call with category NM_LOGIN and the password-forget
						// protocol id. Its reply is read from "result", not "result_new".
						bean.setUserIdx(0);
						bean.setPhoneNum(edit);
						SocketRequest socketRequest = new SocketRequest(
								LoginActivity.this, new SocketClientListener() {

									@Override
									public void OnResult(EnumUtils.Category category,
											int resultCode, Intent data) {
										int result = data.getIntExtra("result",
												1);
										if (result == 0) {// 成功
											Toast.makeText(LoginActivity.this,
													"已发送！", Toast.LENGTH_SHORT)
													.show();
										} else {
											Toast.makeText(LoginActivity.this,
													"发送失败！", Toast.LENGTH_SHORT)
													.show();
										}
									}
								});
						socketRequest.connect(
								ParseSendUtils.getSendByte(bean),
								EnumUtils.Category.NM_LOGIN.get_id(),
								EnumUtils.NM_USER_PROTOCOL.NM_USER_PASSWORD_FORGET_REQ
										.get_id(), StaticMember.LoginIP,
								StaticMember.LoginPORT, true);
					}
				}

				@Override
				protected void OnCancel() {
				}
			};
			dialog.show();
			break;
		case R.id.login_btn_login:
			loginUtils.onLogin(login_account_et.getText().toString(),
					login_pwd_et.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// After the normal back handling the whole process is killed, so leaving the login screen
		// ends the app instead of returning to an earlier screen.
		super.onBackPressed();
		int pid = android.os.Process.myPid(); // 获得自己的pid
		android.os.Process.killProcess(pid); // 杀死该应用进程
		System.exit(0);
	}

	/**
	 * Second login step: the account name is sent as the phone, with user type 0. The server
	 * address and port come from the "login" preferences, falling back to StaticMember.LoginIP and
	 * LoginPORT when unset.
	 */
	private void realLogin(final String name, final String password) {
		CppLoginMainBean bean = new CppLoginMainBean();
		bean.setPassword(password);
		bean.setPhone(name);
		bean.setUserType(0);
		final SharedPreferences preferences = getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		SocketRequest socketRequest = new SocketRequest(this,
				new SocketClientListener() {

					@Override
					public void OnResult(EnumUtils.Category category, int resultCode,
							Intent data) {
						int result = data.getIntExtra("result", 1);
						if (result == 0) {// 成功
							loginUtils.onSuccess(login_save_pwd.isChecked(),
									true);
							if (MainApp.theApp.socketClient == null) {
								MainApp.theApp.socketClient = SocketClient
										.getInstance(LoginActivity.this, true);
							}
							// Copies "_Icon" from the preferences into the app-wide imgUrl; the
							// value is an empty string when the key is absent.
							MainApp.theApp.imgUrl = preferences.getString("_Icon", "");
							// The verify message is queued before the screen switch. finish then
							// takes the login screen off the back stack, so pressing back on the
							// tabs does not return here.
							sendCheck();
							Intent intent = new Intent();
							/** 跳转 主页tab */
							intent.setClass(LoginActivity.this,
									MainTabActivity.class);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
						}
					}
				});
		socketRequest
				.connect(ParseSendUtils.getSendByte(bean),
						EnumUtils.Category.NM_LOGIN.get_id(),
						EnumUtils.NM_USER_PROTOCOL.NM_USER_LOGIN_REQ.get_id(),
						preferences.getString("_IP", StaticMember.LoginIP),
						preferences.getInt("_Port", StaticMember.LoginPORT),
						true);
	}
	
	/**
	 * Builds the chat verify request from the app-wide loginUtils account, id and type, so those
	 * must already be set by onSuccess. The request is queued with no callback.
	 */
	private void sendCheck() {
		CppLoginBean loginBean = new CppLoginBean();
		loginBean.setPhone(MainApp.theApp.loginUtils.getAccount());
		loginBean.setUserId(MainApp.theApp.loginUtils.getId());
		loginBean.setUserType(MainApp.theApp.loginUtils.getType());
		MainApp.theApp.sendQueue.addMsg(MainApp.theApp,
				EnumUtils.Category.NM_CHAT.get_id(),
				EnumUtils.NM_CHAT_SERVER.NM_CHAT_VERIFY_REQ.get_id(),
				ParseSendUtils.getLoginByte(loginBean), null);
	}
}
