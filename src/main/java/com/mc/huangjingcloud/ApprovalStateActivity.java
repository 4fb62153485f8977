/*
 * Shows the handling history of one task. onCreate reads the int extra "taskId" (0 when absent),
 * binds an empty list to a WorkStateAdapter, then requests that task's history. The callback in
 * getHisList clears and refills the same mList instance the adapter holds, then calls
 * notifyDataSetChanged, so the list is changed in place and never replaced. A null result is
 * treated as a network failure and leaves the current rows untouched.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.adapter.WorkStateAdapter;
import com.mc.bean.WorkStateBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalStateActivity extends Activity implements View.OnClickListener {
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private List<WorkStateBean> mList;
	private ListView  lv_state;
	private WorkStateAdapter adapter;
	private int taskId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_approval_state_layout);
		taskId=this.getIntent().getIntExtra("taskId", 0);
		mList=new ArrayList<WorkStateBean>();
		initTopBar();
		lv_state=(ListView) findViewById(R.id.lv_state);
		adapter=new WorkStateAdapter(this, mList);
		lv_state.setAdapter(adapter);
		// Runs last so the list view and adapter already exist when the response callback notifies
		// them.
		getHisList(taskId);
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("办理结果");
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
	private void getHisList(int id)
	{

		HttpRequest httpRequest=new HttpRequest(this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result==null)
				{
					Toast.makeText(ApprovalStateActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else
				{
					// Cleared before parsing so rows from an earlier response never mix with this
					// one.
					mList.clear();
				try {
					JSONObject obj=new JSONObject(result);
					String hisList=obj.getString("hisList");
					// "hisList" must be present, or getString throws into the catch; an empty
					// value or "[]" skips parsing and shows the no-data toast.
					if(!TextUtils.isEmpty(hisList)&&!"[]".equals(hisList))
					{
						JSONArray ja=new JSONArray(hisList);
						for(int i=0;i<ja.length();i++)
						{
							JSONObject jo=new JSONObject(ja.getString(i));
							WorkStateBean bean=new WorkStateBean();
							// Position records the entry's index in the server array, e.g. the
							// third entry gets 2.
							bean.setPosition(i);
							bean.setCompanyName(jo.getString("title"));
							bean.setPeoples(jo.getString("name"));
							bean.setTime(jo.getString("createTime"));
							String comments=jo.getString("comments");
							if(!TextUtils.isEmpty(comments)&&!"[]".equals(comments))
							{
								JSONArray jaComment=new JSONArray(comments);
								// Only the first comment of each entry is used: its "message"
								// becomes the row content, and any later comments are ignored.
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
						Toast.makeText(ApprovalStateActivity.this, "暂无办理流程信息！", Toast.LENGTH_SHORT).show();
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					Toast.makeText(ApprovalStateActivity.this, "暂无办理流程信息！", Toast.LENGTH_SHORT).show();
				}
				}
			}
		});

		httpRequest.get(AppDef.HTTP_URL1 + "/admin/getHisList", "taskId="+id,true);
		
	}
}
