/*
 * Shows the people assigned to one task, grouped by department, in a list. onCreate reads the task
 * id from the launching intent, builds the views and adapter, and then starts a single GET
 * request. The request callback refills the shared tranlist, which the adapter reads, and then
 * refreshes the list. The back icon closes the screen.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.adapter.TranAdapter;
import com.mc.bean.TransactorBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GovTransactor extends Activity implements View.OnClickListener{
	private Context context;
	private ImageView iv_left;
	private TextView tv_right,main_title;
	/**
	 * Backing list owned by the activity and handed to TranAdapter, so it is changed in place and
	 * never replaced.
	 */
	private ArrayList<TransactorBean> tranlist = new ArrayList<TransactorBean>();
	private TranAdapter adapter;
	private ListView Tlistview;
	private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApp.theApp.addActivity(this);
		setContentView(R.layout.ac_gov_transactor);
		context = this;
		// A missing "taskId" extra becomes 0, which is still sent to the server as taskId=0.
		id = getIntent().getIntExtra("taskId", 0);
		// Must run before the request, because the callback calls adapter.notifyDataSetChanged()
		// and the adapter is created here.
		intview();
		gettranList(id);
		
	}

	private void gettranList(int id){
		HttpRequest httpRequest=new HttpRequest(this,new HttpRequestCallback<String>(){

			@Override
			public void onResult(String result) {
				// The old entries are dropped even when the reply is null or empty.
				tranlist.clear();
				if(result==null){
					Toast.makeText(context, "网络不稳定", Toast.LENGTH_SHORT).show();
				}else{
					if(!TextUtils.isEmpty(result)&&!"[]".equals(result)){
						try {
							JSONArray jo=new JSONArray(result);
							for(int i=0;i<jo.length();i++){
								TransactorBean bean=new TransactorBean();
								JSONObject jb=new JSONObject(jo.getString(i));
								// Quotes are stripped, then the first and last characters are
								// removed. For example, users ["A","B"] becomes [A,B] and then
								// A,B.
								String people=jb.getString("users").replaceAll("\"", "");
								people=people.substring(1, people.length()-1);
								String departe=jb.getString("dept");
								bean.setDapat(departe);
								bean.setPeoplename(people);
								tranlist.add(bean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// After a JSONException the loop stops, but the beans parsed before it
						// stay in the list and are still shown.
						adapter.notifyDataSetChanged();
					}
				}
			}

		});
		httpRequest.get(AppDef.HTTP_URL1 + "/admin/getParticipants", "taskId="+id, true);
	}
	
	private void intview(){
		iv_left=(ImageView)findViewById(R.id.iv_left);
		tv_right=(TextView)findViewById(R.id.tv_right);
		main_title=(TextView)findViewById(R.id.main_title);
		Tlistview=(ListView)findViewById(R.id.tran_list);
		tv_right.setVisibility(View.INVISIBLE);
		main_title.setText("办理人");
		iv_left.setOnClickListener(this);
		adapter=new TranAdapter(context, tranlist);
		Tlistview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			GovTransactor.this.finish();
			break;
		default:
			break;
		}
	}
}
