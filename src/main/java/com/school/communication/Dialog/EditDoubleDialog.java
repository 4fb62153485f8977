/*
 * Dialog with a message, a text field and two buttons that reports the typed text to a subclass
 * through OnSure. The message is set at construction and can be replaced with setMessage, and both
 * buttons' text and background can be restyled.
 */
package com.school.communication.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mc.huangjingcloud.R;

public abstract class EditDoubleDialog {

	private Dialog dialog;

	private TextView content_msg_tv;
	private Button ok_btn, cancel_btn;
	private EditText editt_msg_tv;

	private Context context;

	public EditDoubleDialog(Context context, String msg) {
		this.context = context;

		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.sc_edit_double_dialog_layout);

		content_msg_tv = (TextView) dialog.findViewById(R.id.item_msg);
		editt_msg_tv = (EditText) dialog.findViewById(R.id.item_edit);
		ok_btn = (Button) dialog.findViewById(R.id.item_sure);
		cancel_btn = (Button) dialog.findViewById(R.id.item_cancel);

		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				// Empty input closes the dialog without calling either OnSure or OnCancel.
				if (!TextUtils.isEmpty(editt_msg_tv.getText().toString())) {
					OnSure(editt_msg_tv.getText().toString());
				}
			}
		});

		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// OnCancel runs while the dialog is still showing.
				OnCancel();
				dismiss();
			}
		});

		content_msg_tv.setText(msg);
	}

	public void setMessage(String msg) {
		content_msg_tv.setText(msg);
	}

	/**
	 * A null text or a zero resource id leaves that part of the button unchanged; setCancel_btn
	 * follows the same rule.
	 */
	public void setOk_btn(String msg, int res) {
		if (msg != null) {
			ok_btn.setText(msg);
		}
		if (res != 0) {
			ok_btn.setBackgroundResource(res);
		}
	}

	public void setCancel_btn(String msg, int res) {
		if (msg != null) {
			cancel_btn.setText(msg);
		}
		if (res != 0) {
			cancel_btn.setBackgroundResource(res);
		}
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setCancelable(boolean flag) {
		dialog.setCancelable(flag);
	}

	protected abstract void OnSure(String msg);

	protected abstract void OnCancel();

}
