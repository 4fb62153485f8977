/*
 * Shows the user's events from the server's /BX/getLetterList endpoint, either as one flat section
 * or grouped into up to four time sections. onCreate wires the views and sends the first request,
 * using the launch "id" extra as the type and empty date filters. The search popup later calls
 * search(), which sends the same request with its own type, dates and level. A response with
 * result code 0 rebuilds mList in place, since the adapter was built on it, then notifies the
 * adapter and updates the total-count label.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.WorkListAdapter;
import com.mc.bean.PeopleWorkBean;
import com.mc.bean.WorkListBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;
import com.mc.view.WorkSearchPopWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkListActivity extends Activity implements View.OnClickListener,WorkSearchPopWindow.OnSearchListener{
	
	
	private ImageView iv_left,iv_search;
	private TextView tv_right,main_title,tv_count;
	private ListView lv_work;
	private List<WorkListBean> mList;
	private WorkListAdapter adapter;
	private RelativeLayout bottom;
	/**
	 * Type filter for the first request, read from the launching intent's "id" extra; stays -1
	 * when the extra is absent.
	 */
	private int id = -1;
	private WorkSearchPopWindow popView;
	/**
	 * Total number of events across all sections of the latest result-0 response; reset to 0
	 * before each rebuild.
	 */
	private int workCount;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.ac_work_list_layout);
        
        id = getIntent().getIntExtra("id", -1);
        
        mList = new ArrayList<WorkListBean>();
        initTopBar();
        tv_count = (TextView) findViewById(R.id.tv_count);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        lv_work = (ListView) findViewById(R.id.lv_work);
        adapter = new WorkListAdapter(this, mList);
        lv_work.setAdapter(adapter);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        // The popup reports its filter choices back through search(); it is shown below the bottom
        // layout when the search icon is tapped.
        popView = new WorkSearchPopWindow(this);
        popView.setOnSearchListener(this);
        // Initial load with empty date bounds and level 0; userid is concatenated with an empty
        // string so it becomes query text.
        getLetterList(id, MainApp.theApp.userid+"", "", "",  0);
    }
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void initTopBar(){
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        main_title = (TextView) findViewById(R.id.main_title);
        tv_right.setVisibility(View.GONE);
        iv_left.setOnClickListener(this);
        main_title.setText("事件列表");
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_search:
			popView.showAsDropDown(bottom);
			break;
		default:
			break;
		}
	}


	/**
	 * 获取事件列表
	 */
	private void getLetterList(int type, String userId,String fromDate, String toDate, int level){
		// A null result is treated as a network failure and leaves the current list as it is.
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				
				if (result == null) {
					Toast.makeText(WorkListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else {
					try {
						JSONObject json = new JSONObject(result);
						// Code 0 is success, 1 a missing user and anything else an unknown error;
						// only code 0 changes the list.
						int resulecode = json.getInt("result");
						if (resulecode == 0) {
							// Clearing before parsing means each response replaces what the
							// adapter shows rather than appending to it.
							mList.clear();
							workCount = 0;
							String letters = json.getString("letters");
							// letters 为数组时不分组，为对象时按时间段（"1"~"4"）分组
							if (TextUtils.isEmpty(letters) || letters.startsWith("[")) {
								// An empty string or "[]" adds no section, so the list stays empty
								// and the label shows a total of 0; otherwise the whole array
								// becomes one section with a blank time header.
								if (!TextUtils.isEmpty(letters) && !"[]".equals(letters)) {
									Gson gson = new Gson();
									Type type =new TypeToken<List<PeopleWorkBean>>(){}.getType();
									List<PeopleWorkBean> letterslist1 = gson.fromJson(letters, type);
									workCount += letterslist1.size();
									WorkListBean b1 = new WorkListBean();
									b1.setTime("");
									b1.setWorkList(letterslist1);
									mList.add(b1);
								}
								adapter.notifyDataSetChanged();
								tv_count.setText("共计："+workCount+"项事件");
							}else {
								// getString throws JSONException when any of the keys "1" to "4"
								// is absent, so the object form needs all four keys; that
								// exception goes to the catch below, which skips the adapter and
								// label update.
								JSONObject jsonLetters = new JSONObject(letters);
								String todayStr = jsonLetters.getString("1");
								// Empty or "[]" groups are skipped, so the adapter gets only
								// sections that have items, always in key order 1 to 4.
								if (!TextUtils.isEmpty(todayStr) && !"[]".equals(todayStr)) {
									Gson gson = new Gson();
									Type type =new TypeToken<List<PeopleWorkBean>>(){}.getType();
									List<PeopleWorkBean> letterslist1 = gson.fromJson(todayStr, type);
									// workCount sums the section sizes: with 2, 0, 3 and 1 items
									// under keys 1 to 4, three sections are added and the label
									// shows a total of 6.
									workCount += letterslist1.size();
									WorkListBean b1 = new WorkListBean();
									b1.setTime("今天");
									b1.setWorkList(letterslist1);
									mList.add(b1);
								}
								String threeDayStr = jsonLetters.getString("2");
								if (!TextUtils.isEmpty(threeDayStr) && !"[]".equals(threeDayStr)) {
									Gson gson = new Gson();
									Type type =new TypeToken<List<PeopleWorkBean>>(){}.getType();
									List<PeopleWorkBean> letterslist2 = gson.fromJson(threeDayStr, type);
									workCount += letterslist2.size();
									WorkListBean b2 = new WorkListBean();
									b2.setTime("三天以内");
									b2.setWorkList(letterslist2);
									mList.add(b2);
								}
								String oneWeekDayStr = jsonLetters.getString("3");
								if (!TextUtils.isEmpty(oneWeekDayStr) && !"[]".equals(oneWeekDayStr)) {
									Gson gson = new Gson();
									Type type =new TypeToken<List<PeopleWorkBean>>(){}.getType();
									List<PeopleWorkBean> letterslist3 = gson.fromJson(oneWeekDayStr, type);
									workCount += letterslist3.size();
									WorkListBean b3 = new WorkListBean();
									b3.setTime("一周以内");
									b3.setWorkList(letterslist3);
									mList.add(b3);
								}
								String oneWeekDayAfterStr = jsonLetters.getString("4");
								if (!TextUtils.isEmpty(oneWeekDayAfterStr) && !"[]".equals(oneWeekDayAfterStr)) {
									Gson gson = new Gson();
									Type type =new TypeToken<List<PeopleWorkBean>>(){}.getType();
									List<PeopleWorkBean> letterslist4 = gson.fromJson(oneWeekDayAfterStr, type);
									workCount += letterslist4.size();
									WorkListBean b4 = new WorkListBean();
									b4.setTime("一周以前");
									b4.setWorkList(letterslist4);
									mList.add(b4);
								}
								
								adapter.notifyDataSetChanged();
								tv_count.setText("共计："+workCount+"项事件");
							}
							
						}else if (resulecode == 1) {
							Toast.makeText(WorkListActivity.this, "用户不存在！", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(WorkListActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Parameters are joined into the query string exactly as given, without encoding; the
		// empty dates of the first load become fromDate=&toDate=.
		httpRequest.get(AppDef.HTTP_URL + "/BX/getLetterList", "type="+type+"&userId="+userId+"&fromDate="+fromDate+"&toDate="+toDate+"&level="+level,true);
	}


	@Override
	public void search(String fromDate, String toDate, int types, int level) {
		getLetterList(types, MainApp.theApp.userid+"", fromDate, toDate, level);
	}

}
