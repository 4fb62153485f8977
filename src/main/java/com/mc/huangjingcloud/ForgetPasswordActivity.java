/*
 * First step of password recovery. The user enters a phone number and requests an SMS code from
 * the sendSmsCode endpoint, then submits the phone and code to verifyCode. On a result of 0 it
 * opens ForgetPasswordActivity3 for a result, passing along the phone and the login type this
 * screen was started with, and it finishes itself when that screen returns RESULT_OK. A 60-second
 * MyCount timer starts only after a successful send; it relabels tv_getmsg each second and keeps
 * flag false so repeat sends are blocked until it ends. Server replies arrive in
 * HttpRequestCallback.onResult, where a null result is treated as a network failure.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;
import com.mc.util.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener{
	private TextView tv_getmsg ; //获取验证码
	private Button bt_next; //下一步
	private EditText et_phone;
	private EditText et_msg;
	private MyCount myCount;
	/**
	 * Gate for the send-code tap: while true a tap may send a request; MyCount sets it false on
	 * every tick and true again in onFinish.
	 */
	private boolean flag = true;
	private int curLoginType=-1;
	
	
	//获取资源
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApp.theApp.addActivity(this);
		setContentView(R.layout.ac_getmsg_layout);
		// Falls back to 0 when the starting Intent has no curLoginType extra; the value is used
		// here only to forward it to ForgetPasswordActivity3.
		curLoginType=getIntent().getIntExtra("curLoginType", 0);
		initTopBar();
		tv_getmsg = (TextView)findViewById(R.id.tv_getmsg);
		tv_getmsg.setOnClickListener(this);
		et_phone= (EditText)findViewById(R.id.et_phone);
		et_msg= (EditText)findViewById(R.id.et_msg);
		bt_next = (Button)findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
		
		// 60000 ms in total with 1000 ms ticks; the timer is created here but started only when
		// the server confirms the code was sent.
		myCount=new MyCount(60000, 1000);
	}




	/*
	 * 初始化顶部导航栏
	 */
	private void initTopBar() {
		//获取id
		iv_left = (ImageView)findViewById(R.id.iv_left);
		tv_right = (TextView)findViewById(R.id.tv_right);
		main_title = (TextView)findViewById(R.id.main_title);
		
		//设置值
		main_title.setText("获取验证码");
		tv_right.setVisibility(View.GONE);
		
		//设置监听
		iv_left.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_getmsg://发送验证码
			// While the countdown runs, flag is false, so a tap falls through to the break and
			// sends nothing.
			if (flag) {
				phone=et_phone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(this, "请输入手机号", 0).show();
					break;
				}
				if (!StrUtil.isMobileNo(phone)) {
					Toast.makeText(this, "手机号码格式不正确", 0).show();
					break;
				}
				getSmsCode(phone);
			}
			break;
		//验证
		case R.id.bt_next:
			// The field is read again here, so the phone that gets verified is whatever is in the
			// box now, not necessarily the number the code was sent to.
			phone=et_phone.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号", 0).show();
				break;
			}
			if (!StrUtil.isMobileNo(phone)) {
				Toast.makeText(this, "手机号码格式不正确", 0).show();
				break;
			}
			
			String code = et_msg.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码", 0).show();
				break;
			}
			getSubmitCode(phone, code);
			break;
		case R.id.iv_left: //left
			finish();
			break;
		}
	}


	/**
	 * 验证验证码
	 */
	private void getSubmitCode(final String phone, String code) {
		HttpRequest httpRequest=new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if (result==null) {
					Toast.makeText(ForgetPasswordActivity.this, "网络不稳定！", 0).show();
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(result);
			    int resulecode=jsonObject.getInt("result");
					// Results 1 to 3 map to expired code, wrong code and unknown user; any other
					// value shows no message.
					if (resulecode==0) { //验证成功  0成功
						Toast.makeText(ForgetPasswordActivity.this, "验证成功", 0).show();
						Intent intent=new Intent(ForgetPasswordActivity.this,ForgetPasswordActivity3.class);
						intent.putExtra("phone", phone);
						intent.putExtra("curLoginType", curLoginType);
						// onActivityResult ignores the request code; only the RESULT_OK that
						// ForgetPasswordActivity3 sets after a successful change matters.
						startActivityForResult(intent, 1);
					}else if (resulecode==1) {
						Toast.makeText(ForgetPasswordActivity.this, "验证码已过期", 0).show();
					}else if (resulecode==2) {
						Toast.makeText(ForgetPasswordActivity.this, "验证码已不正确", 0).show();
					}else if (resulecode==3) {
						Toast.makeText(ForgetPasswordActivity.this, "用户不存在", 0).show();
					}
				} catch (JSONException e) {
					// A reply with no integer result field ends up here and is only logged; the
					// user sees no message.
					e.printStackTrace();
				}
				
			}
		});
		
		String url=AppDef.HTTP_URL + "/login/verifyCode";
		String param="mobile="+phone+"&smsCode="+code;
		
		httpRequest.get(url, param, true);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns RESULT_OK closes this screen, so after a password change the user
		// does not come back to the code form.
		if (resultCode==RESULT_OK) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from writing to tv_getmsg after the activity is
		// destroyed; this also runs when the timer was never started.
		myCount.cancel();
		super.onDestroy();
	}
	
	/**
	 * 发送验证码
	 */
	private void getSmsCode(String phone){
		HttpRequest httpRequest=new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if (result==null) {
					Toast.makeText(ForgetPasswordActivity.this, "网络不稳定！", 0).show();
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(result);
					int resulecode=jsonObject.getInt("result");
					if (resulecode==0) {
						Toast.makeText(ForgetPasswordActivity.this, "发送验证码成功!", 0).show();
						// The countdown starts only on result 0, so after a failed send the button
						// can be tapped again at once.
						myCount.start();
					}else {
						Toast.makeText(ForgetPasswordActivity.this, "发送验证码失败!", 0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ForgetPasswordActivity.this, "发送验证码失败!", 0).show();
				}
			}
		});
		String url=AppDef.HTTP_URL + "/login/sendSmsCode";
		String param="mobile="+ phone;
		httpRequest.get(url, param, true);
	}
	
	
/**
 * A non-static inner timer, so that its callbacks can change tv_getmsg and flag on the enclosing
 * activity.
 */
class MyCount extends CountDownTimer {  
	public MyCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	@Override
	public void onFinish() {
		// Restores the resend label and background and reopens the gate, so the next tap requests
		// a new code.
		tv_getmsg.setText("重新发送");
		tv_getmsg.setBackgroundResource(R.drawable.green_tv_conner_bg);
		flag=true;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division drops the fraction: 45500 ms remaining shows 45 seconds.
		tv_getmsg.setText("剩余" + millisUntilFinished / 1000 + "秒");
		tv_getmsg.setBackgroundResource(R.drawable.gren_tv_con);
		flag=false;
	}
}

}
