/*
 * Lists locally stored messages for the current user. initView reads them with getAllData(2,
 * userid) on a worker thread and posts the result to a Handler, which reverses it and appends it
 * to the adapter's list. Tapping a row marks it read in the database and in memory, sends a
 * com.mc.push broadcast and opens WorkDetailActivity with the message id. Because the view is
 * cached, the load runs once per inflated view.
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
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.huangjingcloud.WorkDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentSystemMessage extends Fragment {
	private ListView lv;
	private View view;
	private MessgaeAdapter adapter;
	private List<MessageBean> msgList;
	private MessageDataBaseHelper helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgList = new ArrayList<MessageBean>();


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is reused; on later calls it is detached from its old parent, since a view can
		// have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_message_list_layout,
					null);
			initView(view);
		} else {
			ViewGroup p = (ViewGroup) view.getParent();

			if (p != null) {

				p.removeView(view);

			}
		}
		return view;

	}

	private void initView(View view) {
		helper = new MessageDataBaseHelper(getActivity());
		lv = (ListView) view.findViewById(R.id.lv);
		adapter = new MessgaeAdapter(getActivity(),msgList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The read state is written both to the database and to the in-memory item, so the
				// row redraws without a reload.
				helper.updateReadData(msgList.get(position));
				msgList.get(position).setRead(1);
				adapter.notifyDataSetChanged();

				Intent intentb = new Intent();
				intentb.setAction("com.mc.push");
				getActivity().sendBroadcast(intentb);
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), WorkDetailActivity.class);

				intent1.putExtra("letterid", msgList.get(position).getId());
				startActivity(intent1);
			
			}
		});
		
		// 在后台线程读取数据库中的系统消息
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = helper.getAllData(2, MainApp.theApp.userid);
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the fragment. The list and adapter are changed only here, not on the worker thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg!=null){
				List<MessageBean> tempList  = (List<MessageBean>) msg.obj;
				if(tempList!=null){
					Collections.reverse(tempList);
					msgList.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	};




}
