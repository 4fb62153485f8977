/*
 * Shows a list of strings as a popup with one button per string, and reports the tapped position
 * to a subclass through onItemClicked. Each string is wrapped in a map under the key "account",
 * and that list is shared with SAdapter. update refills the same list in place and notifies the
 * adapter, so the ListView redraws without a new adapter. The show methods close a visible popup
 * before showing it again.
 */
package com.school.communication.Dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mc.huangjingcloud.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BottomListPopup {

	private Context						context;

	private String[]					slist;
	private SAdapter					adapter;

	private PopupWindow					popupWindow;

	/**
	 * Backing list shared by reference with SAdapter; it is refilled in place rather than
	 * replaced, so the adapter always sees the current rows.
	 */
	private List<Map<String, String>>	data;

	public BottomListPopup(Context context, String[] slist) {
		this.context = context;
		this.slist = slist;

		View view = LayoutInflater.from(context).inflate(R.layout.sc_bottom_list_popup_layout,
				null);

		ListView popup_list = (ListView) view.findViewById(R.id.popup_list);

		data = new ArrayList<Map<String, String>>();
		for (String s : this.slist) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", s);
			data.add(map);
		}

		adapter = new SAdapter(context, data);
		popup_list.setAdapter(adapter);

		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);

		// Full width and content height; being focusable with a non-null background lets a touch
		// outside close the popup.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		Drawable background = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(background);
	}
	
	public void update(String[] slist)
	{
		// A null argument keeps the previous array, so the rows are rebuilt from the old strings.
		if (slist != null) {
			this.slist = slist;
		}
		data.clear();
		for (String s : this.slist) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", s);
			data.add(map);
		}
		adapter.notifyDataSetChanged();
	}

	public void showAsDropDown(View parent) {
		// Dismissing first means a call made while the popup is visible moves it to the new
		// anchor.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow.showAsDropDown(parent);
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow.showAtLocation(parent, gravity, x, y);
	}
	
	public void dismiss()
	{
		popupWindow.dismiss();
	}

	/**
	 * Receives the zero-based row index of the tapped button; the popup closes right after this
	 * returns.
	 */
	protected abstract void onItemClicked(int i);

	public class SAdapter extends BaseAdapter {

		private Context						context;
		private List<Map<String, String>>	list;

		public SAdapter(Context context, List<Map<String, String>> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.sc_bottom_popup_item_layout_item, null);

				holder.item_msg = (Button) convertView.findViewById(R.id.item_msg);

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the last row gets the gray background; e.g. with three strings, row 2 is gray
			// and rows 0 and 1 are white. The background is set on every bind because a recycled
			// view still carries its previous one.
			if (i == (list.size() - 1)) {
				holder.item_msg.setBackgroundResource(R.drawable.sc_dialog_gray_btn);
			}
			else {
				holder.item_msg.setBackgroundResource(R.drawable.sc_white_btn);
			}

			holder.item_msg.setText(list.get(i).get("account"));
			// A new listener is set on each bind so a recycled button reports its current
			// position, not the one it was first created for.
			holder.item_msg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					onItemClicked(i);
					dismiss();
				}
			});

			return convertView;
		}

		private class ViewHolder {
			private TextView	item_msg;
		}
	}

}
