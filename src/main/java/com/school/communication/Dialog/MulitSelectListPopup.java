/*
 * Multi-select popup that lists names with checkboxes, lets the user pick up to Max of them and
 * returns the picks to a subclass through onSure. Names and ids come in as two parallel lists and
 * are stored together as maps under "account" and "id". The adapter keeps a separate flag list,
 * blist, parallel to those rows. Tapping a row flips its flag within the limit, the sure button
 * passes the joined names and ids to onSure and closes the popup, and cancel only closes it.
 * update replaces the rows and clears every selection.
 */
package com.school.communication.Dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mc.huangjingcloud.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MulitSelectListPopup {

	private Context							context;

	private List<String>					slist;
	private List<Integer>					ilist;
	private MulitSelectListAdapter			adapter;

	private List<Map<String, String>>		data;

	private PopupWindow						popupWindow;

	/**
	 * Upper limit on checked rows, enforced in the row click handler.
	 */
	private int								Max							= 5;

	private int								selectCount					= 0;

	public MulitSelectListPopup(Context context, List<String> slist, List<Integer> ilist) {
		this.context = context;
		this.slist = slist;
		this.ilist = ilist;

		View view = LayoutInflater.from(context).inflate(R.layout.sc_mulit_select_list_popup_layout,
				null);

		ListView popup_account_list = (ListView) view.findViewById(R.id.popup_account_list);
		Button item_sure = (Button) view.findViewById(R.id.item_sure);
		Button item_cancel = (Button) view.findViewById(R.id.item_cancel);

		data = new ArrayList<Map<String, String>>();
		// ilist must have at least as many entries as slist; each id is stored as its string form.
		for (int i = 0; i < slist.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", slist.get(i));
			map.put("id", "" + ilist.get(i));
			map.put("cb", "0");
			data.add(map);
		}

		adapter = new MulitSelectListAdapter(context, data);
		popup_account_list.setAdapter(adapter);

		item_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// onSure gets the selection before the popup closes; with nothing checked, both
				// strings are empty.
				onSure(adapter.getSelectName(), adapter.getSelectID());
				dismiss();
			}
		});

		item_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);

		// Sized to two thirds of the display width and one third of its height.
		popupWindow = new PopupWindow(view, metric.widthPixels * 2 / 3, metric.heightPixels / 3);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		Drawable background = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(background);
	}

	public void update(List<String> list, List<Integer> idlist) {
		data.clear();
		// As in the constructor, idlist must be at least as long as list.
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", list.get(i));
			map.put("id", "" + (idlist.get(i)));
			map.put("cb", "0");
			data.add(map);
		}
		// Keep the selection flags in step with the new items
		adapter.blist.clear();
		for (int i = 0; i < data.size(); i++) {
			adapter.blist.add(false);
		}
		adapter.notifyDataSetChanged();
	}

	public void showAsDropDown(View parent) {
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

	public void dismiss() {
		popupWindow.dismiss();
	}

	protected abstract void onSure(String dataS, String dataI);

	public class MulitSelectListAdapter extends BaseAdapter {

		private List<Map<String, String>>	list;

		private Context						context;

		/**
		 * Checked flag per row, in the same order and of the same length as list; getView, the
		 * click handler and both getSelect methods index it by row position.
		 */
		private List<Boolean>				blist;

		public MulitSelectListAdapter(Context context, List<Map<String, String>> list) {
			this.context = context;
			this.list = list;

			blist = new ArrayList<Boolean>();
			for (int i = 0; i < list.size(); i++) {
				blist.add(false);
			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int i) {
			return null;
		}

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
				convertView = inflater.inflate(R.layout.sc_mulit_select_list_popup_item_layout_item,
						null);

				holder.account_list_item = convertView.findViewById(R.id.account_list_item);
				holder.item_msg = (TextView) convertView.findViewById(R.id.item_msg);
				holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.item_msg.setText(list.get(i).get("account"));

			// The checkbox state comes from blist, not from the view, because a recycled row view
			// may still show another row's check.
			holder.item_cb.setChecked(blist.get(i));

			final ViewHolder holder1 = holder;

			holder.account_list_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					// Counts the rows checked before this tap; e.g. with Max 5 and five rows
					// already checked, c is 5.
					int c = 0;
					for (boolean b : blist) {
						if (b) {
							c++;
						}
					}

					// Unchecking is always allowed, but checking happens only while c is below
					// Max, so a sixth tap in that example leaves the row unchecked.
					if (holder1.item_cb.isChecked()) {
						holder1.item_cb.setChecked(!holder1.item_cb.isChecked());

						blist.set(i, holder1.item_cb.isChecked());
					}
					else {
						if (c < Max) {
							holder1.item_cb.setChecked(!holder1.item_cb.isChecked());

							blist.set(i, holder1.item_cb.isChecked());
						}
						else {
							holder1.item_cb.setChecked(false);

							blist.set(i, holder1.item_cb.isChecked());
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * Joins checked names with commas and no trailing comma; e.g. rows a and c checked give
		 * "a,c".
		 */
		private String getSelectName() {
			String s = "";

			for (int i = 0; i < list.size(); i++) {
				if (blist.get(i)) {
					if (TextUtils.isEmpty(s)) {
						s += list.get(i).get("account");
					}
					else {
						s += "," + list.get(i).get("account");
					}
				}
			}

			return s;
		}

		/**
		 * Unlike the names, every id is followed by a comma; e.g. ids 7 and 9 give "7,9,", and
		 * nothing checked gives an empty string.
		 */
		private String getSelectID() {
			String s = "";

			for (int i = 0; i < list.size(); i++) {
				if (blist.get(i)) {
					s += list.get(i).get("id") + ",";
				}
			}

			return s;
		}

		private class ViewHolder {
			private TextView	item_msg;
			private CheckBox	item_cb;
			private View		account_list_item;
		}
	}
}
