/*
 * Shows one letter (event) fetched from the server by the id passed in the launching intent, and
 * lets the user change its urgency level and category, set a reminder, browse attachments, open
 * evaluations and share a link to it. Each onResume calls getDetail, which replaces curBean and
 * the image list and refills the views, so edits made in other screens show up on return. The
 * level and category pickers return through onActivityResult, which sends setLevel or setType
 * requests whose callbacks update the views. A reminder both schedules a local AlarmManager
 * broadcast and registers it with the server.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.bean.ImageBean;
import com.mc.bean.PeopleWorkBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;
import com.mc.util.DateUtil;
import com.mc.util.StaticMember;
import com.mc.util.StrUtil;
import com.mc.view.DateTimePickerDialog;
import com.mc.view.OpenSharePopWindow;
import com.mc.view.WorkDetailSelectPopWindow;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailActivity extends Activity implements
		View.OnClickListener {
	private EditText et_content, tv_address, et_title;
	private TextView tv_right;
	/**
	 * Both default to 0 when the launching intent lacks the extra; stateid only decides whether
	 * the edit button is shown.
	 */
	private int letterid, stateid;
	private ImageView iv_left, iv_set, iv_share;
	private TextView main_title, tv_emergency, tv_class, tv_time, tv_workclass;
	private RelativeLayout bottom;
	private OpenSharePopWindow popupShare;
	private WorkDetailSelectPopWindow popupWindow;
	private AlarmManager alarmManager;
	/**
	 * Filled only by getDetail and cleared before each refill, so repeated resumes do not
	 * duplicate attachments.
	 */
	private ArrayList<ImageBean> imgList = new ArrayList<ImageBean>();
	/**
	 * Null until the first detail response parses; every handler that reads it checks for null
	 * first.
	 */
	private PeopleWorkBean curBean;
	/**
	 * Last values returned by the pickers, kept in fields so the asynchronous callbacks of
	 * setLevel and setType can read them after the request finishes.
	 */
	private int type = 0;
	private String title = "";
	private int type2 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_work_detail_layout);
		letterid = getIntent().getIntExtra("letterid", 0);
		// The extra key is read exactly as "sateid"; a caller using any other key leaves stateid
		// at 0.
		stateid = getIntent().getIntExtra("sateid", 0);
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		initTopBar();
		initView();
		// The share link is built after initView, but the share listeners only read it when
		// clicked, so it is always set by then.
		copyStr = AppDef.HTTP_URL + "/op/letter?id="
				+ letterid;
	}

	@Override
	protected void onResume() {
		// Refetched on every resume rather than only in onCreate, so changes made in BianActivity
		// or the pickers appear when the user returns.
		getDetail(letterid);
		super.onResume();
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("事件详情");
		// Only state 4 gets a visible edit button; an invisible view receives no clicks, so the
		// tv_right case in onClick is reachable only then.
		if (stateid == 4) {

			tv_right.setText("编辑");
		} else {
			tv_right.setVisibility(View.INVISIBLE);
		}
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address = (EditText) findViewById(R.id.tv_address);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);

		tv_emergency = (TextView) findViewById(R.id.tv_emergency);
		tv_emergency.setOnClickListener(this);
		iv_set = (ImageView) findViewById(R.id.iv_set);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_set.setOnClickListener(this);
		tv_workclass = (TextView) findViewById(R.id.tv_workclass);
		tv_workclass.setOnClickListener(this);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		popupWindow = new WorkDetailSelectPopWindow(this);
		popupWindow
				.setOnItemClickListener(new WorkDetailSelectPopWindow.OnItemClickListener() {

					@Override
					public void onReadClick() {
						// The attachment list is whatever the last getDetail response held; before
						// that response arrives it is empty and the toast is shown.
						if (imgList != null && imgList.size() > 0) {
							Intent intent = new Intent(WorkDetailActivity.this,
									ViewPagerActivity.class);
							intent.putExtra("imgs", imgList);
							startActivity(intent);
						} else {
							Toast.makeText(WorkDetailActivity.this, "暂无附件",
									Toast.LENGTH_SHORT).show();
						}
						popupWindow.dissmiss();
					}

					@Override
					public void onDelClick() {
						Intent intent = new Intent();
						intent.setClass(WorkDetailActivity.this,
								EvaluateListActivity.class);
						intent.putExtra("type", 0);
						// Evaluations open even before the detail has loaded, just without the
						// letter extra.
						if (curBean != null) {
							intent.putExtra("letter", curBean);
						}
						startActivity(intent);
						popupWindow.dissmiss();
					}

					@Override
					public void onAlarmClick() {
						showTimeDialog();
					}

				});
		popupShare = new OpenSharePopWindow(this);
		popupShare
				.setOnItemClickListener(new OpenSharePopWindow.OnItemClickListener() {

					@Override
					public void onFirendClick() {
						Intent intent = new Intent(WorkDetailActivity.this,
								FriendListAcitity.class);
						intent.putExtra("letterid", letterid);
						startActivity(intent);
					}

					@Override
					public void onEmailClick() {
						shareByMail(copyStr);
					}

					@Override
					public void onClip() {
						clip.setText(copyStr);
						Toast.makeText(WorkDetailActivity.this, "复制成功！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_workclass:
			Intent intent3 = new Intent();
			intent3.setClass(this, WorkClassActivity.class);
			intent3.putExtra("flag", 1);
			// Request code 2 is matched in onActivityResult to the category result; code 1 below
			// is matched to the urgency result.
			startActivityForResult(intent3, 2);
			break;
		case R.id.tv_emergency:
			Intent intent1 = new Intent();
			intent1.setClass(this, SelectEmergencyActivity.class);
			if (curBean != null) {
				// Passes the current level so the picker can preselect it; without a loaded letter
				// the picker gets no type extra.
				intent1.putExtra("type", curBean.getLevel());
			}
			startActivityForResult(intent1, 1);
			break;
		case R.id.iv_share:
			popupShare.showAsDropDown(bottom);
			break;
		case R.id.iv_set:
			popupWindow.showAsDropDown(bottom);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			Intent intent4 = new Intent();
			intent4.setClass(this, BianActivity.class);
			intent4.putExtra("letterid", letterid);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}

	private ClipboardManager clip;

	private String copyStr;

	private void shareByMail(String emailBody) {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");
		String emailSubject = "分享事件";
		email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		email.putExtra(Intent.EXTRA_TEXT, emailBody);
		// The chooser is started with code 1001, which onActivityResult has no branch for, so
		// returning from mail does nothing here.
		startActivityForResult(Intent.createChooser(email, "请选择邮箱"), 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				if (data != null) {
					type = data.getIntExtra("type", 0);
					// A returned type of -1 is skipped and no request is sent; any other value,
					// including the default 0 when the extra is absent, is sent as the new level.
					if (type != -1 && curBean != null) {
						setLevel(type, curBean.getId());
					}
				}
			} else if (requestCode == 2) {
				if (data != null) {
					title = data.getStringExtra("title");
					type2 = data.getIntExtra("type2", 0);
					String color = data.getStringExtra("color");
					if (curBean != null) {
						setType(type2, curBean.getId(), color);
					}
				}
			}
		}
	}

	/**
	 * Sends the level as a GET query and, on a result code of 0, updates the urgency badge; a null
	 * result means the request failed and only a toast is shown.
	 */
	private void setLevel(final int level, int letterId) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(WorkDetailActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								int resulecode = new JSONObject(result)
										.getInt("result");
								if (resulecode == 0) {
									// The badge index is the type field that onActivityResult
									// stored just before calling, and it indexes
									// StaticMember.emergencyPic directly.
									tv_emergency
											.setBackgroundResource(StaticMember.emergencyPic[type]);
									Toast.makeText(WorkDetailActivity.this,
											"设置紧急程度成功！", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(WorkDetailActivity.this,
											"设置紧急程度失败！", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		httpRequest.get(
				AppDef.HTTP_URL + "/BX/setLevel",
				"letterId=" + letterId + "&level=" + level, true);
	}

	/**
	 * Works like setLevel; the title saved from the picker and the color passed in are applied
	 * only after the server answers with result 0.
	 */
	private void setType(final int classId, int letterId, final String color) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(WorkDetailActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								int resulecode = new JSONObject(result)
										.getInt("result");
								if (resulecode == 0) {
									tv_workclass.setText(title);
									tv_class.setBackgroundResource(StrUtil
											.getColorPic(color));
									Toast.makeText(WorkDetailActivity.this,
											"设置事件分类成功！", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(WorkDetailActivity.this,
											"设置事件分类失败！", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		httpRequest.get(
				AppDef.HTTP_URL + "/BX/setType",
				"letterId=" + letterId + "&type=" + classId, true);
	}

	/**
	 * 时间提醒
	 */
	public void showTimeDialog() {
		DateTimePickerDialog dialog = new DateTimePickerDialog(this,
				System.currentTimeMillis());
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {

				Calendar currentTime = Calendar.getInstance();
				String time;
				// A picked time at or before now is moved one day (86,400,000 ms) later, for
				// example 08:00 chosen at 09:00 rings at 08:00 tomorrow. The same shifted value is
				// used for both the local alarm and the server.
				if (date <= currentTime.getTimeInMillis()) {
					// 小于当前时间
					date = date + 24 * 60 * 60 * 1000;
				}
				time = DateUtil.getStringDate(date, "yyyy-MM-dd HH:mm");
				try {
					// The query string is assembled by concatenation, so the formatted date, with
					// its space and colon, must be URL-encoded here.
					time = URLEncoder.encode(time, "utf-8");
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
				String name = "";
				if (curBean != null) {
					name = curBean.getTheme();
				}
				// The letter id is the PendingIntent request code, so each letter has its own
				// alarm, and setting it again for the same letter replaces the earlier alarm. The
				// receiver gets the letter id and its theme as extras.
				alarmManager.set(AlarmManager.RTC_WAKEUP, date, PendingIntent.getBroadcast(WorkDetailActivity.this, letterid,
						new Intent(WorkDetailActivity.this, AlarmReceiver.class).putExtra("id", letterid).putExtra("content", name), 0));
				// The theme goes to the local alarm unencoded and is only encoded afterwards for
				// the server query; a null or empty theme is sent as an empty name.
				if (TextUtils.isEmpty(name)) {
					name = "";
				} else {
					try {
						name = URLEncoder.encode(name, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}


				// The logged-in account is sent as the mobile parameter alongside the encoded name
				// and time.
				setAlarm(name, time, MainApp.theApp.mLoginUtils.getAccount(), letterid);
			}
		});
		dialog.show();
	}

	private void setAlarm(String name, String startDate, String mobile,
			int letterId) {
		HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {

			   @Override
			   public void onResult(String result) {
				   if (result == null) {
					   Toast.makeText(WorkDetailActivity.this, "网络不稳定！",
							   Toast.LENGTH_SHORT).show();
				   } else {
					   try {
						   int resulecode = new JSONObject(result)
								   .getInt("result");
						   if (resulecode == 0) {
							   Toast.makeText(WorkDetailActivity.this,
									   "设置提醒成功！", Toast.LENGTH_SHORT)
									   .show();

						   } else {
							   Toast.makeText(WorkDetailActivity.this,
									   "设置提醒失败！", Toast.LENGTH_SHORT)
									   .show();
						   }
					   } catch (JSONException e) {
						   e.printStackTrace();
					   }
				   }
			   }
		   });
		// Every value must already be URL-encoded by the caller; this method adds no encoding of
		// its own.
		httpRequest.get(
				AppDef.HTTP_URL + "/BX/addLetterReminder",
				"name=" + name + "&startDate=" + startDate + "&mobile="
						+ mobile + "&letterId=" + letterId,
				true);
	}

	/**
	 * Parses the "letter" object into curBean with Gson and the "files" array into imgList. A
	 * missing key or malformed JSON throws JSONException, which is only printed, leaving the
	 * earlier state in place.
	 */
	private void getDetail(int id) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(WorkDetailActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								String letter = json.getString("letter");
								Gson gson = new Gson();
								Type typeTok = new TypeToken<PeopleWorkBean>() {
								}.getType();
								curBean = gson.fromJson(letter, typeTok);

								if (curBean != null) {
									tv_workclass.setText(curBean.getTypeName());
									et_title.setText(curBean.getTheme());
									// The level from the server is used as a direct index into
									// StaticMember.emergencyPic.
									tv_emergency
											.setBackgroundResource(StaticMember.emergencyPic[curBean
													.getLevel()]);
									et_content.setText(curBean.getContent());
									tv_time.setText(curBean.getCreateTime());
									tv_class.setBackgroundResource(StrUtil
											.getColorPic(curBean.getColor()));
								}
								// If "files" is missing, getString throws before clear runs, so
								// the previous attachments stay; an empty string or "[]" leaves
								// the list empty.
								String imgs = json.getString("files");
								imgList.clear();
								if ((!TextUtils.isEmpty(imgs) && !"[]"
										.equals(imgs))) {
									JSONArray ja = new JSONArray(imgs);
									for (int i = 0; i < ja.length(); i++) {
										// Each array element is read as a string and parsed again,
										// so every element must be a JSON object with fileId and
										// url keys.
										JSONObject jb = new JSONObject(ja
												.getString(i));
										ImageBean bean = new ImageBean();
										bean.setId(jb.getString("fileId"));
										bean.setUrl(jb.getString("url"));
										imgList.add(bean);

									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		Log.i("ggg",
				AppDef.HTTP_URL + "/BX/detail?letterId="
						+ id);
		httpRequest
				.get(AppDef.HTTP_URL + "/BX/detail",
						"letterId=" + id, true);
	}
}
