/*
 * Wraps an Android Dialog built from a fixed layout that shows a progress bar and a percentage
 * label, with cancelation turned off from the start. The constructor looks up both views once, so
 * show, setProgressBar and getProgress all rely on the layout having the pb and pb_progress ids.
 */
package com.mc.autoUpdate;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mc.huangjingcloud.R;

public class ProgressBarDialog {

    private Context context;

    private Dialog dialog;
    private ProgressBar progressBar;

    private TextView pb_progress;

    public ProgressBarDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context,R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_progressbar_layout2);
        setCancelable(false);
        progressBar = (ProgressBar) dialog.findViewById(R.id.pb);
        pb_progress = (TextView) dialog.findViewById(R.id.pb_progress);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setProgressBar(int progress) {
        progressBar.setProgress(progress);
        // The label shows the raw argument, so 42 gives "42%", while the bar clamps to its own
        // range, so an out-of-range value can make them disagree.
        pb_progress.setText(progress + "%");
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

}
