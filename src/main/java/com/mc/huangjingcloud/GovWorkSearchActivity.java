/*
 * Searches government-affairs records by keyword, time range and category, and shows the matches
 * in a list. The category choices come from a dictionary request made in onCreate; they are shown
 * in a drop-down popup that sets typeId. The two date labels open a picker that sets startTime and
 * endTime. The top-right "search" text encodes the keyword and sends every filter to the search
 * endpoint. That reply replaces govList, and tapping a row opens the detail screen for that
 * record.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.SearchGovernmentAffairsAdapter;
import com.mc.adapter.WorkClassPublicListAdapter;
import com.mc.bean.GovernmentAffairsBean;
import com.mc.bean.WorkClassPublicBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;
import com.mc.util.DateUtil;
import com.mc.view.DateTimePickerDialog;
import com.mc.view.DateTimePickerDialog.OnDateTimeSetListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GovWorkSearchActivity extends Activity implements View.OnClickListener
{
	private ImageView iv_left;
	private TextView tv_right, main_title;
    private EditText et_search;
	
	private TextView tv_starttime, tv_endtime, tv_class;
	
	/**
	 * Search results shared by govAdapter, the item-click handler and the search callback. It is
	 * filled in place so the adapter keeps seeing the same list.
	 */
	private List<GovernmentAffairsBean> govList = new ArrayList<>();
	/**
	 * Category entries for the popup list. Filled by getGroups and read by the popup's item-click
	 * handler.
	 */
	private List<WorkClassPublicBean> workclassList = new ArrayList<>();
	private PopupWindow popSelectWindow;
    private View popView;
    private ListView lvSelct;
    private WorkClassPublicListAdapter adapter;
    private SearchGovernmentAffairsAdapter govAdapter;
    private ListView lv_result;
    /**
     * Filters sent with each search. Any filter the user has not set is sent as 0.
     */
    private long startTime = 0, endTime = 0, typeId = 0;
    /**
     * Holds the URL-encoded keyword, or an empty string, as it will appear in the query.
     */
    private String keys;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.ac_gov_search_layout);
		
		initTopBar();
		initView();
		initPopWindow();
		getGroups();
	}
	
	private void initTopBar() {
		iv_left=(ImageView)findViewById(R.id.iv_left);
		tv_right=(TextView)findViewById(R.id.tv_right);
		main_title=(TextView)findViewById(R.id.main_title);
		
		main_title.setText("政务搜索");
		tv_right.setText("搜索");
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}
	
	private void initView() {
		et_search = (EditText) findViewById(R.id.et_search);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_class = (TextView) findViewById(R.id.tv_class);
		
		tv_starttime.setOnClickListener(this);
		tv_endtime.setOnClickListener(this);
		tv_class.setOnClickListener(this);
		
		lv_result = (ListView) findViewById(R.id.lv_result);
		govAdapter = new SearchGovernmentAffairsAdapter(this, govList);
		lv_result.setAdapter(govAdapter);
		lv_result.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(GovWorkSearchActivity.this, GovWorkDetailActivity.class);
				// The tapped position indexes govList directly, so the list view must not have
				// header rows.
				GovernmentAffairsBean bean = govList.get(arg2);
				// Passes the whole bean, which putExtra accepts only as a Serializable or
				// Parcelable.
				intent.putExtra("taskinfo", bean);
				intent.putExtra("taskid", bean.getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_class:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard first so it does not cover the drop-down.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				popSelectWindow.showAsDropDown(v);
				break;
			case R.id.tv_starttime:
				showTimeDialog(tv_starttime);
				break;
			case R.id.tv_endtime:
				showTimeDialog(tv_endtime);
				break;
				
			case R.id.iv_left:
				GovWorkSearchActivity.this.finish();
				break;
			case R.id.tv_right:
				keys = et_search.getText().toString().trim();
		        // The keyword is concatenated raw into the query string, so it is UTF-8
		        // URL-encoded. For example, "a b" becomes "a+b" and each Chinese character becomes
		        // %XX bytes.
		        if (TextUtils.isEmpty(keys)) {
		        	keys = "";
		        } else {
		            try {
		                keys = URLEncoder.encode(keys, "utf-8");
		            } catch (UnsupportedEncodingException e) {
		                e.printStackTrace();
		            }
		        }
		        getGovSearchList();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens a date-time picker that starts at the current time. The chosen value is written to the
	 * filter that matches the label passed in, and then shown on that label.
	 */
	public void showTimeDialog(final TextView view)
	{
		DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(this, System.currentTimeMillis());
		dateTimePicKDialog.setOnDateTimeSetListener(new OnDateTimeSetListener()
		{
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date)
			{
				if (view == tv_starttime)
	            {
					// A start time is stored with no check against an end time already chosen.
					startTime = date;
	            }
				// An end earlier than the start is not stored; the label keeps its old text and
				// a toast is shown.
				if (view == tv_endtime)
	            {
	                // While no start time is picked, startTime is 0, so any end date passes this
	                // check.
	                if (date < startTime)
	                {
	                    Toast.makeText(GovWorkSearchActivity.this, "结束时间必须大于开始时间！", Toast.LENGTH_SHORT).show();
	                    return;
	                }
					endTime = date;
	            }
				view.setText(DateUtil.getStringDate(Long.valueOf(date)));
			}
		});
		dateTimePicKDialog.show();
	}
	
    private void initPopWindow()
    {
    	// The popup is made as wide as the screen.
    	int width = GovWorkSearchActivity.this.getWindowManager().getDefaultDisplay().getWidth();
        popView = LayoutInflater.from(this).inflate(R.layout.pop_down_list, null);
        lvSelct = (ListView) popView.findViewById(R.id.lv_select);
        adapter = new WorkClassPublicListAdapter(GovWorkSearchActivity.this, workclassList);
        lvSelct.setAdapter(adapter);
        lvSelct.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				tv_class.setText(workclassList.get(arg2).getValue());
				typeId = workclassList.get(arg2).getId();
				popSelectWindow.dismiss();
			}
		});

        popSelectWindow = new PopupWindow(popView, width, LayoutParams.MATCH_PARENT);
        // Focusable plus outside-touchable, with a background drawable set, lets a tap outside the
        // popup or the back key dismiss it.
        popSelectWindow.setFocusable(true);
        popSelectWindow.setOutsideTouchable(true);

        popSelectWindow.setBackgroundDrawable(new BitmapDrawable());
        popSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
            	
            }
        });
    }
    
    /**
     * Loads the category dictionary. Only a reply whose "result" is 0 is used; other codes are
     * ignored and no message is shown.
     */
    private void getGroups()
    {
    	HttpRequest request = new HttpRequest(this, new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				if (result == null) {
					Toast.makeText(GovWorkSearchActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
					return;
				} else {
					try {
						JSONObject json = new JSONObject(result);
						int resulecode = json.getInt("result");
						if (resulecode == 0) {
							String groups = json.getString("dics");
							// An empty or "[]" dics value leaves the previous categories in place.
							// The adapter is still refreshed.
							if (!TextUtils.isEmpty(groups) && !"[]".equals(groups)) {
								Gson mGson = new Gson();
								Type type = new TypeToken<List<WorkClassPublicBean>>(){}.getType();
								// Gson maps each element of the JSON array onto a
								// WorkClassPublicBean.
								List<WorkClassPublicBean> tempList = mGson.fromJson(groups, type);
								if (tempList != null) {
									workclassList.clear();
									workclassList.addAll(tempList);
								}
							}
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		request.get(AppDef.HTTP_URL1 + "/admin/getDictionaries", "", true);
    }
    
    /**
     * Sends the current filters to the search endpoint and replaces the shown results with the
     * returned "list" array.
     */
    private void getGovSearchList()
    {
    	HttpRequest request = new HttpRequest(this, new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				if (result == null) {
					Toast.makeText(GovWorkSearchActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
					return;
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// No result code is checked here. A missing "list" key throws
						// JSONException, which clears the results and shows a toast.
						String list = json.getString("list");
						Gson mGson = new Gson();
						Type type = new TypeToken<List<GovernmentAffairsBean>>(){}.getType();
						List<GovernmentAffairsBean> tempList = mGson.fromJson(list, type);
						// If Gson returns null, for example for a JSON null, the previous results
						// stay in place.
						if (tempList != null) {
							govList.clear();
							govList.addAll(tempList);
						}
						govAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						govList.clear();
						govAdapter.notifyDataSetChanged();
						Toast.makeText(GovWorkSearchActivity.this, "搜索失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// With no filters set, this becomes
		// managerId=<userid>&keyword=&startTime=0&endTime=0&type=0.
		String param = "managerId=" + MainApp.theApp.userid 
				+ "&keyword=" + keys 
				+ "&startTime=" + startTime 
				+ "&endTime=" + endTime
				+ "&type=" + typeId;
		request.get(AppDef.HTTP_URL1 + "/admin/search", param, true);
    }

}
