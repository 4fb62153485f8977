/*
 * Shows a list of PersonBean entries in which at most one can be chosen, with each bean's head
 * field marking the choice. getView inflates a fresh row on every call. It loads the photo from
 * AppDef.HTTP_URL plus the image path, and it shows the job, or the department name when the job
 * is empty. Ticking the checkbox and tapping the row both clear head on every bean before they set
 * it on this bean, then call notifyDataSetChanged so that all rows redraw from the beans.
 */
package com.mc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mc.bean.PersonBean;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.util.AppDef;
import com.mc.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelHeadAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<PersonBean> mList;
	
	public SelHeadAdapter(Context context,List<PersonBean> list){
		this.mContext = context;
		this.mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Recycled views are ignored, so every call builds a new row and attaches new listeners to
		// it.
		View view = mLayoutInflater.inflate(R.layout.sel_head_list_item, null);
		RoundImageView iv_photo = (RoundImageView) view.findViewById(R.id.iv_photo);
		final CheckBox iv_select = (CheckBox) view.findViewById(R.id.iv_select);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_company = (TextView) view.findViewById(R.id.tv_company);
		RelativeLayout rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
		final PersonBean bean = mList.get(position);
		
		// The photo is loaded only for a non-empty path; otherwise the layout's default image
		// stays.
		if(!TextUtils.isEmpty(bean.getImgUrl()) && bean.getImgUrl() != null){
			ImageLoader.getInstance().displayImage(AppDef.HTTP_URL +bean.getImgUrl(), iv_photo, MainApp.theApp.options);
		}
		tv_name.setText(bean.getCname());
		if(bean.getJob() == null || TextUtils.isEmpty(bean.getJob())){
			tv_company.setText(bean.getDeptname());
		}else{
			tv_company.setText(bean.getJob());
		}
		
		
		// The checked state is set before the listener is attached, so binding the row does not
		// run the listener.
		if(bean.getHead() == 1){
			iv_select.setChecked(true);
		}else{
			iv_select.setChecked(false);
		}
		
		iv_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				// Clearing every bean first means unticking this box leaves no bean chosen.
				for (PersonBean pb : mList) {
					pb.setHead(0);
				}
				if(isChecked){
					bean.setHead(1);
				}else{
					bean.setHead(0);
				}
				notifyDataSetChanged();
			}
		});
		
		rl_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (PersonBean pb : mList) {
					pb.setHead(0);
				}
				// Tapping the row toggles the choice: a ticked box makes no bean chosen, and an
				// unticked box makes this bean the only choice.
				if (iv_select.isChecked()) {
					bean.setHead(0);
				} else {
					bean.setHead(1);
				}
				notifyDataSetChanged();
			}
		});
		
		return view;
	}

}
