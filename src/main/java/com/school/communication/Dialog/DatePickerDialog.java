/*
 * Dialog holding a DatePicker, opened on the current date, that hands the chosen date to a
 * subclass as a yyyy-MM-dd string. OK closes the dialog and then calls OnSure; cancel calls
 * OnCancel and then closes it.
 */
package com.school.communication.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;

import com.mc.huangjingcloud.R;

import java.util.Calendar;

public abstract class DatePickerDialog {

	private Dialog	dialog;

	private Button	cancel_btn, ok_btn;

	private Context	context;

	public DatePickerDialog(Context context) {
		this.context = context;

		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.sc_date_select_dialog_layout);

		ok_btn = (Button) dialog.findViewById(R.id.ok);
		cancel_btn = (Button) dialog.findViewById(R.id.cancel);
		DatePicker datePicker = (DatePicker) dialog
				.findViewById(R.id.datePicker);

		final Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Java Calendar months run from 0 to 11, so 1 is added to the picker's
		// month when formatting the result.
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// The change listener does nothing; the date is read from the picker only when OK is
		// pressed.
		datePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
					}
				});

		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();

				String m;
				// Month and day are zero-padded to two digits, e.g. picker month 2 becomes "03"
				// and day 5 becomes "05"; the year is appended unpadded.
				if ((datePicker.getMonth() + 1) < 10) {
					m = "0" + (datePicker.getMonth() + 1);
				}
				else {
					m = (datePicker.getMonth() + 1) + "";
				}
				String s;
				if (datePicker.getDayOfMonth() < 10) {
					s = "0" + datePicker.getDayOfMonth();
				}
				else {
					s = datePicker.getDayOfMonth() + "";
				}

				OnSure(new StringBuilder().append(datePicker.getYear())
						.append("-").append(m).append("-").append(s)
						.toString());
			}
		});

		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OnCancel();
				dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	protected abstract void OnSure(String s);

	protected abstract void OnCancel();

}
