/*
 * Shows a swipeable gallery of images passed in as the serializable "imgs" list, with an "n/total"
 * counter, and can delete the current image. A "dalte" extra of 1 shows the delete button.
 * Confirming sends the image id to the server; on success the entry is removed from this list and
 * from BianActivity's static list, and the pager is rebuilt through doit. The page field tracks
 * the selected index, and the delete acts on that index.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.ImageBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;
import com.mc.view.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivity extends Activity implements View.OnClickListener {  
	/**
	 * 图片
	 */
	private ArrayList<ImageBean> imgList = new ArrayList<ImageBean>();

	private ImageLoader mImageLoader;

	private ViewPager mViewPager;

	private ImageView iv_left;
	private TextView main_title,tv_right;
	private AlertDialog sureDialog;
	private int dalte,id2,start,end;
	private int page;
	private TextView tv_count;
	private SamplePagerAdapter myadaAdapter;
	@SuppressWarnings("unchecked")
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.ac_imageview_pager);  
		// The caller must supply the "imgs" extra; without it the list is null and the size call
		// below throws.
		imgList = (ArrayList<ImageBean>) getIntent().getSerializableExtra("imgs");
		
		dalte=getIntent().getIntExtra("dalte", 0);
		id2=getIntent().getIntExtra("id", 0);
		Log.i("ggg", id2+":id");
		start=imgList.size();
		initTopBar();
		mImageLoader = ImageLoader.getInstance();
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		myadaAdapter=new SamplePagerAdapter();
		doit();
	}
	  /**
     * 初始化数据
     */
    private void doit() {
	
	mViewPager.setAdapter(myadaAdapter);  
	// 重新设置适配器后回到第一页
	page=0;
	mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// Positions start at zero, so selecting index 2 of 5 shows "3/5"; page keeps the same
			// index for the delete action.
			tv_count.setText((arg0 + 1) + "/" + imgList.size());
        	page=arg0;
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	});
	// Each run, including the one after a delete, resets the label to the first page, matching
	// page = 0 above.
	tv_count = (TextView) findViewById(R.id.tv_count);
    tv_count.setText("1/" + imgList.size());
    }
	/**
	 * 初始化顶部栏
	 */
	private void initTopBar() {
		
		
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		
		
		main_title.setText("附件");
		
		iv_left.setOnClickListener(this);
		// Only a "dalte" extra of exactly 1 exposes delete; the click listener is still attached,
		// but the view is gone otherwise.
		if(dalte==1){
		tv_right.setText("删除");
		}else{
		tv_right.setVisibility(View.GONE);
		}
		tv_right.setOnClickListener(this);
		
	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override  
		public int getCount() {  
			return imgList.size();  
		}  

		@Override  
		public View instantiateItem(ViewGroup container, final int position) {  
			PhotoView photoView = new PhotoView(container.getContext());  
			// Each page builds its URL from the server base, a slash and the bean's url, and loads
			// it into a fresh PhotoView.
			mImageLoader.displayImage(AppDef.HTTP_URL + "/" + imgList.get(position).getUrl(), photoView);  
			// Now just add PhotoView to ViewPager and return it  
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
			return photoView;  
		}  

		@Override  
		public void destroyItem(ViewGroup container, int position, Object object) {  
			container.removeView((View) object);  
		}  

		@Override  
		public boolean isViewFromObject(View view, Object object) {  
			// The view returned by instantiateItem is also the key object, so an identity
			// comparison is enough.
			return view == object;  
		}  
	}  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			Log.i("ggg", "到了");
			// Passes the index of the page currently shown, which doit resets to 0 after each
			// delete.
			showSureDialog(page);
			break;
		default:
			break;
		}
	}
	/**
	 * 确认删除
	 */
	private void showSureDialog(final int childCount) {

		sureDialog=new AlertDialog.Builder(this).setTitle("温馨提示！").setMessage("是否确认提交？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dlate(childCount);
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
	
	protected void dlate(final int childCount) {
		// The bean id must be a decimal integer string; otherwise parseInt throws before any
		// request is sent.
		final int	id=Integer.parseInt(imgList.get(childCount).getId());
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				if (result == null) {
					Toast.makeText(ViewPagerActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						int result1 = json.getInt("result");
						if (result1 == 0) {
							Log.i("ggg", BianActivity.imgList.size()+"长度");
							// The same index is removed from BianActivity's static list and from
							// this one, so the two lists must hold the images in the same order.
							// Example: with three images, deleting index 1 leaves two, and doit
							// shows "1/2" on the first page.
							BianActivity.imgList.remove(childCount);
							imgList.remove(childCount);
							
							Log.i("ggg", imgList.size()+"imlist长度");
							doit();
							Toast.makeText(ViewPagerActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
							// When the last image is removed, the screen closes instead of showing
							// an empty pager.
							if (imgList == null || imgList.size() == 0) {
								finish();
							}
						} else {
							Toast.makeText(ViewPagerActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		});
		httpRequest.get(AppDef.HTTP_URL + "/BX/delFile", "fileId="+id, true);
	
	}
}
