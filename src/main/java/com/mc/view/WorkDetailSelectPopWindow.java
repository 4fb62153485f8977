/*
 * Offers a full-width white bottom popup with three rows and routes each tap to one method of a
 * listener the caller sets. The constructor inflates the layout and wires the rows through
 * initView. It then builds the PopupWindow and registers this object for dismissal. showAsDropDown
 * displays the menu and dissmiss hides it. A tap does not close the menu, so the caller decides
 * when to call dissmiss.
 */
package com.mc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mc.huangjingcloud.R;

public class WorkDetailSelectPopWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
	private Context context;
	private View view;
	private PopupWindow popupWindow;
	/**
	 * All three rows share this object as their click handler, which tells them apart by view id.
	 */
	private RelativeLayout rl_del, rl_read, rl_alarm;
	private OnItemClickListener onItemClickListener;

	public WorkDetailSelectPopWindow(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.pop_list_layout, null);
		initView(view);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOnDismissListener(this);
	}

	private void initView(View view) {
		rl_del = (RelativeLayout) view.findViewById(R.id.rl_del);
		rl_read = (RelativeLayout) view.findViewById(R.id.rl_read);
		rl_alarm = (RelativeLayout) view.findViewById(R.id.rl_alarm);
		rl_del.setOnClickListener(this);
		rl_read.setOnClickListener(this);
		rl_alarm.setOnClickListener(this);
	}

	@Override
	public void onDismiss() {

	}

	public void showAsDropDown(View parent) {
		// The y offset of parent.getHeight() is measured up from the bottom edge, lifting the menu
		// by the parent's height.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, parent.getHeight());
		// Focus and outside touch are set after the window is shown, so the update call is what
		// makes them take effect.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dissmiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a tap on any row is ignored and the menu stays open.
		switch (v.getId()) {
			case R.id.rl_del:
				if (onItemClickListener != null) {
					onItemClickListener.onDelClick();
				}

				break;
			case R.id.rl_read:
				if (onItemClickListener != null) {
					onItemClickListener.onReadClick();
				}

				break;
			case R.id.rl_alarm:
				if (onItemClickListener != null) {
					onItemClickListener.onAlarmClick();
				}

				break;
		}
	}

	/**
	 * The listener can be swapped at any time; the next tap uses whichever one is current.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Each method matches one row: onDelClick for rl_del, onReadClick for rl_read, onAlarmClick
	 * for rl_alarm.
	 */
	public interface OnItemClickListener {
		void onReadClick();

		void onAlarmClick();

		void onDelClick();
	}
}
