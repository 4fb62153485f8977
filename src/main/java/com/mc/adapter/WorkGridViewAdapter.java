/*
 * Feeds a swipeable list of PeopleWorkBean items, where each row shows theme, date, content, a
 * colour tag, an urgency icon and a state badge. fillValues binds each row and wires the state
 * badge and the delete and alarm icons. The badge opens BXApprovalStateActivity for completed or
 * returned items. Delete sends a deleteLetter request, and the alarm icon opens a date-time picker
 * whose choice goes to addLetterReminder. Both requests run through HttpRequest and report their
 * outcome by toast. Only a successful delete changes mList.
 */
package com.mc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.PeopleWorkBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.BXApprovalStateActivity;
import com.mc.huangjingcloud.MainApp;
import com.mc.swipelayout.BaseSwipeAdapter;
import com.mc.swipelayout.SimpleSwipeListener;
import com.mc.swipelayout.SwipeLayout;
import com.mc.util.AppDef;
import com.mc.util.DateUtil;
import com.mc.util.StaticMember;
import com.mc.util.StrUtil;
import com.mc.utils.R;
import com.mc.view.DateTimePickerDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkGridViewAdapter extends BaseSwipeAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied, so a successful delete also shrinks the caller's list.
	 */
	private List<PeopleWorkBean> mList;

	public WorkGridViewAdapter(Context mContext, List<PeopleWorkBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe container id, whatever the position.
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(
				com.mc.huangjingcloud.R.layout.work_grid_item, null);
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
		// position must be below mList.size(); the bean is captured by each click listener bound
		// below.
		final PeopleWorkBean bean = mList.get(position);
		TextView tv_flag = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_flag);
		TextView tv_time = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_time);
		TextView tv_content = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_content);
		TextView tv_title = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_title);
		TextView tv_class = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_class);
		TextView tv_state = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_state);
		tv_title.setText(bean.getTheme());
		// Keeps the first ten characters, so a "yyyy-MM-dd HH:mm:ss" string shows only its date
		// part. A shorter string throws StringIndexOutOfBoundsException.
		tv_time.setText(bean.getCreateTime().substring(0, 10));
		tv_content.setText(bean.getContent());
		tv_class.setBackgroundResource(StrUtil.getColorPic(bean.getColor()));
		// getLevel must be a valid index into emergencyPic, or the bind throws.
		tv_flag.setBackgroundResource(StaticMember.emergencyPic[bean.getLevel()]);

		// States 0 to 4 map to not accepted (grey), accepted (green), completed (red), revoked
		// (yellow) and returned. Any other value leaves the badge text and background as they
		// were.
		if (bean.getState() == 0) {
			tv_state.setText("未受理");
			tv_state.setBackgroundResource(com.mc.huangjingcloud.R.drawable.gray_round_conner_bg);
		} else if (bean.getState() == 1) {
			tv_state.setText("已受理");
			tv_state.setBackgroundResource(com.mc.huangjingcloud.R.drawable.green_round_conner_bg);
		} else if (bean.getState() == 2) {
			tv_state.setText("已完成");
			tv_state.setBackgroundResource(com.mc.huangjingcloud.R.drawable.red_round_conner_bg);
		} else if (bean.getState() == 3) {
			tv_state.setText("已撤销");
			tv_state.setBackgroundResource(com.mc.huangjingcloud.R.drawable.yellow_round_conner_bg);
		} else if (bean.getState() == 4) {
			tv_state.setText("已退回");
			tv_state.setBackgroundResource(com.mc.huangjingcloud.R.drawable.or_round_conner);
		}

		// The state is read again from the same bean when clicked. Only completed (2) and returned
		// (4) open BXApprovalStateActivity, with the bean id as taskId and tag 0 or 1. The other
		// three known states only explain by toast why progress can't be shown.
		tv_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (bean.getState() == 0) {
					Toast.makeText(mContext, "该事件未受理,暂无法查看进度",
							Toast.LENGTH_SHORT).show();
				} else if (bean.getState() == 1) {
					Toast.makeText(mContext, "当前事件正在办理中，请等待办理结果",
							Toast.LENGTH_SHORT).show();
				} else if (bean.getState() == 2) {
					Intent intent = new Intent();
					intent.setClass(mContext, BXApprovalStateActivity.class);
					intent.putExtra("taskId", bean.getId());
					intent.putExtra("tag", 0);
					mContext.startActivity(intent);
				} else if (bean.getState() == 3) {
					Toast.makeText(mContext, "该事件已被撤销，暂无法查看进度",
							Toast.LENGTH_SHORT).show();
				} else if (bean.getState() == 4) {
					Intent intent = new Intent();
					intent.setClass(mContext, BXApprovalStateActivity.class);
					intent.putExtra("taskId", bean.getId());
					intent.putExtra("tag", 1);
					mContext.startActivity(intent);
				}
			}
		});

		ImageView iv_delete = (ImageView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.iv_delete);
		ImageView iv_alarm = (ImageView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.iv_alarm);
		ImageView iv_collection = (ImageView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.iv_collection);

		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is fixed at bind time; delLetter uses it only to pick the item and
				// finds it again when the reply arrives.
				delLetter(bean.getId(), position);
			}
		});
		iv_alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimeDialog(bean);
			}
		});
		iv_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
	 * Sends a GET to deleteLetter. A null reply is reported as an unstable network. Code 0 removes
	 * the item locally, code 1 means the item is already in processing and stays, and any other
	 * code or unparsable JSON reports an unknown error.
	 */
	private void delLetter(int letterId, final int position) {
		// Keep the object, not the index: the list can change while the request is pending.
		final PeopleWorkBean item = mList.get(position);
		HttpRequest httpRequest = new HttpRequest(mContext,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(mContext, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								int resulecode = json.getInt("result");
								if (resulecode == 0) {
									Toast.makeText(mContext, "删除成功！",
											Toast.LENGTH_SHORT).show();
									// Look up the item's current position; -1 means it is already
									// gone, and then nothing is removed or redrawn.
									int index = mList.indexOf(item);
									if (index >= 0) {
										mList.remove(index);
										notifyDataSetChanged();
										// Closes the swipe state at the index the removed item
										// held.
										closeItem(index);
									}
								} else if (resulecode == 1) {
									Toast.makeText(mContext, "已进入处理流程,无法删除！",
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

		// letterId is an int, so it needs no URL encoding.
		httpRequest
				.get(AppDef.HTTP_URL + "/BX/deleteLetter",
						"letterId=" + letterId, true);
	}

	/**
	 * 弹出时间选择对话框
	 */
	public void showTimeDialog(final PeopleWorkBean bean) {
		// The picker opens at the current time.
		DateTimePickerDialog dialog = new DateTimePickerDialog(mContext,
				System.currentTimeMillis());
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				Calendar calendar = Calendar.getInstance();
				long currTime = calendar.getTimeInMillis();

				// A chosen moment not after now is moved one day later (86,400,000 ms). For
				// example, picking 08:00 when it is already 09:00 sets the reminder for 08:00
				// tomorrow.
				if (date <= currTime) {
					date += 86400 * 1000;
				}
				// Minute precision; URL encoding turns the space into '+' and each colon into %3A.
				String time = DateUtil.getStringDate(date, "yyyy-MM-dd HH:mm");
				try {
					time = URLEncoder.encode(time, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String name = bean.getTheme();
				// An empty or null theme is sent as an empty name.
				if (TextUtils.isEmpty(name)) {
					name = "";
				} else {
					try {
						name = URLEncoder.encode(name, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// The account is sent as mobile without encoding, next to the already encoded name
				// and time.
				setAlarm(name, time,
						MainApp.theApp.mLoginUtils.getAccount(), bean.getId());
			}
		});
		dialog.show();
	}

	/**
	 * Expects name and startDate already URL-encoded. Only result code 0 counts as success; any
	 * other code or unparsable JSON reports failure.
	 */
	private void setAlarm(String name, String startDate, String mobile,
			int letterId) {
		HttpRequest httpRequest = new HttpRequest(mContext,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(mContext, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								int resulecode = json.getInt("result");
								if (resulecode == 0) {
									Toast.makeText(mContext, "设置提醒成功！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "设置提醒失败！",
											Toast.LENGTH_SHORT).show();

								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mContext, "设置提醒失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		httpRequest.get(
				AppDef.HTTP_URL + "/BX/addLetterReminder",
				"name=" + name
				+ "&startDate=" + startDate + "&mobile=" + mobile
				+ "&letterId=" + letterId, true);
	}

}
