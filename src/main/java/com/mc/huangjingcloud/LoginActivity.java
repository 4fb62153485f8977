/*
 * Login screen that checks the account, password and SMS code, asks the server for a code, then
 * sends the login request and branches on the returned loginType. Types 0 and 1 store the user in
 * the app-wide MainApp.theApp state and open MainPeopleCloudActivity. Type 2 also stores an
 * evaluation type and the dzb permission flag, then logs in to a socket server with the decoded
 * credentials; on success it queues a chat verify message and opens MainGovernmentTabActivity. A
 * 60-second MyCount countdown and the flag field block repeat code requests, and onResume sets the
 * shared sendQueue that sendCheck later uses.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.mc.utils.Login.LoginImpl;
import com.mc.utils.Login.LoginUtils;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.CppBean.CppLoginBean;
import com.school.communication.CppBean.CppLoginMainBean;
import com.school.communication.Queue.SendQueue;
import com.school.communication.Utils.ParseSendUtils;
import com.school.communication.client.SocketClient;
import com.school.communication.client.SocketClientListener;
import com.school.communication.client.SocketRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,LoginImpl{
	private EditText et_account;
	private EditText et_password;
	private Button bt_login;
	private RelativeLayout rl_register;
	/**
	 * Read from the "curLoginType" extra, default 0. Value 0 shows the register entry and any
	 * other value hides it; it is also sent as the type parameter of the login request and
	 * forwarded to ForgetPasswordActivity.
	 */
	private int curLoginType = 0;
	private TextView tv_findpwd;
	public LoginUtils loginUtils;
	private EditText phone_password;
    private TextView tv_getmsg;
    private MyCount myCount;
    String phone;
    /**
     * True while a code may be requested; MyCount.onTick sets it false and onFinish sets it back
     * to true.
     */
    private boolean flag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login_layout);
		MainApp.theApp.addActivity(this);
		curLoginType = getIntent().getIntExtra("curLoginType", 0);
		if(loginUtils == null) {
			// This activity is passed as both the context and the LoginImpl callback, whose
			// methods further down are empty or return true.
			loginUtils = new LoginUtils(this, this);
		}
		initView();
	}
	
	private void initView() {
		rl_register = (RelativeLayout) findViewById(R.id.rl_register);
		rl_register.setOnClickListener(this);
		if(curLoginType == 0) {
			rl_register.setVisibility(View.VISIBLE);
		}else {
			rl_register.setVisibility(View.GONE);
		}
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		et_account = (EditText) findViewById(R.id.et_account);
		// Prefills the account saved by a previous successful login (saveLoginInfo in login).
		et_account.setText(MainApp.theApp.mLoginUtils.getAccount());
		et_password = (EditText) findViewById(R.id.et_password);
		tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
		tv_findpwd.setOnClickListener(this);
		tv_getmsg = (TextView)findViewById(R.id.tv_getmsg2);
		tv_getmsg.setOnClickListener(this);
		
		// 60000 ms total with 1000 ms ticks gives a label counting down in whole seconds, for
		// example 59999 / 1000 = 59.
		myCount = new MyCount(60000, 1000);
		phone_password = (EditText) findViewById(R.id.phone_password);
		//限制密码输入长度
		et_password.addTextChangedListener(new TextWatcher()
	    {

	        // Latest text seen by onTextChanged; afterTextChanged measures this, not the Editable,
	        // to detect overflow.
	        private CharSequence temp;
	        private int selectionStart ;
	        private int selectionEnd ;
	        private boolean isEdit = true;
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count)
	        {
	             temp = s;
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after)
	        {

	        }

	        @Override
	        public void afterTextChanged(Editable s)
	        {
	            /** 得到光标开始和结束位置 ,超过最大数后删除刚超出的字符 */
	      
	                selectionStart =et_password.getSelectionStart();
	                selectionEnd =et_password.getSelectionEnd();
	                // On a 19th character typed at the end, selectionStart is 19 and delete(18,
	                // 19) removes it. The setText call fires this watcher again, but temp then
	                // holds only 18 characters, so it does not loop.
	                if (temp.length() > 18)
	                {
	                    Toast.makeText(LoginActivity.this, "密码长度需在6-18位之间！",Toast.LENGTH_SHORT).show();
	                    s.delete(selectionStart - 1, selectionEnd);
	                    int tempSelection = selectionStart;
	                    et_password.setText(s);
	                    et_password.setSelection(tempSelection);
	                }
	        }
	    });
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_getmsg2:		//获取验证码
			// Taps are ignored while the countdown runs because flag is false.
			if(flag){
				  phone = et_account.getText().toString().trim();
	              if (TextUtils.isEmpty(phone)) {
	            	  Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
	                  break;
	              }
	              if (!StrUtil.isMobileNo(phone)) {
	            	  Toast.makeText(this, "输入的手机号码有误！", Toast.LENGTH_SHORT).show();
	                  break;
	              }
	              getSmsCode(phone);	//获取验证码
			}
			break;
		case R.id.tv_findpwd:		//找回密码
			intent = new Intent(this, ForgetPasswordActivity.class);
			intent.putExtra("curLoginType", curLoginType);
			startActivity(intent);
			break;
		case R.id.bt_login:			//登录
			String account = et_account.getText().toString().trim();
			// Checks run in order: account, password, code, then minimum length. The first failure
			// shows a toast and breaks, so no request is sent.
			if(!TextUtils.isEmpty(account)) {}
			else{
				Toast.makeText(LoginActivity.this, "请输入账号！", Toast.LENGTH_SHORT).show();
				break;
			}
			String password = et_password.getText().toString().trim();
			if(!TextUtils.isEmpty(password)) {}
			else{
				Toast.makeText(LoginActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			String code = phone_password.getText().toString().trim();	//获取验证码
			if(!TextUtils.isEmpty(code)){}
			else{
				Toast.makeText(LoginActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Length is measured after trim; the 18 upper bound is enforced only by the text
			// watcher.
			if (password.length() < 6) {		//密码判断
				Toast.makeText(LoginActivity.this, "密码长度需在6-18位之间！",Toast.LENGTH_SHORT).show();
				break;
			}
			// Account and password are URL-encoded for the query string; the code is not. If
			// encoding throws, the raw values are sent.
			try {
				account= URLEncoder.encode(account, "utf-8");	//URL编码
				password = URLEncoder.encode(password, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			login(account, password, code);
			break;
		case R.id.rl_register:
			intent = new Intent();		//注册
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}
	
	 private void getSmsCode(String phone) {
		 HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {
			 
		 @Override 
		 public void onResult(String result) {
			 // A null result means no response. Result 0 starts the countdown; any other code or
			 // unparsable JSON shows a failure toast and leaves flag true, so the user can retry
			 // at once.
			 if(result==null){
				 Toast.makeText(LoginActivity.this, "网络不稳定！", 0).show();
			 }else{
			 try {
				 JSONObject json = new JSONObject(result);
				 int resulecode = json.getInt("result");
					 if(resulecode==0){								//成功
						 Toast.makeText(LoginActivity.this, "发送验证码成功!", 0).show();
						 myCount.start();
					 }else{											//失败
						 Toast.makeText(LoginActivity.this, "发送验证码失败!", 0).show();
					 }
			  }catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(LoginActivity.this, "发送验证码失败!", 0).show();
			}
		 }
		}
	});
	// The trimmed phone number is appended to the query as is.
	httpRequest.get(AppDef.DOEN_URL + "/Cloud_Mobile/login/sendSmsCode", "mobile=" + phone,true);
}
	 
	 /**
	  * loginName and password arrive URL-encoded from onClick.
	  */
	 private void login(final String loginName,final String password, final String code ) {
			 HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {
			 @Override 
			 public void onResult(String result) {
				 if(result==null){
					 Toast.makeText(LoginActivity.this, "网络不稳定！", 0).show();
				 }else{
				 try {
					 JSONObject json = new JSONObject(result);
							int resulecode = json.getInt("result");
							 Log.i("ggg", result+":结果");
							// Only result 0 continues. Codes 1, 2, 4 and 5 map to specific toasts,
							// and any other value shows the generic failure toast.
							if(resulecode==0){
								
								//保存登录账号，密码不存在本机
								MainApp.theApp.mLoginUtils.saveLoginInfo(loginName, "");
								
								int type = json.getInt("loginType");
								Log.e("haijiang", "-------type----->"+type);
								String userSessionId = json.getString("userSessionId");
								String userId = "";
								String username = "";
								String userphone = "";
								String imgUrl = "";
								// Types 0 and 1 read the same "user" object. The nested object
								// comes back as text and is parsed again; imgUrl stays "" when
								// absent.
								if(type == 0){
									String userStr = json.getString("user");
									JSONObject userJson = new JSONObject(userStr);
									userId = userJson.getString("id");
									username = userJson.getString("name");
									userphone = userJson.getString("phone");
									if(userJson.has("imgUrl")){
										imgUrl = userJson.getString("imgUrl");
									}
								}else if(type == 1){
									String userStr = json.getString("user");
									JSONObject userJson = new JSONObject(userStr);
									userId = userJson.getString("id");
									username = userJson.getString("name");
									userphone = userJson.getString("phone");
									if(userJson.has("imgUrl")){
										imgUrl = userJson.getString("imgUrl");
									}
								}else if(type == 2){
									// Type 2 reads "manager" instead, taking the name from "cname"
									// and also reading the numeric "type" and the "perList"
									// permission list.
									String managerStr = json.getString("manager");
									JSONObject managerJson = new JSONObject(managerStr);
									userId = managerJson.getString("id");
									username = managerJson.getString("cname");
									userphone = managerJson.getString("phone");
									if(managerJson.has("imgUrl")){
										imgUrl = managerJson.getString("imgUrl");
									}
									final	int evaluateType = managerJson.getInt("type");
									MainApp.theApp.mLoginUtils.saveEvaluateInfo(evaluateType);
									String perList = json.getString("perList");
									//判断权限
									if(!TextUtils.isEmpty(perList)&&!"[]".equals(perList)){
										JSONArray ja=new JSONArray(perList);
										if(panduan(ja)){
											MainApp.theApp.dzb=true;
										}else{
											MainApp.theApp.dzb=false;
										}
									}else{
										MainApp.theApp.dzb=false;
									}
								}
								// A loginType other than 0, 1 or 2 saves nothing, shows no message
								// and stays on this screen.
								if(type == 0 || type == 1){
									//保存个人信息
									MainApp.theApp.mLoginUtils.saveUserInfo(userId,userSessionId,username,userphone,type);
									MainApp.theApp.userid=userId;
									MainApp.theApp.loginType=type;							//登录的type
									MainApp.theApp.userSessionId=userSessionId;
									MainApp.theApp.imgUrl=imgUrl;
									Log.d("haijiang", MainApp.theApp.userid+"   |   "+MainApp.theApp.userSessionId);
									Intent intentLogin = new Intent();
									intentLogin.setClass(LoginActivity.this, MainPeopleCloudActivity.class);
									// The main screen is started before exitAllActivity is called
									// on the activities registered through addActivity.
									startActivity(intentLogin);
									MainApp.theApp.exitAllActivity();
								}else if(type == 2){		//政务
									//保存个人信息
									MainApp.theApp.mLoginUtils.saveUserInfo(userId,userSessionId,username,userphone,type);
									MainApp.theApp.userid=userId;
									MainApp.theApp.loginType=type;							//登录的type
									MainApp.theApp.userSessionId=userSessionId;
									MainApp.theApp.imgUrl=imgUrl;
									// decodeParam reverses the URL encoding from onClick, so the
									// socket login receives the account and password as the user
									// typed them.
									realLogin(decodeParam(loginName), decodeParam(password), userId, userSessionId, username, userphone, type);
								}
							}else if(resulecode==1){
								Toast.makeText(LoginActivity.this, "用户名不存在！", Toast.LENGTH_SHORT).show();
							}else if(resulecode==2){
								Toast.makeText(LoginActivity.this, "密码错误！", Toast.LENGTH_SHORT).show();
							}else if(resulecode==4){
								Toast.makeText(LoginActivity.this, "验证码已超时！", Toast.LENGTH_SHORT).show();
							}else if(resulecode==5){
								Toast.makeText(LoginActivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(LoginActivity.this, "登录失败，未知错误！", Toast.LENGTH_SHORT).show();
							}
				}catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "登录失败，未知错误！", Toast.LENGTH_SHORT).show();
				}
			 }
		  }
       });
			 // The log replaces the password with *** but shows the encoded login name and the
			 // code.
			 Log.i("ggg",AppDef.DOEN_URL + "/Cloud_Mobile/login/login?loginName="+loginName+"&password=***"+"&type="+curLoginType+"&code="+code);
     // Parameters are concatenated in the order loginName, password, type, code; the code is not
     // encoded.
     httpRequest.get(AppDef.DOEN_URL + "/Cloud_Mobile/login/login","loginName="+loginName+"&password="+password+"&type="+curLoginType+"&code="+code ,true);
	 }
	 //判断权限列表中是否有resource1为3008的项
	 protected boolean panduan(JSONArray ja) throws JSONException {
			// Each element is read as text and parsed again. An element without resource1 throws
			// JSONException, which reaches the catch in login and shows the generic failure toast.
			boolean flag = false;
			for(int i=0; i<ja.length();i++){
				JSONObject jo=new JSONObject(ja.getString(i));
				int resource=jo.getInt("resource1");
				if(resource==3008){
					flag=true;
					break;
				}
			}
			return flag;
		}
	protected void realLogin(final String name ,String password, final String userId,	final String userSessionId, final String username, final String userphone,final	int type) {
		// The bean carries the decoded account as phone and the decoded password, with user type
		// fixed at 0.
		CppLoginMainBean bean = new CppLoginMainBean();
		bean.setPassword(password);
		bean.setPhone(name);
		bean.setUserType(0);
		
		getSharedPreferences("login", Activity.MODE_PRIVATE).edit().putString("account", name).commit();// 聊天验证包读取此账号
		
		SocketRequest socketRequest1 = new  SocketRequest(LoginActivity.this, new SocketClientListener() {	
			
			@Override
			public void OnResult(EnumUtils.Category category, int code, Intent intent) {
				
				// A missing "result" extra defaults to 1, so only an explicit 0 counts as success.
				if(intent.getIntExtra("result", 1)==0){
					
					// The socket client is recreated before sendCheck if the app holds none.
					if(MainApp.theApp.socketClient==null){
						Log.i("wg", "重新创建");
						MainApp.theApp.socketClient=SocketClient.getInstance(LoginActivity.this,true);
					}
					
					sendCheck();
					Intent intentLogin = new Intent();
					intentLogin.setClass(LoginActivity.this, MainGovernmentTabActivity.class);
					startActivity(intentLogin);
					MainApp.theApp.exitAllActivity();
					finish();
					
					Log.d("haijiang", MainApp.theApp.userid+"   |   "+MainApp.theApp.userSessionId);
				}else{
					Toast.makeText(LoginActivity.this, "登录失败！", 0).show();
				}
				
			
			}

		

		});
		
		// Sends the serialized bean as an NM_LOGIN / NM_USER_LOGIN_REQ request to AppDef._IP on
		// port 6003.
		socketRequest1.connect(ParseSendUtils.getSendByte(bean), EnumUtils.Category.NM_LOGIN.get_id(),
				EnumUtils.NM_USER_PROTOCOL.NM_USER_LOGIN_REQ.get_id(),AppDef._IP, 6003, true);
		
	
	}
	
	 protected void sendCheck() {
			
		    // Builds the chat verify packet from MainApp.theApp.loginUtils. It is queued on
		    // MainApp.theApp.sendQueue, which onResume assigns, so a resume must have run before
		    // this is called.
		    CppLoginBean loginBean=new CppLoginBean();
		    loginBean.setPhone(MainApp.theApp.loginUtils.getAccount());
		    loginBean.setUserId(MainApp.theApp.loginUtils.getId());
		    loginBean.setUserType(MainApp.theApp.loginUtils.getType());
		    Log.i("www", MainApp.theApp.loginUtils.getAccount()+":Account");
		    Log.i("www", MainApp.theApp.loginUtils.getId()+":id");
		    Log.i("www", MainApp.theApp.loginUtils.getType()+":Type");
		    MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(), 
                EnumUtils.NM_CHAT_SERVER.NM_CHAT_VERIFY_REQ.get_id(),
                ParseSendUtils.getLoginByte(loginBean),null);

		}
	
	//验证码时间类
		class MyCount extends CountDownTimer { // 倒计时

	        /**
	         * Inner class so each tick can update tv_getmsg and flag of the enclosing activity.
	         */
	        public MyCount(long millisInFuture, long countDownInterval) {
	            super(millisInFuture, countDownInterval);
	        }

	        @Override
	        public void onFinish() {
	        	// After the last tick the button reads resend, takes its active background and
	        	// allows new requests again.
	        	tv_getmsg.setText("重新发送");
	        	tv_getmsg.setBackgroundResource(R.drawable.green_tv_conner_bg);
	        	flag= true;
	        }

	        @Override
	        public void onTick(long millisUntilFinished) {
	        	// The remaining seconds are shown and the waiting background is applied again on
	        	// every tick.
	        	tv_getmsg.setText("剩余" + millisUntilFinished / 1000 + "秒");
	        	tv_getmsg.setBackgroundResource(R.drawable.gren_tv_con);
	        	flag= false;
	        }
	    }
	    
		/**
		 * The LoginImpl hooks do nothing here; the login flow goes through HttpRequest directly in
		 * login.
		 */
		@Override
		public void onLogin(String account, String password) {
			
		}

		@Override
		public boolean onCheckAccount(String account) {
			// Always accepts; account checks are done in onClick instead.
			return true;
		}

		@Override
		public boolean onCheckPassword(String password) {
			// Always accepts; length checks live in onClick and the password text watcher.
			return true;
		}

		@Override
		public void onLoginError(String msg) {
			
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Cancels the countdown so no later tick or onFinish touches views of a destroyed
			// activity.
			myCount.cancel();
		}

		/**
		 * Returns the input unchanged if the encoding is not supported.
		 */
		private static String decodeParam(String s) {
			try {
				return URLDecoder.decode(s, "utf-8");
			} catch (UnsupportedEncodingException e) {
				return s;
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Assigns the app-wide send queue on each resume; sendCheck depends on it being set.
			MainApp.theApp.sendQueue=SendQueue.getInstance(MainApp.theApp);
			
		}
	
}
