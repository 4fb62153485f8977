/*
 * A pop-up search panel for a work list: the user picks a start and an end date through one shared
 * date dialog and may tap one work class, then the search button hands both dates, the class id
 * and a level to the registered OnSearchListener and closes the panel. Building the panel starts a
 * request for the user's groups, and the reply fills the class list in place. Dates, class id and
 * level live in fields of the instance, so reopening the same panel keeps the earlier choices.
 */
package com.mc.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.ClassSearchAdapter;
import com.mc.adapter.EmergencySearchAdapter;
import com.mc.bean.EmergencyBean;
import com.mc.bean.WorkClassBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.util.AppDef;
import com.mc.util.StaticMember;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkSearchPopWindow implements OnDismissListener, OnClickListener {
	private Context context;
	private View view;
	private PopupWindow popupWindow;
	private DatePickerDialog dateDialog;
	/**
	 * curView records which date field opened the shared dialog, so onDateSet knows which one to
	 * fill.
	 */
	private TextView tv_starttime,tv_endtime,curView;
	/**
	 * Empty strings mean no date chosen yet, and the search button will not search until both are
	 * set.
	 */
	private String startTime="",endTime="";
	private ListView lv1,lv2;
	private ClassSearchAdapter adapter1;
	private List<WorkClassBean> mList1;
	private List<EmergencyBean> mList2;
	private String[] titles = { "默认级别","一级", "二级" , "三级" , "四级" , "五级" , "六级" };
	private EmergencySearchAdapter adapter2;
	private Button bt_search;
	private OnSearchListener mOnSearchListener;
	/**
	 * -1 means nothing chosen; type is passed on as 0 while it is -1, and classid is passed on as
	 * -1 when no class row was tapped.
	 */
	private int type=-1;
	private int classid=-1;
	private int offset;
	
	public interface OnSearchListener{
		void search(String starttime,String endtime,int classid,int type);
	}
	
	public WorkSearchPopWindow(Context context){
		this.context = context;
		// Both lists must exist before initView, because adapter1 wraps mList1 and the group
		// request started there fills that same list.
		mList2 = new ArrayList<EmergencyBean>();
		mList1 = new ArrayList<WorkClassBean>();
		view = LayoutInflater.from(context).inflate(R.layout.pop_worklist_search_layout, null);
		initView(view);
		popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOnDismissListener(this);
	}

	private void initView(View view){
		tv_starttime = (TextView) view.findViewById(R.id.tv_starttime);
		tv_starttime.setOnClickListener(this);
		tv_endtime = (TextView) view.findViewById(R.id.tv_endtime);
		tv_endtime.setOnClickListener(this);
		lv1 = (ListView) view.findViewById(R.id.lv1);
		lv2 = (ListView) view.findViewById(R.id.lv2);
		Calendar mDate = Calendar.getInstance();
		// One dialog serves both date fields; it is built once and starts on the date current at
		// construction.
		dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, hence the +1, and both parts are padded to two
				// digits, so monthOfYear 2 and dayOfMonth 5 become "03" and "05" and the text
				// reads year-03-05.
				if (curView==tv_starttime) {
					String mon = new StringBuilder().append((monthOfYear + 1)).toString();
					String dString = new StringBuilder().append(dayOfMonth).toString();
					if (monthOfYear + 1 < 10) {
						mon = "0" + mon;
					}
					if (dayOfMonth < 10) {
						dString = "0" + dString;
					}
					startTime = new StringBuilder()
							.append(year).append("-").append(mon).append("-")
							.append(dString).toString();
					tv_starttime.setText(startTime);
				}
				else if (curView==tv_endtime) {
					String mon = new StringBuilder().append((monthOfYear + 1)).toString();
					String dString = new StringBuilder().append(dayOfMonth).toString();
					if (monthOfYear + 1 < 10) {
						mon = "0" + mon;
					}
					if (dayOfMonth < 10) {
						dString = "0" + dString;
					}
					endTime = new StringBuilder()
							.append(year).append("-").append(mon).append("-")
							.append(dString).toString();
					tv_endtime.setText(endTime);
				}
				
			}
		}, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
		
		adapter1 = new ClassSearchAdapter(context, mList1);
		lv1.setAdapter(adapter1);
		lv1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Single choice: every flag is cleared before the tapped row is marked, and its id
				// becomes the class filter.
				for (WorkClassBean bean : mList1) {
					bean.setSelect(false);
				}
				mList1.get(position).setSelect(true);
				adapter1.notifyDataSetChanged();
				classid = mList1.get(position).getId();
			}
		});
		
		getGroups();
		
		bt_search = (Button) view.findViewById(R.id.bt_search);
		bt_search.setOnClickListener(this);
	}
	
	@Override
	public void onDismiss() {
		
	}
	
	public void showAsDropDown(View parent){
				// The panel is placed at the bottom of the window, lifted by the parent's height;
				// focusable and outside-touch are set after showing, and update() applies them to
				// the window already on screen.
				popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, parent.getHeight());
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
	}
	
	public void dissmiss(){
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_starttime:
			curView = tv_starttime;
			dateDialog.show();
			break;
		case R.id.tv_endtime:
			curView = tv_endtime;
			dateDialog.show();
			break;
		case R.id.bt_search:
			// With either date missing only a toast appears and the panel stays open; otherwise
			// the listener, if set, gets the search and the panel closes.
			if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
				Toast.makeText(context, "日期不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if (mOnSearchListener!=null) {
					mOnSearchListener.search(startTime, endTime,classid,type == -1 ? 0 : type);
				}
				dissmiss();
			}
			break;

		default:
			break;
		}
	}

	public void setOnSearchListener(OnSearchListener onSearchListener){
		mOnSearchListener = onSearchListener;
	}
	
	private void initEmergencyData(int type){
		for (int i = 0; i < 7; i++) {
			EmergencyBean bean = new EmergencyBean();
			bean.setTitle(titles[i]);
			bean.setIcon(StaticMember.emergencyPic[i]);
			if (type==i) {
				bean.setSelect(true);
			}else{
				bean.setSelect(false);
			}
			mList2.add(bean);
		}
		adapter2.notifyDataSetChanged();
	}
	
	private void getGroups() {
		HttpRequest httpRequest = new HttpRequest(context,new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				// A null result shows a network toast and leaves the list as it was.
				if (result == null) {

					Toast.makeText(context, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else {

					try {
						JSONObject json = new JSONObject(result);
						int resulecode = json.getInt("result");
						// Only result 0 is acted on; any other code, or a JSONException that is
						// only printed, leaves the list unchanged.
						if (resulecode == 0) {
							String groups = json.getString("groups");
							if(!TextUtils.isEmpty(groups) && !"[]".equals(groups)){
								Gson gson = new Gson();
								Type type = new TypeToken<List<WorkClassBean>>() {}.getType();
								List<WorkClassBean> groupslist = gson.fromJson(groups, type); 

								// the last group is left out of the list
								groupslist.remove(groupslist.size()-1);

								// The list is refilled in place rather than replaced, because
								// adapter1 holds this same list object.
								mList1.clear();
								mList1.addAll(groupslist);
							}
							// Reached even when groups is empty or "[]", in which case the old
							// rows stay and are simply redrawn.
							adapter1.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}

		});
		httpRequest.get(AppDef.HTTP_URL + "/group/getGroups",
				"userId=" + MainApp.theApp.userid, true);
	}

}
