/*
 * Shows either the return records or the latest history step of one item, chosen by the int extra
 * "tag". A tag of 1 requests the refuse-detail endpoint through getback, 0 requests the history
 * endpoint through getHisList, and any other value sends no request. initTopBar starts the
 * request, so onCreate must read taskId and tag before calling it. The adapter is assigned only
 * after initTopBar returns, so the callbacks depend on the response arriving after onCreate
 * finishes. Both callbacks clear and refill the mList instance shared with the adapter, then
 * notify it.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.adapter.BXWorkStateAdapter;
import com.mc.bean.WorkStateBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXApprovalStateActivity extends Activity implements View.OnClickListener {
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private List<WorkStateBean> mList;
	private ListView  lv_state;
	private BXWorkStateAdapter adapter;
	private int taskId;
	/**
	 * Chooses which request initTopBar sends; it is 0 (history) when the extra is missing.
	 */
	private int tag;
	/**
	 * "state" from the last history response, also handed to the adapter.
	 */
	private int state;
	/**
	 * Title from the refuse-detail response; every return row uses it as its company name.
	 */
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_approval_state_layout);
		taskId=this.getIntent().getIntExtra("taskId", 0);
		tag=this.getIntent().getIntExtra("tag", 0);
		mList=new ArrayList<WorkStateBean>();
		initTopBar();
		lv_state=(ListView) findViewById(R.id.lv_state);
		adapter=new BXWorkStateAdapter(this, mList);
		lv_state.setAdapter(adapter);
		
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		if(tag==1)
		{
			main_title.setText("办理结果");
			// Depends on taskId and tag having been read in onCreate before initTopBar is called.
			getback(taskId);
		}
		else if(tag==0){
			main_title.setText("办理结果");
			getHisList(taskId);
		}
		tv_right.setVisibility(View.INVISIBLE);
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
	private void getback(int id)
	{
		HttpRequest httpRequest=new HttpRequest(this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result==null)
				{
					Toast.makeText(BXApprovalStateActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else
				{
					mList.clear();
					Log.i("wg", result);
				try {
					JSONObject json=new JSONObject(result);
					// "title" and "letterRefuses" must both exist at the top level; if either is
					// missing, JSONException jumps to the data-error toast.
					title=json.getString("title");
					String letterRefuses=json.getString("letterRefuses");
				
					Log.i("wg", letterRefuses+":letterRefuses");
					if(!TextUtils.isEmpty(letterRefuses)&&!"[]".equals(letterRefuses))
					{
						JSONArray ja=new JSONArray(letterRefuses);
							for(int i=0;i<ja.length();i++)
							{
								JSONObject jo=new JSONObject(ja.getString(i));
								WorkStateBean bean=new WorkStateBean();
								bean.setPosition(i);
								bean.setCompanyName(title);
								bean.setTime(jo.getString("createTime"));
								// A missing "reason" key throws, while an empty one is replaced by
								// the placeholder text.
								if(TextUtils.isEmpty(jo.getString("reason")))
								{
									bean.setContent("暂无办理意见");
								}
								else
								{
									bean.setContent(jo.getString("reason"));
								}
								// Every row built here carries the return label; history rows
								// never set it.
								bean.setBack("退回");
								mList.add(bean);
							}
					}
					else
					{
						Toast.makeText(BXApprovalStateActivity.this, "暂无办理意见", Toast.LENGTH_SHORT).show();
					}
					
					adapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					Toast.makeText(BXApprovalStateActivity.this, "数据异常！", Toast.LENGTH_SHORT).show();
				}
				}
			}
		});
		Log.i("wg",AppDef.HTTP_URL1 + "/BX/refuseDetail"+"?letterId="+id);
		httpRequest.get(AppDef.HTTP_URL1 + "/BX/refuseDetail" , "id="+id,true);
	}
	private void getHisList(int id)
	{

		HttpRequest httpRequest=new HttpRequest(this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result==null)
				{
					Toast.makeText(BXApprovalStateActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else
				{
					mList.clear();
				try {
					JSONObject json=new JSONObject(result);
					String hisList=json.getString("history");
					// getInt requires "state" to be present and numeric, and the value reaches the
					// adapter even when the history turns out to be empty.
					state=json.getInt("state");
					Log.i("wg", result);
						adapter.setState(state);
					if(!TextUtils.isEmpty(hisList)&&!"[]".equals(hisList))
					{
						JSONArray ja=new JSONArray(hisList);
						for(int i=0;i<ja.length();i++)
						{
							JSONObject jo=new JSONObject(ja.getString(i));
							WorkStateBean bean=new WorkStateBean();
							bean.setPosition(i);
							bean.setCompanyName(jo.getString("title"));
							bean.setPeoples(jo.getString("name"));
							bean.setTime(jo.getString("createTime"));
							String comments=jo.getString("comments");
							if(!TextUtils.isEmpty(comments)&&!"[]".equals(comments))
							{
								JSONArray jaComment=new JSONArray(comments);
								JSONObject jocomments=new JSONObject(jaComment.getString(0));
								bean.setContent(jocomments.getString("message"));
							}else
							{
								bean.setContent("暂无办理意见");
							}
							mList.add(bean);
						}
					}else
					{
						
						Toast.makeText(BXApprovalStateActivity.this, "暂无办理流程信息！", Toast.LENGTH_SHORT).show();
					}
					// only the latest entry is shown
					if(mList.size()>1)
					{
						// With three history entries the list holds positions 0, 1 and 2. Only the
						// last one is kept, and it keeps position 2 after the list shrinks to one
						// row.
						WorkStateBean updateBean=new WorkStateBean();
						updateBean=mList.get(mList.size()-1);
						// Lists of zero or one entry skip this block and are shown unchanged.
						mList.clear();
						mList.add(updateBean);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					Toast.makeText(BXApprovalStateActivity.this, "数据异常！", Toast.LENGTH_SHORT).show();
				}
				}
				
			}
		});

		// The history request sends the id as "letterId", while getback sends it as "id".
		httpRequest.get(AppDef.HTTP_URL1 + "/BX/history", "letterId="+id,true);
	}
}
