/*
 * Last step of password recovery. It takes the phone, and the login type when one is given, from
 * the Intent, checks the two new-password fields locally, then sends the phone, the URL-encoded
 * password and the type to changePwd. Validation stops at the first failed check and shows that
 * check's message. On result 0 it sets RESULT_OK and finishes, so a caller that used
 * startActivityForResult can close itself as well.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity3 extends Activity implements View.OnClickListener{
	private EditText et_phone;
	private EditText et_pwd1;
	private EditText et_pwd2;
	private Button bt_next; //下一步
	
	//获取资源
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private String phone;
	private int curLoginType=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_modify_password_layout);
		MainApp.theApp.addActivity(this);
		phone=getIntent().getStringExtra("phone");
		// Stays -1 when the caller passes no curLoginType, as ForgetPasswordActivity2 does; the
		// value is sent as the type parameter.
		curLoginType=getIntent().getIntExtra("curLoginType", -1);
		initTopBar();
		et_phone= (EditText)findViewById(R.id.et_phone);
		et_pwd1= (EditText)findViewById(R.id.et_pwd1);
		et_pwd2= (EditText)findViewById(R.id.et_pwd2);
		bt_next = (Button)findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
		
		et_phone.setText(phone);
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
		main_title.setText("修改密码");
		tv_right.setVisibility(View.GONE);
		
		//设置监听
		iv_left.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next://下一步
			
			String pwd1 = et_pwd1.getText().toString();
			if (TextUtils.isEmpty(pwd1)) {
				Toast.makeText(this, "请填写 新密码！", 0).show();
				break;
			}
			
			String pwd2 = et_pwd2.getText().toString();
			if (TextUtils.isEmpty(pwd2)) {
				Toast.makeText(this, "请确认密码！", 0).show();
				break;
			}
			
			// Equality is checked before length, so a mismatch is reported even when both entries
			// are too short.
			if (!pwd1.equals(pwd2)) {
				Toast.makeText(this, "您输入的密码不一致！", 0).show();
				break;
			}
			
			// The allowed length is 6 to 18 inclusive: a 6-character password passes, while 5 or
			// 19 characters are rejected.
			if (pwd1.length()>18 || pwd1.length()<6) {
				Toast.makeText(this, "密码长度需在6-18位之间！", 0).show();
				break;
			}
			
			if (pwd2.length()>18 || pwd2.length()<6) {
				Toast.makeText(this, "密码长度需在6-18位之间！", 0).show();
				break;
			}
			
			getChangePwd(phone, pwd1);
			break;
		case R.id.iv_left: //left
			finish();
			break;
		}
	}
	/**
	 * 修改密码
	 */
	private void getChangePwd(String phone,String pwd) {
		
        HttpRequest httpRequest=new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if (result==null) {
					Toast.makeText(ForgetPasswordActivity3.this, "网络不稳定！", 0).show();
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(result);
			    int resulecode=jsonObject.getInt("result");
					if (resulecode==0) { //修改成功
						Toast.makeText(ForgetPasswordActivity3.this, "修改成功", 0).show();
						Intent intent=new Intent();
						// The Intent carries no data; ForgetPasswordActivity looks only at the
						// result code.
						setResult(RESULT_OK, intent);
						finish();
					}else {
						Toast.makeText(ForgetPasswordActivity3.this, "修改失败", 0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		});
		
		String url=AppDef.HTTP_URL + "/login/changePwd";
		// Only the password goes through Uri.encode, so a password containing characters such as &
		// or = or spaces stays a single parameter value.
		String param="mobile="+phone+"&pwd="+Uri.encode(pwd)+"&type="+curLoginType;
		
		httpRequest.get(url, param, true);
	}

}
