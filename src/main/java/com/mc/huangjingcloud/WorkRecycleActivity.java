/*
 * Lists the user's recycled events from /BX/getrecycleList in a grid with pull-to-refresh paging,
 * and restores the selected ones through /BX/restoreLetter. Pulling the header reloads page 1 and
 * replaces the list; pulling the footer requests the next page and appends it. The isRefresh and
 * isLoadmore flags, set by those two callbacks, tell the shared response handler whether to clear
 * the list and whether to roll pageIndex back on failure. A successful restore triggers a header
 * refresh, so the grid reloads from page 1.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.WorkRecycleAdapter;
import com.mc.bean.RecycleWorkBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.pulltorefreshlistview.AbPullToRefreshView;
import com.mc.util.AppDef;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkRecycleActivity extends Activity implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	
	private ImageView iv_left;
	private TextView tv_right,main_title,tv_count;
	private GridView gridView;
	private List<RecycleWorkBean> mList;
	private WorkRecycleAdapter adapter;
	/**
	 * Sent as curPage. It starts at 1, is incremented before each footer load, and is decremented
	 * again when that load fails or returns no items.
	 */
	private int pageIndex = 1;
	/**
	 * Set by onHeaderRefresh or onFooterLoad before their request and cleared when the response
	 * arrives; the initial load in onCreate leaves both false, so it neither clears the list nor
	 * rolls the page back.
	 */
	private boolean isRefresh = false;
	private boolean isLoadmore = false;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Copy of mList.size() after each result-0 response, shown in the count label.
	 */
	private int count = 0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.ac_work_recycle_layout);
        
        mList = new ArrayList<RecycleWorkBean>();
        initTopBar();
        initView();
        // Initial load of page 1 with the isShow flag on; the list is still empty, so appending is
        // enough.
        getrecycleList(true);

    }
	
	private void initTopBar(){
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        main_title = (TextView) findViewById(R.id.main_title);
        tv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        main_title.setText("事件回收站");
        tv_right.setText("还原");
    }
	
    private void initView() {
    	mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
    	mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		gridView = (GridView) findViewById(R.id.gv_work);
		adapter = new WorkRecycleAdapter(this, mList);
		gridView.setAdapter(adapter);
		tv_count = (TextView) findViewById(R.id.tv_count);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// Builds a comma-separated id list from the items whose isSelect() is true: ids 3 and
			// 7 give "3,7,", which is trimmed to "3,7" before the restore request.
			StringBuilder sb = new StringBuilder();
			for (RecycleWorkBean bean : mList) {
				if (bean.isSelect()) {
					sb.append(bean.getId()).append(",");
				}
			}
			if (sb.length() > 1) {
				String letterids = sb.substring(0, sb.length()-1).toString();
				restoreLetter(letterids);
			}else {
				Toast.makeText(this, "请选择需还原的事件！", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取回收站事件列表
	 */
	private void getrecycleList(boolean isShow){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				// The flags are copied before being cleared because the handling below still needs
				// to know which kind of request this response answers.
				final boolean refreshing = isRefresh;
				final boolean wasLoadmore = isLoadmore;
				// Whichever flag is set, both flags are cleared and both the header and footer
				// animations are stopped; the second block runs only when the first did not.
				if (isRefresh) {
					isRefresh = false;
					isLoadmore = false;
					mAbPullToRefreshView.onFooterLoadFinish();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
				if (isLoadmore) {
					isRefresh = false;
					isLoadmore = false;
					mAbPullToRefreshView.onFooterLoadFinish();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
				
				if (result == null) {
					// A failed footer load returns pageIndex to the last page that loaded, so the
					// next pull asks for the same page again. For example, page 2 is loaded, a
					// footer pull asks for 3, and the failure sets it back to 2.
					if (wasLoadmore) {
						pageIndex--;
					}
					Toast.makeText(WorkRecycleActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else {
					try {
						JSONObject json = new JSONObject(result);
						int resulecode = json.getInt("result");
						if (resulecode == 0) {
							String letters = json.getString("letters");
							// Only a header refresh replaces the list, and only after code 0, so a
							// failed refresh keeps the items already shown.
							if (refreshing) {
								mList.clear();
								count = 0;
								adapter.notifyDataSetChanged();
							}
							if (!TextUtils.isEmpty(letters) && !"[]".equals(letters)) {
								Gson gson = new Gson();
								Type type =new TypeToken<List<RecycleWorkBean>>(){}.getType();
								List<RecycleWorkBean> tempList = gson.fromJson(letters, type);
								mList.addAll(tempList);
								adapter.notifyDataSetChanged();
							}else {
								// An empty page during load-more means the end of the data;
								// pageIndex steps back so later pulls keep asking for the page
								// after the last one that had items.
								if (wasLoadmore) {
									pageIndex--;
								}
								Toast.makeText(WorkRecycleActivity.this, "没有更多数据！", Toast.LENGTH_SHORT).show();
							}
							count = mList.size();
							tv_count.setText("共计："+count+"项事件");
						}else {
							if (wasLoadmore) {
								pageIndex--;
							}
							Toast.makeText(WorkRecycleActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						if (wasLoadmore) {
							pageIndex--;
						}
						Toast.makeText(WorkRecycleActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// The third argument is this method's isShow: true for the initial load, false for
		// pull-driven loads, where the pull view shows its own progress drawable.
		httpRequest.get(AppDef.HTTP_URL + "/BX/getrecycleList", "userId="+MainApp.theApp.userid+"&curPage="+pageIndex, isShow);
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		isLoadmore = false;
		pageIndex = 1;
		getrecycleList(false);
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		isLoadmore = true;
		pageIndex++;
		getrecycleList(false);
	}

	/**
	 * 事件还原，letterIds 以逗号分隔
	 */
	private void restoreLetter(String letterIds){
		// letterIds is sent without encoding. On code 0, onHeaderRefresh resets to page 1 and
		// reloads, replacing the grid's contents.
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if (result == null) {
					Toast.makeText(WorkRecycleActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else {
					try {
						JSONObject json = new JSONObject(result);
						int resulecode = json.getInt("result");
						if (resulecode == 0) {
							Toast.makeText(WorkRecycleActivity.this, "还原事件成功！", Toast.LENGTH_SHORT).show();
							onHeaderRefresh(mAbPullToRefreshView);
						}else {
							Toast.makeText(WorkRecycleActivity.this, "还原事件失败！", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		httpRequest.get(AppDef.HTTP_URL + "/BX/restoreLetter", "letterIds="+letterIds, true);
	}

	
}
