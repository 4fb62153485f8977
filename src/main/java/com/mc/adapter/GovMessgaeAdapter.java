/*
 * Shows locally stored messages in swipe rows, with deletion backed by MessageDataBaseHelper and a
 * per-row selection marker. fillValues binds the title, date and content. It shows the marker only
 * when the bean's show flag is set and picks the selected or normal icon from its select flag.
 * Deleting removes the record from the database first and only then from the list. Tapping the
 * marker toggles the select flag and redraws.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.MessageBean;
import com.mc.db.MessageDataBaseHelper;
import com.mc.swipelayout.BaseSwipeAdapter;
import com.mc.swipelayout.SimpleSwipeListener;
import com.mc.swipelayout.SwipeLayout;
import com.mc.utils.R;

import java.util.List;

public class GovMessgaeAdapter extends BaseSwipeAdapter {
	private Context mContext;
	private List<MessageBean> mList;
	private MessageDataBaseHelper helper;
	private LayoutInflater mInflater;

	public GovMessgaeAdapter(Context context, List<MessageBean> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
		// One helper is created per adapter from the constructor's context, and every row's delete
		// handler uses it.
		helper = new MessageDataBaseHelper(context);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(
				com.mc.huangjingcloud.R.layout.gov_message_list_item, null);

		SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
			}
		});
		return v;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// A new holder is built on every bind and never stored as a tag, so it only groups the
		// view lookups for this call.
		ViewHolder holder = new ViewHolder();
		holder.tv_title = (TextView) convertView.findViewById(com.mc.huangjingcloud.R.id.tv_title);
		holder.tv_time = (TextView) convertView.findViewById(com.mc.huangjingcloud.R.id.tv_time);
		holder.iv_select = (ImageView) convertView.findViewById(com.mc.huangjingcloud.R.id.iv_select);
		holder.tv_content = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_content);

		LinearLayout ll_delete = (LinearLayout) convertView
				.findViewById(com.mc.huangjingcloud.R.id.ll_delete);

		final MessageBean bean = mList.get(position);

		holder.tv_title.setText(bean.getTitle());
		// Keeps the first ten characters of the time string, so the stored time must be at least
		// ten characters long.
		holder.tv_time.setText(bean.getTime().substring(0, 10));
		holder.tv_content.setText(bean.getContent());
		ll_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list entry is removed only when the database delete reports success, which
				// keeps the list in step with the stored records.
				boolean delete = helper.deleteData(bean);
				if (delete) {
					mList.remove(position);
					notifyDataSetChanged();
					closeItem(position);
				} else {
					Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Both flags are handled with explicit else branches, so each bind fully resets the
		// marker's visibility and icon.
		if (bean.isShow()) {
			holder.iv_select.setVisibility(View.VISIBLE);
		} else {
			holder.iv_select.setVisibility(View.GONE);
		}

		if (bean.isSelect()) {
			holder.iv_select.setImageResource(com.mc.huangjingcloud.R.drawable.icon_msg_select);
		} else {
			holder.iv_select.setImageResource(com.mc.huangjingcloud.R.drawable.icon_msg_normal);
		}

		holder.iv_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the bean's flag changes here; notifyDataSetChanged rebinds the rows so the
				// icon picks up the new state.
				bean.setSelect(!bean.isSelect());
				notifyDataSetChanged();
			}
		});

	}

	class ViewHolder {
		private TextView tv_title, tv_content, tv_time;
		private ImageView iv_select;
	}
}
