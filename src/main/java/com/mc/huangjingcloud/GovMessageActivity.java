/*
 * Lists the user's stored messages from the local database, in reverse of the order the query
 * returns, and lets the user open one or enter an edit mode to select and delete several. Database
 * reads and deletes run on plain threads and post the loaded list to handler, which swaps it into
 * msgList and resets edit mode on the main thread. onResume reloads only while
 * MainApp.theApp.refreshFlag is set, and initView sets it so the first resume loads.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.adapter.GovMessgaeAdapter;
import com.mc.bean.MessageBean;
import com.mc.db.MessageDataBaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GovMessageActivity extends Activity implements View.OnClickListener {
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private MessageDataBaseHelper helper;//数据库帮助类
	private Context context;
	private List<MessageBean> msgList = new ArrayList<MessageBean>();
	private ListView lv_message;
	private GovMessgaeAdapter adapter;
	private Button bt_all,bt_delete;
	private LinearLayout ll_bt;//下方Button的LAYOUT
	/**
	 * true means normal mode; false means edit mode, with selection controls shown and the bottom
	 * button row visible.
	 */
	private boolean flag = true;//管理编辑的标记
	/**
	 * true means the next tap on bt_all selects every message; false means it clears them all.
	 */
	private boolean flagAll = true;//全部标记
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApp.theApp.addActivity(this);
		setContentView(R.layout.fragment_gov_message_layout);
		initView();
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("消息中心");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("编辑");
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		context = this;
		// onResume clears this after starting one load, so later resumes reload only if the flag
		// has been set again.
		MainApp.theApp.refreshFlag = true;
		initTopBar();
		
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		
		lv_message = (ListView) findViewById(R.id.lv_message);
		bt_all = (Button) findViewById(R.id.bt_all);
		bt_delete = (Button) findViewById(R.id.bt_delete);
		
		bt_all.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		
		adapter = new GovMessgaeAdapter(this, msgList);
		lv_message.setAdapter(adapter);
		
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent activityIntent = new Intent();
				activityIntent.setClass(context, GovWorkDetailActivity.class);
				Log.i("ggg", msgList.get(position).getId()+"chuan");
				// The tapped message's id goes to GovWorkDetailActivity under the extra taskid.
				activityIntent.putExtra("taskid", msgList.get(position).getId());
				startActivity(activityIntent);
			}
		});
		
		//实例化数据库
		helper = new MessageDataBaseHelper(context);
	}
	
	/**
	 * Created on the main thread, so handleMessage updates the list and views there; each load
	 * replaces msgList wholesale and leaves edit mode, so selections do not survive a reload.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				List<MessageBean> tempList = (List<MessageBean>) msg.obj;
				if (tempList != null) {
					Collections.reverse(tempList);//将数据倒序

					// 添加数据
					msgList.clear();
					msgList.addAll(tempList);
					adapter.notifyDataSetChanged();
					
					//隐藏编辑状态
					flag = true;
					flagAll = true;
					tv_right.setText("编辑");
					ll_bt.setVisibility(View.GONE);
				}
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		if(MainApp.theApp.refreshFlag){
			MainApp.theApp.refreshFlag = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.obj = helper.getAllData(6,MainApp.theApp.userid);
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:// 管理，编辑
			if(flag){
				// Entering edit mode is refused on an empty list; otherwise every bean is marked
				// to show its selection control.
				if (msgList == null || msgList.size() == 0){
					Toast.makeText(context, "暂无可编辑数据",
							Toast.LENGTH_SHORT).show();
				}else {
					flag = !flag;
					tv_right.setText("完成");
					ll_bt.setVisibility(View.VISIBLE);

					for (MessageBean bean : msgList) {
						bean.setShow(true);
					}
					adapter.notifyDataSetChanged();
				}
			}else{
				// Leaving edit mode hides the controls, clears all selections and resets bt_all to
				// select-all.
				flag = !flag;
				flagAll = true;
				tv_right.setText("编辑");
				ll_bt.setVisibility(View.GONE);

				for (MessageBean bean : msgList) {
					bean.setShow(false);
					bean.setSelect(false);
				}
				adapter.notifyDataSetChanged();
			}
			
			break;
		case R.id.bt_all:		
			if(flagAll){
				flagAll = !flagAll;
				for (MessageBean bean : msgList) {
					bean.setSelect(true);
				}
				adapter.notifyDataSetChanged();
			}else{
				flagAll = !flagAll;
				
				for (MessageBean bean : msgList) {
					bean.setSelect(false);
				}
				adapter.notifyDataSetChanged();
			}	
			break;
		case R.id.bt_delete:
			// The worker thread iterates a copy, so the handler can replace msgList while it runs;
			// after deleting the selected rows it reloads the full list, which also exits edit
			// mode.
			final List<MessageBean> deleteList = new ArrayList<MessageBean>(msgList);
			new Thread(new Runnable() {
				@Override
				public void run() {					
					for (MessageBean bean : deleteList) {
						if (bean.isSelect()) {
							helper.deleteData(bean);
						}
					}
					
					Message msg = new Message();
					msg.obj = helper.getAllData(6,MainApp.theApp.userid);
					handler.sendMessage(msg);
				}
			}).start();
			
			break;
		default:
			break;
		}
	}
}
