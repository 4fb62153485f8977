/*
 * Lists stored messages from MessageDataBaseHelper, loaded once on a worker thread and shown in
 * the reverse of the order getAllData returns. handler appends the rows to msgList on the thread
 * that created the fragment. Tapping an item marks it read both in the database and in memory,
 * sends a "com.mc.push" broadcast and opens the detail screen with the message id.
 */
package com.mc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mc.adapter.MessgaeAdapter;
import com.mc.bean.MessageBean;
import com.mc.db.MessageDataBaseHelper;
import com.mc.huangjingcloud.MessageDetailActivity;
import com.mc.huangjingcloud.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentMessage  extends Fragment{
	private View view;
	private ListView lv;
	private MessageDataBaseHelper helper;
	private MessgaeAdapter adapter;
	private List<MessageBean> msgList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgList = new ArrayList<MessageBean>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView, and so the database load, runs only on the first inflation; reusing the cached
		// view does not append the same messages again.
		if(view ==null){
			view = inflater.inflate(R.layout.fragment_message_list_layout, null);
			initView(view);
		}else{
			ViewGroup parent = (ViewGroup) view.getParent();
			if(parent !=null){
				parent.removeView(view);
			}
		}
		return view;
	}

	private void initView(View view) {
		helper = new MessageDataBaseHelper(getActivity());
		lv =(ListView)view.findViewById(R.id.lv);
		adapter = new MessgaeAdapter(getActivity(), msgList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				// The database row is updated first, and the in-memory flag is set so the adapter
				// redraws the item as read without reloading the list.
				helper.updateReadData(msgList.get(position));
				msgList.get(position).setRead(1);
				adapter.notifyDataSetChanged();
				Intent intentBroadcast = new Intent();
				// Sent after the read flag is stored, so any receiver of "com.mc.push" sees the
				// updated read state.
				intentBroadcast.setAction("com.mc.push");
				getActivity().sendBroadcast(intentBroadcast);
				Intent intent = new Intent();
				intent.setClass(getActivity(), MessageDetailActivity.class);
				intent.putExtra("messageid", msgList.get(position).getId());
				getActivity().startActivity(intent);
			}
		});

		getData();
	}
	
	private void getData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				// The arguments 1 and "0" are passed to getAllData as they stand; the query runs
				// here, off the main thread.
				msg.obj = helper.getAllData(1,"0");
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg !=null){
				List<MessageBean> tempList = (List<MessageBean>)msg.obj;
				if(tempList!=null){
					// Reverses the returned list in place before appending it; a null result
					// leaves the list unchanged.
					Collections.reverse(tempList);
					msgList.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
			}
		};
	};
	
	
}
