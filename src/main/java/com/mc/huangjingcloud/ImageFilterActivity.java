/*
 * Crop screen for a photo whose file path arrives in the "path" extra. The bitmap is loaded to fit
 * the window width and placed in a CropImageView. A CropImage object drives the crop box and the
 * rotations, and reports busy state back through the handler, which shows or hides the progress
 * bar. The activity returns either the original path or the path of a newly saved crop as "path"
 * with RESULT_OK. Back, or a failed load, returns a cancelled result.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.getpic.circle_pic;
import com.mc.util.AbViewUtil;
import com.mc.utils.Album.CropImage;
import com.mc.utils.Album.CropImageView;
import com.mc.utils.Album.PhotoUtil;

public class ImageFilterActivity extends Activity implements View.OnClickListener {
	private String mPath;
	private Bitmap mBitmap;

	private ProgressBar mProgressBar;
	private CropImageView mDisplay;
	private CropImage mCropImage;

	/**
	 * Message codes that CropImage posts to the handler to show or hide the progress bar.
	 */
	public static final int SHOW_PROGRESS = 0;
	public static final int REMOVE_PROGRESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_filter_layout);
		initActionBar();
		initBody();
	}

	private void initActionBar() {
		ImageView back_btn = (ImageView) findViewById(R.id.iv_left);
		TextView title_tv = (TextView) findViewById(R.id.main_title);
		TextView main_right = (TextView) findViewById(R.id.tv_right);
		back_btn.setOnClickListener(this);
		main_right.setVisibility(View.INVISIBLE);
		title_tv.setText("照片剪裁");
	}

	private void initBody() {
		Button func_btn = (Button) findViewById(R.id.main_func);
		Button func_1_btn = (Button) findViewById(R.id.main_func_1);
		func_btn.setOnClickListener(this);
		func_1_btn.setOnClickListener(this);

		Button original_btn = (Button) findViewById(R.id.original_btn);
		Button crop_btn = (Button) findViewById(R.id.crop_btn);
		mDisplay = (CropImageView) findViewById(R.id.imagefilter_crop_display);
		mProgressBar = (ProgressBar) findViewById(R.id.imagefilter_crop_progressbar);
		original_btn.setOnClickListener(this);
		crop_btn.setOnClickListener(this);

		mPath = getIntent().getStringExtra("path");

		try {
			// Both size limits are the window width, so the image is loaded to fit a square as
			// wide as the screen.
			mBitmap = circle_pic.getBitmap(mPath, AbViewUtil.getWindowWidth(this), AbViewUtil.getWindowWidth(this));
			if (mBitmap == null) {
				Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
				// 0 equals Activity.RESULT_CANCELED. finish() only takes effect after onCreate
				// returns.
				setResult(0);
				finish();
			} else {
				resetImageView(mBitmap);
			}
		} catch (Exception e) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
			setResult(0);
			finish();
		}

	}

	/**
	 * Clears the view, installs the bitmap, and then starts a new CropImage on it. Each call
	 * replaces the previous crop state.
	 */
	private void resetImageView(Bitmap b) {
		mDisplay.clear();
		mDisplay.setImageBitmap(b);
		mDisplay.setImageBitmapResetBase(b, true);
		mCropImage = new CropImage(this, mDisplay, handler);
		mCropImage.crop(b);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_left) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (view.getId() == R.id.crop_btn) {
			// The cropped bitmap is saved to a file, and the returned path replaces mPath so that
			// the caller receives the new file.
			mPath = PhotoUtil.saveToLocal(mCropImage.cropAndSave());
			Intent intent = new Intent();
			intent.putExtra("path", mPath);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (view.getId() == R.id.original_btn) {
			Intent intent = new Intent();
			intent.putExtra("path", mPath);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (view.getId() == R.id.main_func) {
			// The two buttons rotate by 90 and 270 degrees; 270 turns the image the other way
			// round.
			mCropImage.startRotate(90.0F);
		} else if (view.getId() == R.id.main_func_1) {
			mCropImage.startRotate(270.0F);
		}
	}

	/**
	 * Created with the instance, so it already exists when resetImageView hands it to CropImage.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS: {
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			}
			case REMOVE_PROGRESS: {
				// Drops any show request still queued, so a late SHOW_PROGRESS cannot bring the
				// bar back after it has been hidden.
				handler.removeMessages(SHOW_PROGRESS);
				mProgressBar.setVisibility(View.INVISIBLE);
				break;
			}
			default:
				break;
			}
		}
	};

}
