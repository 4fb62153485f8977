/*
 * Single-button alert with a title and message that calls OnSure after its OK button closes it.
 * Its window is given the system alert type. show displays it only while this app's package owns
 * the top activity of the most recent task, so a call made while another app is in front does
 * nothing.
 */
package com.school.communication.Dialog;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.huangjingcloud.R;

public abstract class GAlterDialog {

	private Dialog dialog;

	private TextView content_tv, content_msg_tv;
	private ImageView icon;
	private Button ok_btn;

	private Context context;

	public GAlterDialog(Context context, String title, String msg) {
		this.context = context;

		dialog = new Dialog(context, R.style.MyDialog);
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setContentView(R.layout.single_button_dialog_layout);

		content_tv = (TextView) dialog.findViewById(R.id.content);
		content_msg_tv = (TextView) dialog.findViewById(R.id.content_msg);
		icon = (ImageView) dialog.findViewById(R.id.icon);
		ok_btn = (Button) dialog.findViewById(R.id.ok);

		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				OnSure();
			}
		});

		content_tv.setText(title);
		content_msg_tv.setText(msg);
	}

	public void setMessage(String msg) {
		content_msg_tv.setText(msg);
	}

	public void setOk_btn(String msg, int res) {
		if (msg != null) {
			ok_btn.setText(msg);
		}
		if (res != 0) {
			ok_btn.setBackgroundResource(res);
		}
	}

	public void show() {
		if (!dialog.isShowing() && isRunningForeground(context)) {
			dialog.show();
		}
	}

	public void dismiss() {
		// Guarded so that dismiss does nothing when the dialog is not visible.
		if (dialog.isShowing()) { 
			dialog.dismiss();
		}
	}

	public void setCancelable(boolean flag) {
		dialog.setCancelable(flag);
	}

	protected abstract void OnSure();

	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for the one most recent task and takes its top activity; a match with this
		// context's package name counts as foreground.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(context.getPackageName())) {
			return true;
		}

		return false;
	}
}
