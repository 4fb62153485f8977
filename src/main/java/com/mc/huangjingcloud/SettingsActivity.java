/*
 * Drives the personal "me" screen: it shows the stored account name and the server avatar, links
 * to the feedback, system and settings screens, logs out, and replaces the avatar. Avatar
 * replacement is a chain of activity results. The popup starts the camera (request 10) or the
 * gallery (11), either result hands an image path to ImageFilterActivity (12), and that result is
 * previewed and then uploaded by EvaluateAsyTask. Logout and upload both read a JSON "result"
 * field that is 0 on success, and both update shared state on MainApp.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mc.httputils.FileCacheTool;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AbViewUtil;
import com.mc.util.AppDef;
import com.mc.util.FileUploadUtil;
import com.mc.util.FileUtils;
import com.mc.utils.Album.PhotoUtil;
import com.mc.view.CameraPopWindow;
import com.mc.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  我
 */
public class SettingsActivity extends Activity implements View.OnClickListener{
	
	private ImageView iv_left;
	private TextView tv_right,main_title,tv_setting,tv_feedback,tv_sys,tv_name;
	private CameraPopWindow popView;
	private Button bt_exist;
	private RoundImageView iv_photo;
	/**
	 * Set in onActivityResult before the upload task starts, and read by doInBackground on the
	 * worker thread.
	 */
	private File imgFile;
	/**
	 * Created in the upload task's onPreExecute, so it stays null until the first upload;
	 * onDestroy checks for null for that reason.
	 */
	private ProgressDialog mpDialog;
	private String imgPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MainApp.theApp.addActivity(this);
		
