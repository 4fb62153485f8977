/*
 * Collects a satisfaction evaluation for one item passed in by the Intent: type 0 carries a
 * PeopleWorkBean under "letter" and type 1 a GovernmentAffairsBean under "govAffair". initView
 * fills the header from whichever bean matches type, then shows either a three-choice radio group
 * (type 0) or a star rating bar (type 1). On submit, the title and content are checked,
 * URL-encoded and sent to serverPJ for type 0 or to admin/internal for type 1. The screen closes
 * only on result 0.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.GovernmentAffairsBean;
import com.mc.bean.PeopleWorkBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends Activity implements View.OnClickListener{
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	
	private TextView tv_state;
	private TextView tv_people;
	private TextView tv_from;
	private EditText et_title,et_content;
	private Button bt_submit;
	private RatingBar rb_score;
	
	private PeopleWorkBean curBean;
	/**
	 * Picks the data source, the scoring control and the request path; it stays 0 when the "type"
	 * extra is missing.
	 */
	private int type = 0;
	/**
	 * Starts at 3, so a submission made without touching the radio group sends 3. The radio
	 * listener overwrites it when the choice changes.
	 */
	private int evaluateScore = 3;
	private GovernmentAffairsBean curGovBean = null;
	private RadioGroup tab_rg_eva;
	private LinearLayout ll_score;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_new_evaluate_layout);
		// Any type other than 0 or 1 loads neither bean, so the header is not filled and submit
		// sends no request.
		type = getIntent().getIntExtra("type", 0);
		if(type == 0){
			curBean = (PeopleWorkBean)getIntent().getSerializableExtra("letter");
		}else if(type == 1){
			curGovBean = (GovernmentAffairsBean)getIntent().getSerializableExtra("govAffair");
		}
		initTopBar();
		initView();
	}
	private void initTopBar(){
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		tv_right.setVisibility(View.GONE);
		iv_left.setOnClickListener(this);
		main_title.setText("满意度评价");
	}
	private void initView(){
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		rb_score = (RatingBar) findViewById(R.id.rb_score);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_from = (TextView) findViewById(R.id.tv_from);
		// Both the bean and the matching type are checked, so a missing extra leaves the header
		// views unfilled instead of failing.
		if(curBean !=null && type == 0){
			tv_people.setText("标题："+curBean.getTheme());
			et_title.setText(curBean.getTheme());
			tv_from.setText("内容："+curBean.getContent());
			
			// State codes 0 to 3 each map to a label and a coloured background; any other code
			// leaves tv_state unchanged. For letters, state 1 reads "accepted".
			if(curBean.getState() == 0){
				tv_state.setText("未受理");
				tv_state.setBackgroundResource(R.drawable.gray_round_conner_bg);
			}else if(curBean.getState() == 1){
				tv_state.setText("已受理");
				tv_state.setBackgroundResource(R.drawable.green_round_conner_bg);
			}else if(curBean.getState() == 2){
				tv_state.setText("已完成");
				tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
			}else if(curBean.getState() == 3){
				tv_state.setText("已撤销");
				tv_state.setBackgroundResource(R.drawable.yellow_round_conner_bg);
			}
		}else if(curGovBean !=null && type == 1){
			tv_people.setText("标题："+curGovBean.getTitle());
			et_title.setText(curGovBean.getTitle());
			tv_from.setText("内容："+curGovBean.getContent());
			
			if(curGovBean.getState() == 0){
				tv_state.setText("未受理");
				tv_state.setBackgroundResource(R.drawable.gray_round_conner_bg);
			}else if(curGovBean.getState() == 1){
				// Unlike the letter branch, state 1 of a government affair reads "in circulation".
				tv_state.setText("流转中");
				tv_state.setBackgroundResource(R.drawable.green_round_conner_bg);
			}else if(curGovBean.getState() == 2){
				tv_state.setText("已完成");
				tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
			}else if(curGovBean.getState() == 3){
				tv_state.setText("已撤销");
				tv_state.setBackgroundResource(R.drawable.yellow_round_conner_bg);
			}
		}
		tab_rg_eva = (RadioGroup) findViewById(R.id.tab_rg_eva);
		tab_rg_eva.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio ids map to descending scores: tab_rb_2 gives 3, tab_rb_3 gives 2 and
				// tab_rb_4 gives 1. Any other id keeps the previous score.
				switch (checkedId) {
				case R.id.tab_rb_2:
					evaluateScore = 3;
					break;
				case R.id.tab_rb_3:
					evaluateScore = 2;
					break;
				case R.id.tab_rb_4:
					evaluateScore = 1;
					break;
				default:
					break;
				}
			}
		});
		ll_score = (LinearLayout) findViewById(R.id.ll_score);
		// Only one scoring control is visible per type. Type 0 submits the radio-driven
		// evaluateScore, and type 1 reads rb_score at submit time.
		if(type == 0){
			tab_rg_eva.setVisibility(View.VISIBLE);
			ll_score.setVisibility(View.GONE);
		}else if(type == 1){
			tab_rg_eva.setVisibility(View.GONE);
			ll_score.setVisibility(View.VISIBLE);		
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			// Both fields are trimmed first, so input made only of spaces counts as empty.
			String theme = et_title.getText().toString().trim();
			if(TextUtils.isEmpty(theme)){
				Toast.makeText(EvaluateActivity.this, "评级主题不能为空!", Toast.LENGTH_SHORT).show();
			}else{
				String content = et_content.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					Toast.makeText(EvaluateActivity.this, "评级内容不能为空!", Toast.LENGTH_SHORT).show();
				}else{
					try {
						// Encoding keeps characters such as "&" or "=" from breaking the query
						// strings built in submitPJ and addInternal.
						theme = URLEncoder.encode(theme,"utf-8");
						content = URLEncoder.encode(content,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if(curBean !=null && type == 0){
						submitPJ(curBean.getId(), evaluateScore, theme, content);
					}else if(curGovBean !=null && type == 1){
						// The star rating is cast to int, so a rating of 3.5 is sent as 3.
						addInternal(curGovBean.getObjId(), theme, content, (int)rb_score.getRating());
					}
				}
			}
			break;
		case R.id.iv_left :
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the letter evaluation as pj.* query parameters plus the current user id. The theme is
	 * sent as pj.theme and the content as pj.context.
	 */
	private void submitPJ(int letterId,int score,String title,String content){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				// A null result shows a fetch-failed toast and keeps the form open.
				if(result == null){
					Toast.makeText(EvaluateActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						int resultCode = new JSONObject(result).getInt("result");
						if(resultCode == 0){
							Toast.makeText(EvaluateActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
							finish();
						}else if(resultCode == 3){
							// Here code 3 means an evaluation already exists, while addInternal
							// uses 4 for the same message. Any other non-zero code shows a generic
							// failure.
							Toast.makeText(EvaluateActivity.this, "评论已存在！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(EvaluateActivity.this, "评论失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A reply that cannot be parsed only logs the exception, with no toast,
						// and the screen stays open.
						e.printStackTrace();
					}
				}
			}
		});
		Log.i("wg", score+":评价");
		httpRequest.get(AppDef.HTTP_URL1 + "/BX/serverPJ", "pj.letterId="+letterId+"&pj.score="+score+"&pj.theme="+title
				+"&pj.context="+content+"&userId="+MainApp.theApp.userid, true);
	}
	/**
	 * Sends the internal evaluation keyed by the affair's objId, together with the manager id and
	 * the integer star score. The callback closes on 0, reports an existing evaluation on 4 and
	 * shows a failure for anything else.
	 */
	private void addInternal(int objid,String internalTheme,String internalContent,int internalScore){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(EvaluateActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						int resultCode = new JSONObject(result).getInt("result");
						if(resultCode == 0){
							Toast.makeText(EvaluateActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
							finish();
						}else if(resultCode == 4){
							Toast.makeText(EvaluateActivity.this, "评论已存在！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(EvaluateActivity.this, "评论失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		httpRequest.get(AppDef.HTTP_URL1 + "/admin/internal", "letterId="+objid+"&internalTheme="+internalTheme+"&internalContent="+internalContent
				+"&internalScore="+internalScore+"&managerId="+MainApp.theApp.userid, true);
		
	}
}
