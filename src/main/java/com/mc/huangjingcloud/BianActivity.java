/*
 * Edits an existing event fetched by id from the server. onCreate reads the id and calls
 * getDetail, which fills the form and sets the type, type2 and typeMyClass state. onClick and
 * onActivityResult then change that state through picker screens, and pictures go from camera or
 * album through ImageFilterActivity to UpLoadFileAsyTask. Each successful upload stores a file id
 * in picList. Submitting validates the form, builds URL-encoded values plus a comma-joined list of
 * new file ids, and shows a confirmation dialog whose OK button calls addLetter. Server-side
 * attachments are held in the static imgList so they can be handed to ViewPagerActivity.
 */
package com.mc.huangjingcloud;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.AddPictureAdapter;
import com.mc.bean.AddPicBean;
import com.mc.bean.ImageBean;
import com.mc.bean.PeopleWorkBean;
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
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BianActivity extends Activity implements View.OnClickListener {
	/**
	 * Attachments already stored on the server for this event, as parsed by getDetail. The list is
	 * static, so every instance shares one list, and getDetail clears and refills it on each load.
	 */
	public static ArrayList<ImageBean> imgList = new ArrayList<ImageBean>();
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private Button bt_submit, bt_cancel;
	private LinearLayout bottom;
	private ImageView iv1, iv2, iv3, iv4, iv5, iv9;
	private EditText et_title, et_content;
	private EditText tv_address;
	private TextView tv_time, tv_emergency, tv_workclass, tv_class;

	private String title = "";
	/**
	 * Used as an index into StaticMember.emergencyPic, so it must stay within that array's bounds
	 * whenever a background is set from it; it is sent as letter.letterLevel.
	 */
	private int type = 0;// 紧急程度

	/**
	 * Public category id, sent as letter.type. Zero means no category is chosen, and submit
	 * refuses to proceed.
	 */
	private long type2 = 0;

	/**
	 * Sent as letter.type2; set from the loaded event or from WorkClassActivity (request code 3).
	 */
	private int typeMyClass = 0;// 我的类别

	private View addview;
	private PopupWindow addFilePopView;
	private CameraPopWindow popView;
	private MyGridView gv_pic;

	/**
	 * Grid cells of the add-picture popup. Unfilled cells, including the trailing add-icon
	 * placeholder, keep id 0, and only non-zero ids are sent as fileIds.
	 */
	private List<AddPicBean> picList;
	private Bitmap addBtm;

	private AddPictureAdapter addAdapter;

	private String imgPath;
	private Bitmap curBtm;
	/**
	 * The slot that a finished upload writes into.
	 */
	private int curPosition;// 当前点击位置
	private ProgressDialog mpDialog;

	private String curTime = "";
	private String curLocation = "";

	private String color;// 颜色

	/**
	 * Event id from the launching intent, defaulting to 0. It is used to load the details, passed
	 * to ViewPagerActivity, and sent back as letter.id on submit.
	 */
	private int letterid;

	private String theme = "";
	private String content = "";

	private PeopleWorkBean curBean;

	private TempWorkBean tempBean;

	private AlertDialog sureDialog;

	private boolean save = false;// 保存草稿
	private MessageDataBaseHelper mSyncDataBaseHelper;

	public static BianActivity bianActivity = new BianActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must exist before getDetail runs, because its callback writes straight into
		// them. letterid must also be read before the request is built.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_bian_work);

		mSyncDataBaseHelper = new MessageDataBaseHelper(this);
		tempBean = MainApp.theApp.mLoginUtils.getTempWork();

		letterid = getIntent().getIntExtra("letterid", 0);

		initTopBar();
		initView();
		getDetail(letterid, true, this);
	}

	/**
	 * Intialize top title bar control
	 */
	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("修改事件");
		tv_right.setText("提交");
		// Hidden, but it still shares the submit branch with bt_submit.
		tv_right.setVisibility(View.GONE);
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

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
		iv9 = (ImageView) findViewById(R.id.iv9);

		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		iv5.setOnClickListener(this);
		iv9.setOnClickListener(this);

		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);

		// Album choice starts request 11 and camera choice starts request 10. Both close the popup
		// right after launching.
		popView = new CameraPopWindow(this);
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

		// Runs after popView is created, because the grid's item click shows popView anchored to
		// iv5.
		initAddFileView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sends a GET to /BX/detail?letterId=id. The JSON reply holds a "letter" string that Gson maps
	 * to PeopleWorkBean, and a "files" array of {fileId, url}. A null result is ignored silently.
	 * A JSONException is only logged, so any fields set before the failing key keep their new
	 * values.
	 */
	public void getDetail(int id, boolean showProgress, Context context) {
		HttpRequest httpRequest = new HttpRequest(context, new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String letter = json.getString("letter");
						Gson gson = new Gson();
						Type typeTok = new TypeToken<PeopleWorkBean>() {
						}.getType();
						curBean = gson.fromJson(letter, typeTok);
						if (curBean != null) {
							tv_workclass.setText(curBean.getTypeName2());
							et_title.setText(curBean.getTheme());
							tv_class.setBackgroundResource(StrUtil.getColorPic(curBean.getColor()));
							et_content.setText(curBean.getContent());
							// Both branches copy getType into type2. A stored type of 0 leaves
							// type2 at 0, so submit shows the choose-type toast until the user
							// picks a category.
							if (curBean.getType() == 0) {
								type2 = 0;
							} else {
								type2 = curBean.getType();
							}
							typeMyClass = curBean.getType2();
							type = curBean.getLevel();
							// The stored level becomes the current emergency index. A level
							// outside emergencyPic's range throws here.
							tv_emergency.setBackgroundResource(StaticMember.emergencyPic[type]);
						}

						String imgs = json.getString("files");
						// Cleared before refilling so that repeated loads don't duplicate entries.
						imgList.clear();
						// A literal "[]" is skipped, so an empty array is never parsed.
						if (!TextUtils.isEmpty(imgs) && !"[]".equals(imgs)) {
							JSONArray ja = new JSONArray(imgs);
							for (int i = 0; i < ja.length(); i++) {
								// Each element is read as a string and parsed again as its own
								// object.
								JSONObject jb = new JSONObject(ja.getString(i));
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
		httpRequest.get(AppDef.HTTP_URL + "/BX/detail", "letterId=" + id, showProgress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// The back arrow and the back key both set save before finishing. Cancel instead
			// overwrites the stored draft with an empty TempWorkBean.
			save = true;
			finish();
			break;

		case R.id.bt_cancel:
			save = false;
			MainApp.theApp.mLoginUtils.saveTempNewWork(new TempWorkBean());
			this.finish();
			break;

		case R.id.iv1://实时时间
			curTime = DateUtil.getCurrentDate("yyy-MM-dd HH:mm:ss");
			tv_time.setText(curTime);
			tv_time.setVisibility(View.VISIBLE);
			// Fades the time label from transparent to opaque over 1000 ms. The end listener does
			// nothing.
			ObjectAnimator oa = ObjectAnimator.ofFloat(tv_time, "alpha", 0.0f, 1.0f);
			oa.setDuration(1000);
			oa.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

				}
			});
			oa.start();

			break;

		case R.id.iv2://实时位置
			// Toggles the address field. Showing it fills in the app's current address, and hiding
			// it clears the text.
			if (tv_address.getVisibility() == View.GONE) {
				tv_address.setVisibility(View.VISIBLE);
				tv_address.setText(MainApp.theApp.curAddress);

				ObjectAnimator oa1 = ObjectAnimator.ofFloat(tv_address, "alpha", 0.0f, 1.0f);
				oa1.setDuration(1000);
				oa1.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {

					}
				});
				oa1.start();
			} else {
				tv_address.setVisibility(View.GONE);
				tv_address.setText("");
			}

			break;
		case R.id.iv3://紧急程度
			Intent intent = new Intent();
			intent.setClass(this, SelectEmergencyActivity.class);
			// Request code 1 is shared with tv_emergency. That path also passes the current type
			// as an extra.
			startActivityForResult(intent, 1);
			break;
		case R.id.iv4://我的分类
			Intent intent4 = new Intent();
			intent4.setClass(this, WorkClassActivity.class);
			intent4.putExtra("flag", 1);
			startActivityForResult(intent4, 3);
			break;
		case R.id.iv5://添加图片
			// Anchored at the bottom, raised by the bottom bar's height so the popup sits above
			// it.
			addFilePopView.showAtLocation(v, Gravity.BOTTOM, 0, bottom.getHeight());
			addFilePopView.setFocusable(true);
			addFilePopView.setOutsideTouchable(true);
			addFilePopView.update();
			break;
		case R.id.iv9://附件
			// Passes the static server attachment list, the flag "dalte" = 1 and the event id. An
			// empty list only shows a toast.
			if (imgList != null && imgList.size() > 0) {
				Intent intent2 = new Intent(this, ViewPagerActivity.class);
				intent2.putExtra("imgs", imgList);
				intent2.putExtra("dalte", 1);
				intent2.putExtra("id", letterid);

				startActivity(intent2);
			} else {
				Toast.makeText(this, "当前事件没有可删除的附件！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.tv_workclass:
			Intent intent3 = new Intent();
			intent3.setClass(this, WorkClassPublicActivity.class);
			intent3.putExtra("flag", 1);
			// Request code 2 returns the category title and its id as type2.
			startActivityForResult(intent3, 2);
			break;
		case R.id.tv_emergency:
			Intent intent1 = new Intent();
			intent1.setClass(this, SelectEmergencyActivity.class);
			intent1.putExtra("type", type);
			startActivityForResult(intent1, 1);
			break;
		case R.id.bt_submit:
		case R.id.tv_right:
			// Checks run in order: category chosen, title non-empty, title not numeric, content
			// non-empty, content not numeric. The first failure shows a toast and returns, so no
			// dialog opens.
			if (type2 == 0) {
				Toast.makeText(this, "请选择来访类型！", Toast.LENGTH_SHORT).show();
				return;
			}

			theme = et_title.getText().toString().trim();
			if (TextUtils.isEmpty(theme)) {
				Toast.makeText(this, "请填写当前事件标题", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StrUtil.isNumeric(theme)) {
				Toast.makeText(this, "当前事件标题不合法", Toast.LENGTH_SHORT).show();
				return;
			}

			content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请填写当前事件内容！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StrUtil.isNumeric(content)) {
				Toast.makeText(this, "当前事件内容不合法", Toast.LENGTH_SHORT).show();
				return;
			}

			// The timestamp is taken again at submit time, replacing any value shown by iv1.
			curTime = DateUtil.getCurrentDate("yyy-MM-dd HH:mm:ss");
			// An empty or null current address is sent as "未知".
			if (!TextUtils.isEmpty(MainApp.theApp.curAddress)) {
				curLocation = MainApp.theApp.curAddress;
			} else {
				curLocation = "未知";
			}
			// The values are concatenated raw into the query string in addLetter, so they are
			// encoded here first. For example, a space becomes "+" and "&" becomes "%26". If
			// encoding throws, the unencoded values go on unchanged.
			try {
				theme = URLEncoder.encode(theme, "utf-8");
				content = URLEncoder.encode(content, "utf-8");
				curTime = URLEncoder.encode(curTime, "utf-8");
				curLocation = URLEncoder.encode(curLocation, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			String fileIds = "";
			StringBuilder sb = new StringBuilder();
			// Only images uploaded during this session are listed; imgList entries are not
			// included. For slot ids 12, 0 and 15 the builder holds "12,15," and the trailing
			// comma is cut below, giving "12,15". With no uploads, fileIds stays "".
			for (AddPicBean bean : picList) {
				if (bean.getId() != 0) {
					sb.append(bean.getId()).append(",");
				}
			}
			if (sb.length() > 0) {
				fileIds = sb.substring(0, sb.length() - 1).toString();
			}
			Log.e("uploadlog", "---上传的图片id--->" + fileIds);
			Log.e("ggg", "---上传的图片theme--->" + theme);
			Log.e("ggg", "---上传的图片content--->" + content);
			Log.e("ggg", "---上传的图片typeMyClass--->" + typeMyClass);
			Log.e("ggg", "---上传的图片type2--->" + type2);

			showSureDialog(theme, content, typeMyClass, type2, type, curTime, curLocation, fileIds);

			// Disabled until addLetter's callback turns it back on in each of its branches.
			tv_right.setEnabled(false);

			break;
		default:
			break;
		}
	}

	/**
	 * The values arrive already URL-encoded. OK forwards them unchanged to addLetter, and cancel
	 * only closes the dialog.
	 */
	private void showSureDialog(final String theme, final String content, final int typeMyClass, final long type2, final int level,
			final String careatTime, final String location, final String fileIds) {
		sureDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("是否确认提交？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				addLetter(theme, content, typeMyClass, type2, level, careatTime, location, fileIds);
				sureDialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sureDialog.dismiss();
			}
		}).create();
		sureDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two separate chains follow. Codes 1–3 are the picker results, all guarded by RESULT_OK.
		// Codes 10–12 are the image flow: camera (10) or album (11) leads to the filter screen
		// (12), whose result starts the upload.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (data != null) {
					type = data.getIntExtra("type", 0);
					// A returned type of -1 leaves the background as it is, since -1 is not a
					// valid index into emergencyPic.
					if (type != -1) {
						tv_emergency.setBackgroundResource(StaticMember.emergencyPic[type]);
					}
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

					tv_class.setBackgroundResource(StrUtil.getColorPic(color));
				}
			}
		}
		// The camera wrote to the fixed cache path plus "default" set in getBitmapFromCam, so the
		// filter screen is pointed at that same file.
		if (requestCode == 10) {// 拍照
			if (resultCode == RESULT_OK) {
				if (!FileUtils.hasSDCard()) {
					Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, ImageFilterActivity.class);
					intent.putExtra("path", FileCacheTool.getInstance(this).getImageCachePath() + "default");
					startActivityForResult(intent, 12);
				}
			}
		} else if (requestCode == 11) {// 相册
			if (resultCode == RESULT_OK) {
				if (!FileUtils.hasSDCard()) {
					Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
				} else {
					if (data == null) {
						Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
					} else {
						Uri uri = data.getData();
						Intent intent = new Intent();
						intent.setClass(this, ImageFilterActivity.class);
						// The album returns a content Uri, which is turned into a file path before
						// it goes to the filter screen.
						intent.putExtra("path", FileUtils.UriToPath(this, uri));
						startActivityForResult(intent, 12);

					}

				}
			}
		} else if (requestCode == 12 && resultCode == RESULT_OK) {
			if (data == null) {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
			} else {
				String path = data.getStringExtra("path");
				Log.e("uploadlog", "---裁剪后的地址---->" + path);
				// A preview scaled to the window size is kept in curBtm until the upload reply
				// arrives, then placed into the current slot.
				curBtm = PhotoUtil.createBitmap(path, AbViewUtil.getWindowWidth(this), AbViewUtil.getWindowHeigh(this));
				File imgFile = new File(path);
				Log.e("uploadlog", "--imgFile-->" + imgFile.getName());
				// The upload starts only if the filtered file exists on disk.
				if (imgFile != null && imgFile.exists()) {
					new UpLoadFileAsyTask().execute(imgFile);
				}
			}
		}
	}

	// 增加信件
	private void addLetter(final String theme, final String content, final int typeMyClass, final long type2, final int level, final String careatTime,
			final String location, final String fileIds) {
		// Sends a GET to /BX/addLetter with the event fields and letter.id = letterid. A null
		// result, a result code other than 0 or 4, or a JSON error counts as failure. Code 4
		// reports sensitive words. Code 0 clears the stored draft and finishes. Every outcome
		// re-enables tv_right, and only the JSON-error case shows no toast.
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				if (result == null) {
					tv_right.setEnabled(true);
					Toast.makeText(BianActivity.this, "修改事件失败", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						int resulecode = json.getInt("result");
						if (resulecode == 0) {
							Toast.makeText(BianActivity.this, "修改事件成功", Toast.LENGTH_SHORT).show();
							MainApp.theApp.mLoginUtils.saveTempNewWork(new TempWorkBean());
							finish();
							tv_right.setEnabled(true);
						} else if (resulecode == 4) {
							Toast.makeText(BianActivity.this, "您的用语中包含敏感词汇，请重新填写！", Toast.LENGTH_SHORT).show();
							tv_right.setEnabled(true);
						} else {
							Toast.makeText(BianActivity.this, "修改事件失败", Toast.LENGTH_SHORT).show();
							tv_right.setEnabled(true);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						tv_right.setEnabled(true);
					}
				}

			}
		});

		// Text fields were encoded by the caller. Numeric fields are appended as they are, and
		// fileIds keeps its commas.
		httpRequest.get(AppDef.HTTP_URL + "/BX/addLetter", "letter.theme=" + theme + "&letter.content=" + content
				+ "&letter.type2=" + typeMyClass + "&letter.createTime=" + careatTime + "&letter.location=" + location + "&letter.letterLevel=" + level
				+ "&userId=" + MainApp.theApp.userid + "&letter.type=" + type2 + "&fileIds=" + fileIds + "&letter.id=" + letterid, true);
	}

	/**
	 * picList starts with one add-icon placeholder with id 0. Tapping any cell records its
	 * position and opens the camera/album chooser, so choosing a filled cell replaces that cell's
	 * image and id after the next upload.
	 */
	private void initAddFileView() {
		picList = new ArrayList<AddPicBean>();
		addBtm = BitmapFactory.decodeResource(getResources(), R.drawable.add_icon);
		AddPicBean ab = new AddPicBean();
		ab.setBtm(addBtm);
		picList.add(ab);

		addview = LayoutInflater.from(this).inflate(R.layout.pop_add_file_layout, null);
		addFilePopView = new PopupWindow(addview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addFilePopView.setAnimationStyle(R.style.popWindow_anim_style);
		addFilePopView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		gv_pic = (MyGridView) addview.findViewById(R.id.gv_pic);
		addAdapter = new AddPictureAdapter(this, picList);
		gv_pic.setAdapter(addAdapter);
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				curPosition = position;
				popView.showAsDropDown(iv5);
			}
		});
	}

	/**
	 * Makes sure the cache directory exists and creates an empty file named "default" there. The
	 * camera is asked to write into that file through EXTRA_OUTPUT, so each capture overwrites the
	 * previous one.
	 */
	private void getBitmapFromCam() {
		// 创建File对象，用于存储拍照后的图片
		File dirFile = new File(FileCacheTool.getInstance(this).getImageCachePath());
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		imgPath = FileCacheTool.getInstance(this).getImageCachePath() + "default";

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
	 * Opens a picker over external images; its result arrives as request code 11 with the chosen
	 * Uri.
	 */
	private void getBitmapFromAbm() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 11);
	}

	@Override
	public void onBackPressed() {
		save = true;
		finish();

	}

	@Override
	protected void onDestroy() {
		// Closes a still-visible upload spinner before the activity goes away, so the dialog is
		// not left attached to a destroyed window.
		if (mpDialog != null && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * onPreExecute shows a cancelable spinner on the UI thread. doInBackground posts the file as a
	 * multipart field. onPostExecute reads "result" and "fileId" from the JSON reply and updates
	 * the grid slot at curPosition.
	 */
	class UpLoadFileAsyTask extends AsyncTask<File, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mpDialog = new ProgressDialog(BianActivity.this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setMessage("正在加载...");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(true);

			mpDialog.show(); // 显示进度条

		}

		@Override
		protected String doInBackground(File... files) {
			// Only the first file passed to execute is uploaded, under the form field name
			// "imgFile".
			String repResult = FileUploadUtil.uploadFile(files[0], "imgFile", AppDef.HTTP_URL + "/BX/letterUpload?dir=image");

			return repResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// mpDialog was assigned in onPreExecute, which always runs first on the UI thread.
			if (mpDialog.isShowing()) {
				mpDialog.dismiss();
			}

			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("result");
					if (code == 0) {
						Toast.makeText(BianActivity.this, "图片上传成功！", Toast.LENGTH_SHORT).show();
						int fileId = json.getInt("fileId");

						// The slot takes the new id only when a preview bitmap was decoded.
						// Without one, the uploaded file is never listed in fileIds.
						if (curBtm != null) {
							picList.get(curPosition).setBtm(curBtm);
							picList.get(curPosition).setHasDel(true);
							picList.get(curPosition).setId(fileId);
						}

						// A new placeholder is appended only when the filled slot was the last one
						// and the list holds at most 5 cells. Filling slot 0 of 1 grows the list
						// to 2, and filling slot 4 of 5 grows it to 6. Filling slot 5 of 6 adds
						// nothing, so the grid stops at six images.
						if (curPosition == picList.size() - 1 && picList.size() <= 5) {
							AddPicBean apb = new AddPicBean();
							apb.setBtm(addBtm);

							picList.add(apb);
						}

						addAdapter.notifyDataSetChanged();
					} else {
						// A non-zero result leaves the slot and its id unchanged.
						Toast.makeText(BianActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(BianActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
