/*
 * Lists the current user's quick-reply texts and returns the chosen one to the caller. Tapping a
 * row puts its content into the result Intent under "reply" with RESULT_OK and finishes. The list
 * is reloaded in onResume, so replies added in CreateReplyActivity (opened from the right icon)
 * appear on return. The adapter shares mList and reports deletions through OnDeleteClick, after
 * which the count label is recomputed from mList.size().
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.CommonReplySwipListViewAdapter;
import com.mc.bean.CommonReplyBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommonReplyActivity extends Activity implements View.OnClickListener {

	private ImageView iv_left;
	private ImageView iv_right;
	private TextView main_title;
	private TextView tv_count;
	private ListView lv_common;
	private CommonReplySwipListViewAdapter adapter;
	private List<CommonReplyBean> mList = new ArrayList<CommonReplyBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_common_reply_layout);
		initTopBar();
		initView();
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("快捷回复");
		iv_left.setImageResource(R.drawable.white_left_jiantou);
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		tv_count = (TextView) findViewById(R.id.tv_count);
		lv_common = (ListView) findViewById(R.id.lv_common);
		adapter = new CommonReplySwipListViewAdapter(this, mList);
		lv_common.setAdapter(adapter);
		lv_common.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// arg2 indexes mList directly, which works because the adapter was built on this
				// same list.
				intent.putExtra("reply", mList.get(arg2).getContent());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		adapter.setOnDeleteClick(new CommonReplySwipListViewAdapter.OnDeleteClick() {

			@Override
			public void onDelClick() {
				// Reads the size after the adapter's delete, so the shared mList must already be
				// shorter when this runs.
				tv_count.setText("（" + mList.size() + "）条");
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running the fetch here rather than in onCreate covers both the first display and every
		// return from another screen.
		getReplyList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			Intent intent = new Intent(this, CreateReplyActivity.class);
			startActivity(intent);
			break;

		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取回复列表
	 */
	private void getReplyList() {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(CommonReplyActivity.this,
									"网络不稳定！", Toast.LENGTH_SHORT).show();
						} else {
							try {
								Gson gson = new Gson();
								// The anonymous TypeToken subclass keeps the generic element type,
								// so Gson builds CommonReplyBean objects rather than maps.
								Type type = new TypeToken<List<CommonReplyBean>>() {
								}.getType();
								List<CommonReplyBean> tempList = gson.fromJson(
										result, type);
								// Gson returns null for an empty body; in that case the previous
								// rows are kept and a toast is shown.
								if (tempList != null) {
									mList.clear();
									mList.addAll(tempList);
								} else {
									Toast.makeText(CommonReplyActivity.this,
											"暂无自动回复数据!", Toast.LENGTH_SHORT).show();
								}
								// With four replies, for example, the label reads "(4)条".
								tv_count.setText("(" + mList.size() + ")条");
								adapter.notifyDataSetChanged();

							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(CommonReplyActivity.this,
										"数据解析失败！", Toast.LENGTH_SHORT).show();
							}

						}
					}
				});
		Log.i("ggg", AppDef.HTTP_URL1 + "/admin/resList" + "?managerId="
				+ MainApp.theApp.userid);
		// Replies are requested for the logged-in user id held in MainApp.theApp.userid.
		httpRequest.get(AppDef.HTTP_URL1 + "/admin/resList", "managerId="
				+ MainApp.theApp.userid, true);
	}
}
