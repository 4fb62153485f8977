/*
 * Shows a grouped list of tasks fetched from the server for the tab picked in a three-button radio
 * group, and uploads locally stored calendar schedule rows to the server. getAffairsList sends the
 * current state value to /admin/getTaskList and rebuilds mListData from the "lists" array,
 * grouping each entry's "list" items under its title. It runs on every onResume and on every tab
 * change. getSyncData reads schedule rows on a worker thread and posts them to handler, which
 * serializes them to JSON and calls sync. When the server answers with result code 0, sync deletes
 * the local rows using the id of the last row sent.
 */
package com.mc.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.GovernmentAffairsAdapter;
import com.mc.bean.GovernmentAffairsBean;
import com.mc.bean.GovernmentAffairsItemBean;
import com.mc.bean.GroupBean;
import com.mc.bean.ScheduleSyncData;
import com.mc.db.MessageDataBaseHelper;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.ApprovalStateActivity;
import com.mc.huangjingcloud.GovMessageActivity;
import com.mc.huangjingcloud.GovTransactor;
import com.mc.huangjingcloud.GovWorkDetailActivity;
import com.mc.huangjingcloud.GovWorkSearchActivity;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.MainPeopleCloudActivity;
import com.mc.huangjingcloud.R;
import com.mc.util.AppDef;
import com.mc.util.NetUtil;
import com.mc.view.SearchPopWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGovernmentAffairs extends Fragment implements View.OnClickListener {
	/**
	 * Inflated once and kept for the life of the fragment; later onCreateView calls only detach it
	 * from its old parent and return it, so initView and the automatic sync run just once.
	 */
	private View view;
	/**
	 *存放GovernmentAffairsItemBean
	 */
	private List<GovernmentAffairsItemBean> mListData;

	private ImageView iv_right;
	private ImageView iv_right1,iv_right2;
	private ImageView iv_left;
	private TextView main_title;
	private MessageDataBaseHelper mSyncDataBaseHelper;
	private SearchPopWindow searchPopWindow;
	private ListView affairs_list;
	private RadioGroup mTabRg;//按钮组
	private GovernmentAffairsAdapter adapter;
	
	private AlertDialog menuDialog;// 菜单
	/**
	 * Sent as the state query parameter: 0, 1 and 2 for the first, second and third radio buttons.
	 * The default 0 is what the first onResume request uses before any tab is touched.
	 */
	private int state = 0;
	/**
	 * Becomes 1 after the sync icon is tapped, so the "nothing to sync" toast appears for manual
	 * syncs but not for the automatic sync started from onCreateView.
	 */
	private int tobu = 0;
	/**
	 * Long-press menu entries; the list index arrives as which in initMenuDialog, where 0 opens
	 * the approval flow and 1 the transactor screen.
	 */
	private String[] items = new String[] { "流程查看", "查看办理人" };
	
	/**
	 * Receives the rows of each sync pass; it is cleared and refilled on every handler message
	 * rather than replaced.
	 */
	private List<ScheduleSyncData> syncList = new ArrayList<ScheduleSyncData>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListData = new ArrayList<GovernmentAffairsItemBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_gov_affair_layout, null);
			initView(view);
			if (getActivity() != null) {
				// The automatic sync on first creation needs both a Wi-Fi connection and
				// mLoginUtils.getAuto() returning true; otherwise only the sync icon starts one.
				if (NetUtil.isWifiConnectivity(getActivity())&&MainApp.theApp.mLoginUtils.getAuto()) {
					getSyncData();
				}
			}
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	private void initView(View view) {
		mSyncDataBaseHelper = new MessageDataBaseHelper(getActivity());
		initTopBar(view);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_right.setOnClickListener(this);
		iv_right.setVisibility(View.GONE);
		affairs_list = (ListView) view.findViewById(R.id.affairs_list);
		adapter = new GovernmentAffairsAdapter(getActivity(), mListData);
		affairs_list.setAdapter(adapter);
		
		affairs_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), GovWorkDetailActivity.class);
				// A null item still opens the detail screen, just without the "taskinfo" and
				// "taskid" extras; the cast needs the adapter to return a GovernmentAffairsBean
				// for that position.
				if (adapter.getItem(position) != null) {
					GovernmentAffairsBean bean = (GovernmentAffairsBean) adapter.getItem(position);
					intent.putExtra("taskinfo",
						bean);
					intent.putExtra("taskid",bean.getId());
				}
				startActivity(intent);
			}
		});
		
		affairs_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(adapter.getItem(position)!=null){
					GovernmentAffairsBean bean = (GovernmentAffairsBean) adapter.getItem(position);
					initMenuDialog(bean);	
				
				}
				// Returning true consumes the long press, so the item click listener does not also
				// fire and open the detail screen.
				return true;
			}
			
		});
		mTabRg = (RadioGroup) view.findViewById(R.id.tab_rg_menu);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case sets state before calling getAffairsList, because the request reads
				// the field when it builds its query string.
				switch (checkedId) {
				case R.id.tab_rb_1:
					state = 0;
					getAffairsList();
					break;
				case R.id.tab_rb_2:
					state = 1;
					getAffairsList();
					break;
				case R.id.tab_rb_3:
					state =2;
					getAffairsList();
					break;
				}
			}
		});
		
		searchPopWindow = new SearchPopWindow(getActivity());
	}
	
	
	/**
	 * A new dialog is built on each long press and stored in menuDialog so the listener can
	 * dismiss it. Both entries pass the item id under "taskId", with a capital I, unlike the
	 * "taskid" key the detail screen gets.
	 */
	private void initMenuDialog(final GovernmentAffairsBean bean) {
		menuDialog = new AlertDialog.Builder(getActivity()).setTitle("菜单")
				.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									ApprovalStateActivity.class);
							intent.putExtra("taskId", bean.getId());
							startActivity(intent);
							menuDialog.dismiss();
							break;
						case 1:
							Intent intent1 = new Intent();
							intent1.setClass(getActivity(), GovTransactor.class);
							intent1.putExtra("taskId", bean.getId());
							startActivity(intent1);
							break;
						default:
							break;
						}
					}
				}).create();
		menuDialog.show();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from the detail, approval or search screens
		// shows the server's current list.
		getAffairsList();
	}

	private void initTopBar(View view) {
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_right1 = (ImageView) view.findViewById(R.id.iv_right1);
		iv_right2 = (ImageView) view.findViewById(R.id.iv_right2);
		main_title = (TextView)view.findViewById(R.id.main_title);
		main_title.setText("政务云服务");
		iv_right2.setOnClickListener(this);
		iv_right1.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left: //查看消息
			Intent intent = new Intent();
			intent.setClass(getActivity(), GovMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_right2://数据同步
			getSyncData();
			// Assigned after the worker thread starts, but the handler message is only processed
			// on the main thread after onClick returns, so the flag is already 1 when
			// handleMessage checks it.
			tobu = 1;
			break;
		case R.id.iv_right1://搜索
			Intent intentSearch = new Intent(getActivity(), GovWorkSearchActivity.class);
			startActivity(intentSearch);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取事项列表
	 */
	public void getAffairsList() {

		HttpRequest httpRequest = new HttpRequest(getActivity(),
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						// The fragment may be detached by the time the response arrives; then
						// nothing is touched.
						if(getActivity()!=null){
							// A null result is treated as a network failure; the toast is shown
							// and the previous list stays as it was.
							if (result == null) {
								Toast.makeText(getActivity(), "网络不稳定！",
										Toast.LENGTH_SHORT).show();
							} else {
								// Cleared before parsing, so a response that fails partway leaves
								// only the groups parsed so far, and the catch still notifies the
								// adapter.
								mListData.clear();
								try {
									Log.i("wgg", result + "：政府");
									// Expected shape: {"lists":[{"title":...,"list":[...]}]}; a
									// missing key throws a JSONException, which the catch below
									// handles.
									String lists = new JSONObject(result)
											.getString("lists");
									// Example: "lists" equal to "[]" shows the "no more data"
									// toast and leaves mListData empty, since it was cleared
									// above.
									if (!TextUtils.isEmpty(lists)
											&& !"[]".equals(lists)) {

										JSONArray ja = new JSONArray(lists);
										for (int i = 0; i < ja.length(); i++) {

											JSONObject jo = new JSONObject(
													ja.getString(i));
											GovernmentAffairsItemBean bean = new GovernmentAffairsItemBean(
													jo.getString("title"));
											// 根据返回的json字符串生成对象

											String worklist = jo
													.getString("list");
											// A group whose "list" is empty or "[]" is still
											// added, with its title and no items.
											if (!TextUtils.isEmpty(worklist)
													&& !"[]".equals(worklist)) {
												Gson gson = new Gson();
												Type type = new TypeToken<List<GovernmentAffairsBean>>() {
												}.getType();
												List<GovernmentAffairsBean> tempList = gson
														.fromJson(worklist,
																type);
												
												bean.addItems(tempList);
												for (int j = 0; j < tempList.size(); j++) {
													GroupBean groupbean = new GroupBean();
													groupbean.setName(tempList.get(j).getTitle());	
													groupbean.setId(tempList.get(j).getObjId());
												}
												
									
											}
											mListData.add(bean);
										}
									} else {
										Toast.makeText(getActivity(),
												"没有更多数据！", Toast.LENGTH_SHORT)
												.show();
									}
									adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
									adapter.notifyDataSetChanged();
								}

							}
						}
					}
				});
                 
		// Example query with state 2: managerId=<userid>&order=0&state=2.
		Log.i("ggg", AppDef.HTTP_URL + "/admin/getTaskList?managerId="
				+ MainApp.theApp.userid
				+ "&order=0" + "&state=" + state);
		httpRequest.get(AppDef.HTTP_URL + "/admin/getTaskList", "managerId="
				+ MainApp.theApp.userid
				+ "&order=0" + "&state=" + state, true);
		
	}
	
	/**
	 * Runs on the thread that created the fragment and receives the rows read by getSyncData's
	 * worker thread. With rows present, it starts the rotate animation on the sync icon,
	 * serializes all the rows and passes the id of the last one to sync. For example, rows with
	 * ids 5, 6 and 9 send 9 as lastId.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null && getActivity() != null) {
				syncList.clear();
				syncList.addAll((List<ScheduleSyncData>) msg.obj);
				if (syncList.size() > 0) {
					MainPeopleCloudActivity.animRoate(iv_right2,getActivity());
					Gson gson = new Gson();
					Type type = new TypeToken<List<ScheduleSyncData>>() {
					}.getType();

					String jsonstr = gson.toJson(syncList, type);
					Log.e("syncdebug", "------list to json------>" + jsonstr);
					sync(jsonstr, syncList.get(syncList.size() - 1).getId());
				}else{	
					if(tobu ==1){
					Toast.makeText(getActivity(), "暂无可同步的数据", Toast.LENGTH_SHORT)
							.show();
					}
				}
			}
		};
	};
	
	/**
	 * 获取  日历同步数据
	 */
	private void getSyncData(){
		// The database read runs off the main thread, and the rows are copied into a new list
		// before being handed to handler, which touches the views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ScheduleSyncData> data = new ArrayList<ScheduleSyncData>(mSyncDataBaseHelper
						.getAllScheduleData(MainApp.theApp.userid));
				Message msg = new Message();
				msg.obj = data;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	// 同步日程信息到服务器
	private void sync(String jsonData, final int lastId) {
		// The rows are deleted locally only when result is 0. A null response, another code or a
		// JSON error keeps them, so the next sync sends them again.
		HttpRequest httpRequest = new HttpRequest(getActivity(),
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (getActivity() != null) {
							if (result == null) {
								Toast.makeText(getActivity(), "网络不稳定！",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									JSONObject job = new JSONObject(result);
									int resulecode = job.getInt("result");
									if (resulecode == 0) {
										mSyncDataBaseHelper
												.deleteScheduleAllData(MainApp.theApp.userid, lastId);
										Toast.makeText(getActivity(),
												"数据同步成功!", Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					}
				});
		// The JSON is URL-encoded with Uri.encode so that quotes, braces and commas survive as the
		// data query parameter.
		httpRequest.get(AppDef.HTTP_URL + "/admin/calendar/sync", "data=" + Uri.encode(jsonData), true);
	}
}
