/*
 * Flattens a list of sections into one list view, where each section's first row is a text header
 * and the remaining rows are work items. getCount adds up every section's item count. getItem
 * walks the sections, subtracting each section's size until the position falls inside one.
 * getItemViewType marks a row as a header when it lands exactly on a section's start offset.
 * getView then inflates and binds either a header label or a work-item row with its holder, and
 * header rows are disabled so they cannot be clicked.
 */
package com.mc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mc.bean.GovernmentAffairsBean;
import com.mc.bean.GovernmentAffairsItemBean;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.util.StaticMember;
import com.mc.util.StrUtil;

import java.util.List;

// 政务的适配器
public class GovernmentAffairsAdapter extends BaseAdapter {

	private static final int TYPE_HEAD_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Sections in display order; each one contributes getItemCount() rows, and its first row is
	 * its header.
	 */
	private List<GovernmentAffairsItemBean> mListData;

	public GovernmentAffairsAdapter(Context context,
			List<GovernmentAffairsItemBean> list) {
		this.mContext = context;
		this.mListData = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mListData != null) {
			for (GovernmentAffairsItemBean vo : mListData) {
				count += vo.getItemCount();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {

		if (mListData == null || position < 0 || position > this.getCount()) {
			return null;
		}
		// Example with sections of sizes 3 and 4: position 5 gives theIndex 5 in the first
		// section, which is not below 3, so theFirstIndex becomes 3 and the second section returns
		// its entry at index 2.
		int theFirstIndex = 0;
		for (GovernmentAffairsItemBean item : mListData) {
			int size = item.getItemCount();
			int theIndex = position - theFirstIndex;
			if (theIndex < size) {
				return item.getItem(theIndex);
			}
			theFirstIndex += size;
		}
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the list view recycle header views only into header rows and item
		// views only into item rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (mListData == null || position < 0 || position > this.getCount()) {
			return TYPE_ITEM;
		}
		int theFirstIndex = 0;
		for (GovernmentAffairsItemBean item : mListData) {
			int size = item.getItemCount();
			int theIndex = position - theFirstIndex;
			// A position is a header only when it equals a section's start offset; with sizes 3
			// and 4, positions 0 and 3 are headers and every other position is an item.
			if (theIndex == 0) {
				return TYPE_HEAD_ITEM;
			}
			theFirstIndex += size;
		}
		return TYPE_ITEM;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_HEAD_ITEM:
			TextView header = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_header,
						null);
			}
			header = (TextView) convertView.findViewById(R.id.header);
			// At a header position getItem returns the section's entry at index 0, which must be a
			// String for this cast.
			String itemValue = (String) getItem(position);
			header.setText(itemValue);
			break;
		case TYPE_ITEM:
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.zhengwu_list_item,
						null);
				holder.work_type = (TextView) convertView
						.findViewById(R.id.work_type);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_emergency = (TextView) convertView
						.findViewById(R.id.tv_emergency);
				holder.tv_yue = (TextView) convertView
						.findViewById(R.id.tv_yue);
				holder.tv_delay = (TextView) convertView
						.findViewById(R.id.tv_delay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Non-header positions must yield a GovernmentAffairsBean, or this cast fails.
			GovernmentAffairsBean bean = (GovernmentAffairsBean) getItem(position);
			holder.tv_name.setText("上访人：" + bean.getFrom());
			holder.tv_title.setText(bean.getName());
			holder.tv_content.setText(bean.getContent());

			// getAssignee is concatenated with an empty string so it can be compared with the
			// string user id.
			if ((MainApp.theApp.userid).equals(bean.getAssignee() + "")) {
				// When the current user is the assignee, the row shows 【办】, or hides the tag for
				// the two listed ids; any other user sees 【阅】. userid must parse as an integer
				// here.
				if (Integer.parseInt(MainApp.theApp.userid) != 1644151
						&& Integer.parseInt(MainApp.theApp.userid) != 1644154) {
					holder.tv_yue.setVisibility(View.VISIBLE);
					holder.tv_yue.setText("【办】");
					holder.tv_yue.setTextColor(mContext.getResources().getColor(
							R.color.yue));
				} else {
					holder.tv_yue.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.tv_yue.setVisibility(View.VISIBLE);
				holder.tv_yue.setText("【阅】");
				holder.tv_yue.setTextColor(mContext.getResources().getColor(R.color.cha));
			}
			if (bean.getDelay() > 0) {
				holder.tv_delay.setVisibility(View.VISIBLE);
				holder.tv_delay.setText("【延迟】");
			} else {
				holder.tv_delay.setVisibility(View.GONE);
			}
			String createTime = bean.getCreateTime();
			// Values longer than ten characters are cut to their first ten; shorter or empty
			// values are shown as they are.
			if (!TextUtils.isEmpty(createTime) && createTime.length() > 10) {
				createTime = createTime.substring(0, 10);
			}
			holder.tv_time.setText(createTime);
			// getLevel is used directly as an array index, so it must lie within the bounds of
			// emergencyPic.
			holder.tv_emergency.setBackgroundResource(StaticMember.emergencyPic[bean
					.getLevel()]);
			holder.work_type.setBackgroundResource(StrUtil.getColorPic(bean
					.getBorderColor()));

			// States 2 and 3 both display as completed with the same red background.
			if (bean.getState() == 0) {
				holder.tv_state.setText("未受理");
				holder.tv_state.setBackgroundResource(R.drawable.gray_round_conner_bg);
			} else if (bean.getState() == 1) {
				holder.tv_state.setText("已受理");
				holder.tv_state
						.setBackgroundResource(R.drawable.green_round_conner_bg);
			} else if (bean.getState() == 2) {
				holder.tv_state.setText("已完成");
				holder.tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
			} else if (bean.getState() == 3) {
				holder.tv_state.setText("已完成");
				holder.tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
			}

			break;
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list view consult isEnabled row by row, which is how header
		// rows are turned off.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEAD_ITEM;
	}

	/**
	 * 政务条目的TextView
	 * 
	 */
	class ViewHolder {
		private TextView tv_name, tv_title, tv_time, tv_state, tv_delay, tv_yue,
				tv_emergency, work_type, tv_content;
	}

}
