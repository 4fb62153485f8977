/*
 * Shows the user's "me" screen and lets the user change the avatar or log out. The avatar flow is
 * a chain of activity results: the popup starts the camera (request 10) or the gallery (request
 * 11). Both then go to ImageFilterActivity (request 12), which returns a file path. That file is
 * previewed in iv_photo and uploaded by EvaluateAsyTask. Logging out sends a logout request and,
 * on success, tears down the session held in MainApp. The imgFile and mpDialog fields carry state
 * from onActivityResult to the upload task and to onDestroy.
 */
package com.mc.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mc.httputils.FileCacheTool;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.FeedBackActivity;
import com.mc.huangjingcloud.ImageFilterActivity;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.huangjingcloud.SelectLoginActivity;
import com.mc.huangjingcloud.SysActivity;
import com.mc.huangjingcloud.XSettingActivity;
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

public class FragmentGovSetting extends Fragment implements View.OnClickListener{
	
	/**
	 * Cached root view, inflated once and reused whenever the fragment's view is recreated.
	 */
	private View view;
	//头部控件
	private ImageView iv_left;
	private TextView tv_right,main_title;
	//我的界面控件
	private TextView tv_feedback,tv_name;
	private Button bt_exist;
	private TextView tv_sys,tv_setting;
	private CameraPopWindow popView;
	
