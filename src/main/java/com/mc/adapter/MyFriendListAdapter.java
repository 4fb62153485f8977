/*
 * Lists friends in swipe rows, each with a check box, a delete action and a dialog for editing the
 * friend's remark name. fillValues binds the name and mobile and wires the delete area to
 * delFriend. It also links the check box to the bean's select flag and the edit icon to
 * initDialog. delFriend and modifyName each send a GET request carrying the current user id and
 * the friend id. They update the shared list and refresh only when the server's result code is 0.
 */
package com.mc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.MyFriendBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.swipelayout.BaseSwipeAdapter;
import com.mc.swipelayout.SimpleSwipeListener;
import com.mc.swipelayout.SwipeLayout;
import com.mc.util.AppDef;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendListAdapter extends BaseSwipeAdapter {
	private LayoutInflater mInflater;
	private List<MyFriendBean> mList;
	/**
	 * Holds the most recent remark dialog; each initDialog call replaces it with a newly built
	 * one.
	 */
	private AlertDialog dialog;
	private Context mContext;

	public MyFriendListAdapter(Context context, List<MyFriendBean> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 修改备注的dialog
	 * 
	 * @param position
	 */
	private void initDialog(final int position) {
		View view = mInflater.inflate(R.layout.et_modify_name_layout, null);
		final EditText et = (EditText) view.findViewById(R.id.et_name);
		dialog = new AlertDialog.Builder(mContext).setTitle("修改备注")
				.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// An empty name only shows a prompt and sends nothing; otherwise the name
						// is URL-encoded as UTF-8 before it goes into the request's query string.
						String name = et.getText().toString();
						if (TextUtils.isEmpty(name)) {
							Toast.makeText(mContext, "请输入名字", Toast.LENGTH_SHORT)
									.show();
						} else {
							try {
								// If encoding throws, the name is sent in its raw form.
								name = URLEncoder.encode(name, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The friend is looked up by the position captured when the dialog was
							// opened.
							modifyName(mList.get(position).getId(), name,
									position);
							dialog.dismiss();
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		dialog.show();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return com.mc.utils.R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.friend_list_item, null);
		SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
			}
		});
		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final MyFriendBean bean = mList.get(position);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_id = (TextView) convertView.findViewById(R.id.tv_id);
		ImageView iv_et = (ImageView) convertView.findViewById(R.id.iv_et);
		LinearLayout ll_delete = (LinearLayout) convertView
				.findViewById(R.id.ll_delete);
		final CheckBox iv_select = (CheckBox) convertView
				.findViewById(R.id.iv_select);
		RelativeLayout layout1 = (RelativeLayout) convertView
				.findViewById(R.id.rl_item);
		ll_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delFriend(bean.getId(), position);
			}
		});

		// The check box state is copied into the bean, so the selection is restored on later
		// binds.
		iv_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				bean.setSelect(isChecked);
				notifyDataSetChanged();
			}
		});
		iv_select.setChecked(bean.isSelect());

		tv_name.setText(bean.getName());
		tv_id.setText(bean.getMobile());

		iv_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDialog(position);
			}
		});
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 删除好友
	 */
	private void delFriend(int id, final int position) {
		// The bean is captured before the request so that success removes it by identity through
		// indexOf rather than by a position that may be outdated.
		final MyFriendBean item = mList.get(position);
		HttpRequest httpRequest = new HttpRequest(mContext,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(mContext, "网络不稳定！", Toast.LENGTH_SHORT)
									.show();
						} else {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								// Code 0 removes the friend, code 1 reports that the friend does
								// not exist, and any other code or an unparsable body shows an
								// unknown-error toast; none of the failure paths change the list.
								int resulecode = jsonObject.getInt("result");
								if (resulecode == 0) {
									Toast.makeText(mContext, "删除成功！",
											Toast.LENGTH_SHORT).show();
									int index = mList.indexOf(item);
									if (index >= 0) {
										mList.remove(index);
										notifyDataSetChanged();
										closeItem(index);
									}
								} else if (resulecode == 1) {
									Toast.makeText(mContext, "好友不存在，删除失败！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "未知错误，删除失败！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mContext, "未知错误，删除失败！",
										Toast.LENGTH_SHORT).show();
							}

						}
					}
				});

		httpRequest.get(AppDef.HTTP_URL1 + "/BX/deleteFriend", "uid="
				+ MainApp.theApp.userid + "&friendId=" + id, true);

	}

	private void modifyName(int friendId, final String name, final int position) {
		// The bean is kept so the callback renames this exact object even if list positions change
		// in the meantime.
		final MyFriendBean item = mList.get(position);
		HttpRequest httpRequest = new HttpRequest(mContext,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(mContext, "网络不稳定！", Toast.LENGTH_SHORT)
									.show();
						} else {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								int resulecode = jsonObject.getInt("result");
								if (resulecode == 0) {
									Toast.makeText(mContext, "修改成功！",
											Toast.LENGTH_SHORT).show();
									// name arrives URL-encoded from the dialog, so it is decoded
									// back to plain text before being stored as the displayed
									// name; if decoding throws, the encoded form is kept.
									String beizhu = "";
									try {
										beizhu = name;
										beizhu = URLDecoder
												.decode(beizhu, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									item.setName(beizhu);
									notifyDataSetChanged();
								} else {
									Toast.makeText(mContext, "修改失败！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mContext, "修改失败！",
										Toast.LENGTH_SHORT).show();
							}

						}
					}
				});

		// The name is appended already encoded as the beizhu parameter, so multi-byte characters
		// reach the server percent-encoded.
		httpRequest.get(AppDef.HTTP_URL1 + "/BX/setBeizhu", "uid=" + MainApp.theApp.userid + "&friendId="
				+ friendId + "&beizhu=" + name, true);

	}

}
