/*
 * Builds a small notice dialog in code, an image above white 14sp text on a record background, and
 * shows it for about one second. The constructor assembles the whole layout and makes the dialog
 * cancelable, so a back press can close it early. show schedules its own dismissal; dismiss and
 * setCancelable can be called at any time.
 */
package com.mc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.huangjingcloud.R;

public class RecordWarnDialog {
	private Dialog dialog;
	private Context context;

	public RecordWarnDialog(Context context) {
		this.context = context;
		this.dialog = new Dialog(context, R.style.MyDialog);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.voice_to_short);
		TextView mTv = new TextView(context);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);
		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);
		dialog.setContentView(linearLayout);
		setCancelable(true);
	}

	public void show() {
		// While the dialog is visible, a second call does nothing, so it cannot stack another
		// timer.
		if (!dialog.isShowing()) {
			dialog.show();
			// A Handler created with no arguments binds to the calling thread's Looper, so show
			// must be called from a thread that has one, normally the UI thread.
			Handler handle = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
				}
			};
			// The delay is 1000 ms. The dismissal runs even if the dialog was already closed by a
			// tap or by dismiss.
			handle.postDelayed(runnable, 1000);
		}
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public void setCancelable(boolean cancelable){
		this.dialog.setCancelable(cancelable);
	}
}
