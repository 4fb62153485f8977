/*
 * Lets the user pick handlers from a three-level tree of departments, sub-departments and people,
 * then moves on to choosing a lead. getDpetList parses the server response into deptsList, which
 * ParentAdapter displays. A tap on a person flips that PersonBean's select flag in place. "完成"
 * walks the whole tree, copies every selected person into the public static selApprovalList and,
 * if any are found, shows a dialog whose button opens SelectHeadActivity. A pull-down refresh
 * rebuilds the tree from new beans, so earlier selections are dropped.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.adapter.ParentAdapter;
import com.mc.bean.ChildDept;
import com.mc.bean.ParentDept;
import com.mc.bean.PersonBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.pulltorefreshlistview.AbPullToRefreshView;
import com.mc.util.AppDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择办理人
 */
public class ContactActivity extends Activity implements View.OnClickListener,
		ExpandableListView.OnGroupExpandListener , ParentAdapter.OnChildTreeViewClickListener,AbPullToRefreshView.OnHeaderRefreshListener
		{
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private ExpandableListView elv_contact;

	/**
	 * Filled in place by the response callback and read directly by ParentAdapter, so it is never
	 * reassigned.
	 */
	private ArrayList<ParentDept> deptsList;
	private ParentAdapter adapter;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Static, so it lives on after this activity; each tap of "完成" overwrites it.
	 */
	public static List<PersonBean> selApprovalList = new ArrayList<PersonBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_contract_layout);
		MainApp.theApp.addContactActivity(this);
		MainApp.theApp.addActivity(this);
		deptsList = new ArrayList<ParentDept>();

		initTopBar();
		elv_contact = (ExpandableListView) findViewById(R.id.elv_contact);
		elv_contact.setOnGroupExpandListener(this);
		adapter = new ParentAdapter(this, deptsList);
		adapter.setType(1);
		elv_contact.setAdapter(adapter);
		adapter.setOnChildTreeViewClickListener(this);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		// Only header refresh is used; load-more stays off.
		mAbPullToRefreshView.setLoadMoreEnable(false);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		getDpetList(1);

	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("选择办理人");
		tv_right.setText("完成");
		tv_right.setOnClickListener(this);
		tv_right.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// Cleared before rebuilding so repeated taps never add the same person twice and the
			// list matches the current select flags.
			selApprovalList.clear();
			for (ParentDept pBean : deptsList) {
				for (ChildDept cBean : pBean.getChildDept()) {
					for (PersonBean bean : cBean.getManagers()) {
						if (bean.isSelect()) {
							selApprovalList.add(bean);
						}
					}
				}
			}
			// The lead dialog appears only when at least one person is selected; otherwise only a
			// toast is shown.
			if (selApprovalList != null && selApprovalList.size() > 0) {
				dialog2();
			} else {
				Toast.makeText(ContactActivity.this, "选择办理人", Toast.LENGTH_SHORT)
						.show();
			}
			for (PersonBean pb : selApprovalList) {
				Log.e("haijiang", "---选择的办理人-->" + pb.getUsername());
			}
			break;

		default:
			break;
		}
	}

	private void dialog2() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("选择牵头人");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Intent intent = new Intent(ContactActivity.this,
						SelectHeadActivity.class);
				startActivity(intent);
			}
		});
		builder.create().show();
	}

	/**
	 * 组件相应事件
	 * 
	 * @param parent
	 * @param group
	 * @param child
	 */
	@Override
	public void onClickPosition(int parent, int group, int child) {
		 // The indices are department, sub-department and person. For example, (1, 0, 2) toggles
		 // the third person of the first sub-department of the second department.
		 PersonBean pBean=deptsList.get(parent).getChildDept().get(group).getManagers().get(child);
		    // Toggling means a second tap on the same person deselects them.
		    pBean.setSelect(!pBean.isSelect());
		    adapter.notifyDataSetChanged();
		
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every other group so that at most one department is open at a time.
		for (int i = 0; i < deptsList.size(); i++) {
			if (i != groupPosition) {
				elv_contact.collapseGroup(i);
			}
		}
	}

	private void getDpetList(int type) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(ContactActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
							// The refresh header is stopped on the failure path as well, so the
							// pull indicator never hangs.
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} else {
							try {
								deptsList.clear();
								// Runs before parsing so the header also stops when parsing
								// throws.
								mAbPullToRefreshView.onHeaderRefreshFinish();
								JSONObject json = new JSONObject(result);
								String depts = json.getString("depts");
								if (!TextUtils.isEmpty(depts)
										&& !"[]".equals(depts)) {
									JSONArray ja = new JSONArray(depts);
									for (int i = 0; i < ja.length(); i++) {
										ParentDept pBean = new ParentDept();
										JSONObject jo = new JSONObject(ja
												.getString(i));
										// Departments with this name are skipped along with all
										// their people; a missing "dept_name" throws.
										if (!jo.getString("dept_name").equals(
												"信息员")) {
											pBean.setId(jo.getInt("id"));

											pBean.setDept_name(jo
													.getString("dept_name"));
											String childDepts = jo
													.getString("childDept");
											// A department whose "childDept" is empty or "[]" gets
											// no sub-department list set here.
											if (!TextUtils
													.isEmpty(childDepts)
													&& !"[]".equals(childDepts)) {
												List<ChildDept> childList = new ArrayList<ChildDept>();
												JSONArray childJa = new JSONArray(
														childDepts);
												for (int j = 0; j < childJa
														.length(); j++) {
													ChildDept child = new ChildDept();
													JSONObject childJo = new JSONObject(
															childJa
																	.getString(j));

													child.setId(childJo
															.getInt("id"));
													child.setDept_name(childJo
															.getString("dept_name"));

													String managers = childJo
															.getString("managers");
													// Created for every sub-department, so an empty or
													// "[]" "managers" still yields an empty list rather
													// than none.
													List<PersonBean> pList = new ArrayList<PersonBean>();
													if (!TextUtils
															.isEmpty(managers)
															&& !"[]"
																	.equals(managers)) {
														JSONArray personJa = new JSONArray(
																managers);
														for (int k = 0; k < personJa
																.length(); k++) {
															PersonBean pbBean = new PersonBean();
															JSONObject personjo = new JSONObject(
																	personJa.getString(k));
															pbBean.setId(personjo.getInt("id"));
															pbBean.setUsername(personjo
																	.getString("username"));
															pbBean.setDeptId(personjo
																	.getInt("deptId"));
															pbBean.setCname(personjo
																	.getString("cname"));
															// Each person carries the name of the sub-department
															// they were listed under, not a value from their own
															// object.
															pbBean.setDeptname(childJo
																	.getString("dept_name"));
															// "job" and "imgUrl" are optional; "id", "username",
															// "deptId" and "cname" are required, and a missing
															// one throws and stops the whole tree.
															if (personjo
																	.has("job")) {
																pbBean.setJob(personjo
																		.getString("job"));
															}
															if (personjo
																	.has("imgUrl")) {
																pbBean.setImgUrl(personjo
																		.getString("imgUrl"));
															}

															pList.add(pbBean);
														}
													}

													child.setManagers(pList);

													childList.add(child);
												}
												pBean.setChildDept(childList);
											}
											deptsList.add(pBean);
										}
									}
								}

								adapter.notifyDataSetChanged();

							} catch (Exception e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
		// the initial load (type 1) shows the progress dialog, a pull refresh does not
		if (type == 1) {
			httpRequest.get(AppDef.HTTP_URL1 + "/admin/getDeptList", "", true);
		} else {
			httpRequest.get(AppDef.HTTP_URL1 + "/admin/getDeptList", "", false);
		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Type 2 reloads the tree through the same callback as the first load.
		getDpetList(2);

	}

}
