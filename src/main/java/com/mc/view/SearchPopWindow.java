/*
 * Runs a keyword search inside a bottom popup whose single list shows either saved search history
 * or server results. getHis loads stored keywords into keysList and binds keyAdapter. A search,
 * typed or tapped from history, URL-encodes the keyword and calls doSearch. A non-empty response
 * fills resultList and swaps in resultAdapter. The flag field records which adapter is bound, and
 * the item click handler reads it to choose between opening a result and re-running a history
 * keyword. History is held in hisSet and persisted through MainApp's search history utility, and
 * each dismissal reloads it.
 */
package com.mc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.SearchListAdapter;
import com.mc.bean.PeopleWorkBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.huangjingcloud.WorkDetailActivity;
import com.mc.util.AppDef;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPopWindow implements PopupWindow.OnDismissListener,
		View.OnClickListener {
	private Context context;
	private View view;
	private PopupWindow popupWindow;
	private EditText et_search;
	private Button bt_clrar, bt_search;
	private ListView lv_search;
	private TextView tv_title;
	/**
	 * Because this is a set, repeating a keyword adds no duplicate. HashSet order is unspecified,
	 * so the history list appears in no fixed order.
	 */
	private HashSet<String> hisSet;
	private List<String> keysList;
	private ArrayAdapter keyAdapter;
	private SearchListAdapter resultAdapter;
	private List<PeopleWorkBean> resultList;
	/**
	 * First holds the trimmed query, then its UTF-8 URL-encoded form once a search starts.
	 */
	private String serachKry = "";
	/**
	 * 0 while the history adapter is bound and 1 once search results are bound; getHis and
	 * doSearch switch it.
	 */
	private int flag = 0;// 判断是历史还是搜索结果

	public SearchPopWindow(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.pop_search_layout, null);
		// The clear button is inflated on its own so it can serve as the list footer. It is shown
		// in history mode and hidden in results mode.
		bt_clrar = (Button) LayoutInflater.from(context).inflate(
				R.layout.bt_clear_layout, null);
		bt_clrar.setOnClickListener(this);
		resultList = new ArrayList<PeopleWorkBean>();
		keysList = new ArrayList<String>();
		hisSet = new HashSet<String>();
		initView(view);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOnDismissListener(this);
	}
	
	private void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		bt_search = (Button) view.findViewById(R.id.bt_search);
		et_search = (EditText) view.findViewById(R.id.et_search);
		lv_search = (ListView) view.findViewById(R.id.lv_search);
		lv_search.addFooterView(bt_clrar);
		bt_search.setOnClickListener(this);

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button label doubles as a mode flag: empty input turns it into a cancel
				// button and any text into a search button. onClick reads the label back to decide
				// which.
				if (TextUtils.isEmpty(s)) {
					bt_search.setText("取消");

				} else {
					bt_search.setText("搜索");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		resultAdapter = new SearchListAdapter(context, resultList);

		keyAdapter = new ArrayAdapter<String>(context,
				R.layout.search_list_item, keysList);
		// getHis touches et_search, tv_title, lv_search and keyAdapter, so it has to run after all
		// of them are created above.
		getHis();

		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				if (flag == 1) {// 搜索
					Log.i("ggg", resultList.get(position) + "kk");
					Intent intent = new Intent();
					intent.setClass(context, WorkDetailActivity.class);
					intent.putExtra("letterid", resultList.get(position)
							.getId());
					intent.putExtra("sateid", resultList.get(position).getState());
					context.startActivity(intent);
				} else {// 搜索历史条目
					// History keeps keywords unencoded, so a tapped entry is URL-encoded here the
					// same way as a typed query before doSearch.
					String curkey = keysList.get(position);
					try {
						curkey = URLEncoder.encode(curkey, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					doSearch(curkey);

				}
			}
		});
	}

	@Override
	public void onDismiss() {
		// Empties the input and, when stored history exists, puts the list back into history mode.
		// Reopening the popup therefore starts from history, not from the last results.
		getHis();
	}

	/**
	 * 菜单显示
	 * 
	 */
	public void showAsDropDown(View parent) {
		// The y offset is 0, so this popup sits flush against the bottom of the window.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	public void dissmiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_clear:// 清空
			// Saving null clears stored history. hisSet must be emptied too, since getHis merges
			// into it and would otherwise bring back the old keywords.
			MainApp.theApp.mSearchHistoryUtil.saveSearchHistory(null);
			hisSet.clear();
			keysList.clear();
			keyAdapter.notifyDataSetChanged();
			break;
		case R.id.bt_search:// 搜索
			// These literals must stay identical to the labels set by the TextWatcher, or neither
			// branch matches and the button does nothing.
			if ("取消".equals(bt_search.getText().toString())) {
				dissmiss();
			} else if ("搜索".equals(bt_search.getText().toString())) {
				serachKry = et_search.getText().toString().trim();
				if (TextUtils.isEmpty(serachKry)) {
					Toast.makeText(context, "请输入搜素关键词！", Toast.LENGTH_SHORT).show();
					return;
				}

				// The readable keyword is saved before encoding, so history shows the typed text.
				// For example, "a b" is stored as "a b" and sent as "a+b".
				hisSet.add(serachKry);
				MainApp.theApp.mSearchHistoryUtil
						.saveSearchHistory(hisSet);
				try {
					serachKry = URLEncoder.encode(serachKry, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				doSearch(serachKry);

			}
			break;
		}

	}

	private void doSearch(String key) {
		HttpRequest httpRequest = new HttpRequest(context,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String s) {
						// A null body counts as a network failure, and the list and title are left
						// unchanged.
						if (s == null) {
							Toast.makeText(context, "网络不稳定！", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Old results are cleared and the title is set to the decoded keyword
							// before parsing, so both change even when the response yields no
							// hits.
							resultList.clear();
							resultAdapter.notifyDataSetChanged();
							try {
								tv_title.setText("关键词："
										+ URLDecoder.decode(key, "utf-8"));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							try {
								JSONObject jsonObject = new JSONObject(s);
								// getString throws JSONException if "letters" is absent. The catch
								// below only logs it, leaving the list as it was.
								String letters = jsonObject.getString("letters");
								// Both an empty string and the literal "[]" count as no hits. Only
								// a non-empty array switches the list into results mode.
								if (!TextUtils.isEmpty(letters)&&!"[]".equals(letters)) {
									Gson gson = new Gson();
									Type type = new TypeToken<List<PeopleWorkBean>>() {
									}.getType();
									List<PeopleWorkBean> templist = gson.fromJson(
											letters, type);
									resultList.addAll(templist);
									bt_clrar.setVisibility(View.GONE);
									lv_search.setAdapter(resultAdapter);
									resultAdapter.notifyDataSetChanged();
									flag = 1;
								} else {
									Toast.makeText(context, "没有搜到相关数据！",
											Toast.LENGTH_SHORT).show();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
		// The key is concatenated straight into the query string, so callers must pass it already
		// URL-encoded, as both callers do.
		httpRequest.get(AppDef.HTTP_URL1 + "/BX/search", "keyword=" + key
				+ "&userId=" + MainApp.theApp.userid, true);
	}

	private void getHis() {
		et_search.setText("");
		HashSet<String> tempSet = MainApp.theApp.mSearchHistoryUtil
				.getHistory();
		Log.e("search_history", "----历史记录-1-->" + tempSet);
		// When nothing is stored, the adapter, footer, title and flag are left as they were.
		if (tempSet != null) {
			// Stored keywords are merged into hisSet rather than replacing it, then copied into
			// keysList, which backs keyAdapter.
			hisSet.addAll(tempSet);
			Log.e("search_history", "----历史记录-2-->" + hisSet);
			List<String> tempList = new ArrayList<String>(hisSet);
			keysList.clear();
			keysList.addAll(tempList);
			bt_clrar.setVisibility(View.VISIBLE);
			lv_search.setAdapter(keyAdapter);
			keyAdapter.notifyDataSetChanged();
			tv_title.setText("您可能在查找");
			flag = 0;
		}
	}
}
