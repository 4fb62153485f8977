/*
 * Adapts a list of FriendBean contacts into rows for an alphabetised contact directory. Each row
 * shows an avatar, the display name and an optional letter header. It also maps between list
 * positions and first-letter sections. getView reuses row views through a ViewHolder and forwards
 * row taps and long presses to listeners the caller registers. The list is used as given and is
 * never sorted or copied here, so it should already be ordered by sort name.
 */
package com.school.communication.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.util.AppDef;
import com.mc.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.school.communication.Bean.FriendBean;
import com.school.communication.Utils.StaticMember;

import java.util.List;

public class ContentAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Each entry needs a non-empty sort name, because the section and header code reads its first
	 * character.
	 */
	private List<FriendBean> lists;
	private Context context;
	private onDirectoryItemClickListener listener;
	private onDirectoryItemLongClickListener longlistener;
	public ContentAdapter(Context context, int textViewResourceId,
						  List<FriendBean> objects) {
		super();
		this.lists = objects;
		this.context = context;
	}
 
	/**
	 * item的点击事件
	 */
	public interface onDirectoryItemClickListener{
		void onItemClick(int position);
	}
	public void setOnItemClick(onDirectoryItemClickListener listener){
		this.listener = listener;
	}

	public interface onDirectoryItemLongClickListener{
		void onItemLongClick(int position);
	}
	public void setOnItemLongClick(onDirectoryItemLongClickListener listener){
		this.longlistener = listener;
	}
	
	/**
	 * Returns the first character of the sort name unchanged as the section, without converting it
	 * to upper case.
	 */
	public int getSectionForPosition(int position) {
		return lists.get(position).getSortUserName().charAt(0);
	}
 
	/**
	 * A section of '@' maps to 0. Otherwise the section is compared with the upper-cased first
	 * letter of each entry, and the result is one past the match. For example, with names "ann"
	 * and "bob", section 'B' matches index 1 and returns 2. If nothing matches, it returns -1.
	 */
	public int getPositionForSection(int section) {
		if (section == '@')
			return 0;
		for (int i = 0; i < getCount(); i++) {
			String sortStr = lists.get(i).getSortUserName();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i+1;
			}
		}
		return -1;
	}
	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	@SuppressWarnings("unused")
	private String getAlpha(String str) {
		// Trims and upper-cases the first character, so " zoe" gives "Z" and "3d" gives "#". A
		// blank or empty string throws, because substring(0, 1) needs at least one character.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
 
	public Object[] getSections() {
		return null;
	}
 
	@Override
	public int getCount() {
		return lists.size();
	}
 
	@Override
	public Object getItem(int arg0) {
		return null;
	}
 
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		
		// Inflates the row only when there is no recycled view. The holder is stored as the view's
		// tag so later calls can skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.sc_directory_list_item, null);
			holder.setting_list_item_initial = (TextView)convertView.findViewById(R.id.setting_list_item_initial);
			holder.setting_list_item_text = (TextView)convertView.findViewById(R.id.setting_list_item_text);
			holder.item_icon = (RoundImageView)convertView.findViewById(R.id.item_icon);
			holder.item = convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A non-zero initial flag shows the letter header, which marks the first row of a letter
		// group.
		if(lists.get(pos).getInitial()!=0){
			holder.setting_list_item_initial.setText(lists.get(pos).getSortUserName().substring(0,1));
			holder.setting_list_item_initial.setVisibility(View.VISIBLE);
		}else{
			holder.setting_list_item_initial.setText(lists.get(pos).getSortUserName().substring(0,1));
			holder.setting_list_item_initial.setVisibility(View.GONE);
		}
		StaticMember.getFriendByID(context, lists.get(pos).getId());
		Log.i("wgg",lists.get(pos).get_headImg()+"：添加");
		Log.i("wgg",lists.get(pos).get_headImg()+"：添加进来");
		// Cancelling the pending load and clearing the drawable stops a recycled row from showing
		// the previous contact's avatar.
		if(TextUtils.isEmpty(lists.get(pos).get_headImg())){
			ImageLoader.getInstance().cancelDisplayTask(holder.item_icon);
			holder.item_icon.setImageDrawable(null);
			holder.item_icon.setBackgroundResource(R.drawable.ss_icon);
		}else{
			// The stored image path is appended to the server base plus "/Cloud_Mobile".
			String imgurl = AppDef.DOEN_URL + "/Cloud_Mobile"+lists.get(pos).get_headImg();
			ImageLoader.getInstance().displayImage(imgurl, holder.item_icon, MainApp.theApp.options);
		}
		holder.setting_list_item_text.setText(lists.get(pos).getName());
		// The listeners are set again on every bind so they capture this row's current position.
		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onItemClick(pos);
				}
			}
		});
		holder.item.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(longlistener!=null){
					longlistener.onItemLongClick(pos);
				}
				// Returning false leaves the long press unconsumed, so other handlers still get
				// the event.
				return false;
			}
		});
		return convertView;
	}
	private class ViewHolder {
		private TextView setting_list_item_initial;
		private TextView setting_list_item_text;
		private View item;
		private RoundImageView item_icon;
	}
}
