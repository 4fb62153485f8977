/*
 * Screen where the user types a phone number and sends a friend request for it. Tapping add with
 * non-empty text sends a GET carrying the current user id and the URL-encoded number. A "result"
 * field of 0 means success and clears the input; any other code, a parse error or a null response
 * shows a toast instead. The back arrow finishes the screen.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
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

public class AddFriendAvtivity extends Activity implements View.OnClickListener
{

	private ImageView iv_left;
	private TextView tv_right;
	private Button bt_add;
	private EditText et_phone;
	private TextView main_title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_friend_layout);
		initTopBar();
		et_phone = (EditText) findViewById(R.id.et_phone);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(this);
	}

	private void initTopBar()
	{
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("添加好友");
		// INVISIBLE hides the right-hand action but keeps its space in the bar.
		tv_right.setVisibility(View.INVISIBLE);
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_add:

			String phone = et_phone.getText().toString();
			// Only emptiness is checked, so whitespace-only input is still sent.
			if (TextUtils.isEmpty(phone))
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			else
			{
				shareToFriends(phone);
			}
			break;

		}

	}

	private void shareToFriends(String phone)
	{
		// A new HttpRequest is built per send, and setCache is never called, so each request goes
		// to the network.
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>()
		{

			@Override
			public void onResult(String result)
			{
				// HttpRequest passes null when the request failed.
				if (result == null)
				{
					Toast.makeText(AddFriendAvtivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				}
				else
				{
					try
					{
						JSONObject json = new JSONObject(result);
						// getInt throws JSONException when "result" is missing or not numeric; the
						// catch below treats that as a failed request.
						int resulecode = json.getInt("result");
						if (resulecode == 0)
						{
							Toast.makeText(AddFriendAvtivity.this, "成功发送好友请求！", Toast.LENGTH_SHORT).show();
							et_phone.setText("");
						}
						else
						{
							Toast.makeText(AddFriendAvtivity.this, "发送好友请求失败！", Toast.LENGTH_SHORT).show();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(AddFriendAvtivity.this, "发送好友请求失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Uri.encode escapes the number so characters such as + or & cannot break the query. The
		// final true shows the progress dialog while waiting.
		httpRequest
				.get(AppDef.HTTP_URL + "/BX/sendFriendRequest",
						"uid=" + MainApp.theApp.userid + "&mobile=" + Uri.encode(phone), true);

	}
}
