/*
 * Shows the home message tab: two header views for class news and school news, and a swipeable
 * list of conversation items read from local stores. updateList rebuilds all of this from the
 * database. It runs once when the view is first built, again on every resume, and again whenever
 * one of three content observers sees a provider change. onCreate must run before onCreateView,
 * because it creates msgList and both header views, which initView and updateList use. A broadcast
 * receiver shows or hides the no-network banner, and list callbacks open chats or delete stored
 * conversations.
 */
package com.school.communication.Fragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.fragment.FragmentContactNew;
import com.mc.huangjingcloud.Addpeople;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.utils.ListView.SwipeListView;
import com.mc.utils.System.NetworkInfo;
import com.mc.utils.TextView.Marquee;
import com.school.communication.Adapter.MainMsgListAdapter;
import com.school.communication.Bean.DynamicBean;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Bean.MainMsgItemBean;
import com.school.communication.Bean.NewsBean;
import com.school.communication.ChatActivity;
import com.school.communication.Impl.BaseImpl;
import com.school.communication.Impl.DynamicImpl;
import com.school.communication.Impl.MsgImpl;
import com.school.communication.Impl.SchoolDynamicImpl;
import com.school.communication.Utils.ParseSendUtils;
import com.school.communication.Utils.StaticMember;
import com.school.communication.View.MainClassHeadView;
import com.school.communication.View.MainXiaoXinHeadView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for the title-bar buttons and as the adapter's callback for row
 * clicks, row deletes and row buttons.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
		MainMsgListAdapter.MainMsgItemOnClickListener {

	private View rootView;
	private Button btn_left;
	private Button btn_right;
	private TextView text_title;
	private TextView text_right;
	private Marquee action_title;
	private List<MainMsgItemBean> msgList;
	private MainMsgListAdapter msgListAdapter;
	private SwipeListView msg_list;
	private ImageView addpeople;
	private PersonObserver observer;
	private DynamicsObserver dynamicsObserver;
	private SchoolDynamicsObserver schoolDynamicsObserver;
	private MainClassHeadView Class_view;
	private MainXiaoXinHeadView Xiao_view;
	private View netView;
	/**
	 * Request payload sent on each refresh: 50 ints with the logged-in user's id in slot 0 and
	 * every other slot left at zero.
	 */
	private int[]  myshiwu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached across view re-creation, so initView, and with it the
		// receiver registration, runs only once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.sc_main_home_layout, null);
			initView(rootView);
		}
		// A reused rootView may still be attached to its old container, and Android rejects adding
		// a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Each call rebuilds everything from storage and also re-queues a group request to the server,
	 * so every observed provider change costs a network send.
	 */
	private void updateList() {
		if (getActivity() == null) return; // 已被替换的标签：观察者排队的回调不再刷新
		myshiwu = new int[50];
		myshiwu[0] = MainApp.theApp.loginUtils.getId();
		MainApp.theApp.sendQueue.addMsg(MainApp.theApp,
                EnumUtils.Category.NM_CHAT.get_id(), EnumUtils.NM_CHAT_SERVER.NM_CHAT_MSGER_GROUP_REQ.get_id(),
                ParseSendUtils.sendgroupByte(myshiwu), null);
		// The list is cleared before refilling, so isInList only drops duplicates inside one query
		// result; for example, ids [a, b, a] become [a, b].
		msgList.clear();
		// The class header badge is the sum of the two type counts, for example 3 homework records
		// plus 2 notices show 5.
		int count_d = DynamicImpl.queryByType(getActivity(), "作业")
				+ DynamicImpl.queryByType(getActivity(), "通知");
		DynamicBean bean_d = DynamicImpl.queryFirst(getActivity());
		// When no record exists, the header still shows its title and count, but with blank
		// content and time.
		if (bean_d != null) {
			Class_view.updateView(createMsg("", "班级动态", bean_d.getContent(),
					"", "", bean_d.getTime(), StaticMember.ClassDynamics,
					count_d, StaticMember.ChatRequest));
		} else {
			Class_view.updateView(createMsg("", "班级动态", "", "", "", "",
					StaticMember.ClassDynamics, count_d,
					StaticMember.ChatRequest));
		}

		int count_s = SchoolDynamicImpl.query(getActivity());
		NewsBean bean_s = SchoolDynamicImpl.queryFirst(getActivity());
		if (bean_s != null) {
			Xiao_view.updateView(createMsg("", "校信资讯", bean_s.getTitle(), "",
					"", bean_s.getCreate_date(), StaticMember.XiaoXinMsg,
					count_s, StaticMember.ChatRequest));
		} else {
			Xiao_view.updateView(createMsg("", "校信资讯", "", "", "", "",
					StaticMember.XiaoXinMsg, count_s,
					StaticMember.ChatRequest));
		}

		List<MainMsgItemBean> blist = BaseImpl.query(getActivity());
		Log.i("ggg", blist.size() + ":长度2");
		for (MainMsgItemBean bean : blist) {
			if (!isInList(bean)) {
				msgList.add(bean);
			}
		}
		Log.i("ggg", msgList.size() + ":长度");
		// Sorting relies on MainMsgItemBean's own natural ordering.
		Collections.sort(msgList);
		msgListAdapter.notifyDataSetChanged();
		// Any row left swiped open belongs to the old data, so it is closed once the adapter has
		// new items.
		msg_list.closeOpenedItems();
	}

	/**
	 * Linear scan comparing ids with equals, so building the whole list is quadratic in the item
	 * count.
	 */
	private boolean isInList(MainMsgItemBean bean) {
		boolean result = false;
		for (MainMsgItemBean b : msgList) {
			if (b.getId().equals(bean.getId())) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		msgList = new ArrayList<MainMsgItemBean>();
		// The headers start with zero counts and blank text; the first updateList fills them in.
		Class_view = new MainClassHeadView(
				getActivity(),
				createMsg("", "班级动态", "", "", "", "",
						StaticMember.ClassDynamics, 0,
						StaticMember.ChatRequest));
		Xiao_view = new MainXiaoXinHeadView(
				getActivity(),
				createMsg("", "校信资讯", "", "", "", "",
						StaticMember.XiaoXinMsg, 0, StaticMember.ChatRequest));

		ContentResolver resolver = getActivity().getContentResolver();
		Uri uri = Uri.parse("content://com.school.communication.Utils.BaseContentProvider");
		observer = new PersonObserver(new Handler());
		// notifyForDescendants is true, so changes to any URI under this authority trigger a
		// refresh. The Handler is created here on the main thread, so onChange, and with it
		// updateList, runs on the UI thread.
		resolver.registerContentObserver(uri, true, observer);

		ContentResolver resolver_d = getActivity().getContentResolver();
		Uri uri_d = Uri.parse("content://com.school.communication.Utils.DynamicContentProvider");
		dynamicsObserver = new DynamicsObserver(new Handler());
		resolver_d.registerContentObserver(uri_d, true, dynamicsObserver);

		ContentResolver resolver_s = getActivity().getContentResolver();
		Uri uri_s = Uri.parse("content://com.school.communication.Utils.SchoolDynamicContentProvider");
		schoolDynamicsObserver = new SchoolDynamicsObserver(new Handler());
		resolver_s.registerContentObserver(uri_s, true, schoolDynamicsObserver);
	}

	private void initView(View view) {

		initActionBar(view);
		netView = view.findViewById(R.id.net_tips);
		// Initial banner state comes from a direct connectivity check; after that only the
		// receiver changes it.
		netView.setVisibility(NetworkInfo.isNetworkAvailable(getActivity()) ? View.GONE
				: View.VISIBLE);
		addpeople = (ImageView) view.findViewById(R.id.addpeople);
		addpeople.setOnClickListener(this);
		msg_list = (SwipeListView) view.findViewById(R.id.msg_list);
		// The adapter holds the same msgList instance, so updateList mutates it in place instead
		// of replacing it.
		msgListAdapter = new MainMsgListAdapter(getActivity(), msgList, this);
		msg_list.setAdapter(msgListAdapter);

		// On first display this refresh runs, and onResume then runs it a second time.
		updateList();

		IntentFilter filter = new IntentFilter();
		filter.addAction("NetWorkAction");
		getActivity().registerReceiver(receiver, filter);

	}

	private void initActionBar(View view) {

		text_right = (TextView) view.findViewById(R.id.tv_right1);
		text_title = (TextView) view.findViewById(R.id.main_title1);
		text_right.setOnClickListener(this);
		text_title.setText("微云");
	}

	/**
	 * Parameters map one-to-one onto bean setters. The header beans pass empty sender, id and
	 * icon, and use the type to tell class news from school news.
	 */
	private MainMsgItemBean createMsg(String sid, String name, String content,
			String icon, String id, String time, int type, int unread, int method) {
		MainMsgItemBean bean = new MainMsgItemBean();
		bean.setType(type);
		bean.setSendId(sid);
		bean.setName(name);
		bean.setContent(content);
		bean.setIcon(icon);
		bean.setId(id);
		bean.setTime(time);
		bean.setUnRead(unread);
		bean.setMethod(method);
		return bean;
	}

	public final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the "net" extra counts as offline and shows the banner.
			boolean net = intent.getBooleanExtra("net", false);
			netView.setVisibility(net ? View.GONE : View.VISIBLE);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// These unregister calls undo the registrations made in initView and onCreate.
		getActivity().unregisterReceiver(receiver);
		getActivity().getContentResolver().unregisterContentObserver(observer);
		getActivity().getContentResolver().unregisterContentObserver(dynamicsObserver);
		getActivity().getContentResolver().unregisterContentObserver(schoolDynamicsObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every return to the tab, catching changes made while the observers'
		// callbacks had nothing to refresh.
		updateList();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.tv_right1:
			// FragmentContactNew 是主界面的第二个标签页：点它的按钮切过去
			getActivity().findViewById(R.id.tab_rb_2).performClick();
			break;
		case R.id.addpeople:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), Addpeople.class);
			// The extra "code" value 2 is the value Addpeople receives from this screen.
			intent2.putExtra("code", 2);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	public void OnBtnClick(int position) {

	}

	/**
	 * Header-type rows are never deleted. For other rows, the id is removed from both the
	 * conversation store and the message store; msgList itself is not changed here.
	 */
	public void OnDeleteClick(int position) {
		if (msgList.get(position).getType() != StaticMember.XiaoXinMsg
				&& msgList.get(position).getType() != StaticMember.ClassDynamics) {
			BaseImpl.delete(getActivity(), msgList.get(position).getId());
			MsgImpl.delete(getActivity(), msgList.get(position).getId());
		}
	}

	public void OnItemClick(int position) {
		// Rows with empty content open as a group chat under the current user's id with code 1.
		// Otherwise the sender id is used, isGroup follows type 2, and code is 2.
		if (TextUtils.isEmpty(msgList.get(position).getContent())) {
			Intent intentChat = new Intent();
			intentChat.setClass(getActivity(), ChatActivity.class);
			intentChat.putExtra("ChatID", msgList.get(position).getId());
			intentChat.putExtra("UserID",
					new StringBuilder(String.valueOf(MainApp.theApp.loginUtils.getId())).toString());
			intentChat.putExtra("OtherName", msgList.get(position).getName());
			intentChat.putExtra("OtherIcon", "");
			intentChat.putExtra("isGroup", true);
			intentChat.putExtra("code", 1);
			startActivity(intentChat);
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ChatActivity.class);
			intent.putExtra("ChatID", msgList.get(position).getId());
			intent.putExtra("UserID", msgList.get(position).getSendId());
			// group chats use the group's name, looked up by "<groupId>g"
			int i = 0;
			// Each non-matching group writes the row's own name, and a later match overwrites it
			// and stops the loop. For example, with groups [7, 9] and row id "9g", i ends at 2 and
			// the group-9 name is used.
			if(MainApp.theApp.grouplist.size() !=0)
			for(int j=0;j<MainApp.theApp.grouplist.size();j++){
				if(msgList.get(position).getId().equals(String.valueOf(MainApp.theApp.grouplist.get(j).getId())+"g")){
					intent.putExtra("OtherName",
							MainApp.theApp.grouplist.get(j).getName());

					i ++;
					break;
				} else {
					intent.putExtra("OtherName", msgList.get(position).getName());
					i ++ ;
					}
			} else {
				intent.putExtra("OtherName", msgList.get(position).getName());
			}
			intent.putExtra("OtherIcon", msgList.get(position).getIcon());
			intent.putExtra("isGroup",
					msgList.get(position).getType() == 2 ? true : false);
			intent.putExtra("code", 2);
			Log.i("wg", i +"次数");
			startActivity(intent);
		}
	}

	/**
	 * The three observer classes differ only in which provider they are registered on; each change
	 * triggers a full updateList.
	 */
	private class PersonObserver extends ContentObserver {

		public PersonObserver(Handler handler) {
			super(handler);
		}

		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			HomeFragment.this.updateList();
		}
	}

	private class DynamicsObserver extends ContentObserver {

		public DynamicsObserver(Handler handler) {
			super(handler);
		}

		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			HomeFragment.this.updateList();
		}
	}

	private class SchoolDynamicsObserver extends ContentObserver {

		public SchoolDynamicsObserver(Handler handler) {
			super(handler);
		}

		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			HomeFragment.this.updateList();
		}
	}

}
