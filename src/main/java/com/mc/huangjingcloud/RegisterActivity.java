/*
 * Registers a new account by phone number. The user first requests an SMS code, which starts a
 * 60-second countdown that blocks further requests, then submits phone, password, confirmation and
 * code. onClick validates each field in order and stops at the first problem. register and
 * getSmsCode send GET requests and map the server's numeric "result" field to toasts. The flag
 * field is shared between onClick and the MyCount timer and gates the code button.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;
import com.mc.util.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_login;// 返回
	private EditText et_phone;
	private EditText et_password;
	private EditText et_password2;

	private EditText et_code;
	private Button bt_register;
	private TextView tv_getmsg;
	/**
	 * Set only by the SMS-code branch; the register branch declares its own local of the same name
	 * instead.
	 */
	String phone;
	private MyCount myCount;

	/**
	 * True while a code may be requested; MyCount sets it false on every tick and back to true
	 * when it finishes.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_register_layout);
		initView();
	}

	private void initView() {
		rl_login = (RelativeLayout) findViewById(R.id.rl_login);
		rl_login.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		et_code = (EditText) findViewById(R.id.et_code);
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);
		tv_getmsg = (TextView) findViewById(R.id.tv_getmsg);
		tv_getmsg.setOnClickListener(this);

		// A 60,000 ms total with a tick every 1,000 ms gives roughly one label update per second
		// for a minute.
		myCount = new MyCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer's callbacks from touching tv_getmsg after the activity is
		// gone.
		myCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_login:
			finish();
			break;
		case R.id.tv_getmsg:
			// While flag is false, taps on the code button are ignored without any message.
			if (flag) {
				phone = et_phone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
					break;
				} else if (!StrUtil.isMobileNo(phone)) {
					Toast.makeText(this, "输入的手机号码有误！", Toast.LENGTH_SHORT).show();
					break;
				}
				getSmsCode(phone);
			}
			break;
		case R.id.bt_register:
			// Trimmed before validation, so surrounding spaces do not count against the phone
			// check.
			String phone = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
				break;
			} else if (!StrUtil.isMobileNo(phone)) {
				Toast.makeText(this, "输入的手机号码有误！", Toast.LENGTH_SHORT).show();
				break;
			}
			String password = et_password.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			String password2 = et_password2.getText().toString().trim();
			if (TextUtils.isEmpty(password2)) {
				Toast.makeText(this, "请再次确认密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Compared after trimming, so passwords that differ only in surrounding spaces count
			// as equal.
			if (!password.equals(password2)) {
				Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
				break;
			}
			String code = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入短信验证码！", Toast.LENGTH_SHORT).show();
				break;
			}
			register(phone, password, code);
			break;
		}

	}

	private void register(final String phone, String password, String code) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(RegisterActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);

								int resulecode = json.getInt("result");
								// Codes 0, 1, 4, 5 and 6 each have a message; any other code shows
								// no toast and leaves the screen open.
								if (resulecode == 0) {
									Toast.makeText(RegisterActivity.this,
											"注册成功！", Toast.LENGTH_SHORT).show();
									finish();
								} else if (resulecode == 1) {
									Toast.makeText(RegisterActivity.this,
											"手机号已存在 ！", Toast.LENGTH_SHORT).show();
								} else if (resulecode == 4) {
									Toast.makeText(RegisterActivity.this,
											"短信验证码不正确！", Toast.LENGTH_SHORT).show();
								} else if (resulecode == 5) {
									Toast.makeText(RegisterActivity.this,
											"短信验证码已过期！", Toast.LENGTH_SHORT).show();
								} else if (resulecode == 6) {
									Toast.makeText(RegisterActivity.this,
											"未知错误，注册失败！", Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								// Malformed JSON or a missing "result" field is reported as an
								// unknown registration failure.
								e.printStackTrace();
								Toast.makeText(RegisterActivity.this,
										"未知错误，注册失败！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		String url = AppDef.HTTP_URL1 + "/regist/personalRegister";
		String params;
		try {
			// Only the password is URL-encoded as UTF-8; phone and code are appended as typed,
			// after trimming.
			params = "pwd=" + URLEncoder.encode(password, "UTF-8") + "&phone=" + phone + "&code=" + code;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		httpRequest.get(url, params, true);

	}

	private void getSmsCode(String phone2) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(RegisterActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								int resulecode = json.getInt("result");
								if (resulecode == 0) {
									Toast.makeText(RegisterActivity.this,
											"发送验证码成功!", Toast.LENGTH_SHORT)
											.show();
									// The countdown starts only once the server reports success,
									// so a failed send leaves the button usable.
									myCount.start();
								} else {
									Toast.makeText(RegisterActivity.this,
											"发送验证码失败!", Toast.LENGTH_SHORT)
											.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(RegisterActivity.this,
										"发送验证码失败!", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});
		String url = AppDef.HTTP_URL1 + "/login/sendSmsCode";
		String params = "mobile=" + phone2;
		httpRequest.get(url, params, true);

	}

	/**
	 * Its callbacks run on the thread that created it, here the main thread from onCreate, so
	 * updating tv_getmsg directly is allowed.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the resend label and its background, and re-enables requests through flag.
			tv_getmsg.setText("重新发送");
			tv_getmsg.setBackgroundResource(R.drawable.green_tv_conner_bg);
			flag = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left; for example, 42,500 ms remaining becomes 42.
			tv_getmsg.setText(millisUntilFinished / 1000 + "秒后重新发送");
			tv_getmsg.setBackgroundResource(R.drawable.gren_tv_con);

			flag = false;
		}

	}

}
