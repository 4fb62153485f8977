/*
 * Lets the logged-in account change its password. Each of the three fields is capped at 18
 * characters while the user types. The confirm button runs a chain of checks in onClick, and only
 * when all of them pass does getChangePwd send the mobile, new password, old password and a type
 * flag to the server. The account is read once in onCreate and reused for the request. The
 * server's JSON reply decides whether the screen closes (result 0) or stays open with a failure
 * toast.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class ModifyPasswordActivity extends Activity implements
		View.OnClickListener {
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;

	private EditText et_old_pwd;
	private EditText et_pwd1;
	private EditText et_pwd2;
	private Button bt_next;

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_modify_pwd_layout);
		MainApp.theApp.addActivity(this);
		// Read before any click can happen, so phone is already set when getChangePwd runs.
		phone = MainApp.theApp.mLoginUtils.getAccount();
		initTopBar();

		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);

		// Each field gets its own watcher, so the 18-character cap applies to the old, new and
		// confirmed password alike.
		this.textchang(et_old_pwd);
		this.textchang(et_pwd1);
		this.textchang(et_pwd2);
	}

	// Limits the input to 18 characters by removing the last typed one
	private void textchang(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			// Holds the text passed to onTextChanged, which fires before afterTextChanged, so the
			// length check below sees the current content.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private boolean isEdit = true;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				// Only the upper bound is enforced here; the lower bound of 6 is checked when the
				// button is pressed.
				if (temp.length() > 18) {
					Toast.makeText(ModifyPasswordActivity.this,
							"密码长度需在6-18位之间！", Toast.LENGTH_SHORT).show();
					// Removes from one before the selection start up to the selection end, which
					// for a plain cursor is the single character just typed.
					editable.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					// Writing the text back runs this watcher again, but with 18 characters left
					// the check no longer fires, so it does not recurse further.
					editText.setText(editable);
					editText.setSelection(tempSelection);
				}
			}

		});
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);

		main_title.setText("修改密码");
		tv_right.setVisibility(View.GONE);
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_next:

			// The checks run in order, and the first failure shows its toast and breaks out, so
			// each click shows at most one message.
			String pwd0 = et_old_pwd.getText().toString();
			if (TextUtils.isEmpty(pwd0)) {
				Toast.makeText(this, "请输入旧密码！", Toast.LENGTH_SHORT).show();
				break;
			}

			String pwd1 = et_pwd1.getText().toString();
			if (TextUtils.isEmpty(pwd1)) {
				Toast.makeText(this, "请输入新密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			String pwd2 = et_pwd2.getText().toString();
			if (TextUtils.isEmpty(pwd2)) {
				Toast.makeText(this, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}

			// Equality is checked before length, so mismatched entries get the mismatch message
			// even when both are short.
			if (!pwd1.equals(pwd2)) {
				Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
				break;
			}

			if (pwd0.length() < 6) {
				Toast.makeText(this, "密码长度需在6-18位之间！", Toast.LENGTH_SHORT).show();
				break;
			}

			// Since pwd1 equals pwd2 by this point, the pwd2 check below always gives the same
			// outcome as this one.
			if (pwd1.length() < 6) {
				Toast.makeText(this, "密码长度需在6-18位之间！", Toast.LENGTH_SHORT).show();
				break;
			}

			if (pwd2.length() < 6) {
				Toast.makeText(this, "密码长度需在6-18位之间！", Toast.LENGTH_SHORT).show();
				break;
			}

			// Login type 2 maps to request type 1, and every other login type sends 0.
			if (MainApp.theApp.mLoginUtils.getLoginType() == 2) {
				getChangePwd(phone, pwd1, pwd0, 1);
			} else {
				getChangePwd(phone, pwd1, pwd0, 0);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * The callback runs when the reply arrives, after this method has already returned.
	 */
	private void getChangePwd(String phone, String pwd, String oldPwd, int type) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						// A null result is reported as an unstable network.
						if (result == null) {
							Toast.makeText(ModifyPasswordActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// getInt throws if "result" is missing or not numeric; that lands
								// in the catch, which only prints the trace and shows no toast.
								int resulecode = json.getInt("result");
								if (resulecode == 0) {
									Toast.makeText(ModifyPasswordActivity.this,
											"密码修改成功!", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(ModifyPasswordActivity.this,
											"密码修改失败!", Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		String url = AppDef.HTTP_URL1 + "/login/changePwd2";
		// The passwords are percent-encoded with Uri.encode so characters such as & or = cannot
		// split the parameter string; mobile and type are appended as they are.
		String params = "mobile=" + phone +"&pwd=" + Uri.encode(pwd) + "&oldPwd="+Uri.encode(oldPwd)+"&type="+type;
		httpRequest.get(url, params, true);
	}
}
