/*
 * Collects a new event (type, class, emergency level, title, content and up to six uploaded
 * pictures) and submits it as a GET request to /BX/addLetter. onCreate restores a per-user draft
 * from TempWorkBean; onClick checks the input, URL-encodes it and joins the picture ids, then
 * showSureDialog asks for confirmation before addLetter sends it. Picture selection is a chain of
 * activity results: camera (10) or album (11) leads to ImageFilterActivity (12), whose output
 * UpLoadFileAsyTask uploads, writing the returned fileId into picList at curPosition. If the
 * request returns null, the record goes to the local MessageDataBaseHelper table instead.
 * onDestroy saves a draft only when the save flag was set by back navigation.
 */
package com.mc.huangjingcloud;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.adapter.AddPictureAdapter;
import com.mc.bean.AddPicBean;
import com.mc.bean.SyncData;
import com.mc.bean.TempWorkBean;
import com.mc.db.MessageDataBaseHelper;
import com.mc.httputils.FileCacheTool;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AbViewUtil;
import com.mc.util.AppDef;
import com.mc.util.DateUtil;
import com.mc.util.FileUploadUtil;
import com.mc.util.FileUtils;
import com.mc.util.StaticMember;
import com.mc.util.StrUtil;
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

public class NewWorkActivity extends Activity implements View.OnClickListener {
	private AlertDialog sureDialog;
	private ImageView iv_left;
	private TextView main_title, tv_right, tv_time, tv_emergency, tv_workclass,
			tv_class;
	private ImageView iv1, iv2, iv3, iv4, iv5;
	private EditText et_title, et_content;
	private LinearLayout bottom;
	private EditText tv_address;
	private Button bt_submit, bt_cancel;
	/**
	 * Emergency level chosen in SelectEmergencyActivity (request 1). It is used as an index into
	 * StaticMember.emergencyPic and sent as letterLevel. It is not part of the saved draft.
	 */
	private int type = 0;
	private String title = "";
	/**
	 * Event type id returned by WorkClassPublicActivity (request 2). The value 0 means nothing has
	 * been chosen yet, and onClick refuses to submit in that case.
	 */
	private long type2 = 0;
	private PopupWindow addFilePopView;
	private View addview;
	private MyGridView gv_pic;
	private AddPictureAdapter addAdapter;
	private Bitmap addBtm;
	private Bitmap curBtm;
	private CameraPopWindow popView;
	/**
	 * Grid entries of the picture popup. Uploaded entries carry the server fileId and have hasDel
	 * set to true. The trailing add-icon entry keeps id 0, so it is skipped when the ids are
	 * joined.
	 */
	private List<AddPicBean> picList;
	private String imgPath;
	/**
	 * Grid position that was tapped to start a pick. onPostExecute writes the uploaded bitmap and
	 * id back into this slot.
	 */
	private int curPosition;
	private ProgressDialog mpDialog;
	private	TempWorkBean tempBean;
	//同步DB
		private MessageDataBaseHelper mSyncDataBaseHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_new_work_layout);
		mSyncDataBaseHelper = new MessageDataBaseHelper(NewWorkActivity.this);
		// The draft saved by an earlier onDestroy. initView applies it only when it belongs to the
		// current user.
		tempBean = MainApp.theApp.mLoginUtils.getTempWork();
		initTopBar();
		initView();
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("新增事件");
		tv_right.setText("提交");
		tv_right.setVisibility(View.GONE);
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	private int typeMyClass = 0;
	private String color;

	private void initView() {
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_submit.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address = (EditText) findViewById(R.id.tv_address);
		tv_emergency = (TextView) findViewById(R.id.tv_emergency);
		tv_emergency.setOnClickListener(this);
		tv_workclass = (TextView) findViewById(R.id.tv_workclass);
		tv_workclass.setOnClickListener(this);
		tv_class = (TextView) findViewById(R.id.tv_class);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		iv5 = (ImageView) findViewById(R.id.iv5);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		iv5.setOnClickListener(this);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
	// A draft from another user, or a missing draft, leaves the defaults in place. Only the type,
	// class, colour, title and content are restored; the emergency level and pictures are not.
	if(tempBean!=null&&MainApp.theApp.userid.equals(tempBean.getUserId())){
		tv_workclass.setText(tempBean.getTitle());
		type2 = tempBean.getType();
		title = tempBean.getTitle();
		et_title.setText(tempBean.getTheme());//标题
		et_content.setText(tempBean.getContent());
		typeMyClass = tempBean.getTypeMyClass();
		color = tempBean.getColor();
		tv_class.setBackgroundResource(StrUtil.getColorPic(tempBean.getColor()));
	}
		// Camera/album chooser, shown from the picture grid. Each button dismisses the chooser
		// after starting its intent.
		popView = new CameraPopWindow(NewWorkActivity.this);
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
		initAddFileView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Makes onDestroy store the current fields as a draft after finish().
			save=true;
			finish();
			break;
		case R.id.tv_right:
		case R.id.bt_submit:
			// Checks run in order and stop at the first failure: type chosen; title non-empty, not
			// purely numeric and at most 15 characters; content non-empty, not numeric and at most
			// 1800 characters.
			if (type2 == 0) {
				Toast.makeText(NewWorkActivity.this, "请选择来访类型", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			theme = et_title.getText().toString().trim();
			if (TextUtils.isEmpty(theme)) {
				Toast.makeText(NewWorkActivity.this, "请填写当前事件的标题",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (StrUtil.isNumeric(theme)) {
				Toast.makeText(NewWorkActivity.this, "当前事件标题不合法",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (theme.length() > 15) {
				Toast.makeText(NewWorkActivity.this, "标题过长请重新输入",
						Toast.LENGTH_SHORT).show();
				return;
			}
			content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(NewWorkActivity.this, "请填写当前事件的内容",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (StrUtil.isNumeric(content)) {
				Toast.makeText(NewWorkActivity.this, "当前事件内容不合法",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (content.length() > 1800) {
				Toast.makeText(NewWorkActivity.this, "内容过长请重新输入",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The timestamp is taken at submit time and replaces any value displayed earlier via
			// iv1.
			curTime = DateUtil.getCurrentDate("yyy-MM-dd HH:mm:ss");
			// The location sent comes from the app-wide current address, with "未知" used when that
			// is empty.
			if (TextUtils.isEmpty(MainApp.theApp.curAddress))
				curLocation = "未知";
			else
				curLocation = MainApp.theApp.curAddress;
			// Values are encoded here because addLetter pastes them straight into the query
			// string. UTF-8 is always supported by the JVM, so the catch branch is not expected to
			// run.
			try {
				theme = URLEncoder.encode(theme, "utf-8");

				content = URLEncoder.encode(content, "utf-8");
				curTime = URLEncoder.encode(curTime, "utf-8");
				curLocation = URLEncoder.encode(curLocation, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Joins the non-zero ids with commas and trims the trailing comma. For example,
			// entries with ids 12, 37 and the add slot 0 give "12,37". With no uploads the result
			// is "".
			String fileIds = "";
			StringBuilder sb = new StringBuilder();
			for (AddPicBean bean : picList) {
				if (bean.getId() == 0)
					continue;
				sb.append(bean.getId()).append(",");
			}
			if (sb.length() > 0) {
				fileIds = sb.substring(0, sb.length() - 1).toString();
			}
			Log.e("devlog", "---上传的图片id--->" + fileIds);
			showSureDialog(theme, content, typeMyClass, type2, type, curTime,
					curLocation, fileIds);
			// tv_right is enabled again in every branch of the addLetter callback.
			tv_right.setEnabled(false);
			break;
		case R.id.bt_cancel:
			// Clearing the flag stops onDestroy from writing the draft back over the empty bean
			// stored here.
			save=false;
			MainApp.theApp.mLoginUtils.saveTempNewWork(new TempWorkBean());
			finish();
			break;
		// Passes the current level so the picker can show it. iv3 below opens the same picker with
		// no preselection and is handled by the same request code.
		case R.id.tv_emergency:
			Intent intent = new Intent();
			intent.setClass(NewWorkActivity.this, SelectEmergencyActivity.class);
			intent.putExtra("type", type);
			startActivityForResult(intent, 1);
			break;
		case R.id.iv3:
			Intent intent3 = new Intent();
			intent3.setClass(NewWorkActivity.this, SelectEmergencyActivity.class);
			startActivityForResult(intent3, 1);
			break;
		// Result arrives as request 2 (title and type2).
		case R.id.tv_workclass:
			Intent intent1 = new Intent();
			intent1.setClass(NewWorkActivity.this,
					WorkClassPublicActivity.class);
			intent1.putExtra("flag", 1);
			startActivityForResult(intent1, 2);
			break;
		// Result arrives as request 3 (typeMyClass and colour).
		case R.id.iv4:
			Intent intent2 = new Intent();
			intent2.setClass(NewWorkActivity.this, WorkClassActivity.class);
			intent2.putExtra("flag", 1);
			startActivityForResult(intent2, 3);
			break;
		// Only displays the time with a one-second fade-in; the value sent is recomputed in the
		// submit branch.
		case R.id.iv1:
			curTime = DateUtil.getCurrentDate("yyy-MM-dd HH:mm:ss");
			tv_time.setText(curTime);
			tv_time.setVisibility(View.VISIBLE);
			ObjectAnimator timeAnimator = ObjectAnimator.ofFloat(tv_time,
					"alpha", 0f, 1f);
			timeAnimator.setDuration(1000);
			timeAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
				}

			});
			timeAnimator.start();
			break;
		// Toggles the address field. Hiding it also clears its text, and showing it refills the
		// field from the current address.
		case R.id.iv2:
			if (tv_address.getVisibility() == View.GONE) {
				tv_address.setVisibility(View.VISIBLE);
				tv_address.setText(MainApp.theApp.curAddress);
				ObjectAnimator addressAnimator = ObjectAnimator.ofFloat(
						tv_address, "alpha", 0f, 1f);
				addressAnimator.setDuration(1000);
				addressAnimator.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
					}

				});
				addressAnimator.start();
			} else {
				tv_address.setVisibility(View.GONE);
				tv_address.setText("");
			}
			break;
		case R.id.iv5:
			// Shows the picture popup at the bottom, raised by the height of the bottom bar so the
			// bar stays visible.
			addFilePopView.showAtLocation(v, Gravity.BOTTOM, 0,
					bottom.getHeight());
			addFilePopView.setFocusable(true);
			addFilePopView.setOutsideTouchable(true);
			addFilePopView.update();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation before sending. Confirming disables bt_submit until addLetter's
	 * callback re-enables it, which guards against a second submission while the request is
	 * pending. Cancelling leaves the form as it is.
	 */
	private void showSureDialog(final String theme, final String content,
			final int typeMyClass, final long type2, final int level,
			final String careatTime, final String location, final String fileIds) {
		sureDialog = new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("是否确认提交？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						bt_submit.setEnabled(false);
						addLetter(theme, content, typeMyClass, type2, level,
								careatTime, location, fileIds);
						sureDialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sureDialog.dismiss();
					}
				}).create();
		sureDialog.show();
	}

	private String curTime = "";
	private String curLocation = "";
	private String theme = "";
	private String content = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 1 to 3 are handled only for RESULT_OK with non-null data.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (data != null) {
					int picked = data.getIntExtra("type", 0);
					// A returned level of -1 leaves the previous choice untouched.
					if (picked == -1)
						return;
					type = picked;
					tv_emergency
							.setBackgroundResource(StaticMember.emergencyPic[type]);
				}
			} else if (requestCode == 2) {
				if (data != null) {
					title = data.getStringExtra("title");
					type2 = data.getLongExtra("type2", 0);
					tv_workclass.setText(title);
				}
			} else if (requestCode == 3) {
				if (data != null) {
					typeMyClass = data.getIntExtra("type2", 0);
					color = data.getStringExtra("color");
					tv_class.setBackgroundResource(StrUtil
							.getColorPic(color));
				}
			}
		}

		// The camera wrote its image to the fixed cache file "default" created in
		// getBitmapFromCam, so that same path is handed to the filter screen.
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				if (FileUtils.hasSDCard()) {
					Intent intent = new Intent();
					intent.setClass(NewWorkActivity.this,
							ImageFilterActivity.class);
					intent.putExtra(
							"path",
							FileCacheTool.getInstance(NewWorkActivity.this)
									.getImageCachePath() + "default");
					startActivityForResult(intent, 12);
				} else {
					Toast.makeText(NewWorkActivity.this, "SD不可用", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				if (FileUtils.hasSDCard()) {
					if (data == null) {
						Toast.makeText(NewWorkActivity.this, "取消上传",
								Toast.LENGTH_SHORT).show();
					} else {
						Uri uri = data.getData();
						Intent intent = new Intent();
						intent.setClass(NewWorkActivity.this,
								ImageFilterActivity.class);
						intent.putExtra("path",
								FileUtils.UriToPath(NewWorkActivity.this, uri));
						startActivityForResult(intent, 12);
					}
				} else {
					Toast.makeText(NewWorkActivity.this, "SD不可用", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (requestCode == 12) {
			if (resultCode == RESULT_OK) {
				if (data == null) {
					Toast.makeText(NewWorkActivity.this, "取消上传",
							Toast.LENGTH_SHORT).show();
				} else {
					String path = data.getStringExtra("path");
					Log.e("devlog", "---裁剪后的地址---->" + path);
					curBtm = PhotoUtil.createBitmap(path,
							AbViewUtil.getWindowWidth(NewWorkActivity.this),
							AbViewUtil.getWindowHeigh(NewWorkActivity.this));
					File imgFile = new File(path);
					Log.e("devlog", "--imgFile-->" + imgFile.getName());
					if (imgFile != null && imgFile.exists()) {
						new UpLoadFileAsyTask().execute(imgFile);
					}
				}
			}
		}
	}

	/**
	 * 添加来信
	 */
	private void addLetter(final String theme, final String content,
			final int typeMyClass, final long type2, final int level,
			final String careatTime, final String location, final String fileIds) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						bt_submit.setEnabled(true);
						if (result == null) {
							tv_right.setEnabled(true);
							// Queues the submission in the local database for later. The encode
							// calls below run on values that are already encoded, so they are
							// encoded a second time: for example "12,37" is stored as "12%2C37",
							// and a "%" from the first pass becomes "%25".
							SyncData data = new SyncData();
							data.setType2(typeMyClass);
							data.setType(type2);
							data.setLetterLevel(level);
							data.setUserId(MainApp.theApp.userid);
							try {
								if (!TextUtils.isEmpty(fileIds)) {
									data.setFileIds(URLEncoder
											.encode(fileIds, "utf-8"));
								} else {
									data.setFileIds("");
								}
								data.setTheme(URLEncoder.encode(theme, "utf-8"));
								data.setContent(URLEncoder.encode(content,
										"utf-8"));
								data.setCreateTime(URLEncoder.encode(careatTime,
										"utf-8"));
								if (!TextUtils.isEmpty(location))
									data.setLocation(URLEncoder.encode(location,
											"utf-8"));
								else
									data.setLocation("");
								if(!TextUtils.isEmpty(MainApp.theApp.mLoginUtils.getUserName())){
									data.setCreateUser(URLEncoder.encode(MainApp.theApp.mLoginUtils.getUserName(),"utf-8"));
								}else{
									data.setCreateUser("");
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mSyncDataBaseHelper.doRecord(data);
						
							
							AlertDialog dialog = new AlertDialog.Builder(
									NewWorkActivity.this)
									.setMessage("网络不稳定,数据已保存！")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													finish();
												}
											}).create();
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Result code 0 means success: the draft is cleared and the
								// activity finishes. Code 4 reports sensitive words in the text,
								// and any other code reports a plain failure.
								int resulecode = json.getInt("result");
								if (resulecode == 0) {
									Toast.makeText(NewWorkActivity.this,
											"提交成功", Toast.LENGTH_SHORT).show();
									MainApp.theApp.mLoginUtils
											.saveTempNewWork(new TempWorkBean());
									finish();
									tv_right.setEnabled(true);
								} else if (resulecode == 4) {
									Toast.makeText(NewWorkActivity.this,
											"您的用语中包含敏感词汇，请重新填写",
											Toast.LENGTH_SHORT).show();
									tv_right.setEnabled(true);
								} else {
									Toast.makeText(NewWorkActivity.this,
											"提交失败", Toast.LENGTH_SHORT).show();
									tv_right.setEnabled(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								tv_right.setEnabled(true);
							}
						}
					}

				});
		// The query string is built by concatenation, so it depends on every value having been
		// encoded in onClick.
		String url = AppDef.HTTP_URL + "/BX/addLetter";
		String requestUrl = "letter.theme=" + theme + "&letter.content="
				+ content + "&letter.type2=" + typeMyClass
				+ "&letter.createTime=" + careatTime + "&letter.location="
				+ location + "&letter.letterLevel=" + level + "&userId="
				+ MainApp.theApp.userid + "&letter.type=" + type2 + "&fileIds="
				+ fileIds;
		httpRequest.get(url, requestUrl, true);
	}

	/**
	 * The list starts with a single add-icon entry (id 0, hasDel false), so the grid always offers
	 * a slot to tap.
	 */
	private void initAddFileView() {
		picList = new ArrayList<AddPicBean>();
		addBtm = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_icon);
		AddPicBean firstPic = new AddPicBean();
		firstPic.setBtm(addBtm);
		picList.add(firstPic);
		addview = LayoutInflater.from(NewWorkActivity.this).inflate(
				R.layout.pop_add_file_layout, null);
		int width = LayoutParams.MATCH_PARENT;
		int height = LayoutParams.WRAP_CONTENT;
		addFilePopView = new PopupWindow(addview, width, height);
		addFilePopView.setAnimationStyle(R.style.popWindow_anim_style);
		addFilePopView.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		gv_pic = (MyGridView) addview.findViewById(R.id.gv_pic);
		addAdapter = new AddPictureAdapter(NewWorkActivity.this, picList);
		gv_pic.setAdapter(addAdapter);
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only entries that have not been uploaded (hasDel false) open the chooser; taps
				// on uploaded pictures are ignored.
				if (!picList.get(position).isHasDel()) {
					curPosition = position;
					popView.showAsDropDown(iv5);
				}
			}
		});
	}

	/**
	 * Makes sure the cache directory and an empty target file exist, then asks the camera to write
	 * into it via EXTRA_OUTPUT. Each capture overwrites the same "default" file, and the result
	 * returns as request 10.
	 */
	private void getBitmapFromCam() {
		File dirFile = new File(FileCacheTool.getInstance(
				NewWorkActivity.this).getImageCachePath());
		if (!dirFile.exists())
			dirFile.mkdirs();

		imgPath = FileCacheTool.getInstance(NewWorkActivity.this)
				.getImageCachePath() + "default";
		final File mImageFile = new File(imgPath);
		if (!mImageFile.exists())
			try {
				mImageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		final Uri mImageFileUri = Uri.fromFile(mImageFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
		startActivityForResult(intent, 10);
	}

	/**
	 * Opens the gallery picker for images; the result returns as request 11 with the chosen URI.
	 */
	private void getBitmapFromAbm() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 11);
	}

	/**
	 * Uploads one file as the multipart field "imgFile" on a background thread, showing a
	 * cancelable spinner in the meantime.
	 */
	class UpLoadFileAsyTask extends AsyncTask<File, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mpDialog = new ProgressDialog(NewWorkActivity.this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setMessage("正在加载...");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(true);
			mpDialog.show();
		}

		@Override
		protected String doInBackground(File... files) {
			String repResult = FileUploadUtil.uploadFile(files[0], "imgFile",
					AppDef.HTTP_URL + "/BX/letterUpload?dir=image");
			Log.i("ggg", AppDef.HTTP_URL + "/BX/letterUpload?dir=image");
			return repResult;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("result");
					if (code == 0) {
						Toast.makeText(NewWorkActivity.this, "图片上传成功！",
								Toast.LENGTH_SHORT).show();
						int fileId = json.getInt("fileId");
						if (curBtm != null) {
							// Fills the tapped slot with the decoded bitmap, marks it uploaded and
							// stores the server id used later in fileIds.
							picList.get(curPosition).setBtm(curBtm);
							picList.get(curPosition).setHasDel(true);
							picList.get(curPosition).setId(fileId);
						}
						// A new add slot is appended while the list holds at most five entries.
						// Starting from one slot, the fifth upload grows the list to six entries.
						// After the sixth upload no slot is added, so at most six pictures fit.
						if (picList.size() <= 5) {
							AddPicBean apb = new AddPicBean();
							apb.setBtm(addBtm);
							picList.add(apb);
						}
						addAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(NewWorkActivity.this, "图片上传失败！",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(NewWorkActivity.this, "图片上传失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onBackPressed() {
		save=true;
		finish();
	}
	
private boolean save = false;
	@Override
	protected void onDestroy() {
		if (mpDialog != null && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
		super.onDestroy();
		if(save){
			
			TempWorkBean tempWorkBean = new TempWorkBean();
			tempWorkBean.setUserId(MainApp.theApp.userid);
			tempWorkBean.setTitle(title);
			tempWorkBean.setType(type2);
			tempWorkBean.setTypeMyClass(typeMyClass);
			tempWorkBean.setColor(color);
			tempWorkBean.setTheme(et_title.getText().toString().trim());
			tempWorkBean.setContent(et_content.getText().toString().trim());
		MainApp.theApp.mLoginUtils.saveTempNewWork(tempWorkBean);
		}
	}
	
}
