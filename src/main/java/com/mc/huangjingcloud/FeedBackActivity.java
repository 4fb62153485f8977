/*
 * Collects free-text feedback and sends it to the server in a GET request. onClick checks the
 * text, URL-encodes it and the user name, and passes both to HttpConn. The HttpConn callback
 * reports success when the JSON result code is 0 and then clears the input.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Context;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener {

	private ImageView iv_left;
	private TextView tv_right, main_title;
	private Button confirmBtn;
	private EditText feedBackContentEdit;

	private Context context;
	/**
	 * Holds the encoded text of the last submission and is reassigned on each confirm click.
	 */
	private String contentStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		initTopBar();
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		feedBackContentEdit = (EditText) findViewById(R.id.feed_back_content_edit);
		confirmBtn.setOnClickListener(this);
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("意见反馈");
		tv_right.setVisibility(View.GONE);
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			contentStr = feedBackContentEdit.getText().toString();
			// Only empty text is rejected; text made only of spaces passes TextUtils.isEmpty and
			// is sent.
			if (TextUtils.isEmpty(contentStr)) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Encoding is needed because the text goes into a query string built by
				// concatenation; UTF-8 is always supported, so the catch is not expected to run.
				contentStr = URLEncoder.encode(contentStr,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String userNameStr = MainApp.theApp.mLoginUtils.getUserName();
			// When the login has no user name, the phone number is sent in its place, without URL
			// encoding.
			if (!TextUtils.isEmpty(userNameStr)) {
				try {
					userNameStr = URLEncoder.encode(userNameStr,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				HttpConn(userNameStr, contentStr);
			}else{
				HttpConn(MainApp.theApp.mLoginUtils.getUserPhone(), contentStr);
			}
			break;
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void HttpConn(String name, String content) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(FeedBackActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {

							JSONObject json;
							int code;
							try {
								json = new JSONObject(result);
								// Only a result of 0 counts as success; any other code shows the
								// failure toast and keeps the text so it can be sent again, and a
								// missing key throws and is only logged.
								code = json.getInt("result");
								if (code == 0) {
									Toast.makeText(FeedBackActivity.this,
											"提交成功！", Toast.LENGTH_SHORT).show();
									feedBackContentEdit.setText("");
								} else {
									Toast.makeText(FeedBackActivity.this,
											"提交失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
		String url = AppDef.HTTP_URL + "/op/addFeedback";
		// Both values arrive already encoded from onClick, so they are joined as they are.
		String params = "username=" + name + "&content=" + content;
		httpRequest.get(url, params, true);
	}
}
