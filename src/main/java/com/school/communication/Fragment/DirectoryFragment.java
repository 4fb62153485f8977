/*
 * Contacts screen that lists the signed-in user's friends, sorted and filterable by a search box,
 * with a header table of groups above the list. Friends and groups are copied from the
 * application-wide lists in MainApp.theApp on every onResume; a "DirectoryAction" broadcast
 * refreshes only the friends. mItems holds the full friend copy, and s_items is the filtered,
 * sorted subset that the adapter shows and that click positions index into. Tapping a friend opens
 * their profile and tapping a group opens a group chat. A long press asks for confirmation and
 * sends a delete request through the send queue; on success the friend is removed locally and the
 * contact list is requested again.
 */
package com.school.communication.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.utils.Dialog.OkCancelDialog;
import com.mc.utils.TextView.Marquee;
import com.mc.utils.UITable.UITableView;
import com.mc.utils.UITable.ViewItem;
import com.school.communication.Adapter.ContentAdapter;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Bean.FriendBean;
import com.school.communication.Bean.GroupListItemBean;
import com.school.communication.ChatActivity;
import com.school.communication.CppBean.CppDeleteFriendBean;
import com.school.communication.CppBean.CppGetGroupListReq;
import com.school.communication.Dialog.LoadingDialog;
import com.school.communication.Impl.MsgImpl;
import com.school.communication.PersonInfoActivity;
import com.school.communication.Queue.SendFinished;
import com.school.communication.Utils.ParseSendUtils;
import com.school.communication.Utils.StreamUtils;
import com.school.communication.View.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectoryFragment extends Fragment implements View.OnClickListener, ContentAdapter.onDirectoryItemClickListener, ContentAdapter.onDirectoryItemLongClickListener, TextWatcher {
    private Marquee action_title;
    private ImageView btn_left;
    private Button btn_right;
    private ImageView main_img;

    private ListView mListView;
    private ContentAdapter adapter;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * The same list object is handed to ContentAdapter, so every refresh clears and refills it in
     * place rather than assigning a new list; clicks and deletes use positions in this list.
     */
    private List<FriendBean> s_items = new ArrayList<FriendBean>();
    /**
     * Unfiltered snapshot of the friends; the search filter always reads from here and writes into
     * s_items.
     */
    private List<FriendBean> mItems = new ArrayList<FriendBean>();
    /**
     * Row order in tableView follows this list, because createList adds one row per entry in
     * order, so a table row index is also an index here.
     */
    private List<GroupListItemBean> groupItems = new ArrayList<>();
    private EditText home_search_et;

    private LoadingDialog loadingDialog;

    private UITableView tableView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only once and kept in the field, so scroll position and fields
        // survive when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sc_main_directory_layout, null);
            initView(rootView);
        }

        // A cached view may still be attached to the container it had before; Android throws if a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        // Registered against the activity here and unregistered in onDestroy, keeping the two
        // calls paired over the fragment's life.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DirectoryAction");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        mItems.clear();
        for (FriendBean i : MainApp.theApp.friendBeans) {
            mItems.add(i);
        }

        this.groupItems.clear();
        for(GroupListItemBean tmpbean: MainApp.theApp.groupBeans){
            groupItems.add(tmpbean);
        }

        // Clearing first keeps group rows from being added a second time on each resume; commit
        // then applies the rebuilt rows.
        tableView.clear();
        createList();
        tableView.commit();

        // Refills with every friend, so any text left in the search box no longer matches what the
        // list shows after a resume.
        s_items.clear();
        for (FriendBean i : mItems) {
            s_items.add(i);
        }
        Collections.sort(s_items);
        adapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        initActionBar(view);
        adapter = new ContentAdapter(getActivity(), android.R.layout.simple_list_item_1, s_items);
        adapter.setOnItemClick(this);
        adapter.setOnItemLongClick(this);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's first character is mapped to the first adapter position of
                // that section; -1 means no friend falls under that letter, so the list does not
                // move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });

        mListView = (ListView) view.findViewById(R.id.list_view);
        TextView tips = (TextView) view.findViewById(R.id.tips);

        View head_view = LayoutInflater.from(getActivity()).inflate(R.layout.sc_directory_head_view_layout, null);
        home_search_et = (EditText) head_view.findViewById(R.id.home_search_et);
        home_search_et.addTextChangedListener(this);
        tableView = (UITableView) head_view.findViewById(R.id.tableView);
        // On the first creation groupItems is still empty, so no rows are added here; onResume
        // fills the list and rebuilds the table.
        createList();
        tableView.commit();
        mListView.setEmptyView(tips);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        mListView.addHeaderView(head_view, null, true);
        mListView.setFastScrollEnabled(true);
        mListView.setAdapter(adapter);

        // The request is queued with a null callback, so nothing here reacts to the reply; the
        // group table only changes when onResume rebuilds it from MainApp.theApp.groupBeans.
        CppGetGroupListReq getGroupListReq = new CppGetGroupListReq();
        getGroupListReq.set_userIdx(MainApp.theApp.loginUtils.getId());
        getGroupListReq.set_userType(MainApp.theApp.loginUtils.getType());

        MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(), EnumUtils.NM_CHAT_SERVER.NM_CHAT_GET_GROUP_REQ.get_id(),
                ParseSendUtils.getSendByte(getGroupListReq), null);
    }

    private void initActionBar(View view) {
        btn_left = (ImageView) view.findViewById(R.id.main_left);
        btn_right = (Button) view.findViewById(R.id.main_right);
        main_img = (ImageView) view.findViewById(R.id.main_img);
        action_title = (Marquee) view.findViewById(R.id.main_title);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        main_img.setOnClickListener(this);

        // Only the add-friend icon stays visible, but onClick has no action for any of these ids,
        // so tapping it does nothing.
        btn_left.setVisibility(View.INVISIBLE);
        btn_right.setVisibility(View.INVISIBLE);
        main_img.setVisibility(View.VISIBLE);
        main_img.setBackgroundResource(R.drawable.sc_icon_add_friend);
        action_title.setText("通讯录");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_left:
                break;
            case R.id.main_right:
                break;
            case R.id.main_img:
                break;
            default:
                break;
        }
    }
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("sId", s_items.get(position).getId());
        intent.putExtra("sTel", s_items.get(position).get_tel());
        intent.setClass(getActivity(), PersonInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(final int position) {
        // On confirm, a delete request for the friend at this position in s_items is sent; cancel
        // does nothing.
        OkCancelDialog okCancelDialog = new OkCancelDialog(getActivity(), "温馨提示", "是否删除该好友？", "") {
            @Override
            protected void OnSure() {
                CppDeleteFriendBean bean = new CppDeleteFriendBean();
                bean.set_idx(MainApp.theApp.loginUtils.getId());
                bean.set_targetIdx(s_items.get(position).getId());
                send(bean, position);
            }

            @Override
            protected void OnCancel() {

            }
        };
        okCancelDialog.show();
    }

    private View rootView;

    /**
     * Refreshes only the friend lists, not the groups, and like onResume it clears any search
     * filter; any exception during the refresh is printed and otherwise ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                mItems.clear();
                for (FriendBean i : MainApp.theApp.friendBeans) {
                    mItems.add(i);
                }

                s_items.clear();
                for (FriendBean i : mItems) {
                    s_items.add(i);
                }
                Collections.sort(s_items);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private class CustomClickListener implements UITableView.ClickListener {
        @Override
        public void onClick(int index) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChatActivity.class);

            // The chat id is the group id with a "g" suffix, for example group 42 gives "42g"; the
            // user id is passed as a string.
            intent.putExtra("ChatID", groupItems.get(index).get_group_id() + "g");
            intent.putExtra("UserID", new StringBuilder().append(MainApp.theApp.loginUtils.getId()).toString());
            intent.putExtra("OtherName", groupItems.get(index).get_group_name());
            intent.putExtra("OtherIcon", "1");
            intent.putExtra("isGroup", true);
            startActivity(intent);
        }

    }

    private void createList() {

        // A new listener replaces the previous one on every rebuild.
        CustomClickListener listener = new CustomClickListener();
        tableView.setClickListener(listener);

        LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (GroupListItemBean tmpBean : this.groupItems) {
            LinearLayout v = (LinearLayout)mInflater.inflate(R.layout.sc_group_item_layout,null);
            ImageView img = (ImageView)v.findViewById(R.id.group_icon);
            TextView name = (TextView)v.findViewById(R.id.group_name);
            // A _shieldClass value of 1 selects the alternate group icon; any other value uses the
            // regular one.
            if(tmpBean.get_shieldClass() == 1){
                img.setBackgroundResource(R.drawable.sc_icon_group_s_1);
            }else {
                img.setBackgroundResource(R.drawable.sc_icon_group_1);
            }
            name.setText(tmpBean.get_group_name());
            ViewItem tmpItem = new ViewItem(v);
            tableView.addViewItem(tmpItem);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty box shows every friend; otherwise the list keeps names that contain the text as
        // a case-sensitive substring, so "Li" matches "Lily" but not "lily".
        if (TextUtils.isEmpty(home_search_et.getText().toString())) {
            s_items.clear();
            for (FriendBean i : mItems) {
                s_items.add(i);
            }
            Collections.sort(s_items);
            adapter.notifyDataSetChanged();
        } else {
            s_items.clear();
            for (FriendBean i : mItems) {
                if (i.getName().contains(home_search_et.getText().toString())) {
                    s_items.add(i);
                }
            }
            Collections.sort(s_items);
            adapter.notifyDataSetChanged();
        }
    }

    private void send(CppDeleteFriendBean bean, final int position) {
        // The loading dialog stays up until the queue calls finished(); a response code of 1
        // counts as success.
        loadingDialog.show();
        MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(), EnumUtils.NM_CHAT_SERVER.NM_CHAT_DELETE_FRIEND_REQ.get_id(),
                ParseSendUtils.getSendByte(bean), new SendFinished() {
            @Override
            public void finishedReceived(int rspCode) {

            }

            @Override
            public void finished(int rspCode) {
                loadingDialog.dismiss();
                if (rspCode == 1) {
                    // Pass the section header on to the next item when the removed one started its section
                    if (position != s_items.size() - 1) {
                        // For example, if the friends at positions 3 and 4 share a letter and only
                        // 3 carries the section header, deleting 3 moves the header onto 4 before
                        // 3 is removed.
                        if (s_items.get(position).getInitial() != 0) {
                            if (s_items.get(position + 1).getInitial() == 0) {
                                s_items.get(position + 1).setInitial(1, false);
                            }
                        }
                    }

                    // The friend's id is read and their stored messages are deleted before the
                    // entry is removed from s_items.
                    MsgImpl.delete(getActivity(), s_items.get(position).getId() + "");
                    s_items.remove(position);
                    Collections.sort(s_items);
                    adapter.notifyDataSetChanged();

                    // After a local delete, the full contact list is requested again, sending only
                    // the user id as an int buffer.
                    MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(), EnumUtils.NM_CHAT_SERVER.NM_CHAT_GET_CONTACTS_REQ.get_id(),
                            StreamUtils.intToIntBuf(MainApp.theApp.loginUtils.getId()), null);
                } else {
                    // Any other code leaves the list unchanged and only shows a failure toast.
                    Toast.makeText(getActivity(), "请求发送失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
