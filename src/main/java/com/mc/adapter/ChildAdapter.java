/*
 * Backs a two-level expandable list where each group is a department (ChildDept) and each child is
 * one of its managers, cast to PersonBean. Group rows show the department name and how many
 * managers it has. Child rows show a name, the job or department, and a photo. The type field, set
 * through setType, switches child rows between contact mode (0: checkbox hidden, tapping a row
 * opens a one-to-one chat) and selection mode (any other value: checkbox shown). Selection state
 * is stored on each PersonBean through setSelect, so it survives row rebuilds and can be read back
 * from the shared list.
 */
package com.mc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.ChildDept;
import com.mc.bean.PersonBean;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.util.AppDef;
import com.mc.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.school.communication.ChatActivity;

import java.util.List;

public class ChildAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<ChildDept> mChilds;
	/**
	 * Mode flag, read on every child bind and every row click; 0 means contact mode and any other
	 * value means selection mode. It is 0 until setType is called.
	 */
	private int type;

	public ChildAdapter(Context context, List<ChildDept> childs) {
		mContext = context;
		mChilds = childs;
	}

	/**
	 * Checkbox visibility changes only when a row is next bound. Click listeners read the field
	 * live, so the chat behavior changes at once.
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for a department whose managers list is null, so the list never asks for
		// children of that group.
		return mChilds.get(groupPosition).getManagers() != null ? mChilds
				.get(groupPosition).getManagers().size() : 0;
	}

	@Override
	public String getChild(final int groupPosition, final int childPosition) {
		// Returns the manager's username, not the PersonBean itself. Returns null when the
		// managers list is null or empty.
		return mChilds.get(groupPosition).getManagers() != null
				&& mChilds.get(groupPosition).getManagers().size() > 0 ? ((PersonBean) mChilds
				.get(groupPosition).getManagers().get(childPosition))
				.getUsername() : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	class ChildHolder {
		private TextView tv_name, tv_company;
		private CheckBox iv_select;
		private RelativeLayout rl_item;
		private RoundImageView iv_photo;

		public ChildHolder(View v) {
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_company = (TextView) v.findViewById(R.id.tv_company);
			iv_select = (CheckBox) v.findViewById(R.id.iv_select);
			rl_item = (RelativeLayout) v.findViewById(R.id.rl_item);
			iv_photo = (RoundImageView) v.findViewById(R.id.iv_photo);
		}

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Inflates a new row and builds a new holder on every call, so the listeners below close
		// over this row's own holder and bean.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.child_child_item, null);
		final ChildHolder holder = new ChildHolder(view);
		final PersonBean pBean = (PersonBean) mChilds.get(groupPosition)
				.getManagers().get(childPosition);
		holder.tv_name.setText(pBean.getCname());
		// Job is preferred as the second line; when it is null or empty, the department name is
		// shown instead.
		if (pBean.getJob() != null && !TextUtils.isEmpty(pBean.getJob())) {
			holder.tv_company.setText(pBean.getJob());
		} else {
			holder.tv_company.setText(pBean.getDeptname());
		}
		// With no image path, a default icon is set as the background. Otherwise the path is
		// appended to the base URL and loaded asynchronously with the app-wide display options.
		if (TextUtils.isEmpty(pBean.getImgUrl())) {
			holder.iv_photo.setBackgroundResource(R.drawable.ss_icon);
		} else {
			ImageLoader.getInstance().displayImage(
					AppDef.HTTP_URL1
							+ pBean.getImgUrl(), holder.iv_photo,
					MainApp.theApp.options);
		}
		if (type == 0) {
			holder.iv_select.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_select.setVisibility(View.VISIBLE);
		}
		// Checked state is restored before the listener is attached, so restoring it from the bean
		// does not call setSelect again.
		holder.iv_select.setChecked(pBean.isSelect());

		// Keeps the bean in step when the user taps the checkbox directly.
		holder.iv_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						pBean.setSelect(isChecked);
					}
				});
		holder.rl_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the checkbox and the bean together; setChecked also fires the listener
				// above, which writes the same value again. The toggle runs in both modes,
				// including contact mode where the box is hidden.
				if (holder.iv_select.isChecked()) {
					pBean.setSelect(false);
					holder.iv_select.setChecked(false);
				} else {
					pBean.setSelect(true);
					holder.iv_select.setChecked(true);
				}
				if (type == 0) {
					// Tapping your own entry shows a "cannot chat with yourself" toast instead of
					// opening a chat.
					if (MainApp.theApp.loginUtils.getId() == pBean.getId()) {
						Toast.makeText(mContext, "不能与自己聊天", Toast.LENGTH_SHORT)
								.show();
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, ChatActivity.class);
						// Both ids are sent as strings: ChatID is the tapped person and UserID is
						// the logged-in user; isGroup false marks a one-to-one chat.
						intent.putExtra("ChatID", pBean.getId() + "");
						intent.putExtra("UserID",
								MainApp.theApp.loginUtils.getId() + "");
						intent.putExtra("OtherName", pBean.getCname());
						intent.putExtra("OtherIcon", "");
						intent.putExtra("isGroup", false);
						mContext.startActivity(intent);
					}
				}
			}
		});
		return view;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null when the list is null or empty, otherwise the department at that position.
		return mChilds != null && mChilds.size() > 0 ? mChilds
				.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return mChilds != null ? mChilds.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	class GroupHolder {
		private TextView childGroupTV, nmber;

		public GroupHolder(View v) {
			childGroupTV = (TextView) v.findViewById(R.id.childGroupTV);
			nmber = (TextView) v.findViewById(R.id.nmber);
		}

		public void update(ChildDept model) {
			childGroupTV.setText(model.getDept_name());
			// The count shown is the size of the managers list, or "0" when that list is null,
			// matching getChildrenCount.
			nmber.setText(model.getManagers() != null ? model.getManagers()
					.size() + "" : "0");
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		// Group rows are recycled: the holder is kept in the view's tag and only its text is
		// refreshed.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.child_group_item, null);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.update(mChilds.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
