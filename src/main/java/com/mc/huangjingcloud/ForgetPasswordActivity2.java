/*
 * Screen that checks an SMS code for a phone number received as an Intent extra, sending mobile
 * and smsCode to the same verifyCode endpoint the first recovery screen uses. et_phone only
 * displays the number; the request uses the phone field read from the extra, not the text box. On
 * result 0 it opens ForgetPasswordActivity3 with a plain startActivity, so no result comes back
 * here and this screen does not finish itself.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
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

public class ForgetPasswordActivity2 extends Activity implements View.OnClickListener{
	private EditText et_phone;
	private EditText et_msg;
	private Button bt_next; //下一步
	
	//获取资源
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_submit_msg_layout);
		MainApp.theApp.addActivity(this);
		// Read once here; edits the user makes later in et_phone do not change the number sent to
		// the server.
		phone=getIntent().getStringExtra("phone");
		initTopBar();
		et_phone= (EditText)findViewById(R.id.et_phone);
		et_msg= (EditText)findViewById(R.id.et_msg);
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
		main_title.setText("提交验证码");
		tv_right.setVisibility(View.GONE);
		
		//设置监听
		iv_left.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next://下一步
			
			String code = et_msg.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请填写验证码！", 0).show();
				break;
			}
			getSubmitCode(phone, code);
			break;
		case R.id.iv_left: //left
			finish();
			break;
		}
	}
	/*
	 * 检查验证码
	 */
	private void getSubmitCode(final String phone, String code) {
		HttpRequest httpRequest=new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if (result==null) {
					Toast.makeText(ForgetPasswordActivity2.this, "网络不稳定！", 0).show();
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(result);
			    int resulecode=jsonObject.getInt("result");
					// Unlike the first recovery screen, every non-zero result shows the same
					// generic failure message.
					if (resulecode==0) { //验证成功
						Toast.makeText(ForgetPasswordActivity2.this, "验证码提交成功!", 0).show();
						Intent intent=new Intent(ForgetPasswordActivity2.this,ForgetPasswordActivity3.class);
						intent.putExtra("phone", phone);
						// Only the phone is passed on, so ForgetPasswordActivity3 falls back to
						// its default login type of -1.
						startActivity(intent);
					}else {
						Toast.makeText(ForgetPasswordActivity2.this, "验证码提交失败!", 0).show();
					}
				} catch (JSONException e) {
					// A malformed reply or one with no integer result field is only logged.
					e.printStackTrace();
				}
				
			}
		});
		
		String url=AppDef.HTTP_URL + "/login/verifyCode";
		String param="mobile="+phone+"&smsCode="+code;
		
		httpRequest.get(url, param, true);
		
	}
	
	
	
}
