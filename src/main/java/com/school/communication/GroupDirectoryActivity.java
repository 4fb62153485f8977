/*
 * Shows the members of one chat group as a sorted list with a letter sidebar for jumping. On
 * creation it reads the group id from the intent, queues a member-list request on the app's send
 * queue, and at once fills the list from members already cached in StaticMember.groupList under
 * that id. A broadcast with action GroupDirectoryAction rebuilds the list from the same cache; the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.school.communication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.utils.TextView.Marquee;
import com.school.communication.Adapter.ContentAdapter;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Bean.FriendBean;
import com.school.communication.Bean.PersonalInfoBaseBean;
import com.school.communication.CppBean.CppGetGroupMemberListReq;
import com.school.communication.Utils.ParseSendUtils;
import com.school.communication.Utils.StaticMember;
import com.school.communication.View.SideBar;
import com.school.communication.View.SideBar.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupDirectoryActivity extends Activity implements OnClickListener, ContentAdapter.onDirectoryItemClickListener, ContentAdapter.onDirectoryItemLongClickListener {
	private ImageView btnLeft;
	private Button btnRight;
	private Marquee action_title;
	private TextView dialog;
	private SideBar sideBar;
	private ListView mListView;
	private List<FriendBean> mItems;
	private ContentAdapter adapter;
	private int groupId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApp.theApp.addActivity(this);
		setContentView(R.layout.sc_main_directory_layout);
		initActionBar();
		
		// The id arrives as a string extra; a missing or non-numeric value makes parseInt throw
		// and creation fails.
		groupId = Integer.parseInt(getIntent().getStringExtra("groupId"));
		Log.i("wg", groupId +"组ID");
		mItems = new ArrayList<FriendBean>();
		CppGetGroupMemberListReq beanReq = new CppGetGroupMemberListReq();
		beanReq.set_userIdx(MainApp.theApp.loginUtils.getId());
		beanReq.set_groupIdx(groupId);
		// The request is queued before the cache is read, so the screen first shows whatever the
		// cache holds, which may be nothing.
		MainApp.theApp.sendQueue.addMsg(MainApp.theApp,
        		EnumUtils.Category.NM_CHAT.get_id(), 
        		EnumUtils.NM_CHAT_SERVER.NM_CHAT_GET_GROUPMEMDERSLIST_REQ.get_id(),
                ParseSendUtils.getSendByte(beanReq), 
                null);
		
		List<PersonalInfoBaseBean> baseBeans = StaticMember.groupList.get(groupId);
		if (baseBeans != null) {
			for (PersonalInfoBaseBean s : baseBeans) {
				// Each cached member is copied into a FriendBean, the type the adapter shows.
				FriendBean bean = new FriendBean();
				bean.setName(s.get_name());
				bean.set_headImg(s.get_headImg());
				bean.set_userType(s.get_userType());
				bean.setId(s.get_idx());
				mItems.add(bean);
			}
		}
		// Sorting uses FriendBean's own natural order.
		Collections.sort(mItems);
		adapter = new ContentAdapter(this,
				android.R.layout.simple_list_item_1, mItems);
		adapter.setOnItemClick(this);
		adapter.setOnItemLongClick(this);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// The listener reads mListView, which is assigned further down; it only runs on touches,
		// after onCreate has finished.
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// -1 means no member under that letter, and the list is left where it is. The
				// adapter counts one header row, which this list has not.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListView.setSelection(Math.max(position - 1, 0));
				}
			}
		});
		mListView = (ListView) findViewById(R.id.list_view);
		TextView tips = (TextView) findViewById(R.id.tips);
		mListView.setFastScrollEnabled(true);
		// While the adapter is empty the tips view is shown in place of the list.
		mListView.setEmptyView(tips);
		mListView.setAdapter(adapter);
		IntentFilter filter = new IntentFilter();
		filter.addAction("GroupDirectoryAction");
		registerReceiver(receiver, filter);
	}
	/**
	 * Created along with the activity instance, so it already exists when onCreate registers it.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cleared first, so a group missing from the cache leaves an empty list and the tips
			// view.
			mItems.clear();
			List<PersonalInfoBaseBean> baseBeans = StaticMember.groupList.get(groupId);
			if (baseBeans != null) {
				for (PersonalInfoBaseBean s : baseBeans) {
					FriendBean bean = new FriendBean();
					bean.setName(s.get_name());
					bean.set_headImg(s.get_headImg());
					bean.set_userType(s.get_userType());
					bean.setId(s.get_idx());
					mItems.add(bean);
				}
				Collections.sort(mItems);
			}
			// Notified in both cases so a cleared list is redrawn as well.
			adapter.notifyDataSetChanged();
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	private void initActionBar() {
		btnLeft = (ImageView) this.findViewById(R.id.main_left);
		btnRight = (Button) this.findViewById(R.id.main_right);
		action_title = (Marquee) this.findViewById(R.id.main_title);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnLeft.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.INVISIBLE);
		action_title.setText("群成员");
	}

	@Override
	public void onClick(View v) {
		// Only the left button acts; the right one is hidden and any click on it falls to default.
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(int position) {
		
	}
	@Override
	public void onItemLongClick(int position) {
		
	}

}
