/*
 * Shows a full-width bottom popup with camera, picture and cancel options and forwards each tap to
 * an optional OnBtnClickListener. The popup is built once in the constructor and reused by
 * showAsDropDown and dismiss. Clicks do not close it, so the listener or the caller must call
 * dismiss.
 */
package com.mc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mc.huangjingcloud.R;

public class CameraPopWindow implements PopupWindow.OnDismissListener,View.OnClickListener{

	private Context context;
	private View view;
	private PopupWindow popupWindow;
	private TextView tv_camera;
	private TextView tv_picture;
	private TextView tv_cancel;
	private OnBtnClickListener mOnBtnClickListener;
	
	public CameraPopWindow(Context context){
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.pop_camera_layout, null);
		initView(view);
		popupWindow = new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); 
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style); 
		// A non-null background lets the popup react to outside touches and the back key once it
		// is focusable.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE)); 
		popupWindow.setOnDismissListener(this);
	}
	
	private void initView(View view){
		tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		tv_picture = (TextView) view.findViewById(R.id.tv_picture);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_camera.setOnClickListener(this);
		tv_picture.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}
	
	@Override
	public void onDismiss() {
		popupWindow.dismiss();
	}
	
	public boolean isShow(){
		return popupWindow.isShowing();
	}
	
	public void showAsDropDown(View v){
		// Places the popup at the bottom of the window holding v rather than below v. Focus and
		// outside-touch are set after showing, so update() is needed to apply them.
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps do nothing.
		switch (v.getId()) {
		case R.id.tv_camera:
			if(mOnBtnClickListener!=null){
				mOnBtnClickListener.cameraClick();
			}
			break;
		case R.id.tv_picture:
			if(mOnBtnClickListener!=null){
				mOnBtnClickListener.pictureClick();
			}
			break;
		case R.id.tv_cancel:
			if(mOnBtnClickListener!=null){
				mOnBtnClickListener.cancelClick();
			}
			break;
		default:
			break;
		}
	}
	
	public void setBtnClickListener(OnBtnClickListener l){
		mOnBtnClickListener = l;
	}
	
	public interface OnBtnClickListener{
		public void cameraClick();
		public void pictureClick();
		public void cancelClick();
	}
}
