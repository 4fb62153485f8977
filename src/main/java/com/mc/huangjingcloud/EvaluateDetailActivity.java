/*
 * Shows an already submitted evaluation read-only. The Intent's "type" picks the subject bean (0
 * for a letter, 1 or 2 for a government affair), and the "evaluate" extra holds the EvaluateBean.
 * initView draws the subject header with the same state labels as the evaluation form, then the
 * evaluation's title, time, text and author. Last, it shows the score either as a labelled icon
 * (types 0 and 2) or as stars (type 1).
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mc.bean.EvaluateBean;
import com.mc.bean.GovernmentAffairsBean;
import com.mc.bean.PeopleWorkBean;

public class EvaluateDetailActivity extends Activity implements View.OnClickListener{
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;

	private TextView tv_state;
	private TextView tv_people;
	private TextView tv_from;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_content;
	private TextView tv_name;
	private RatingBar rb_score;
	private TextView tv_level;
	
	private PeopleWorkBean curBean;
	private GovernmentAffairsBean curGovBean = null;
	private EvaluateBean curEvaluateBean;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_evaluate_detail_layout);
		type = getIntent().getIntExtra("type", 0);
		if(type == 0){
			curBean = (PeopleWorkBean)getIntent().getSerializableExtra("letter");
		}else if(type == 1 || type == 2){
			// Types 1 and 2 share the same "govAffair" extra. They differ only in which
			// EvaluateBean getters are read and how the score is shown.
			curGovBean = (GovernmentAffairsBean)getIntent().getSerializableExtra("govAffair");
		}
		// Read for every type. If this extra is missing, curEvaluateBean is null and every
		// evaluation field and score view is skipped.
		curEvaluateBean = (EvaluateBean)getIntent().getSerializableExtra("evaluate");
		initTopBar();
		initView();
	}
	private void initTopBar(){
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		// INVISIBLE rather than GONE keeps the right-hand slot's space in the top bar.
		tv_right.setVisibility(View.INVISIBLE);
		iv_left.setOnClickListener(this);
		main_title.setText("满意度评价");
	}
	private void initView(){
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_from = (TextView) findViewById(R.id.tv_from);
		if(curBean !=null && type == 0){
			tv_people.setText("标题："+curBean.getTheme());
			tv_from.setText("内容："+curBean.getContent());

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
		}else if(curGovBean !=null && (type == 1||type == 2)){
			tv_people.setText("标题："+curGovBean.getTitle());
			tv_from.setText("内容："+curGovBean.getContent());

			if(curGovBean.getState() == 0){
				tv_state.setText("未受理");
				tv_state.setBackgroundResource(R.drawable.gray_round_conner_bg);
			}else if(curGovBean.getState() == 1){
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

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_level = (TextView) findViewById(R.id.tv_level);
		rb_score = (RatingBar) findViewById(R.id.rb_score);
		if(curEvaluateBean != null){
			tv_title.setText(curEvaluateBean.getTheme());
			tv_time.setText(curEvaluateBean.getCreateTime());
			// Each type reads a different getter pair: type 0 uses getContext and getUsername,
			// type 2 uses getContent and getUsername, and type 1 or any other value uses
			// getContext and getUserName. Html.fromHtml(...).toString() drops the markup, so only
			// plain text is shown.
			if(type == 0){
				tv_content.setText(Html.fromHtml(curEvaluateBean.getContext()).toString());
				tv_name.setText(curEvaluateBean.getUsername());
			}else if(type ==2){
				tv_content.setText(Html.fromHtml(curEvaluateBean.getContent()).toString());
				tv_name.setText(curEvaluateBean.getUsername());
			}else{
				tv_content.setText(Html.fromHtml(curEvaluateBean.getContext()).toString());
				tv_name.setText(curEvaluateBean.getUserName());
			}
			
		}
		// Integer scores map to a level: 4 and 3 both show the select2 icon with "satisfied", 2
		// shows "average" and 1 shows "dissatisfied". Any other score leaves tv_level's text and
		// icon unset.
		if((type == 0||type == 2)&&curEvaluateBean !=null){
			tv_level.setVisibility(View.VISIBLE);
			rb_score.setVisibility(View.GONE);
			if(curEvaluateBean.getScore() == 4){
				Drawable drawable = getResources().getDrawable(R.drawable.evaluate_icon_select2);
				// setCompoundDrawables draws nothing without bounds, so each icon is sized to its
				// minimum width and height before it is placed above the text.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tv_level.setCompoundDrawables(null, drawable, null, null);
				tv_level.setText("满意");
			}else if(curEvaluateBean.getScore() == 3){
				Drawable drawable = getResources().getDrawable(R.drawable.evaluate_icon_select2);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tv_level.setCompoundDrawables(null, drawable, null, null);
				tv_level.setText("满意");
			}else if(curEvaluateBean.getScore() == 2){
				Drawable drawable = getResources().getDrawable(R.drawable.evaluate_icon_select3);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tv_level.setCompoundDrawables(null, drawable, null, null);
				tv_level.setText("一般");
			}else if(curEvaluateBean.getScore() == 1){
				Drawable drawable = getResources().getDrawable(R.drawable.evaluate_icon_select4);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tv_level.setCompoundDrawables(null, drawable, null, null);
				tv_level.setText("不满意");
			}
		}else if(type == 1){
			// Type 1 shows the score on the star bar instead; for example, a score of 4 sets a
			// rating of 4. Type 0 or 2 without an evaluation bean matches neither branch, so
			// neither view's visibility is changed.
			tv_level.setVisibility(View.GONE);
			rb_score.setVisibility(View.VISIBLE);
			if(curEvaluateBean != null){
				rb_score.setRating(curEvaluateBean.getScore());
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left :
			finish();
			break;
		default:
			break;
		}
	}
}
