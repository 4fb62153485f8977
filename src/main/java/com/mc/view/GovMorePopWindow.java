/*
 * Shows a full-width white popup menu with three rows and hands a tap on any row to a listener the
 * caller supplies. The constructor inflates the layout and wires the rows through initView. It
 * then wraps the view in a PopupWindow that reports its own dismissal back to this object.
 * showAsDropDown displays the menu and dissmiss hides it. The listener may be set at any time,
 * before or after showing, because each tap checks it for null.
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

public class GovMorePopWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
	private Context context;
	private View view;
	private PopupWindow popupWindow;
	/**
	 * All three rows share this object as their click handler, so onClick tells them apart only by
	 * view id.
	 */
	private RelativeLayout rl_in_evaluate, rl_out_evaluate, rl_unread;
	private OnItemClickListener onItemClickListener;

	public GovMorePopWindow(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.pop_gov_more_layout, null);
		initView(view);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOnDismissListener(this);
	}

	private void initView(View view) {
		rl_in_evaluate = (RelativeLayout) view.findViewById(R.id.rl_in_evaluate);
		rl_out_evaluate = (RelativeLayout) view.findViewById(R.id.rl_out_evaluate);
		rl_unread = (RelativeLayout) view.findViewById(R.id.rl_unread);
		rl_in_evaluate.setOnClickListener(this);
		rl_out_evaluate.setOnClickListener(this);
		rl_unread.setOnClickListener(this);
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * 菜单显示
	 *
	 */
	public void showAsDropDown(View parent) {
		// With Gravity.BOTTOM the y offset is measured up from the bottom edge, so the menu sits
		// parent.getHeight() pixels above the bottom of the window.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, parent.getHeight());
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	public void dissmiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {

		// A tap is dropped silently when no listener is set. The menu stays open after any tap, so
		// closing it is left to the caller through dissmiss.
		switch (v.getId()) {
			case R.id.rl_unread:
				if (onItemClickListener != null) {
					onItemClickListener.readClick();
				}

				break;
			case R.id.rl_in_evaluate:
				if (onItemClickListener != null) {
					onItemClickListener.inEvaClick();
				}

				break;
			case R.id.rl_out_evaluate:
				if (onItemClickListener != null) {
					onItemClickListener.outEvaClick();
				}

				break;
		}
	}

	/**
	 * Replaces any earlier listener; passing null turns every row tap into a no-op.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener{
		 void readClick();
		  void inEvaClick();
        void outEvaClick();
        void delClick();
	}
}
