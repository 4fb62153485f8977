/*
 * Dialog that shows a DatePicker and a 24-hour TimePicker, both set from the given millisecond
 * time. Only the positive button has this dialog as its listener. On that click it reads both
 * pickers, builds a Calendar with seconds and milliseconds zeroed, and passes its millisecond
 * value to the listener if one is set.
 */
package com.mc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期时间选择对话框：一个 DatePicker 加一个 24 小时制 TimePicker，按"确定"后把所选时刻（毫秒，秒数为 0）
 * 交给 OnDateTimeSetListener。
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private DatePicker datePicker;
	private TimePicker timePicker;
	private OnDateTimeSetListener onDateTimeSetListener;

	/** 所选时刻的回调 */
	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	/** @param date 初始显示的时刻（毫秒） */
	public DateTimePickerDialog(Context context, long date) {
		super(context);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		datePicker = new DatePicker(context);
		// The null listener means no callback on date changes; values are read only on confirm.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		// HOUR_OF_DAY is 0 to 23, matching the 24-hour view.
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The ScrollView keeps both pickers reachable when the screen is too short for both.
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(layout);
		setView(scrollView);
		setTitle("设置时间");
		setButton(BUTTON_POSITIVE, "确定", this);
		// The negative button has no listener, so it just closes the dialog.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		onDateTimeSetListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing focus commits any value still being typed into a picker field before it is
		// read.
		datePicker.clearFocus();
		timePicker.clearFocus();
		Calendar c = Calendar.getInstance();
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		// set(...) leaves MILLISECOND at the current time's value, so it is zeroed separately;
		// 09:30 then maps to an exact minute boundary.
		c.set(Calendar.MILLISECOND, 0);
		if (onDateTimeSetListener != null) {
			onDateTimeSetListener.OnDateTimeSet(this, c.getTimeInMillis());
		}
	}
}
