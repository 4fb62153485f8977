/*
 * Keeps the chosen start and reminder times in the startDate and reminderDate fields; pickTime
 * updates them through a date-time dialog. The save button builds a ScheduleSyncData from those
 * fields and the trimmed content, and addSchedule sends it as a query string. The HttpRequest
 * callback decides the outcome. A null result queues the record locally and closes the screen. A
 * JSON result of 0 also closes it. Any other reply shows a failure and keeps the input, so the
 * user can try again.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.ScheduleSyncData;
import com.mc.db.MessageDataBaseHelper;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;
import com.mc.util.DateUtil;
import com.mc.view.DateTimePickerDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建日程：内容、开始时间（默认取 extra "date" 当天的当前时刻）与提醒时间，提交到
 * /admin/calendar/add；连不上服务器时存入本地 syncscheduledata 表，待日程同步时上传。
 */
public class CreateScheduleActivity extends Activity implements View.OnClickListener {

	/**
	 * Used to parse the current value for the picker and to format the picked value, so startDate
	 * and reminderDate must always be in this form.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	private ImageView iv_left;
	private TextView tv_right, main_title, tv_starttime, tv_clock;
	private EditText et_content;
	private String startDate;
	private String reminderDate;// 为空表示不提醒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_create_schedule_layout);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("新建日程");
		tv_right.setText("保存");
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_clock = (TextView) findViewById(R.id.tv_clock);
		tv_starttime.setOnClickListener(this);
		tv_clock.setOnClickListener(this);
		// Assumes the Intent's "date" extra is a yyyy-MM-dd day. A day D plus the current time
		// 14:30 gives "D 14:30", which matches FORMAT. Without the extra, the text begins with
		// "null".
		startDate = getIntent().getStringExtra("date") + " " + DateUtil.getCurrentDate("HH:mm");
		tv_starttime.setText(startDate);
		// reminderDate starts null, and the save path reads null as no reminder.
		tv_clock.setText("不提醒");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_starttime:
		case R.id.tv_clock:
			// Both time fields share one handler; the flag tells pickTime whether to edit the
			// start or the reminder.
			pickTime(v.getId() == R.id.tv_starttime);
			break;
		case R.id.tv_right:
			String content = et_content.getText().toString().trim();
			// Content is trimmed first, so input made only of whitespace counts as empty and
			// nothing is sent.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入日程内容", Toast.LENGTH_SHORT).show();
				return;
			}
			ScheduleSyncData data = new ScheduleSyncData();
			data.setContent(content);
			data.setManagerId(MainApp.theApp.userid);
			data.setStartDate(startDate);
			// hasReminder only reflects whether a reminder time was picked; importance and allDay
			// stay at their defaults of 0 and false.
			data.setHasReminder(reminderDate != null);
			data.setReminderDate(reminderDate);
			addSchedule(data);
			break;
		}
	}

	/** 选择开始时间或提醒时间 */
	private void pickTime(final boolean start) {
		// Sets the dialog's first value: the start picker, and a reminder picker with no reminder
		// yet, both open at startDate; once a reminder exists, the picker opens at it.
		String cur = start || reminderDate == null ? startDate : reminderDate;
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, DateUtil.getLongTimeFromDate(cur, FORMAT));
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				// Formats with the same FORMAT it was parsed with, so the stored string keeps the
				// form that the next pickTime parses.
				String time = DateUtil.getStringDate(date, FORMAT);
				if (start) {
					startDate = time;
					tv_starttime.setText(time);
				} else {
					reminderDate = time;
					tv_clock.setText(time);
				}
			}
		});
		dialog.show();
	}

	private void addSchedule(final ScheduleSyncData data) {
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				// A null result counts as no connection: the record is queued for the later
				// schedule sync, and the screen closes as though saved.
				if (result == null) {
					// 无网络时先存本地，日程同步时再提交
					new MessageDataBaseHelper(CreateScheduleActivity.this).doRecord(data);
					Toast.makeText(CreateScheduleActivity.this, "网络不稳定，日程已保存到本地，请稍后同步", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				try {
					// Only result 0 counts as success. Other codes, a missing key and unparsable
					// replies all show failure and leave the screen open.
					if (new JSONObject(result).getInt("result") == 0) {
						Toast.makeText(CreateScheduleActivity.this, "添加日程成功！", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(CreateScheduleActivity.this, "添加日程失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CreateScheduleActivity.this, "添加日程失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Content and times are URL-encoded because they contain spaces and colons, while the id,
		// number and booleans go in raw. With no reminder the query ends
		// "...&hasReminder=false&reminderDate=".
		String params = "managerId=" + data.getManagerId() + "&content=" + encode(data.getContent())
				+ "&startDate=" + encode(data.getStartDate()) + "&importance=" + data.getImportance()
				+ "&allDay=" + data.isAllDay() + "&hasReminder=" + data.isHasReminder()
				+ "&reminderDate=" + (data.getReminderDate() == null ? "" : encode(data.getReminderDate()));
		httpRequest.get(AppDef.HTTP_URL + AppDef.ADDSCHEDULE, params, true);
	}

	/**
	 * URLEncoder rejects null, so callers pass only non-null values; addSchedule checks
	 * reminderDate before encoding it.
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
