/*
 * Shows incoming friend requests in a swipe list; each row has the sender's name, an agree button
 * and a delete action revealed by swiping. fillValues binds a FriendRequestBean. Agree calls
 * addFriend with the sender's id; delete calls delFriendRequest with the request's own id. Each
 * call sends a GET request, and when the JSON reply has result 0 it removes the request from the
 * shared list and refreshes the view. A null reply shows a network toast, and any other code or a
 * parse error shows a failure toast.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.FriendRequestBean;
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

public class FriendRequestListAdapter extends BaseSwipeAdapter {

	private List<FriendRequestBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;

	public FriendRequestListAdapter(Context mContext,
			List<FriendRequestBean> list) {
		this.mContext = mContext;
		this.mList = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The swipe container id comes from com.mc.utils.R, while the layout and row subviews come
		// from the app's R class.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		View v = mInflater.inflate(
				com.mc.huangjingcloud.R.layout.friendrequest_list_item, null);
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
		// Two different ids are used: the request id to delete the request, and the sender id to
		// add the friend.
		final FriendRequestBean bean = mList.get(position);
		TextView tv_name = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_name);
		Button bt_agree = (Button) convertView
				.findViewById(com.mc.huangjingcloud.R.id.bt_agree);
		LinearLayout ll_delete = (LinearLayout) convertView
				.findViewById(com.mc.huangjingcloud.R.id.ll_delete);

		tv_name.setText(bean.getFromName());
		ll_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is bound now; delFriendRequest uses it only to fetch the item
				// before sending.
				delFriendRequest(bean.getId(), position);
			}
		});
		bt_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFriend(bean.getFromId(), position);
			}
		});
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

	private void addFriend(int friendId, final int position) {
		// The request is captured before the call and found again with indexOf in the callback,
		// since earlier rows may have been removed in the meantime.
		final FriendRequestBean item = mList.get(position);
		HttpRequest httpRequest = new HttpRequest(mContext,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(mContext, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jObject = new JSONObject(result);
								// A missing or non-numeric "result" throws JSONException, which
								// shows the failure toast.
								int resulecode = jObject.getInt("result");
								if (resulecode == 0) {
									Toast.makeText(mContext, "添加好友成功！",
											Toast.LENGTH_SHORT).show();
									// Accepting removes the request row; index -1 means the row
									// already left the list, so nothing changes.
									int index = mList.indexOf(item);
									if (index >= 0) {
										mList.remove(index);
										notifyDataSetChanged();
									}
								} else {
									Toast.makeText(mContext, "添加好友失败！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mContext, "添加好友失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		String httpUrl = AppDef.HTTP_URL1 + "/BX/addFriend";
		// Example: user 5 accepting a request from user 9 sends "uid=5&friendId=9" to HTTP_URL1 +
		// "/BX/addFriend".
		httpRequest
				.get(httpUrl, "uid=" + MainApp.theApp.userid + "&friendId="
						+ friendId, true);
	}

	private void delFriendRequest(final int id, final int position) {
		final FriendRequestBean item = mList.get(position);
		HttpRequest httpRequest = new HttpRequest(mContext,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(mContext, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jObject = new JSONObject(result);
								// Result code 0 means the server deleted the request; any other
								// value keeps the row.
								int resulecode = jObject.getInt("result");
								if (resulecode == 0) {
									Toast.makeText(mContext, "删除成功！",
											Toast.LENGTH_SHORT).show();
									int index = mList.indexOf(item);
									if (index >= 0) {
										mList.remove(index);
										notifyDataSetChanged();
										// Closes the swiped row at the removed index after the
										// data change has been posted.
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
		String httpUrl = AppDef.HTTP_URL1 + "/BX/deleteFriendRequest";
		// Sends the request's own id (for example, "id=31"), not the sender's id.
		httpRequest.get(httpUrl, "id=" + id, true);
	}
}
