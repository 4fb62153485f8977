/*
 * Shows saved quick replies in a swipe-to-reveal list, each row offering edit and delete.
 * generateView inflates a row, and fillValues binds a CommonReplyBean to it. Edit opens
 * CreateReplyActivity with the reply's id and text; delete calls delReply. delReply sends a GET
 * request, and when the server returns result code 0 it removes the reply from the shared list,
 * refreshes, closes the swiped row and notifies the optional OnDeleteClick listener.
 */
package com.mc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.CommonReplyBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.CreateReplyActivity;
import com.mc.swipelayout.BaseSwipeAdapter;
import com.mc.swipelayout.SimpleSwipeListener;
import com.mc.swipelayout.SwipeLayout;
import com.mc.util.AppDef;
import com.mc.utils.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonReplySwipListViewAdapter extends BaseSwipeAdapter {

	private List<CommonReplyBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private OnDeleteClick onDeleteClick;

	public CommonReplySwipListViewAdapter(Context mContext,
			List<CommonReplyBean> list) {
		this.mContext = mContext;
		this.mList = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The swipe container id comes from com.mc.utils.R, while the layout and the row's child
		// ids come from the app's own R class.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		View v = mInflater.inflate(
				com.mc.huangjingcloud.R.layout.swipelv_reply_list_item, null);
		// Looked up with the same id the base adapter is given, so both refer to the same
		// SwipeLayout.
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
		// The position is captured at bind time; delReply uses it only to fetch the item before
		// the request starts.
		final CommonReplyBean bean = mList.get(position);
		TextView tv_reply = (TextView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.tv_reply);
		ImageView iv_edit = (ImageView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.iv_edit);
		ImageView iv_delete = (ImageView) convertView
				.findViewById(com.mc.huangjingcloud.R.id.iv_delete);
		tv_reply.setText(bean.getContent());
		iv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CreateReplyActivity.class);
				intent.putExtra("replyId", bean.getId());
				intent.putExtra("replyContent", bean.getContent());
				mContext.startActivity(intent);
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delReply(bean.getId(), position);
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

	private void delReply(final int id, final int position) {
		// The item is captured up front and found again with indexOf when the response arrives,
		// since rows may have been removed in between. If the item is no longer in the list (index
		// -1), removal is skipped.
		final CommonReplyBean item = mList.get(position);
		HttpRequest httpRequest = new HttpRequest(mContext,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						// A null result is treated as a network failure ("network unstable").
						if (result == null) {
							Toast.makeText(mContext, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jObject = new JSONObject(result);
								// getInt throws JSONException when "result" is missing or not a
								// number; that case ends in the failure toast below.
								int resulecode = jObject.getInt("result");
								if (resulecode == 0) {
									Toast.makeText(mContext, "删除成功！",
											Toast.LENGTH_SHORT).show();
									int index = mList.indexOf(item);
									if (index >= 0) {
										mList.remove(index);
										notifyDataSetChanged();
										// Closes the open swipe at the removed index after the
										// list has been refreshed.
										closeItem(index);
									}
									// Fires on every successful delete, even when the item had
									// already left the list.
									if (onDeleteClick != null) {
										onDeleteClick.onDelClick();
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
		String httpUrl = AppDef.HTTP_URL1 + "/admin/deleteRes";
		// Example: deleting reply 12 requests HTTP_URL1 + "/admin/deleteRes" with the query
		// "resId=12".
		httpRequest.get(httpUrl, "resId=" + id, true);
	}

	/**
	 * Callback for the hosting screen, invoked only after the server confirms a delete with result
	 * 0.
	 */
	public interface OnDeleteClick {
		void onDelClick();
	}

	public void setOnDeleteClick(OnDeleteClick onDeleteClick) {
		this.onDeleteClick = onDeleteClick;
	}
}
