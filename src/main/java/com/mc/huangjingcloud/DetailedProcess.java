/*
 * Shows a read-only result page whose time, title and body text all come from Intent extras.
 * onCreate must call getformintent before intiview, because intiview writes those fields into the
 * views. The back icon only finishes the activity.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DetailedProcess extends Activity implements View.OnClickListener{
	private TextView tv_time;
	private TextView tv_title;
	private TextView tv_content;
	private String time;
	private String content;
	private String name;
	private int type;
	
	private TextView tv_right;
	private TextView main_title;
	private ImageView iv_left;
	
	private int tag;
	
	private TextView tv_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_detailprocess);
		getformintent();
		intiview();
		
	}
	private void getformintent(){
		time = getIntent().getStringExtra("time");
		content = getIntent().getStringExtra("content");
		name = getIntent().getStringExtra("name");
		type = getIntent().getIntExtra("from", 0);
		// tag defaults to 0 when the extra is absent.
		tag = getIntent().getIntExtra("tag", 0);
	}
	private void intiview(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_code = (TextView) findViewById(R.id.code_think);
		
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);

		main_title = (TextView) findViewById(R.id.main_title);
		tv_right.setVisibility(View.GONE);
		main_title.setText("办理结果");
		
		// The label is set only for login types 0 and 1, and both tag branches write the same
		// text. For other login types tv_code is not touched here.
		if (MainApp.theApp.loginType == 0||MainApp.theApp.loginType == 1) {
			if(tag == 1){
				main_title.setText("办理结果");	
				tv_code.setText("【回复意见】：");
			}else{
				tv_code.setText("【回复意见】：");
			}
		}
		// A missing extra gives null here, and TextView shows null text as empty, so that view
		// stays blank.
		tv_time.setText(time);
		tv_title.setText(name);
		tv_content.setText(content);
		
		iv_left.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
