/*
 * Shows the evaluations attached to one letter or government task and lets the user add one.
 * onCreate reads type and the matching serialized bean from the launching Intent. initTopBar and
 * initView then fill the header and pick an adapter, and onResume fetches the list from one of
 * three endpoints chosen by type. Each fetch callback refills the shared dataList that the adapter
 * reads, and getOutEvaluate also sets commentOn, which onClick checks before opening
 * EvaluateActivity. Tapping a row passes type, the same bean and the tapped evaluation to
 * EvaluateDetailActivity.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.EvaluateInAdapter;
import com.mc.adapter.EvaluateOutAdapter;
import com.mc.bean.EvaluateBean;
import com.mc.bean.GovernmentAffairsBean;
import com.mc.bean.PeopleWorkBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EvaluateListActivity extends Activity implements View.OnClickListener{
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private TextView tv_state,tv_people,tv_from;
	private ListView lv_evaluate;
	/**
	 * Shared with the adapter built in initView; the fetch callbacks change it in place, so the
	 * adapter keeps seeing the same list.
	 */
	private List<EvaluateBean> dataList;
	private BaseAdapter adapter;
	private int type = 0;//0：信件的用户评价，1：内部评价，2：政务事件的用户评价
	/**
	 * Set only when type is 0, from the "letter" extra; null in every other case.
	 */
	private PeopleWorkBean curBean = null;
	/**
	 * Set only when type is 1 or 2, from the "govAffair" extra.
	 */
	private GovernmentAffairsBean curGovBean = null;
	/**
	 * Assigned only by getOutEvaluate's response, so it stays false until that arrives, which
	 * blocks the type 1 add action.
	 */
	private boolean commentOn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_evaluate_layout);
		dataList = new ArrayList<EvaluateBean>();
		// A type outside 0 to 2 leaves both beans null and the adapter unset, so no header is
		// filled and onResume fetches nothing.
		type = getIntent().getIntExtra("type", 0);
		if(type == 0){
			curBean = (PeopleWorkBean) getIntent().getSerializableExtra("letter");
		}else if(type == 1 || type == 2){
			curGovBean = (GovernmentAffairsBean) getIntent().getSerializableExtra("govAffair");
		}
		initTopBar();
		initView();
	}
	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		tv_right.setOnClickListener(this);
		tv_right.setText("新增");
		iv_left.setOnClickListener(this);
		if(type == 1){
			main_title.setText("内部评价");
		}else{
			main_title.setText("用户评价");
		}
		// Type 2 hides the add button, and onClick has no branch for type 2 either.
		if(type == 2){
			tv_right.setVisibility(View.GONE);
		}
	}
	private void initView() {
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_from = (TextView) findViewById(R.id.tv_from);
		if(curBean != null && type == 0){
			tv_people.setText("标题："+curBean.getTheme());
			tv_from.setText("内容："+curBean.getContent());
			// States 0 and 1 each get their own label and colour, states 2 and 3 share the
			// finished label and red background, and any other value keeps the layout's default.
			if(curBean.getState() == 0)
			{
				tv_state.setText("未受理");
				tv_state.setBackgroundResource(R.drawable.gray_round_conner_bg);
			}else if(curBean.getState() == 1)
			{
				tv_state.setText("已受理");
				tv_state.setBackgroundResource(R.drawable.green_round_conner_bg);
			}
			else if(curBean.getState() == 2)
			{
				tv_state.setText("已完成");
				tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
			}
			else if(curBean.getState() == 3)
			{
				tv_state.setText("已完成");
				tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
			}
		}else if(curGovBean != null && (type == 1 || type == 2)){
			tv_people.setText("标题："+curGovBean.getTitle());
			tv_from.setText("内容："+curGovBean.getContent());
			if(curGovBean.getState() == 0)
			{
				tv_state.setText("未受理");
				tv_state.setBackgroundResource(R.drawable.gray_round_conner_bg);
			}else if(curGovBean.getState() == 1)
			{
				tv_state.setText("已受理");
				tv_state.setBackgroundResource(R.drawable.green_round_conner_bg);
			}
			else if(curGovBean.getState() == 2)
			{
				tv_state.setText("已完成");
				tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
			}
			else if(curGovBean.getState() == 3)
			{
				tv_state.setText("已完成");
				tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
			}
		}
		lv_evaluate = (ListView) findViewById(R.id.lv_evaluate);
		// Types 0 and 2 share the user-evaluation adapter and type 1 uses the internal one; each
		// is built on the same dataList.
		if(type == 0 || type ==2){
			adapter = new EvaluateOutAdapter(this, dataList);
		}else if (type == 1){
			adapter = new EvaluateInAdapter(this, dataList);
		}
		lv_evaluate.setAdapter(adapter);
		lv_evaluate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(EvaluateListActivity.this, EvaluateDetailActivity.class);
				intent.putExtra("type", type);
				if(curBean != null && type ==0){
					intent.putExtra("letter", curBean);
				}else if(curGovBean != null && (type == 1 || type ==2)){
					intent.putExtra("govAffair", curGovBean);
				}
				// arg2 indexes dataList directly because the adapter was built on that list and no
				// header views are added; the cast requires EvaluateBean to be Serializable.
				intent.putExtra("evaluate", (Serializable) dataList.get(arg2));
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return to the screen, so an evaluation added in
		// EvaluateActivity appears on return; for type 1 it also refreshes commentOn.
		if(curBean != null && type ==0){
			getEvaluateList(curBean.getId());
		}else if(curGovBean != null && type == 1){//内部评价
			getOutEvaluate(curGovBean.getId());
		}else if(curGovBean != null && type == 2){
			getEvaluateListFromGov(curGovBean.getId());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			if(curBean != null && type == 0){
					// Only state 2 allows an evaluation; state 3 is rejected even though initView
					// gives it the same label.
					if(curBean.getState() != 2){
						Toast.makeText(this, "当前事件未处理完成,不能评价", Toast.LENGTH_SHORT).show();
					}else{
						// A non-empty list means an evaluation already exists, so only one can be
						// added from here; before the first response arrives the list is empty and
						// this check passes.
						if(dataList !=null && dataList.size() > 0){
							Toast.makeText(this, "该事件已评论，不能再评论", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent = new Intent();
							intent.setClass(this, EvaluateActivity.class);
							intent.putExtra("type", type);
							intent.putExtra("letter", curBean);
							startActivity(intent);
						}
					}
			}else if(curGovBean != null && type == 1){//内部评价
				// Three gates apply in order: the task's letter state must be 2, the login must
				// report evaluate type 1, and the server must have returned commentOn as true.
				if(curGovBean.getLetterState() == 2){
					//是否有评价权限
					if(MainApp.theApp.mLoginUtils.getEvaluateType() == 1){
						if(commentOn){
							Intent intent = new Intent();
							intent.setClass(this, EvaluateActivity.class);
							intent.putExtra("type", type);
							intent.putExtra("govAffair", curGovBean);
							startActivity(intent);
						}else{
							// When commentOn is false the button is disabled for the rest of this
							// screen instead of showing a message.
							tv_right.setEnabled(false);
						}
					}else{
						Toast.makeText(this, "您暂无权限进行评论", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "当前事件未完成，无法进行评论", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 用于查看某个信件的评论详情
	 * @param letterId
	 */
	private void getEvaluateList(int letterId){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				// A null result is treated as a network failure, and the list is left unchanged.
				if(result == null) {
					Toast.makeText(EvaluateListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						String pj = json.getString("pj");
						// An empty or "[]" value keeps the old list contents but still notifies
						// the adapter; a missing "pj" key throws and is only logged.
						if (!TextUtils.isEmpty(pj)&& !"[]".equals(pj)) {
							Gson gson = new Gson();
					    	Type type = new TypeToken<List<EvaluateBean>>() {}.getType();
				    		List<EvaluateBean> tempList = gson.fromJson(pj, type);
				    		// Clearing before adding keeps the list equal to the latest response
				    		// rather than stacking duplicates on each onResume.
				    		dataList.clear();
							dataList.addAll(tempList);
					    }else{
					    	Toast.makeText(EvaluateListActivity.this, "暂无评论！", Toast.LENGTH_SHORT).show();
					    }
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		String url = AppDef.HTTP_URL + "/BX/getPJofLetter";
		String params = "letterId="+letterId;
		httpRequest.get(url, params, true);
	}
	
	/**
	 * 用于查看某个政务事件的评论详情
	 * @param taskId
	 */
	private void getEvaluateListFromGov(int taskId){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if(result == null) {
					Toast.makeText(EvaluateListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						String pj = json.getString("pj");
						if (!TextUtils.isEmpty(pj)&& !"[]".equals(pj)) {
							Gson gson = new Gson();
					    	Type type = new TypeToken<List<EvaluateBean>>() {}.getType();
				    		List<EvaluateBean> tempList = gson.fromJson(pj, type);
				    		dataList.clear();
							dataList.addAll(tempList);
					    }else{
					    	Toast.makeText(EvaluateListActivity.this, "暂无评论！", Toast.LENGTH_SHORT).show();
					    }
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Differs from getEvaluateList only in the endpoint and the taskId parameter name; the
		// response handling is the same.
		String url = AppDef.HTTP_URL + "/admin/getPj";
		String params = "taskId="+taskId;
		httpRequest.get(url, params, true);
	}
	
	/**
	 * 获取内部评价
	 * @param id 任务ID
	 */
	private void getOutEvaluate(int id){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result == null) {
					Toast.makeText(EvaluateListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// internals is read before commentOn, so a response without internals
						// throws and leaves commentOn at its previous value.
						String internal = json.getString("internals");
						commentOn = json.getBoolean("commentOn");
						if (!TextUtils.isEmpty(internal) && !"[]".equals(internal)){
							Gson gson = new Gson();
					    	Type type = new TypeToken<List<EvaluateBean>>() {}.getType();
				    		List<EvaluateBean> tempList = gson.fromJson(internal, type);
				    		dataList.clear();
							dataList.addAll(tempList);
					    }else{
					    	Toast.makeText(EvaluateListActivity.this, "暂无评论！", Toast.LENGTH_SHORT).show();
					    }
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		String url = AppDef.HTTP_URL + "/admin/getInternal";
		Log.i("wg","id:" + id + "|userid:"+MainApp.theApp.userid);
		// The current user's id is sent as managerId alongside the task id.
		String params = "taskId=" +id+ "&managerId="+ MainApp.theApp.userid;//负责人ID
		httpRequest.get(url, params, true);
	}

}
