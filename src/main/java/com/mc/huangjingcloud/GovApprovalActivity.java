/*
 * Shows one government-affairs task passed in by the caller and lets the current user submit an
 * opinion, a routing choice, optional next handlers and attached pictures. The radio buttons set
 * step. The contact row opens ContactActivity, whose static selApprovalList is read back in
 * onResume. The picture grid goes from camera or album to ImageFilterActivity, then to a
 * background upload that stores a file id on the picture bean. Submitting checks the opinion, the
 * step and the handler choice, then nextStep sends everything in one GET to /admin/res and closes
 * the screen when the server answers result 0.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.adapter.AddPictureAdapter;
import com.mc.bean.AddPicBean;
import com.mc.bean.GovernmentAffairsBean;
import com.mc.bean.PersonBean;
import com.mc.httputils.FileCacheTool;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AbViewUtil;
import com.mc.util.AppDef;
import com.mc.util.FileUploadUtil;
import com.mc.util.FileUtils;
import com.mc.utils.Album.PhotoUtil;
import com.mc.view.CameraPopWindow;
import com.mc.view.MyGridView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政务办理- 处理界面
 *
 */
public class GovApprovalActivity extends Activity implements View.OnClickListener {
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private TextView tv_current_approval;// 当前办理
	private EditText et_advice;// 意见文本框
	private TextView tv_persons;// 选择的流转人
	private TextView tv_people;//进度
	private TextView tv_from;//来自：xx 时间
	private TextView tv_state;//是否受理
	private Button bt_submit;// 提交按钮
	private MyGridView gv_pic;// 图片添加GridView
	private RelativeLayout rl_contact;// 联系人
	private AddPictureAdapter addAdapter;
	/**
	 * Holds rb1 to rb4 in that order, so updateRadioButton can address them by index 0 to 3.
	 */
	private List<RadioButton> rbList = new ArrayList<RadioButton>();
	private RadioButton rb1;// 调整状态
	private RadioButton rb2;// 指定上级
	private RadioButton rb3;// 退回下级
	private RadioButton rb4;// 移交办理组
	private LinearLayout ll_next;// 下一步办理的layout
	private TextView tv_common;//常用回复
	/**
	 * Picture slots shown by the grid; the last entry is the add button carrying addBtm, and
	 * filled slots hold a cropped bitmap plus, once uploaded, a server file id.
	 */
	private List<AddPicBean> picList;
	private Bitmap addBtm;// 添加按钮
	private CameraPopWindow popView;
	private String imgPath;
	/**
	 * Grid position tapped before the picture popup opened; the crop result in onActivityResult is
	 * written into this slot.
	 */
	private int curPosition;// 当前的选中的ITEM
	private GovernmentAffairsBean curBean = null;//当前任务对象
	/**
	 * Routing value sent as nextStep: 0 until a radio button is picked, then 3, 4, 2 or 1 for rb1
	 * to rb4; submit refuses 0.
	 */
	private int step = 0;
	/**
	 * Comma-joined names and ids built in onResume from the contacts picked in ContactActivity;
	 * curPersonIds is sent as the to parameter.
	 */
	private String curPersonNames = "";// 当前选择的联系人姓名
	private String curPersonIds = "";// 当前选择的联系人ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApp.theApp.addActivity(this);
		setContentView(R.layout.ac_gov_approval_layout);
		// Task to handle, passed by the caller under taskinfo; when it is null the header stays
		// unfilled and submit sends nothing.
		curBean = (GovernmentAffairsBean) getIntent().getSerializableExtra(
				"taskinfo"); // 接收信息

