/*
 * Presents a bottom share menu with three text options; a tap calls the matching listener method
 * and then closes the menu. Construction inflates the layout and attaches this object as the click
 * handler of each option. It then builds a full-width white PopupWindow around the view.
 * showAsDropDown has to run before any tap can reach onClick. The listener is looked up afresh on
 * every tap.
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
import android.widget.TextView;

import com.mc.huangjingcloud.R;

public class OpenSharePopWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
	private Context context;
	private View view;
	private PopupWindow popupWindow;
	/**
	 * Each option is a plain TextView made clickable by the listener that initView attaches.
	 */
	private TextView tv_friend,tv_email,tv_clip;
	private OnItemClickListener onItemClickListener;
	
	public OpenSharePopWindow(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.pop_open_share_layout, null);
		initView(view);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOnDismissListener(this);
	}

	private void initView(View view) {
		tv_friend = (TextView) view.findViewById(R.id.tv_friend);
		tv_email = (TextView) view.findViewById(R.id.tv_email);
		tv_clip = (TextView) view.findViewById(R.id.tv_clip);

		tv_friend.setOnClickListener(this);
		tv_email.setOnClickListener(this);
		tv_clip.setOnClickListener(this);
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * 菜单显示
	 * 
	 */
	public void showAsDropDown(View parent) {
		// The y offset of parent.getHeight() is counted up from the bottom edge, so the menu
		// floats that many pixels above the window bottom.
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
		// The dissmiss call sits inside each null check, so with no listener set a tap neither
		// notifies anyone nor closes the menu.
		switch (v.getId()) {
		case R.id.tv_friend:
			if (onItemClickListener != null) {
				onItemClickListener.onFirendClick();
				dissmiss();
			}
			
			break;
		case R.id.tv_email:
			if (onItemClickListener != null) {
				onItemClickListener.onEmailClick();
				dissmiss();
			}
			
			break;
		case R.id.tv_clip:
			if (onItemClickListener != null) {
				onItemClickListener.onClip();
				dissmiss();
			}
			
			break;
		}
	}

	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Each method matches one option: onFirendClick for tv_friend, onEmailClick for tv_email,
	 * onClip for tv_clip.
	 */
	public interface OnItemClickListener {
		public void onFirendClick();

		public void onEmailClick();
		
		public void onClip();
		
	}
}