		setContentView(R.layout.ac_setting_layout);
		initTopBar();
		initView();
	}
	/**
	 * 初始化顶部栏
	 */
	private void initTopBar() {
		
		
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		
		tv_right.setVisibility(View.GONE);
		main_title.setText("我");
		
		iv_left.setOnClickListener(this);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_setting.setOnClickListener(this);
		
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_feedback.setOnClickListener(this);
		
		tv_sys = (TextView) findViewById(R.id.tv_sys);
		tv_sys.setOnClickListener(this);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		
		bt_exist = (Button) findViewById(R.id.bt_exist);
		bt_exist.setOnClickListener(this);
		
		iv_photo = (RoundImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
		
		tv_name.setText(MainApp.theApp.mLoginUtils.getAccount());
		
		popView = new CameraPopWindow(SettingsActivity.this);
		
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
		
		// The avatar URL is the server base plus the relative path held on MainApp; the upload
		// task reloads this same URL when an upload fails.
		ImageLoader.getInstance().displayImage(AppDef.HTTP_URL+MainApp.theApp.imgUrl, iv_photo,MainApp.theApp.options);
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_photo:
			popView.showAsDropDown(v);
			break;
		case R.id.bt_exist:
			existLogin(MainApp.theApp.userSessionId);
			break;
		case R.id.tv_feedback:
			intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_sys:
			Intent intentSys = new Intent(SettingsActivity.this, SysActivity.class);
			startActivity(intentSys);
			break;
		case R.id.tv_setting:
			
			Intent newsetting = new Intent(SettingsActivity.this,XSettingActivity.class);
			this.startActivity(newsetting);
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 退出登录
	 * @param userSessionId
	 */
	private void existLogin(String userSessionId) {
		
		HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				// A null result is treated as a network failure and leaves the user logged in.
				if (result == null) {
					Toast.makeText(SettingsActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						int resulecode = json.getInt("result");
						if (resulecode == 0) {
							
							if (MainApp.theApp.loginType == 2) { // 如果当前登录的是政府接入终端，退出登录要关闭连接
								 // The null check lets logout go ahead when no connection was
								 // opened, and clearing the field keeps a second logout from
								 // closing the old client again.
								 if (MainApp.theApp.socketClient != null) {
									MainApp.theApp.socketClient.SocketClose();
									MainApp.theApp.socketClient = null;
								}
							}
							// On success the login-selection screen is launched first; then the
							// stored login is cleared, MainApp.exitAllActivity is called and push
							// delivery is stopped.
							Intent intent = new Intent();
							intent.setClass(SettingsActivity.this, SelectLoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                startActivity(intent);
			                
			                MainApp.theApp.mLoginUtils.backLogin();
			                
			                MainApp.theApp.exitAllActivity();
			                
			                JPushInterface.stopPush(getApplicationContext());
						} else {
							Toast.makeText(SettingsActivity.this, "退出登录失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(SettingsActivity.this, "退出登录失败！", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}
		});		
		// Sent as a GET to /login/logout with the session id as the only query parameter; the
		// callback above handles the reply.
		httpRequest.get(AppDef.HTTP_URL + "/login/logout", "userSessionId="+userSessionId, true);
	}
	/**
	 * 拍照获取图片
	 */
	private void getBitmapFromCam() {
		// The cache directory is created first so the empty target file can be made inside it; if
		// createNewFile fails, only the stack trace is printed.
		File dirFile = new File(FileCacheTool.getInstance(this).getImageCachePath());
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		// The capture always writes the single file named "default" in the image cache, so each
		// new photo replaces the previous one.
		imgPath = FileCacheTool.getInstance(this).getImageCachePath() + "default";
		File mImageFile = new File(imgPath);
		if (!mImageFile.exists()) {
			try {
				mImageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Passing EXTRA_OUTPUT makes the camera write the full image to this file rather than
		// return it in the result intent, which is why the request-10 branch never reads data.
		Uri mImageFileUri = Uri.fromFile(mImageFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				mImageFileUri);
		startActivityForResult(intent, 10);
	}
	/**
	 * 相册获取图片
	 */
	private void getBitmapFromAbm() {
		// Request 11 asks for any image from external media; the chosen item's content URI comes
		// back in the result intent.
		Intent intent = new Intent(Intent.ACTION_PICK,null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 11);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10) { // 相机
			if (resultCode == RESULT_OK) {
				
				// Both source branches stop with a toast when FileUtils reports no SD card, before
				// the filter screen is opened.
				if (!FileUtils.hasSDCard()) {
					Toast.makeText(SettingsActivity.this, "SD不可用", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(SettingsActivity.this, ImageFilterActivity.class);
					// The path is rebuilt from the cache directory plus "default", matching the
					// file that getBitmapFromCam handed to the camera.
					intent.putExtra("path", FileCacheTool.getInstance(SettingsActivity.this).getImageCachePath() + "default");
					startActivityForResult(intent, 12);
				}
			
			}
		} else if (requestCode == 11) { // 相册
			if (resultCode == RESULT_OK) {
				if (!FileUtils.hasSDCard()) {
					Toast.makeText(SettingsActivity.this, "SD不可用", Toast.LENGTH_SHORT).show();
				} else {
					if (data == null) {
						Toast.makeText(SettingsActivity.this, "取消上传", Toast.LENGTH_SHORT).show();
						return;
					}
					Uri uri = data.getData(); 
					
					Intent intent = new Intent();
					intent.setClass(SettingsActivity.this, ImageFilterActivity.class);
					// The content URI is converted to a file path because ImageFilterActivity
					// receives a "path" extra, not a URI.
					intent.putExtra("path", FileUtils.UriToPath(SettingsActivity.this, uri));
					startActivityForResult(intent, 12);
				}
			}
		} else if (requestCode == 12) {
			
			if (resultCode == RESULT_OK) {
				if (data == null) {
					Toast.makeText(SettingsActivity.this, "取消上传", Toast.LENGTH_SHORT).show();
					return;
				}
				String path = data.getStringExtra("path");
				Log.e("haijiang", "---裁剪后的地址---->"+path);
				// PhotoUtil receives the window width and height as its size arguments; the bitmap
				// is shown only as a local preview until the upload below succeeds.
				Bitmap bitmap = PhotoUtil.createBitmap(path,AbViewUtil.getWindowWidth(SettingsActivity.this),AbViewUtil.getWindowHeigh(SettingsActivity.this));
				iv_photo.setImageDrawable(new BitmapDrawable(bitmap));
				imgFile = new File(path);
				
				Log.e("haijiang", "--imgFile-->"+imgFile.getName());
				if(imgFile != null && imgFile.exists()) {
					new EvaluateAsyTask().execute();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is closed mid-upload is dismissed here, before
		// the window goes away.
		if (mpDialog != null && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
		super.onDestroy();
	}
	
	
	
	/**
	 * 上传图片
	 */
	class EvaluateAsyTask  extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is built for each upload and stored in the outer field so onDestroy can
			// reach it; cancelling it does not stop the task, and onPostExecute still runs.
			mpDialog = new ProgressDialog(SettingsActivity.this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setMessage("正在加载...");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(true);
			mpDialog.show();
			
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			// Uploads imgFile as the "img" form part; the user id and login type go in the query
			// string, so both must be set on MainApp first. Example: uid 7 and loginType 0 give
			// /regist/uploadimg?uid=7&userType=0.
			String repResult = FileUploadUtil.uploadFile(imgFile, "img", AppDef.HTTP_URL + "/regist/uploadimg?uid="+MainApp.theApp.userid+"&userType="+ MainApp.theApp.loginType);
			Log.i("wg",AppDef.HTTP_URL + "/regist/uploadimg?uid="+MainApp.theApp.userid+"&userType="+ MainApp.theApp.loginType);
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
						Toast.makeText(SettingsActivity.this, "头像上传成功！", Toast.LENGTH_SHORT).show();
						// The server's "url" is both persisted and set on MainApp, so initView
						// builds the avatar URL from it the next time this screen opens.
						String url = json.getString("url");
						MainApp.theApp.mLoginUtils.savePhoto(url);
						MainApp.theApp.imgUrl = url;
						
					} else {
						// The preview already shows the local image, so each failure path reloads
						// the previous server avatar to undo it.
						ImageLoader.getInstance().displayImage(AppDef.HTTP_URL+MainApp.theApp.imgUrl, iv_photo,MainApp.theApp.options);
						Toast.makeText(SettingsActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					ImageLoader.getInstance().displayImage(AppDef.HTTP_URL+MainApp.theApp.imgUrl, iv_photo,MainApp.theApp.options);
					Toast.makeText(SettingsActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				ImageLoader.getInstance().displayImage(AppDef.HTTP_URL+MainApp.theApp.imgUrl, iv_photo,MainApp.theApp.options);
				Toast.makeText(SettingsActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