		picList = new ArrayList<AddPicBean>();
		addBtm = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_icon);
		// Seeds the grid with its single add-button slot before initView builds the adapter on
		// picList.
		AddPicBean ab = new AddPicBean();
		ab.setBtm(addBtm);
		picList.add(ab);

		initTopBar();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ContactActivity fills this static list, and reading it on every resume picks up
		// selections made while this screen was hidden.
		if (ContactActivity.selApprovalList != null
				&& ContactActivity.selApprovalList.size() > 0) {
			StringBuilder sbNames = new StringBuilder();
			StringBuilder sbIDs = new StringBuilder();

			for (PersonBean bean : ContactActivity.selApprovalList) {
				sbNames.append(bean.getCname()).append(",");
				sbIDs.append(bean.getId()).append(",");
			}
			if (sbNames != null) {
				// Drops the trailing comma, so ids 5 and 7 first give "5,7," and then "5,7".
				curPersonNames = sbNames.substring(0, sbNames.length() - 1);
				tv_persons.setText(curPersonNames);
			}
			if (sbIDs != null) {
				curPersonIds = sbIDs.substring(0, sbIDs.length() - 1);
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared list stops the next screen that reads it from inheriting this task's
		// chosen handlers.
		if (ContactActivity.selApprovalList != null
				&& ContactActivity.selApprovalList.size() > 0) {
			ContactActivity.selApprovalList.clear();
		}
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("办理");
		tv_right.setVisibility(View.INVISIBLE);

		iv_left.setOnClickListener(this);
	}

	private void initView() {
		tv_current_approval = (TextView) findViewById(R.id.tv_current_approval);
		tv_current_approval.setText("当前办理："
				+ MainApp.theApp.mLoginUtils.getUserName());
		et_advice = (EditText) findViewById(R.id.et_advice);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		tv_persons = (TextView) findViewById(R.id.tv_persons);
		tv_state  =(TextView) findViewById(R.id.tv_state);
		tv_state.setOnClickListener(this);
		
		tv_people  = (TextView) findViewById(R.id.tv_people);
		tv_from = (TextView) findViewById(R.id.tv_from);
		if(curBean!=null){
			tv_people.setText("进度："+ curBean.getName());
			tv_from.setText("来自："+ curBean.getFrom()+"   "+curBean.getStartDate());
			// State 0 to 3 picks the label and background; any other value leaves the layout
			// defaults.
			if(curBean.getState()==0){
				tv_state.setText("未受理");
				tv_state.setBackgroundResource(R.drawable.gray_round_conner_bg);
			}
			else if(curBean.getState()==1){
				tv_state.setText("已受理");
				tv_state.setBackgroundResource(R.drawable.green_round_conner_bg);
			}
			else if(curBean.getState()==2){
				tv_state.setText("已完成");
				tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
			}
			else if(curBean.getState()==3){
				tv_state.setText("已完成");
				tv_state.setBackgroundResource(R.drawable.yellow_round_conner_bg);
			}
		}

		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		Log.i("ggg", MainApp.theApp.dzb+"");
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
		// rb4 stays visible but cannot be chosen unless MainApp.theApp.dzb is true, so step 1 can
		// be reached only then.
		if(!MainApp.theApp.dzb){
			Log.i("ggg","daol");
			rb4.setEnabled(false);
			rb4.setClickable(false);
		}
		

		rbList.add(rb1);
		rbList.add(rb2);
		rbList.add(rb3);
		rbList.add(rb4);

		popView = new CameraPopWindow(this);
		// Each popup choice closes the popup; camera and album start activities whose results
		// return to onActivityResult with request codes 10 and 11.
		popView.setBtnClickListener(new CameraPopWindow.OnBtnClickListener() {

			@Override
			public void pictureClick() {
				getBitmapFromAbm();
				popView.dismiss();
			}

			@Override
			public void cancelClick() {
				popView.dismiss();
			}

			@Override
			public void cameraClick() {
				getBitmapFromCam();
				popView.dismiss();
			}
		});

		rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
		rl_contact.setOnClickListener(this);
		gv_pic = (MyGridView) findViewById(R.id.gv_pic);

		addAdapter = new AddPictureAdapter(this, picList);

		gv_pic.setAdapter(addAdapter);
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembers which slot was tapped, so the cropped image replaces that slot whether
				// it is a filled picture or the add button.
				curPosition = position;
				popView.showAsDropDown(view);
			}
		});
		
		tv_common = (TextView) findViewById(R.id.tv_common);
		tv_common.setOnClickListener(this);
	}

	// 更新RadioButton
	private void updateRadioButton(int id) {
		// Checks only the chosen index and unchecks the other three, so the buttons act as one
		// group; index 1 (rb2, step 4) is the only one that shows the next-handler row.
		for (int i = 0; i < 4; i++) {
			if (i == id) {
				rbList.get(i).setChecked(true);
			} else {
				rbList.get(i).setChecked(false);
			}
		}
		if (id == 1) {
			ll_next.setVisibility(View.VISIBLE);
		} else {
			ll_next.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.rl_contact:
			// Emptying the shared list first means onResume reflects only the people chosen in
			// this visit to the contact screen.
			ContactActivity.selApprovalList.clear();
			Intent intetnContact = new Intent();
			intetnContact.setClass(this, ContactActivity.class);
			startActivity(intetnContact);
			break;

		case R.id.bt_submit:// 提交
			String content = et_advice.getText().toString();
			
			// Checks run in order: opinion text, then a routing choice, then, for step 4 only, at
			// least one selected handler.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请填写办理意见！", Toast.LENGTH_SHORT).show();
			} else if (step == 0) {
				Toast.makeText(this, "请选择流转方式！", Toast.LENGTH_SHORT).show();
			} else if (step == 4
					&& (ContactActivity.selApprovalList == null || ContactActivity.selApprovalList
							.size() == 0)) {
				Toast.makeText(this, "选择下一步办理人！", Toast.LENGTH_SHORT).show();
			} else {
				if (curBean != null){
					try {
						// The opinion is percent-encoded as UTF-8 because nextStep pastes it
						// straight into the query string; if encoding throws, the raw text is
						// sent.
						content=  URLEncoder.encode(content,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					nextStep(curBean.getId(), step, content, curPersonIds);
				}
			}
			break;
			
		case R.id.tv_state:
			Intent intent = new Intent();
			intent.setClass(this, ApprovalStateActivity.class);
			if(curBean != null){
				intent.putExtra("taskId", curBean.getId());
			}
			startActivity(intent);
			break;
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
		case R.id.tv_common:
			Intent intentCommon= new Intent(this,CommonReplyActivity.class);
			// Request code 16 routes the chosen reply back to onActivityResult, which appends it
			// to the opinion text.
			startActivityForResult(intentCommon,16);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back first closes an open picture popup and consumes the key; only when no popup is
		// shown does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && popView.isShow()) {
			popView.dismiss();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * 相机
	 */
	private void getBitmapFromCam() {

		File dirFile = new File(
				FileCacheTool.getInstance(GovApprovalActivity.this)
						.getImageCachePath());
		if (!dirFile.exists()) { // 判断文件目录是否存在
			dirFile.mkdirs();
		}
		// Each capture reuses one fixed file, the cache path plus "default", which the request 10
		// result then hands to ImageFilterActivity.
		imgPath = FileCacheTool.getInstance(GovApprovalActivity.this)
				.getImageCachePath()
				+ "default";
		File mImageFile = new File(imgPath);
		if (!mImageFile.exists()) {
			try {
				mImageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Uri mImageFileUri = Uri.fromFile(mImageFile);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
		startActivityForResult(intent, 10);
	}

	/**
	 * 从相册中获取图片
	 */
	private void
	getBitmapFromAbm() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results chain: 10 (camera) and 11 (album) both forward an image path to
		// ImageFilterActivity under request 12; 12 updates the grid and uploads; 16 appends a
		// common reply.
		if (requestCode == 10) { // 相机
			if (resultCode == RESULT_OK) {
				if (FileUtils.hasSDCard()) {
					// 执行图片裁切动作
					Intent intent = new Intent();
					intent.setClass(GovApprovalActivity.this,
							ImageFilterActivity.class);
					intent.putExtra(
							"path",
							FileCacheTool.getInstance(
									GovApprovalActivity.this).getImageCachePath()
									+ "default");// 得到图片源地址
					startActivityForResult(intent, 12);
				} else {
					Toast.makeText(GovApprovalActivity.this, "SD不可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == 11) { // 相册
			if (resultCode == RESULT_OK) {
				if (FileUtils.hasSDCard()) {
					// A null result intent from the picker is reported as a cancelled upload.
					if (data == null) {
						Toast.makeText(GovApprovalActivity.this, "取消上传",
								Toast.LENGTH_SHORT).show();
					} else {
						Uri uri = data.getData();
						// 执行图片裁切动作
						Intent intent = new Intent();
						intent.setClass(GovApprovalActivity.this,
								ImageFilterActivity.class);
						intent.putExtra("path",
								FileUtils.UriToPath(GovApprovalActivity.this,
										uri));// 得到图片源地址
						startActivityForResult(intent, 12);
					}

				} else {
					Toast.makeText(GovApprovalActivity.this, "SD不可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == 12) { // 裁切界面返回
			if (resultCode == RESULT_OK) {
				if (data == null) {
					Toast.makeText(GovApprovalActivity.this, "取消上传",
							Toast.LENGTH_SHORT).show();
				} else {
					String path = data.getStringExtra("path");// 得到裁切后的地址
					Log.e("haijiang", "---裁剪后的地址---->" + path);
					// Decodes the cropped file scaled against the window width and height for
					// display in the slot.
					Bitmap bitmap = PhotoUtil.createBitmap(path,
							AbViewUtil.getWindowWidth(this),
							AbViewUtil.getWindowHeigh(this));
					// Computed before the list changes: if the tapped slot was the add button (the
					// last index), a fresh add slot is appended after it is filled, e.g. with 2
					// entries and curPosition 1 the list grows to 3.
					boolean isAddSlot = curPosition == picList.size() - 1;
					picList.get(curPosition).setBtm(bitmap);
					picList.get(curPosition).setHasDel(true);
					// Captured as final so the upload callback sets the id on this bean even if
					// curPosition changes before the server answers.
					final AddPicBean pic = picList.get(curPosition);// 上传图片，得到的ID随办理提交
					new AsyncTask<File, Void, String>() {
						protected String doInBackground(File... files) {
							return FileUploadUtil.uploadFile(files[0], "imgFile", AppDef.HTTP_URL + "/BX/letterUpload?dir=image");
						}
						// Runs on the main thread; the id is stored only when the response parses
						// and has fileId, otherwise a failure toast shows and no id is set.
						protected void onPostExecute(String result) {
							try {
								pic.setId(new JSONObject(result).getInt("fileId"));
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(GovApprovalActivity.this, "图片上传失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}.execute(new File(path));
					if (isAddSlot) {
						AddPicBean apb = new AddPicBean();
						apb.setBtm(addBtm);
						picList.add(apb);
					}
					addAdapter.notifyDataSetChanged();
				}
			}
		}else if(requestCode == 16){// 常用回复
			if(resultCode == RESULT_OK){
				if(data != null){
					String reply = data.getStringExtra("reply");
					String content = et_advice.getText().toString();
					content =content + reply;
					et_advice.setText(content);
				}
			}
		}
	}


	/**
	 * [方法说明] 下一步流转事务处理
	 * 
	 * @param id
	 *            任务ID
	 * @param nextStep
	 *            管理层下一步的值 1：下发办理组 2：回退下级 3：调整当前管理层的处理意见 4：指定上级
	 * @param content
	 *            处理意见
	 * @param to
	 *            指定的上级ID
	 */
	private void nextStep(int id, int nextStep, String content, String to) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						// A null result is reported as an unstable network; result 0 closes the
						// screen with a success toast, while any other code or unparsable JSON
						// shows a failure toast.
						if (result == null) {
							Toast.makeText(GovApprovalActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								int resulecode = (int) new JSONObject(result)
										.getInt("result");
								Log.i("wg",resulecode+":流转返回值");
								if (resulecode == 0) {
									finish();
									Toast.makeText(GovApprovalActivity.this,
											"提交成功！", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(GovApprovalActivity.this,
											"提交失败！", Toast.LENGTH_SHORT)
											.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(GovApprovalActivity.this,
										"提交失败！", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});

		// Collects ids the upload callback has set, skipping beans whose id is 0; the list keeps a
		// trailing comma, e.g. ids 12 and 15 give "12,15,".
		StringBuilder fileIds = new StringBuilder();
		for (AddPicBean bean : picList) {
			if (bean.getId() != 0) {
				fileIds.append(bean.getId()).append(",");
			}
		}
		Log.i("wg", "nextStep=" + nextStep + "&taskId=" + id + "&content="
				+ content + "&to=" + to);
		// content is already URL-encoded by the caller; to and fileIds are appended exactly as
		// built.
		httpRequest.get(
				AppDef.HTTP_URL + "/admin/res",
				"nextStep=" + nextStep + "&taskId=" + id + "&content="
						+ content + "&to=" + to + "&fileIds=" + fileIds, true);

	}

	/**
	 * [方法说明] 下一步流转事务处理
	 * 
	 * @param id
	 *            任务ID
	 * @param nextStep
	 *            管理层下一步的值 1：下发办理组 2：回退下级 3：调整当前管理层的处理意见 4：指定上级
	 * @param content
	 *            处理意见
	 * @param to
	 *            指定的上级ID
	 */
	private void nextStep2(int id, int nextStep, String content, String to) {
		// Sends the same request as nextStep without the fileIds parameter; a JSON parse error
		// here only prints the stack trace and shows no toast.
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(GovApprovalActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								int resulecode = (int) new JSONObject(result)
										.getInt("result");
								if (resulecode == 0) {
									finish();
									Toast.makeText(GovApprovalActivity.this,
											"提交成功！", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(GovApprovalActivity.this,
											"提交失败！", Toast.LENGTH_SHORT)
											.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

		httpRequest.get(
				AppDef.HTTP_URL + "/admin/res",
				"nextStep=" + nextStep + "&taskId=" + id + "&content="
						+ content + "&to=" + to, true);

	}
}
