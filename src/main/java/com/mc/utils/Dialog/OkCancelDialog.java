/*
 * Subclasses supply OnSure and OnCancel. The constructor builds the AlertDialog once, wiring the
 * positive button to OnSure and the negative button to OnCancel, and show displays it.
 */
package com.mc.utils.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 确定/取消对话框，按下哪个按钮就回调 OnSure 或 OnCancel。
 */
public abstract class OkCancelDialog {
	private AlertDialog dialog;

	/**
	 * @param okText 确定按钮的文字，空时为“确定”
	 */
	public OkCancelDialog(Context context, String title, String msg, String okText) {
		// Dismissing the dialog with the back key or by touching outside it calls neither
		// callback, since only the two buttons are wired.
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(TextUtils.isEmpty(okText) ? "确定" : okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						OnSure();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						OnCancel();
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}

	protected abstract void OnSure();

	protected abstract void OnCancel();
}
