/*
 * Shows a cancelable dialog with a warning image above a short line of white text, and dismisses
 * it by itself one second after show() makes it visible. The Handler posts that delayed dismiss,
 * and it first drops any dismiss still queued from an earlier show().
 */
package com.school.communication.Dialog;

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
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this object, and the delayed dismiss runs there.
     */
    private final Handler handle = new Handler();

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

        this.dialog.setContentView(linearLayout);

        setCancelable(true);
    }

    public void show() {
        // Acts only when the dialog is hidden, so calling show() again while it is visible neither
        // restarts nor extends the one-second timer.
        if (!this.dialog.isShowing()) {
            this.dialog.show();

            // Hide the warning automatically after one second
            handle.removeCallbacksAndMessages(null);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            };
            handle.postDelayed(runnable, 1000);
        }

    }

    /**
     * Does nothing if the dialog is already hidden; a dismiss still queued by show() stays on the
     * handler and runs later on the hidden dialog.
     */
    public void dismiss() {
        if (this.dialog.isShowing())
            this.dialog.dismiss();
    }

    public void setCancelable(boolean b) {
        this.dialog.setCancelable(b);
    }

}
