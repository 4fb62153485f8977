/*
 * Shows one government-affairs task loaded from the server and lets its assigned handler act on
 * it. onCreate takes a serialized bean and the task id from the intent, then getTaskDetail
 * replaces curBean with the server copy, fills the views, decides whether the handling area is
 * shown, and loads attachments into imgList. Clicks open picker or detail activities, set the
 * routing step, or submit through nextStep2. Urgency and category picks are sent to the server by
 * setLevel and setType and shown only when the server accepts them. Chosen next handlers pass
 * through the static ContactActivity.selApprovalList, which onResume reads and which onDestroy and
 * a successful submit clear.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.bean.GovernmentAffairsBean;
import com.mc.bean.ImageBean;
import com.mc.bean.PersonBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;
import com.mc.util.StaticMember;
import com.mc.view.DateTimePickerDialog;
import com.mc.view.GovMorePopWindow;
import com.school.communication.ChatActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GovWorkDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * tv_state opens the approval history, and iv_more is a TextView despite its prefix; both are
	 * bound in initView.
	 */
	private TextView tv_state,tv_common,tv_persons,tv_time,tv_address,tv_workclass,tv_emergency,tv_people,tv_from,tv_right,main_title,tv_delay2,iv_more,tv_current_approval;
	private LinearLayout ll_two,ll_next;
	private EditText et_title,et_advice,et_content;
	private ImageView iv_left;
	private ImageView iv_jinji,iv_shenpi,iv_group,iv_alarm;
	/**
	 * Urgency level: seeded from the fetched bean, passed to the picker by iv_jinji, and
	 * overwritten by that picker's result.
	 */
	private int type=0;
	/**
	 * Category name that setType's success callback writes into tv_workclass, so it must be
	 * assigned before setType is called.
	 */
	private String title="";
	private int type2=0;// 事件类型
	private LinearLayout bottom;
	/**
	 * Starts as the intent's copy and is replaced when getTaskDetail succeeds; it can still be
	 * null if the intent carried none and the fetch failed, hence the null checks in every
	 * handler.
	 */
	private GovernmentAffairsBean curBean=null;//保存当前政务
	/**
	 * Filled by getTaskDetail from the response's "files" array and handed whole to
	 * ViewPagerActivity by readClick.
	 */
	private ArrayList<ImageBean> imgList = new ArrayList<ImageBean>();;
	private RadioButton rb1,rb2,rb3,rb4;
	/**
	 * Order matters: updateRadioButton addresses rb1 to rb4 as indexes 0 to 3.
	 */
	private List<RadioButton> rbList = new ArrayList<RadioButton>();
	private RelativeLayout rl_contact;
	private AlarmManager alarmManager;
	private GovMorePopWindow popView;
	
	/**
	 * Falls back to 0 when the intent has no "taskid"; it is used both for the detail request and
	 * for ApprovalStateActivity.
	 */
	private int taskid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApp.theApp.addActivity(this);
		setContentView(R.layout.ac_gov_work_detail_layout);
		// Kept so showTimeDialog's listener can schedule reminders later.
		alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		curBean=(GovernmentAffairsBean)getIntent().getSerializableExtra("taskinfo");
		taskid = getIntent().getIntExtra("taskid", 0);
		initTopBar();
		initView();
		// Asynchronous; views keep their layout defaults until the callback runs.
		getTaskDetail(taskid);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// ContactActivity is started without a result code, so its selection is read here from the
		// shared static list whenever this screen comes back to the front.
		if ((ContactActivity.selApprovalList != null && ContactActivity.selApprovalList
				.size() > 0)) {
			// 设置选定审批人
			StringBuilder sbNames = new StringBuilder();
			// Names and ids are built in parallel, so position n in one string matches position n
			// in the other.
			StringBuilder sbIDs = new StringBuilder();

			for (PersonBean bean : ContactActivity.selApprovalList) {
				sbNames.append(bean.getCname()).append(",");
				sbIDs.append(bean.getId()).append(",");
			}

			// 设置名字
			if (sbNames != null) {
				// Drops the trailing comma; e.g. ids 5 and 9 build "5,9," and leave "5,9", which
				// nextStep2 later sends as "to".
				curPersonNames = sbNames.substring(0,
						sbNames.length() - 1);
				tv_persons.setText(curPersonNames);
			}

			if (sbIDs != null) {
				curPersonIds = sbIDs.substring(0,
						sbIDs.length() - 1);
			}
			
		}		
	}
	
	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("政务详情");

		tv_right.setOnClickListener(this);
		// Submit stays hidden until getTaskDetail confirms the task is open and the user is its
		// assignee.
		tv_right.setVisibility(View.GONE);
		iv_left.setOnClickListener(this);
		
		tv_right.setText("提交");

	}
	private void initView(){
		tv_state =(TextView) findViewById(R.id.tv_state);
		tv_state.setOnClickListener(this);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_from = (TextView) findViewById(R.id.tv_from);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_workclass = (TextView) findViewById(R.id.tv_workclass);
		tv_emergency = (TextView) findViewById(R.id.tv_emergency);
		tv_delay2 = (TextView) findViewById(R.id.tv_delay2);
		tv_common = (TextView) findViewById(R.id.tv_common);
		et_advice = (EditText) findViewById(R.id.et_advice);
		ll_two = (LinearLayout) findViewById(R.id.ll_two);
		tv_persons = (TextView) findViewById(R.id.tv_persons);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
		rl_contact.setOnClickListener(this);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
		
		// The option that sets step 1 is disabled unless MainApp.theApp.dzb is set.
		if(!MainApp.theApp.dzb){ 
			Log.i("ggg","daol");
			rb4.setEnabled(false);
			rb4.setClickable(false);
		}
	
		rbList.add(rb1);
		rbList.add(rb2);
		rbList.add(rb3);
		rbList.add(rb4);
		tv_common.setOnClickListener(this);
		tv_workclass.setOnClickListener(this);
		tv_emergency.setOnClickListener(this);
		iv_jinji = (ImageView) findViewById(R.id.iv_jinji);
		iv_jinji.setOnClickListener(this);
		iv_more = (TextView) findViewById(R.id.iv_more);
		iv_more.setOnClickListener(this);
		iv_shenpi = (ImageView) findViewById(R.id.iv_shenpi);
		iv_shenpi.setOnClickListener(this);
		iv_group = (ImageView) findViewById(R.id.iv_group);
		iv_group.setOnClickListener(this);
		iv_alarm = (ImageView) findViewById(R.id.iv_alarm);
		iv_alarm.setOnClickListener(this);
		bottom = (LinearLayout) findViewById(R.id.bottom);

		// Menu under the bottom bar, opened by iv_more; every action dismisses it itself.
		popView = new GovMorePopWindow(this);
		popView.setOnItemClickListener(new GovMorePopWindow.OnItemClickListener() {

			@Override
			public void readClick() {
				// 查看附件
				if(imgList !=null && imgList.size()>0){
					Intent intent = new Intent(GovWorkDetailActivity.this,ViewPagerActivity.class);
					intent.putExtra("imgs", imgList);
					startActivity(intent);
				}else{
					Toast.makeText(GovWorkDetailActivity.this, "暂无附件", Toast.LENGTH_SHORT).show();
				}				
				popView.dissmiss();
			}

			@Override
			public void outEvaClick() {
				Intent intent = new Intent();
				intent.setClass(GovWorkDetailActivity.this,
						EvaluateListActivity.class);
				
				if(curBean != null)
					intent.putExtra("govAffair", curBean);
				
				// Outer evaluation list is type 2; inEvaClick sends type 1 plus "sate".
				intent.putExtra("type", 2);
				startActivity(intent);

				popView.dissmiss();
			}

			@Override
			public void inEvaClick() {
				Intent intent = new Intent();
				intent.setClass(GovWorkDetailActivity.this,
						EvaluateListActivity.class);
				intent.putExtra("sate", 1);
				intent.putExtra("type", 1);
				
				if(curBean != null)
					intent.putExtra("govAffair", curBean);
				
				startActivity(intent);

				popView.dissmiss();
			}

			@Override
			public void delClick() {
				// Only closes the menu; nothing else is done.
				popView.dissmiss();
			}
		});
	}

	/**
	 * Checks only the button at index id and unchecks the other three, so one choice shows at a
	 * time; the next-handler row appears only for index 1 (rb2, step 4), the one option that needs
	 * a handler chosen.
	 */
	private void updateRadioButton(int id){
		for(int i = 0;i<4;i++){
			if(i==id){
				rbList.get(i).setChecked(true);
			}else{
				rbList.get(i).setChecked(false);
			}
		}
		
		if(id==1){
			ll_next.setVisibility(View.VISIBLE);
		}else{
			ll_next.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Request codes: 1 for urgency, 2 for category, 16 for common replies, each matched in
		// onActivityResult.
		Intent intent=null;
		switch (v.getId()) {
		case R.id.tv_workclass:
			intent = new Intent();
			intent.setClass(this, WorkClassActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("from", 1);
			startActivityForResult(intent, 2);
			break;
		case R.id.tv_emergency:
			intent = new Intent();
			intent.setClass(this, SelectEmergencyActivity.class);
			if(curBean !=null){
				// The urgency picker starts from the bean's level here, but from the type field
				// when opened through iv_jinji.
				intent.putExtra("type", curBean.getLevel());
			}
			
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_common:
			Intent intentCommon = new Intent(this,CommonReplyActivity.class);	
			startActivityForResult(intentCommon, 16);
			break;
		// Button-to-step mapping is not in order: rb1 gives 3 (send to department), rb2 gives 4
		// (continue transfer), rb3 gives 2 (to leader), rb4 gives 1 (direct approval).
		case R.id.rb1:
			updateRadioButton(0);
			step = 3;
			break;
		case R.id.rb2:
			updateRadioButton(1);
			step = 4;
			break;
		case R.id.rb3:
			updateRadioButton(2);
			step = 2;
			break;
		case R.id.rb4:
			updateRadioButton(3);
			step = 1;
			break;
		case R.id.rl_contact:
			// 打开通讯录
			ContactActivity.selApprovalList.clear();
			// The shared list is cleared first so onResume sees only what is picked this time.
			Intent intetnContact = new Intent();
			intetnContact.setClass(this, ContactActivity.class);
			startActivity(intetnContact);
			break;
		case R.id.iv_shenpi:
			if(curBean !=null ){
				// States 2 and 3 both count as finished and block handling.
				if(curBean.getState()==2){
					Toast.makeText(this, "该政务已办理结束,无法进行办理！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(curBean.getState()==3){
					Toast.makeText(this, "该政务已办理结束,无法进行办理！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The assignee is compared as text with the logged-in user id.
				if(!MainApp.theApp.userid.equals(curBean.getAssignee()+"")){
					Toast.makeText(this, "您没有权限对该政务进行办理！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				
				
		}
			// 审批
			intent = new Intent();
			// When curBean is null the checks above are skipped and the approval screen opens
			// without "taskinfo".
			intent.setClass(this, GovApprovalActivity.class);
			if(curBean !=null )
				intent.putExtra("taskinfo", curBean);
			
			startActivity(intent);
			break;
		case R.id.iv_group:
			// A letter state of 3 means the task was revoked, per the message shown.
			if(curBean != null && curBean.getLetterState() == 3){
				Toast.makeText(this, "该政务已撤销，无法进入群聊！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(curBean != null){
				intent = new Intent();
				intent.setClass(this, ChatActivity.class);
				// The group chat id is the task's objId with a "g" suffix.
				intent.putExtra("ChatID", curBean.getObjId()+"g");
				intent.putExtra("UserID", MainApp.theApp.loginUtils.getId()+"");
				intent.putExtra("OtherName", curBean.getTitle());
				intent.putExtra("OtherIcon", "");
				intent.putExtra("isGroup", true);
				startActivity(intent);
			}
			
			break;
		case R.id.iv_alarm:
			// 闹钟
			
			showTimeDialog();
			
			break;
		case R.id.iv_jinji:
			intent = new Intent();
			intent.setClass(this, SelectEmergencyActivity.class);
			// Shares request code 1 with tv_emergency, so both come back through the same result
			// branch.
			intent.putExtra("type", type);
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_more:
			popView.showAsDropDown(bottom);
			break;
		case R.id.tv_state:
			intent = new Intent();
			intent.setClass(this, ApprovalStateActivity.class);
			intent.putExtra("taskId", taskid);
			startActivity(intent);
			break;		
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// Checks run in order: opinion text, then a step, then at least one next handler when
			// step is 4; the first failure shows a toast and stops.
			String content = et_advice.getText().toString();
			if(TextUtils.isEmpty(content)){
				Toast.makeText(this,"请填写办理意见！",Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(step == 0){
				Toast.makeText(this,"请选择流转方式！",Toast.LENGTH_SHORT).show();
				return;
			}
			if(step == 4 && (ContactActivity.selApprovalList ==null||ContactActivity.selApprovalList.size()==0)){
				Toast.makeText(this,"选择下一步办理人！",Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(curBean != null){
				try {
					// Only the opinion is URL-encoded before it goes into the query string; if
					// encoding throws, the raw text is sent.
					content = URLEncoder.encode(content,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// With no bean nothing is sent and no message is shown.
				nextStep2(curBean.getId(), step, content, curPersonIds);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, including a cancelled picker, leaves every field
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				if(data!=null){
					type = data.getIntExtra("type", 0);
					// A returned type of -1 skips the server call.
					if(type != -1){
						if(curBean !=null)
							setLevel(type,curBean.getId());
						}
					}
				
			}else if(requestCode == 2){
				if(data != null){
					// Stored before setType so the success callback can show the new name.
					title = data.getStringExtra("title");
					type2 = data.getIntExtra("type2", 0);
					if(curBean !=null)
						setType(type2,curBean.getId());	
					}
				
			}else if(requestCode == 16){
				if (resultCode == Activity.RESULT_OK) {
					if(data != null){
						String reply = data.getStringExtra("reply");
						String content = et_advice.getText().toString();
						// The picked reply is appended to whatever opinion text is already typed.
						content = content + reply;
						
						et_advice.setText(content);
					}
				}
			}
		}
	}
	
	public void showTimeDialog() {
        // The picker opens at the current time.
        long timestamp = System.currentTimeMillis();

        DateTimePickerDialog mDialog = new DateTimePickerDialog(this,timestamp);
        mDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
            	
                if(curBean == null){
                	return;
                }
                Calendar curentTime = Calendar.getInstance();
                
                // A time not later than now is moved one day ahead (86,400,000 ms); picking 08:00
                // at 09:00 today schedules 08:00 tomorrow.
                if(date<=curentTime.getTimeInMillis()){
                	date += 24*60*60*1000;
                }
                // The task's objId is the PendingIntent request code, so each task gets its own
                // reminder; setting it again for the same task replaces the earlier alarm, because
                // AlarmManager replaces an alarm whose PendingIntent matches.
                alarmManager.set(AlarmManager.RTC_WAKEUP, date, PendingIntent.getBroadcast(GovWorkDetailActivity.this, curBean.getObjId(),
                		new Intent(GovWorkDetailActivity.this, AlarmReceiver.class).putExtra("id", curBean.getObjId()).putExtra("content", curBean.getTitle()), 0));
            }
        });
        mDialog.show();
    }
	
	/**
	 * 设置紧急程度
	 */
	private void setLevel(final int level,int letterId){
		// The urgency icon changes only when the server returns result 0; level indexes
		// StaticMember.emergencyPic.
		HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(GovWorkDetailActivity.this,"网络不稳定！",Toast.LENGTH_SHORT).show();
					return;
				}
				
				try {
					JSONObject json = new JSONObject(result);
					int resulecode = json.getInt("result");
					if(resulecode==0){
						//提交成功
						tv_emergency.setBackgroundResource(StaticMember.emergencyPic[level]);
						Toast.makeText(GovWorkDetailActivity.this,"设置紧急程度成功！",Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(GovWorkDetailActivity.this,"设置紧急程度失败！",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		String url = AppDef.HTTP_URL + "/admin/setLevel";
		// The task id goes out as taskId with the current user as managerId.
		String params = "taskId="+letterId+"&level="+level+"&managerId="+MainApp.theApp.userid;
		httpRequest.get(url, params, true);
	}
		
	/**
	 * 设置事件分类
	 */
	private void setType(int classId,int letterId){
		// On result 0 the saved title is shown; otherwise the old category text stays.
		HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(GovWorkDetailActivity.this,"网络不稳定！",Toast.LENGTH_SHORT).show();
					return;
				}
				
				try {
					JSONObject json = new JSONObject(result);
					int resulecode = json.getInt("result");
					if(resulecode==0){
						//提交成功
						tv_workclass.setText(title);
						Toast.makeText(GovWorkDetailActivity.this,"设置事件分类成功！",Toast.LENGTH_SHORT).show();
					}else{
						//提交失败
						Toast.makeText(GovWorkDetailActivity.this,"设置事件分类失败！",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		String url = AppDef.HTTP_URL + "/admin/setGroup";
		// The category id goes out as groupId.
		String params = "groupId="+classId+"&taskId="+letterId;
		httpRequest.get(url, params, true);
	}

	
	/**
	 * 获取政务详情
	 */
	private void getTaskDetail(int id){
		// Result 0 replaces curBean, repaints every detail view and, when files exist, reloads
		// imgList; any other result code changes nothing on screen.
		HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(GovWorkDetailActivity.this,"网络不稳定！",Toast.LENGTH_SHORT).show();
					return;
				}
					
				try {
					JSONObject json = new JSONObject(result);
					int resulecode = json.getInt("result");
					if(resulecode==0){
						// The task object is read as a JSON string and parsed by Gson into a new
						// bean.
						String task = json.getString("task");				

						Gson gson=new Gson();
						Type typeTok=new TypeToken<GovernmentAffairsBean>(){}.getType();				
						curBean = gson.fromJson(task,typeTok);
						if(curBean != null){
							if(TextUtils.isEmpty(curBean.getGroupName())){
								// An empty group name is shown as the default type label.
								tv_workclass.setText("默认政务类型");
							}else{
								tv_workclass.setText(curBean.getGroupName());
							}		
							
							// The delay tag is only ever shown here, never hidden again.
							if(curBean.getDelay()>0){
								tv_delay2.setVisibility(View.VISIBLE);
								tv_delay2.setText("【延迟】");
							}
							
							et_title.setText(curBean.getTitle());
							et_content.setText(curBean.getContent());
							tv_time.setText(curBean.getCreateTime());
							tv_address.setText(curBean.getLocation());
							// Seeds the fields that the pickers and setType rely on.
							type = curBean.getLevel();
							title = curBean.getGroupName();
							
							//判断是否显示办理区域
							if(curBean !=null){
								// States 2 and 3 hide the handling area; any other state shows it
								// only to the assignee, the same rule iv_shenpi enforces on click.
								if(curBean.getState()==2){
									tv_common.setVisibility(View.GONE);
									ll_two.setVisibility(View.GONE);
									tv_right.setVisibility(View.GONE);
								}else if(curBean.getState()==3){
									tv_common.setVisibility(View.GONE);
									ll_two.setVisibility(View.GONE);
									tv_right.setVisibility(View.GONE);
								}else{
									if(MainApp.theApp.userid.equals(curBean.getAssignee()+""))
									{
										tv_common.setVisibility(View.VISIBLE);
										ll_two.setVisibility(View.VISIBLE);
										tv_right.setVisibility(View.VISIBLE);
									}else{
										tv_common.setVisibility(View.GONE);
										ll_two.setVisibility(View.GONE);
										tv_right.setVisibility(View.GONE);
									}
								}	
							}
							
							// The level read from the server indexes the icon table directly.
							tv_emergency.setBackgroundResource(StaticMember.emergencyPic[curBean.getLevel()]);
							tv_people.setText("进度：" + curBean.getName());
							tv_from.setText("来自："+curBean.getFrom() + "   " + curBean.getStartDate());
							// States 0 and 1 map to not accepted and accepted, while 2 and 3 both
							// show as completed; any other value leaves the label as it was.
							if (curBean.getState()==0) {
								tv_state.setText("未受理");
								tv_state.setBackgroundResource(R.drawable.gray_round_conner_bg);
							} else if (curBean.getState()==1) {
								tv_state.setText("已受理");
								tv_state.setBackgroundResource(R.drawable.green_round_conner_bg);
							} else if (curBean.getState()==2) {
								tv_state.setText("已完成");
								tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
							}else if (curBean.getState()==3) {
								tv_state.setText("已完成");
								tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
							}
						}											

						
						// An empty string or "[]" skips parsing and keeps the previous list; the
						// list is cleared only when new files are about to be added.
						String imgs = json.getString("files");
						if (!TextUtils.isEmpty(imgs) && !"[]".equals(imgs)) {
							imgList.clear();	
							JSONArray ja = new JSONArray(imgs);
							for (int i = 0; i < ja.length(); i++) {
								// Each element is read as a string and parsed again into its own
								// object.
								JSONObject jb = new JSONObject(ja.getString(i));
								ImageBean bean = new ImageBean();
								bean.setId(jb.getString("fileId"));
								bean.setUrl(jb.getString("url"));
								imgList.add(bean);
							}
						}
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		String url = AppDef.HTTP_URL + "/admin/getTaskDetail";
		String params = "taskId="+id;
		httpRequest.get(url, params, true);
	}
	
	@Override
	protected void onDestroy() {
		// Clears the shared selection so the next screen that opens contacts does not inherit it.
		super.onDestroy();
		if(ContactActivity.selApprovalList != null && ContactActivity.selApprovalList.size()>0)
			ContactActivity.selApprovalList.clear();
	}

	//1:直接审批，2：呈领导批示，3：发到承办科室，4：继续转办(默认0)
	private int step = 0;
	/**
	 * Display names and comma-joined ids of the next handlers, set by onResume; the ids stay empty
	 * until contacts are picked, and the step starts at 0, which blocks submission.
	 */
	private String curPersonNames = "";
	private String curPersonIds = "";
	
	
	/**
	 * 
	 * @param id  审批id
	 * @param nextStep 1:直接审批，2：呈领导批示，3：发到承办科室，4：继续转办
	 * @param content 审批意见
	 * @param to 下一步审批人
	 */
	private void nextStep2(int id,int nextStep,String content,String to){
		// On result 0 the handling area is hidden so the same screen cannot submit twice, and the
		// shared selection is cleared.
		HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(GovWorkDetailActivity.this,"网络不稳定！",Toast.LENGTH_SHORT).show();
					return;
				
				}
					
				
				
				try {
					JSONObject json = new JSONObject(result);
					int resulecode = json.getInt("result");
					if(resulecode==0){
						
						tv_common.setVisibility(View.GONE);
						ll_two.setVisibility(View.GONE);
						tv_right.setVisibility(View.GONE);
						if ((ContactActivity.selApprovalList != null && ContactActivity.selApprovalList
								.size() > 0)) {
							ContactActivity.selApprovalList.clear();
						}
						
						Toast.makeText(GovWorkDetailActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
					}else{
						
						Toast.makeText(GovWorkDetailActivity.this, "提交失败！",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		String url = AppDef.HTTP_URL + "/admin/res";
		// content arrives already URL-encoded from onClick; to is whatever ids onResume last set,
		// or empty when none were picked.
		String params = "nextStep="+nextStep+"&taskId="+id+"&content="+content+"&to="+to;
		httpRequest.get(url, params, true);
	}
	
}
