/*
 * A Dialog in the MyDialog style whose content is fixed to the loading layout when it is built;
 * the caller decides when to show and dismiss it.
 */
package com.school.communication.Dialog;

import android.app.Dialog;
import android.content.Context;

import com.mc.huangjingcloud.R;

/**
 * 请求进行中显示的等待框（布局 sc_loading_dialog_layout）。
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.sc_loading_dialog_layout);
	}
}
