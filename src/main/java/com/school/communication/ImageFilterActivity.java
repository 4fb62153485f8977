/*
 * Lets the user crop or rotate the image whose file path arrives in the path extra, and returns a
 * path to the caller through setResult. The image is decoded to fit the screen size and handed to
 * a CropImage bound to the crop view and to this activity's handler, which shows and hides the
 * progress bar. Leaving by back, or failing to load, returns RESULT_CANCELED; the crop button
 * returns the path of a newly saved cropped image, and the original button returns the incoming
 * path.
 */
package com.school.communication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.utils.Album.CropImage;
import com.mc.utils.Album.CropImageView;
import com.mc.utils.Album.PhotoUtil;
import com.mc.utils.System.DisplayMetricsInfo;

public class ImageFilterActivity extends Activity implements OnClickListener{
	private CropImageView mDisplay;
	private String mPath;
	private CropImage mCropImage;
	private ProgressBar mProgressBar;
	private Bitmap mBitmap;
	
	/**
	 * The what codes the handler below understands.
	 */
	public static final int SHOW_PROGRESS = 0;
	public static final int REMOVE_PROGRESS = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApp.theApp.Amanager.addActivity(this);
		setContentView(R.layout.image_filter_layout2);
		initActionBar();
		initBody();
	}
	
	private void initActionBar(){
		ImageView back_btn = (ImageView) findViewById(R.id.main_back);
		TextView title_tv = (TextView) findViewById(R.id.main_title);
		Button func_btn = (Button) findViewById(R.id.main_func);
		Button func_1_btn = (Button) findViewById(R.id.main_func_1);
		func_btn.setVisibility(View.VISIBLE);
		func_1_btn.setVisibility(View.VISIBLE);
		func_btn.setBackgroundResource(R.drawable.mc_icon_right_btn);
		func_1_btn.setBackgroundResource(R.drawable.mc_icon_left_btn);
		back_btn.setOnClickListener(this);
		func_btn.setOnClickListener(this);
		func_1_btn.setOnClickListener(this);
		title_tv.setText(getTitleName());
	}
	
	private String getTitleName(){
		return "照片剪裁";
	}
	
	private void initBody(){
		Button original_btn = (Button) findViewById(R.id.original_btn);
		Button crop_btn = (Button) findViewById(R.id.crop_btn);
		mDisplay = (CropImageView) findViewById(R.id.imagefilter_crop_display);
		mProgressBar = (ProgressBar) findViewById(R.id.imagefilter_crop_progressbar);
		original_btn.setOnClickListener(this);
		crop_btn.setOnClickListener(this);
		mPath = getIntent().getStringExtra("path");
		Log.i("ggg",  mPath +"：图片的地址");
		try {
			DisplayMetricsInfo dm = new DisplayMetricsInfo(this);
			// A null bitmap and any exception end the same way: a toast, RESULT_CANCELED and
			// finish.
			mBitmap = PhotoUtil.createBitmap(mPath , dm.getWidth(), dm.getHeight());
			if (mBitmap == null) {
				Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
			}else{
				resetImageView(mBitmap);
			}
			
		} catch (Exception e) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	private void resetImageView(Bitmap b){
		// The view is cleared and its base reset before a fresh CropImage starts cropping the new
		// bitmap.
		mDisplay.clear();
		mDisplay.setImageBitmap(b);
		mDisplay.setImageBitmapResetBase(b, true);
		mCropImage = new CropImage(this,mDisplay,handler);
		mCropImage.crop(b);
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case REMOVE_PROGRESS:
				// Dropping pending SHOW_PROGRESS (what 0) messages keeps a queued show from
				// bringing the bar back after it is hidden.
				handler.removeMessages(0);
				mProgressBar.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.main_back) {
			setResult(RESULT_CANCELED);
			finish();
		}else if (view.getId() == R.id.crop_btn) {
			// mPath is overwritten with the saved file's path, so the caller gets the cropped copy
			// instead of the source.
			mPath = PhotoUtil.saveToLocal(mCropImage.cropAndSave());
			Intent intent = new Intent();
			intent.putExtra("path", mPath);
			setResult(RESULT_OK,intent);
			finish();
		}else if (view.getId() == R.id.original_btn) {
			Intent intent = new Intent();
			intent.putExtra("path", mPath);
			setResult(RESULT_OK,intent);
			finish();
		}else if (view.getId() == R.id.main_func) {
			// The two buttons turn by 90 and 270 degrees, that is a quarter turn in opposite
			// directions.
			mCropImage.startRotate(90f);
		}else if (view.getId() == R.id.main_func_1) {
			mCropImage.startRotate(270f);
		}
	}
}
