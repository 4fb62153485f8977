/*
 * Binds a list of shared items to swipe-to-reveal rows and deletes a share through a server
 * request. generateView inflates the row layout, and fillValues fills the time, title and content
 * from the bean at that position. Tapping the row's delete area calls delShare. delShare sends the
 * share id and the current user id to the deleteShare endpoint. When the result code is zero, it
 * removes the same bean from the backing list and refreshes.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.FriendShareBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.MainApp;
import com.mc.swipelayout.BaseSwipeAdapter;
import com.mc.swipelayout.SimpleSwipeListener;
import com.mc.swipelayout.SwipeLayout;
import com.mc.util.AppDef;
import com.mc.utils.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendShareListAdapter extends BaseSwipeAdapter {
	private LayoutInflater mInflater;
	/**
	 * The constructor stores the caller's list reference, and delShare removes entries from that
	 * list directly, so the caller sees the removals.
	 */
	private List<FriendShareBean> mList;
	private Context mContext;

	public FriendShareListAdapter(Context context, List<FriendShareBean> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The swipe container id comes from com.mc.utils.R while the row layout comes from the
		// app's R, so the row layout must contain a view with this id.
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = mInflater.inflate(com.mc.huangjingcloud.R.layout.friend_share_list_item, null);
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
	public void fillValues(final int position, View convertView) {
		final FriendShareBean bean = mList.get(position);
		final TextView tv_name = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_name);
		final TextView tv_time = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_time);
		final TextView tv_title = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_title);
		final TextView tv_content = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_content);

		LinearLayout ll_delete = (LinearLayout) convertView
				.findViewById(com.mc.huangjingcloud.R.id.ll_delete);
		ll_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delShare(bean.getId(), position);
			}
		});

		tv_time.setText(bean.getSendDate());
		tv_title.setText(bean.getTitle());
		tv_content.setText(bean.getContent());
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 删除共享
	 */
	private void delShare(int id, final int position) {
		// The bean is read before the request so the success path can find it again with indexOf;
		// if the list changed while the request was pending, its index may no longer equal
		// position.
		final FriendShareBean item = mList.get(position);
		HttpRequest httpRequest = new HttpRequest(mContext,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						// A null result is treated as a network failure and leaves the list
						// unchanged.
						if (result == null) {
							Toast.makeText(mContext, "网络不稳定！", Toast.LENGTH_SHORT)
									.show();
						} else {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								// Only result code 0 counts as success; any other code, or a body
								// that is not JSON with an integer result field, shows the failure
								// toast instead.
								int resulecode = jsonObject.getInt("result");
								if (resulecode == 0) {
									Toast.makeText(mContext, "删除成功！",
											Toast.LENGTH_SHORT).show();
									int index = mList.indexOf(item);
									// A negative index means the bean is no longer in the list, so
									// nothing is removed and no refresh happens.
									if (index >= 0) {
										mList.remove(index);
										notifyDataSetChanged();
										closeItem(index);
									}
								} else {
									Toast.makeText(mContext, "删除失败！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mContext, "删除失败！",
										Toast.LENGTH_SHORT).show();
							}

						}
					}
				});

		httpRequest.get(AppDef.HTTP_URL1 + "/BX/deleteShare", "id="
				+ id + "&uid=" + MainApp.theApp.userid, true);

	}

}
