/*
 * Edits one quick-reply entry. onCreate reads the entry's id and current text from the launching
 * Intent and pre-fills the editor. The save button URL-encodes the edited text and sends it, with
 * the manager id, to the updateRes endpoint. The screen closes only when the JSON reply carries
 * result 0, and empty text is rejected before any request is made.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

public class CreateReplyActivity extends Activity implements View.OnClickListener{
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private EditText et_content;
	/**
	 * Defaults to 0 when the Intent has no "replyId" extra, and that 0 is then sent as resId.
	 */
	private int replyId;
	private String replyContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_create_reply_layout);
		
		replyId = getIntent().getIntExtra("replyId", 0);
		replyContent = getIntent().getStringExtra("replyContent");
		
		initTopBar();
		et_content = (EditText) findViewById(R.id.et_content);
		// replyContent is null when the extra is absent, and setText then shows an empty field.
		et_content.setText(replyContent);
	}
	private void initTopBar(){
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("新建快捷回复");
		tv_right.setText("保存");
		
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			String content = et_content.getText().toString();
			if(TextUtils.isEmpty(content)){
				Toast.makeText(this, "快捷回复内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else{
				try {
					// Encoding is needed because the text is appended straight into the query
					// string. For example, a reply containing "&" would otherwise split into a new
					// parameter.
					content = URLEncoder.encode(content,"utf-8");
					creatReply(content);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			break;

		default:
			break;
		}
	}
	private void creatReply(String content){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				// A null result is shown as an unstable-network toast. A reply that is not JSON or
				// lacks "result" only logs the JSONException and leaves the screen open.
				if(result == null){
					Toast.makeText(CreateReplyActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					int resuleCode;
					try {
						resuleCode = new JSONObject(result).getInt("result");
						Log.i("ggg", resuleCode+"：返回值");
						// Only code 0 closes the screen. Any other code shows an edit-failed toast
						// and keeps the typed text for another try.
						if(resuleCode == 0){
							finish();
						}else{
								Toast.makeText(CreateReplyActivity.this, "编辑自动回复失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		Log.i("ggg", AppDef.HTTP_URL1 + "/admin/updateRes?"+
				"managerId="+MainApp.theApp.userid+"&resId="+replyId+"&content="+content);
		// Same query as the log line above: managerId comes from the shared MainApp.theApp user
		// id, resId from replyId, and content was already URL-encoded in onClick.
		httpRequest.get(AppDef.HTTP_URL1 + "/admin/updateRes", "managerId="+MainApp.theApp.userid+"&resId="+replyId+"&content="+content, true);
		
	}
}
