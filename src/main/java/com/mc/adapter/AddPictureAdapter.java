/*
 * Backs a picture-picking grid. Each AddPicBean becomes a freshly inflated cell with its bitmap as
 * the background and a delete label that is visible only when the bean is flagged hasDel. Tapping
 * delete removes that position from the list held by reference. getShowCount then tallies the
 * remaining flagged beans, and at exactly 5 a bean holding the add_icon bitmap is appended before
 * notifyDataSetChanged redraws the grid.
 */
package com.mc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.bean.AddPicBean;
import com.mc.huangjingcloud.R;

import java.util.List;

public class AddPictureAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddPicBean> mList;

	public AddPictureAdapter(Context mContext,List<AddPicBean> mList){
		this.mContext = mContext;
		this.mList = mList;
		
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList==null?null:mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		// A new view is inflated on every call and the recycled arg1 is never reused, so each cell
		// gets its own listener bound to its own position.
		View view = LayoutInflater.from(mContext).inflate(R.layout.add_picture_grid_item, null);
		ImageView iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
		TextView tv_del = (TextView)view.findViewById(R.id.tv_del);
		AddPicBean bean = mList.get(arg0);
		if(bean.isHasDel()){
			tv_del.setVisibility(View.VISIBLE);
		}else {
			tv_del.setVisibility(View.GONE);
		}
		iv_pic.setBackgroundDrawable(new BitmapDrawable(bean.getBtm()));
		tv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// arg0 is the position captured when this cell was drawn; the notifyDataSetChanged
				// below rebinds every cell to its shifted position.
				mList.remove(arg0);
				// 删除后只剩5张图片时，补回添加按钮
				if(getShowCount()==5){
					Bitmap addBtm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_icon);
					AddPicBean ab = new AddPicBean();
					ab.setBtm(addBtm);
					mList.add(ab);
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}
	
	/**
	 * Counts only the beans flagged hasDel, the ones getView shows a delete label for. For
	 * example, six flagged beans give 6, and after one delete the click handler sees 5 and appends
	 * the add bean.
	 */
	public int getShowCount(){
		int count = 0;
		for(AddPicBean ab:mList){
			if(ab.isHasDel()){
				count++;
			}
		}
		return count;
	}

}