	// 图像文件路径
    private String imgPath;
    /**
     * 文件
     */
    private File imgFile;
    //上传进度框
    private ProgressDialog mpDialog;
    //头像
    private RoundImageView iv_photo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates. On later calls the cached view may still belong to its old
		// parent, and Android throws IllegalStateException when a view that already has a parent
		// is added again, so it is detached first.
		if (view == null) {
			view =inflater.inflate(R.layout.ac_setting_layout, null);
			initView(view);
		} else {   
            ViewGroup parent = (ViewGroup) view.getParent();  
            if (parent != null) {  
                parent.removeView(view);  
            }  
        }
		return view;
	}
	private void initView(View view) {
		 
		//头部控件
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		main_title = (TextView) view.findViewById(R.id.main_title);
			//设置隐藏
			tv_right.setVisibility(View.GONE);
			//设置标题
			main_title.setText("我");
			//返回图标
			iv_left.setOnClickListener(this);
			//设置隐藏
			iv_left.setVisibility(View.INVISIBLE);
		//我的界面控件
		tv_setting =(TextView) view.findViewById(R.id.tv_setting);
		tv_setting.setOnClickListener(this);
		tv_feedback=(TextView)view.findViewById(R.id.tv_feedback);
		tv_feedback.setOnClickListener(this);
		//系统升级
		tv_sys =(TextView) view.findViewById(R.id.tv_sys);
		tv_sys.setOnClickListener(this);
		
		
		tv_name=(TextView)view.findViewById(R.id.tv_name);
		bt_exist=(Button)view.findViewById(R.id.bt_exist);
		bt_exist.setOnClickListener(this);
		iv_photo=(RoundImageView)view.findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
		// Shows the stored account name. This is read once per inflation, so later account changes
		// are not reflected until the view is rebuilt.
		tv_name.setText(MainApp.theApp.mLoginUtils.getAccount());
		
		// Each popup callback starts its picker before dismissing, so a click always dismisses the
		// popup.
		popView=new CameraPopWindow(getActivity());
		popView.setBtnClickListener(new CameraPopWindow.OnBtnClickListener() {
			@Override
			public void pictureClick() {
				//从相册获取
		        getBitmapFromAbm();
		        popView.dismiss();
			}

			@Override
			public void cancelClick() {
				popView.dismiss();
			}

			@Override
			public void cameraClick() {
				//拍照获取	
				getBitmapFromCam();
		        popView.dismiss();
			}
		});
		
		// Loads the current avatar from the base URL plus MainApp.theApp.imgUrl. The upload task
		// repeats this same call to undo the local preview when an upload fails.
		ImageLoader.getInstance().displayImage(AppDef.HTTP_URL+MainApp.theApp.imgUrl, iv_photo, MainApp.theApp.options);
	}
	
	/**
	 * Creates an empty file named "default" in the image cache directory and passes its Uri as
	 * EXTRA_OUTPUT, so the camera writes the full-size photo there. A createNewFile failure is
	 * only printed, and the camera is started anyway.
	 */
	private void getBitmapFromCam(){
		//拍照
		File dirFile = new File (FileCacheTool.getInstance(getActivity()).getImageCachePath());
		if (!dirFile.exists()){
			dirFile.mkdirs();
		}
		// The request-10 branch of onActivityResult rebuilds this path itself instead of reading
		// imgPath, so the two expressions must stay identical.
		imgPath =FileCacheTool.getInstance(getActivity()).getImageCachePath()+"default";
		File mImageFile = new File(imgPath);
		if (!mImageFile.exists()){
			try {
				mImageFile.createNewFile();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		Uri mImageFileUri = Uri.fromFile(mImageFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
		startActivityForResult(intent, 10);
	}
	
	/**
	 * The picked image comes back as a content Uri in the result Intent's data under request code
	 * 11.
	 */
	private void getBitmapFromAbm(){
		//选相册
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		String IMAGE_UNSPECIFIED = "image/*";
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
		startActivityForResult(intent, 11);
		
	}
	
	/**
	 * Any result other than RESULT_OK is ignored for all three request codes, so cancelling a
	 * picker or the crop screen does nothing. An unavailable SD card stops the chain before
	 * cropping.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==10){//拍照	
			if (resultCode == getActivity().RESULT_OK) {
				if (!FileUtils.hasSDCard()) {
						Toast.makeText(getActivity(), "SD不可用", 0).show();
				} else {
					//图片裁剪
					Intent intent = new Intent();
					intent.setClass(getActivity(), ImageFilterActivity.class);
					intent.putExtra("path", FileCacheTool.getInstance(getActivity()).getImageCachePath()+"default");
					startActivityForResult(intent, 12);
				}
			}
		}else if (requestCode==11) {//相册
			if (resultCode == getActivity().RESULT_OK) {
				if (!FileUtils.hasSDCard()) {
					Toast.makeText(getActivity(), "SD不可用", 0).show();
				} else {
					if (data == null) {
						Toast.makeText(getActivity(), "取消上传", 0).show();
					} else{
						Uri uri = data.getData();
						//图片裁剪
						Intent intent = new Intent();
						intent.setClass(getActivity(), ImageFilterActivity.class);
						// The content Uri is converted to a file path because ImageFilterActivity
						// takes a "path" extra, not a Uri.
						intent.putExtra("path", FileUtils.UriToPath(getActivity(), uri));
						startActivityForResult(intent, 12);
					}
				}
			}
		}else if(requestCode==12){
			if(resultCode== getActivity().RESULT_OK){
				 if (data == null) {
					Toast.makeText(getActivity(), "取消上传", 0).show();
				 } else{
					 String path =	data.getStringExtra("path");
					 Log.e("haijiang", "---裁剪后的地址---->"+path);
					 // Decodes the cropped file scaled to the window size and shows it right away,
					 // before the upload. Because of this, each failure branch in onPostExecute
					 // reloads the server avatar.
					 Bitmap bitmap = PhotoUtil.createBitmap(path, AbViewUtil.getWindowWidth(getActivity()), AbViewUtil.getWindowHeigh(getActivity()));
					 iv_photo.setImageDrawable(new BitmapDrawable(bitmap));
					 // imgFile must be set before execute(), because doInBackground reads this
					 // field rather than taking a parameter.
					 imgFile = new File(path);
					 Log.e("haijiang", "--imgFile-->"+imgFile.getName());
						if(imgFile!=null&&imgFile.exists()){
							new EvaluateAsyTask().execute();
					}
				 }
				 
			}
			
		}
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Dismisses a dialog still showing from an upload, so it is not left attached to a destroyed
	 * activity.
	 */
	@Override
	public void onDestroy() {
		if (mpDialog != null && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Skips the toast when the fragment is no longer attached, since getActivity() then returns
	 * null.
	 */
	private void showToast(String msg) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, 0).show();
		}
	}
	
/**
 * Sends the session id to /login/logout. A null response shows a network message. Malformed JSON
 * or a nonzero "result" shows a failure message and leaves the session intact.
 */
private void existLogin(String userSessionId){
		HttpRequest httpRequest = new HttpRequest(getActivity(), new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				JSONObject json;
				if (result==null) {
					Toast.makeText(getActivity(), "网络不稳定！", 0).show();
				} else {
					try {
						json = new JSONObject(result);
						int resulecode =json.getInt("result");
						if (resulecode==0) {//成功
							// The socket connection is closed and cleared only for loginType 2.
							if(MainApp.theApp.loginType == 2 && MainApp.theApp.socketClient != null){
								MainApp.theApp.socketClient.SocketClose();
								MainApp.theApp.socketClient = null;
							}
							// The login selection screen is started first, then stored login data
							// is cleared, all activities are closed and push is stopped.
							// getActivity() is still used after exitAllActivity, so that call must
							// stay last.
							Intent intent = new Intent();
							intent.setClass(getActivity(),SelectLoginActivity.class);
							//可用标识为FLAG_ACTIVITY_CLEAR_TOP来将目标上面的Activity出栈
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							//清除用户登录信息
							MainApp.theApp.mLoginUtils.backLogin();
							// 关闭界面并取消订阅
							MainApp.theApp.exitAllActivity();
							// 停止推送
							JPushInterface.stopPush(getActivity().getApplicationContext());
						} else {
							Toast.makeText(getActivity(), "退出登录失败！", 0).show();
						}
					} catch (JSONException e1) {
						showToast("退出登录失败！");
						e1.printStackTrace();
					}
				}
			}
		});
		httpRequest.get(AppDef.HTTP_URL + "/login/logout", "userSessionId="+userSessionId, true);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. iv_left has a listener but no case here, so tapping it does
		// nothing.
		switch (v.getId()) {
		case R.id.iv_photo:
			 popView.showAsDropDown(v);
			break;
		case R.id.bt_exist:
			existLogin(MainApp.theApp.userSessionId);
			break;
		case R.id.tv_feedback:
			Intent intent =new Intent(getActivity(),FeedBackActivity.class);
		    startActivity(intent);
		    break;
		case R.id.tv_sys:
			Intent intentSys =new Intent(getActivity(),SysActivity.class);
		    startActivity(intentSys);
		    break;
		case R.id.tv_setting:
			Intent newsetting =new Intent(getActivity(),XSettingActivity.class);
		    startActivity(newsetting);
		    break;
		}
		
	}
	
	
	/**
     * 上传头像
     */
    class EvaluateAsyTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread and kept in a field so that onDestroy can dismiss it.
            mpDialog = new ProgressDialog(getActivity());
            mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
            mpDialog.setMessage("正在加载...");
            mpDialog.setIndeterminate(false);//设置进度条是否为不明确
            mpDialog.setCancelable(true);//设置进度条是否可以按退回键取消

            mpDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Uploads imgFile as the form field "img", passing the user id and login type as query
            // parameters.
            String repResult = FileUploadUtil.uploadFile(imgFile, "img", AppDef.HTTP_URL + "/regist/uploadimg?uid="+MainApp.theApp.userid+"&userType="+MainApp.theApp.loginType);
            Log.i("wg",AppDef.HTTP_URL + "/regist/uploadimg?uid="+MainApp.theApp.userid+"&userType="+MainApp.theApp.loginType);
            return repResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the response is parsed, so it closes on every
            // outcome.
            if (mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            if(result!=null){
				try {
					JSONObject json = new JSONObject(result);
					Log.i("wg", result);
					int code = json.getInt("result");
					// On result 0 the returned url is both saved through savePhoto and put into
					// MainApp.theApp.imgUrl, so later avatar loads use it. The preview is already
					// showing, so no reload is needed here.
					if(code==0){
						showToast("头像上传成功！");
						String url=json.getString("url");
						MainApp.theApp.mLoginUtils.savePhoto(url);
						MainApp.theApp.imgUrl=url;
					}else{
						  // Any nonzero code reloads the previous server avatar over the local
						  // preview, so the screen matches what the server has.
						  ImageLoader.getInstance().displayImage(AppDef.HTTP_URL+MainApp.theApp.imgUrl, iv_photo, MainApp.theApp.options);
						showToast("头像上传失败！");
					}
				} catch (JSONException e) {
					ImageLoader.getInstance().displayImage(AppDef.HTTP_URL+MainApp.theApp.imgUrl, iv_photo, MainApp.theApp.options);
					showToast("头像上传失败！");
					e.printStackTrace();
				}
			}else{ImageLoader.getInstance().displayImage(AppDef.HTTP_URL+MainApp.theApp.imgUrl, iv_photo, MainApp.theApp.options);
				showToast("头像上传失败！");
			}
        }
    }

}
