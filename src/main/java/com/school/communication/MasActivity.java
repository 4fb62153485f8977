/*
 * Shows one group's message history, named by the "groupId" and "OtherName" intent extras, with
 * pull-up paging. updateMoreList fetches one page from the chat/getGroupMessage HTTP endpoint.
 * doPaarse2 turns each JSON object into a ChatBean appended to slist, which chatAdapter displays.
 * PageNum is the shared page cursor: it goes up before each request and back down after any
 * failure or empty page, so the next pull asks for the same page again.
 */
package com.school.communication;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.util.AppDef;
import com.mc.utils.Pullrefresh.PullToRefreshBase;
import com.mc.utils.Pullrefresh.PullToRefreshListView;
import com.mc.utils.TextView.Marquee;
import com.school.communication.Bean.ChatBean;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Bean.FriendBean;
import com.school.communication.Utils.AudioUtils;
import com.school.communication.Utils.StaticMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasActivity extends Activity implements View.OnClickListener {
	/**
	 * Backed by slist, which initListView creates; appended beans appear only after
	 * notifyDataSetChanged.
	 */
	private chatAdapter adapter;
	private List<ChatBean> slist;
	private ListView listView;
	private int lastitem;
	private String ChatID, OtherName;

	/** 标题 左边按钮 右边按钮 */
	private ImageView btn_left;
	private Button btn_right;
	/** 标题栏 */
	private Marquee action_title;
	private PullToRefreshListView pullToRefreshListView;
	private boolean Dilogshow;
	/**
	 * The last page requested with success, or 0 before any load.
	 */
	private int PageNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApp.theApp.addActivity(this);
		setContentView(R.layout.ac_mas_layout);
		// The order matters: the title needs OtherName from the intent, and addList needs the
		// slist and adapter that initListView creates.
		getIntentData();
		inview();
		initListView();
		addList();
	}

	private void getIntentData() {
		ChatID = getIntent().getStringExtra("groupId");
		OtherName = getIntent().getStringExtra("OtherName");
		Log.i("wg", MainApp.theApp.loginUtils.getId() + "id");
	}

	private void inview() {
		btn_left = (ImageView) findViewById(R.id.main_left);
		btn_right = (Button) findViewById(R.id.main_right);
		action_title = (Marquee) findViewById(R.id.main_title);

		btn_right.setVisibility(View.GONE);
		btn_left.setOnClickListener(this);

		action_title.setText(OtherName);
	}

	private void addList() {
		updateMoreList(1);
	}

	private void initListView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.chat_list_mas);
		// Only a pull from the bottom of the list triggers a load, which fetches the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置上拉加载
		pullToRefreshListView.setPullLabel("上拉加载");
		pullToRefreshListView.setReleaseLabel("放开以加载");
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// After one second, loads the next page without a dialog. The refresh animation
				// ends as soon as the request is sent, not when the response arrives.
				Handler handle = new Handler();
				Runnable run = new Runnable() {
					@Override
					public void run() {
						updateMoreList(2);
						pullToRefreshListView.onRefreshComplete();
					}
				};
				handle.postDelayed(run, 1000);
			}
		});
		slist = new ArrayList<ChatBean>();
		listView = pullToRefreshListView.getRefreshableView();
		adapter = new chatAdapter(this, this, slist);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}

	/**
	 * loadtype 1 is the first load and 2 a pull refresh; only 1 passes true as the last argument
	 * of get. ChatID must be numeric, because parseInt throws NumberFormatException on null or
	 * other text.
	 */
	private void updateMoreList(int loadtype) {// 1:加载 2：刷新
		int groupid = Integer.parseInt(ChatID);
		if (loadtype == 1) {
			Dilogshow = true;
		} else {
			Dilogshow = false;
		}
		// Example: the first call raises 0 to 1 and requests curPage=1. If the server returns
		// "[]", the cursor drops back to 0.
		PageNum++;
		/** 调取网络加载 */
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String response) {
						if (MasActivity.this == null) {
							PageNum--;
						} else {
							if (response == null) {
								Toast.makeText(MasActivity.this, "网络不稳定！",
										Toast.LENGTH_SHORT).show();
								PageNum--;
								Log.i("wg", PageNum + "");
								return;
							} else {
								JSONArray ja = null;
								// Saves the list size so that a parse failure can remove just the
								// items this page had added.
								int start = slist.size();
								try {
									// An empty body or "[]" means there are no more messages.
									if (TextUtils.isEmpty(response)
											|| "[]".equals(response)) { // 没有更多消息
										Toast.makeText(MasActivity.this,
												"没有更多数据！", Toast.LENGTH_SHORT)
												.show();
										PageNum--;
										return;
									} else {
										ja = new JSONArray(response);

										for (int j = 0; j < ja.length(); j++) {
											// Each element is read as text and parsed again as an
											// object. sendUid, url, sendDate, groupID,
											// contentType, offContent and name are all required; a
											// missing one throws into the catch, which undoes the
											// page. imgUrl is optional and defaults to empty.
											JSONObject jo = new JSONObject(ja
													.getString(j));
											int _idx = jo.getInt(
													"sendUid");
											String _head_url = jo
													.getString("url");
											String _date = jo.getString(
													"sendDate");
											// Every message gets target type 2, which doPaarse2
											// compares with the group chat type id.
											int _targetType = 2;
											int _targetIdx = jo.getInt(
													"groupID");
											int _messageType = jo
													.getInt(
															"contentType");
											String _fileformat = jo
													.getString(
															"offContent");
											String _name = jo
													.getString("name");
											String imgUrl;
											if (jo.has("imgUrl")) {
												imgUrl = jo.getString("imgUrl");
											} else
												imgUrl = "";
											doPaarse2(_idx, _head_url, _date,
													_targetType, _targetIdx,
													_messageType, _fileformat,
													_name, imgUrl);
										}
										adapter.notifyDataSetChanged();
										Log.i("wg", PageNum + "");
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("wg", "parse group message failed", e);
									// Removes the beans this page added before the failure and
									// restores PageNum.
									slist.subList(start, slist.size()).clear();
									adapter.notifyDataSetChanged();
									PageNum--;
								}
							}
						}
					}
				});
		String url = AppDef.HTTP_URL + "/chat/getGroupMessage";
		String params = "groupId=" + groupid + "&curPage=" + PageNum;
		httpRequest.get(url, params, Dilogshow);
	}

	/*
	 * 转换方法
	 */
	protected void doPaarse2(int _idx, String _head_url, String _date,
			int _targetType, int _targetIdx, int _messageType,
			String _fileformat, String _name, String imgUrl) {
		// The content is always offContent. Type 2 is an image; type 3 is voice, with subContent
		// holding the duration from AudioUtils; any other type is text.
		String _content = "";
		ChatBean bean = new ChatBean();
		bean.setSubContent("");
		bean.setContent(_content);
		if (_messageType == 2) {
			_content = _fileformat;
			bean.setContent(_content);
			bean.setSubContent("");
			bean.setMethod(StaticMember.chat_img);
		} else if (_messageType == 3) {
			_content = _fileformat;
			bean.setSubContent(AudioUtils.getRcdDuration(_content) + "");
			bean.setContent(_content);
			bean.setMethod(StaticMember.chat_voice);
		} else {
			_content = _fileformat;
			bean.setSubContent("");
			bean.setContent(_content);
			bean.setMethod(StaticMember.chat_txt);
		}
		// The message id is the current time in milliseconds, so beans built within the same
		// millisecond share an id.
		bean.setMsgid((System.currentTimeMillis() + ""));
		// Group messages take their name from the StaticMember group lookup. Otherwise a known
		// friend keeps the sender's name and an unknown sender gets the fixed stranger label. The
		// icon comes from url in every case.
		if (_targetType == EnumUtils.eXiaoXinChatType.eXXCT_GROUP.get_id()) {
			bean.setOther_icon(_head_url);
			bean.setOther_name(StaticMember.getGroupNameById(_targetIdx));
		} else {
			FriendBean b = StaticMember.getFriendByID(MasActivity.this, _idx);
			if (b != null) {// 非陌生人
				bean.setOther_icon(_head_url);
				bean.setOther_name(_name);
			} else {// 陌生人
				bean.setOther_icon(_head_url);
				bean.setOther_name("陌生人");
			}
		}
		bean.setSend("1");
		bean.setSize("1");
		bean.setTime(_date);
		Log.i("wg", _idx + ":_idx");
		Log.i("wg", MainApp.theApp.loginUtils.getId() + ":getid");
		// The message counts as the user's own when the sender matches the logged-in id.
		if (_idx == MainApp.theApp.loginUtils.getId()) {
			bean.setType(StaticMember.chat_my);
		} else
			bean.setType(StaticMember.chat_other);
		bean.setUserid(_idx + "");
		bean.setRead("0");
		// A group conversation id is the target id plus "g", so 12 becomes "12g"; otherwise it is
		// the sender id.
		bean.setId(_targetType == EnumUtils.eXiaoXinChatType.eXXCT_GROUP.get_id() ? _targetIdx
				+ "g" : _idx + "");
		bean.setGroup(_targetType == EnumUtils.eXiaoXinChatType.eXXCT_GROUP.get_id() ? 1
				: 0);
		bean.setNameStr(_name);
		bean.setImgUrl(imgUrl);
		slist.add(bean);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title button closes the screen.
		case R.id.main_left:
			finish();
			break;

		default:
			break;
		}
	}
}
