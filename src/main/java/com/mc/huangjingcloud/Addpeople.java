/*
 * Lets the user pick people from a department tree loaded from the server, then either adds them
 * to an existing group chat (code 1) or creates a new group (code 2). getDpetList fills deptsList
 * as parent departments holding child departments holding people, and tapping a person toggles
 * their select flag. The done action gathers the selected people into the static selApprovalList,
 * joins their ids with commas and calls addman or setnew. Creating a group opens ChatActivity for
 * it and inserts a conversation row through the content provider. Expanding one group collapses
 * the others.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.ContentValues;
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
import com.mc.util.AppDef;
import com.mc.util.DateUtil;
import com.school.communication.ChatActivity;
import com.school.communication.Utils.BaseContentProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Addpeople extends Activity implements View.OnClickListener, ExpandableListView.OnGroupExpandListener,
		ParentAdapter.OnChildTreeViewClickListener
{
	/**
	 * Public and static, so other screens can read the last selection. It is cleared and rebuilt
	 * on every done tap.
	 */
	public static List<PersonBean> selApprovalList = new ArrayList<PersonBean>();
	private ImageView iv_left;
	private TextView tv_right;
	private ExpandableListView elv_contact;
	private ArrayList<ParentDept> deptsList;

	private ParentAdapter adapter;
	/**
	 * Read from the intent extra "code", defaulting to 0. Only 1 and 2 lead to a server call on
	 * done.
	 */
	private int code;
	/**
	 * Set only when code is 1, and sent as gid by addman.
	 */
	private int ChatID;
	private int[] receiver;
	private TextView main_title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MainApp.theApp.addActivity(Addpeople.this);
		setContentView(R.layout.fragment_contract_layout);
		MainApp.theApp.addContactActivity(this);
		deptsList = new ArrayList<ParentDept>();
		initTopBar();
		elv_contact = (ExpandableListView) findViewById(R.id.elv_contact);
		elv_contact.setOnGroupExpandListener(this);
		adapter = new ParentAdapter(this, deptsList);
		adapter.setType(1);
		elv_contact.setAdapter(adapter);
		adapter.setOnChildTreeViewClickListener(this);

		getDpetList();

	}

	private void initTopBar()
	{
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("选择成员");
		tv_right.setText("完成");
		tv_right.setOnClickListener(this);
		tv_right.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);

		code = this.getIntent().getIntExtra("code", 0);
		if (code == 1)
		{
			// When code is 1, a groupId extra holding an integer is required; a missing or
			// non-numeric value makes parseInt throw.
			ChatID = Integer.parseInt(this.getIntent().getStringExtra("groupId"));
		}
		if (code == 2)
		{
			main_title.setText("选择成员");
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// Walks every parent, child department and person, collecting only those whose select
			// flag is set.
			selApprovalList.clear();
			for (ParentDept parentDept : deptsList)
			{
				for (ChildDept childDept : parentDept.getChildDept())
				{
					for (PersonBean personBean : childDept.getManagers())
					{
						if (personBean.isSelect())
						{
							selApprovalList.add(personBean);
						}
					}
				}
			}
			if (selApprovalList != null && selApprovalList.size() > 0)
			{
				String ids = "";
				// 发送群消息的消息数组
				// 初始化消息数组
				receiver = new int[selApprovalList.size()];
				// 从选择的联系人中获取并构建消息数组
				for (int i = 0; i < selApprovalList.size(); i++)
				{
					selApprovalList.get(i).getId();
					receiver[i] = (int) selApprovalList.get(i).getId();
					ids += selApprovalList.get(i).getId() + ",";
				}
				// Drops the trailing comma, e.g. "3,7," becomes "3,7". The list is non-empty here,
				// so there is always a comma to drop.
				ids = ids.substring(0, ids.length() - 1);
				if (code == 1)
				{
					addman(ids);
				}
				else if (code == 2)
				{
					Log.i("ggg", MainApp.theApp.userid + "");
					// Adds the current user to a new group unless they were picked already. With 3
					// and 7 selected and user 9, ids becomes "3,7,9"; if 3 is the user, it stays
					// "3,7".
					if (panduan(selApprovalList))
						ids = ids + "," + MainApp.theApp.userid;
					setnew(ids);

				}
			}
			else
			{
				Toast.makeText(this, "选择添加的人", Toast.LENGTH_SHORT).show();
			}
			for (PersonBean personBean : selApprovalList)
			{
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when no selected person has the current user's id.
	 */
	private boolean panduan(List<PersonBean> selApproval)
	{
		for (int i = 0; i < selApproval.size(); i++)
		{
			// The user id is turned into a string and parsed as a long, so both sides are compared
			// as longs.
			if (selApproval.get(i).getId() == Long.parseLong(MainApp.theApp.userid + ""))
				return false;

		}
		return true;
	}

	private void setnew(final String ids)
	{
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>()
		{

			@Override
			public void onResult(String result)
			{
				if (result == null)
				{
					Toast.makeText(Addpeople.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				}
				else
				{
					try
					{
						JSONObject json = new JSONObject(result);
						int resulecode = json.getInt("result");
						if (resulecode == 0)
						{

							Toast.makeText(Addpeople.this, "添加成功", Toast.LENGTH_SHORT).show();

							Intent intentChat = new Intent();
							intentChat.setClass(Addpeople.this, ChatActivity.class);
							// The server's group id gets a "g" suffix, and the conversation row
							// below uses the same key.
							intentChat.putExtra("ChatID", json.getString("gid") + "g");
							intentChat.putExtra("UserID", MainApp.theApp.loginUtils.getId() + "");
							intentChat.putExtra("OtherName", json.getString("name"));
							intentChat.putExtra("OtherIcon", "");
							intentChat.putExtra("isGroup", true);
							intentChat.putExtra("code", 1);
							startActivity(intentChat);

							// Records the new group as a conversation with type 2, no unread
							// messages and empty content, so it appears in the chat list.
							ContentValues values = new ContentValues();
							values.put("_id", json.getString("gid") + "g");
							values.put("_base", MainApp.theApp.loginUtils.getId() + "");
							values.put("time",
									DateUtil.getStringDate(System.currentTimeMillis()));
							values.put("sid", "");
							values.put("content", "");
							values.put("name", json.getString("name"));
							values.put("unread", 0);
							values.put("icon", "");
							values.put("type", 2);
							values.put("method", 0);

							getContentResolver().insert(BaseContentProvider.MyUsers.User.CONTENT_URI, values);
							finish();
						}
						else
						{
							Toast.makeText(Addpeople.this, "添加失败", Toast.LENGTH_SHORT).show();
						}

					}
					catch (JSONException e)
					{
						// A parse failure here is only logged; no toast is shown.
						e.printStackTrace();
					}
				}
			}
		});
		Log.i("wg", AppDef.HTTP_URL + "/chat/addGroup?id=" + ids + "&letterId=" + ChatID);
		// Only the member ids are sent; ChatID plays no part in creating a group.
		httpRequest.get(AppDef.HTTP_URL + "/chat/addGroup", "ids=" + ids, true);

	}

	private void addman(final String ids)
	{
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>()
		{

			@Override
			public void onResult(String result)
			{
				if (result == null)
				{
					Toast.makeText(Addpeople.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Log.i("ggg", result);
					try
					{
						JSONObject json = new JSONObject(result);
						int resulecode = json.getInt("result");
						if (resulecode == 0)
						{
							Toast.makeText(Addpeople.this, "添加成功", Toast.LENGTH_SHORT).show();
							finish();
						}
						else
						{
							Toast.makeText(Addpeople.this, "添加失败", Toast.LENGTH_SHORT).show();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		Log.i("wg", AppDef.HTTP_URL + "/chat/addUserToGroup?ids=" + ids + "&gid=" + ChatID
				+ "&uid" + MainApp.theApp.userid);
		// Sends the chosen ids, the target group id from the intent and the current user id.
		httpRequest.get(AppDef.HTTP_URL + "/chat/addUserToGroup", "ids=" + ids + "&gid="
				+ ChatID + "&uid=" + MainApp.theApp.userid, true);
	}

	@Override
	public void onClickPosition(int parentPosition, int groupPosition, int childPosition)
	{
		// The three positions index deptsList, then that parent's child departments, then that
		// child's people.
		PersonBean personBean = deptsList.get(parentPosition).getChildDept().get(groupPosition).getManagers()
				.get(childPosition);
		personBean.setSelect(!personBean.isSelect());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGroupExpand(int groupPosition)
	{
		// Keeps at most one group open by collapsing every other index.
		for (int i = 0; i < deptsList.size(); i++)
		{
			if (i != groupPosition)
			{
				elv_contact.collapseGroup(i);
			}
		}

	}

	private void getDpetList()
	{
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>()
		{

			@Override
			public void onResult(String result)
			{
				if (result == null)
				{
					Toast.makeText(Addpeople.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				}
				else
				{
					try
					{
						JSONObject json = new JSONObject(result);

						String depts = json.getString("depts");
						// An empty or "[]" depts value leaves the list empty, but the adapter is
						// still refreshed below.
						if (!TextUtils.isEmpty(depts) && !"[]".equals(depts))
						{
							JSONArray ja = new JSONArray(depts);
							for (int i = 0; i < ja.length(); i++)
							{
								ParentDept pBean = new ParentDept();

								JSONObject jo = new JSONObject(ja.getString(i));
								// Parent departments with this name are skipped before any of
								// their fields are read.
								if (jo.getString("dept_name").equals("信息员"))
									continue;
								pBean.setId(jo.getInt("id"));
								pBean.setDept_name(jo.getString("dept_name"));

								String childDepts = jo.getString("childDept");

								// A parent without children never gets setChildDept called.
								if (!TextUtils.isEmpty(childDepts) && !"[]".equals(childDepts))
								{
									List<ChildDept> childList = new ArrayList<ChildDept>();
									JSONArray childJa = new JSONArray(childDepts);
									for (int j = 0; j < childJa.length(); j++)
									{
										ChildDept child = new ChildDept();
										JSONObject childJo = new JSONObject(childJa.getString(j));
										child.setId(childJo.getInt("id"));
										child.setDept_name(childJo.getString("dept_name"));

										String managers = childJo.getString("managers");
										List<PersonBean> pList = new ArrayList<PersonBean>();

										if (!TextUtils.isEmpty(managers) && !"[]".equals(managers))
										{
											JSONArray personJa = new JSONArray(managers);
											for (int k = 0; k < personJa.length(); k++)
											{
												PersonBean pbBean = new PersonBean();
												JSONObject personjo = new JSONObject(personJa.getString(k));
												pbBean.setId(personjo.getInt("id"));
												pbBean.setUsername(personjo.getString("username"));
												pbBean.setDeptId(personjo.getInt("deptId"));
												pbBean.setCname(personjo.getString("cname"));
												// Each person's department name is copied from the
												// child department that holds them.
												pbBean.setDeptname(childJo.getString("dept_name"));

												// imgUrl and job are optional; people without them
												// keep the bean's defaults.
												if (personjo.has("imgUrl"))
												{
													pbBean.setImgUrl(personjo.getString("imgUrl"));
												}

												if (personjo.has("job"))
												{

													pbBean.setJob(personjo.getString("job"));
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

						adapter.notifyDataSetChanged();

					}
					catch (Exception e)
					{
						e.printStackTrace();
						adapter.notifyDataSetChanged();
						Toast.makeText(Addpeople.this, "数据解析失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// The value is empty, so the request URL ends in "?". No cache is set, so it always goes
		// to the network.
		httpRequest.get(AppDef.HTTP_URL + "/admin/getDeptList", "", true);
	}
}
