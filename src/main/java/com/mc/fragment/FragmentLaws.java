/*
 * Shows a paged list of policy articles from /BX/policyList in a pull-to-refresh list and opens
 * the detail screen for a tapped item. A header pull resets curPage to 0 and sets isRefresh, so
 * the callback clears the list before appending. A footer pull raises curPage and sets isLoadmore.
 * The callback ends both pull animations and appends the parsed ArticleBean items. When a
 * load-more fails or returns nothing, it steps curPage back by one, so the next footer pull asks
 * for the same page again. The first page is requested from initView when the view is first
 * inflated.
 */
package com.mc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.LawsAdapter;
import com.mc.bean.ArticleBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.MessageDetailActivity;
import com.mc.huangjingcloud.R;
import com.mc.pulltorefreshlistview.AbPullToRefreshView;
import com.mc.util.AppDef;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLaws extends LazyFragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	private View view;// 缓存页面
	/**
	 * Becomes true on first inflation and false when the cached view is reused or the fragment
	 * becomes invisible; lazyLoad checks it together with isVisible.
	 */
	private boolean isPrepared;// 标志位
	private LawsAdapter adapter;
	private ListView lv_request;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private List<ArticleBean> mList;
	private boolean isRefresh = false;
	private boolean isLoadmore = false;
	/**
	 * Zero-based page sent as curPage; it starts at 0 as an int field default.
	 */
	private int curPage;//页数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ArrayList<ArticleBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_message_center_list_layout, null);
			initView(view);
			isPrepared = true;
		} else {
			isPrepared = false;
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	private void initView(View view) {
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		
		lv_request = (ListView)view.findViewById(R.id.lv_request);
		adapter = new LawsAdapter(getActivity(), mList);
		lv_request.setAdapter(adapter);
		lv_request.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),MessageDetailActivity.class);
				// The cast needs ArticleBean to implement Serializable; otherwise it throws a
				// ClassCastException at tap time.
				intent.putExtra("law", (Serializable)mList.get(position));
				intent.putExtra("from", "laws");
				getActivity().startActivity(intent);
			}
		});
		getLawsList(true);
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		isPrepared = false;
	}
	
	private void getLawsList(boolean show){
		HttpRequest httpRequest = new HttpRequest(getActivity(),
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if(getActivity()!=null){
							// Captured before the blocks below clear isLoadmore, because the
							// failure branches further down still need to know whether this was a
							// load-more request.
							boolean wasLoadmore = isLoadmore;
							// For a refresh, the old items are cleared only once the response
							// arrives, so the list stays visible while the request runs.
							if (isRefresh) {
								mList.clear();
								adapter.notifyDataSetChanged();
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
								if (wasLoadmore) {
									curPage--;
								}
								Toast.makeText(getActivity(), "网络不稳定！",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									String articles = new JSONObject(result).getString("articles");
									Gson gson = new Gson();// 创建Gson对象
									// 将Json字符串转换为一个List集合
									Type type = new TypeToken<List<ArticleBean>>() {
									}.getType();
									List<ArticleBean> tempList = gson.fromJson(
											articles, type);
									if (tempList!= null && tempList.size() > 0) {
										mList.addAll(tempList);
									}else{
										if (wasLoadmore) {
											curPage--;
										}
										Toast.makeText(getActivity(), "暂无政策信息", Toast.LENGTH_SHORT).show();
									}
									adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
									if (wasLoadmore) {
										curPage--;
									}
									Toast.makeText(getActivity(), "网络不稳定！",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});
		// Example: after two footer pulls, the query is curPage=2&type=<login type>. show is true
		// for the initial load and false for pull gestures, which already show their own progress
		// bar.
		httpRequest.get(AppDef.HTTP_URL + "/BX/policyList", "curPage="+curPage+"&type="+MainApp.theApp.mLoginUtils.getLoginType(), show);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		isLoadmore = true;
		// Example: with page 0 loaded, this asks for page 1; if that request fails or comes back
		// empty, the callback sets curPage back to 0.
		curPage++;
		getLawsList(false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		isLoadmore = false;
		// Resets paging so the refreshed list starts from the first page again.
		curPage = 0;
		getLawsList(false);
	}
}
