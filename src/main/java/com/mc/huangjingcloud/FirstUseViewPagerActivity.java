/*
 * Shows a full-screen pager of introduction images for the login type passed in the Intent and
 * opens LoginActivity when the last image is tapped. Type 2 uses the gov image set, and types 0
 * and 1 use the bx set. SamplePagerAdapter reads curLoginType both for the page count and for each
 * page's background. The last-page click forwards the same type to LoginActivity and then finishes
 * this activity.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mc.view.HackyViewPager;

public class FirstUseViewPagerActivity extends Activity implements View.OnClickListener {
	private SamplePagerAdapter adapter;
	private ViewPager mViewPager;
	/**
	 * Read once in onCreate and 0 when the extra is missing.
	 */
	private int curLoginType;
	/**
	 * Both arrays hold five images, so the last page index is 4 in either set.
	 */
	private int imgs_bx[] = {R.drawable.bx_one,R.drawable.bx_two,R.drawable.bx_three,R.drawable.bx_four,R.drawable.bx_five};
	private int imgs_gov[] = {R.drawable.gov_one,R.drawable.gov_two,R.drawable.gov_three,R.drawable.gov_four,R.drawable.gov_five};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_first_use_imageview_pager);
		curLoginType = getIntent().getIntExtra("curLoginType", 0);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		adapter = new SamplePagerAdapter();
		mViewPager.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
    	}
	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Any value other than 2 returns the bx length, unknown types included.
			if(curLoginType == 0){
				return imgs_bx.length;
			}else if(curLoginType == 2){
				return imgs_gov.length;
			}else if(curLoginType == 1){
				return imgs_bx.length;
			}else{
				return imgs_bx.length;
			}
		}
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			ImageView photoView = new ImageView(container.getContext());
			// 点击最后一页进入登录界面
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the last index of the active set navigates: with five images, position
					// 4 opens LoginActivity and positions 0 to 3 ignore taps. Unknown types never
					// navigate.
					if(curLoginType == 0 && position == imgs_bx.length-1){
						Intent intent = new Intent(FirstUseViewPagerActivity.this, LoginActivity.class);
						intent.putExtra("curLoginType", curLoginType);
						startActivity(intent);
						// overridePendingTransition(0, 0) drops the switch animation, and finish
						// removes the pager so Back does not return to it.
						overridePendingTransition(0, 0);
						finish();
					}else if(curLoginType == 2 && position == imgs_gov.length-1){
						Intent intent = new Intent(FirstUseViewPagerActivity.this, LoginActivity.class);
						intent.putExtra("curLoginType", curLoginType);
						startActivity(intent);
						overridePendingTransition(0, 0);
						finish();
					}else if(curLoginType == 1 && position == imgs_bx.length-1){
						Intent intent = new Intent(FirstUseViewPagerActivity.this, LoginActivity.class);
						intent.putExtra("curLoginType", curLoginType);
						startActivity(intent);
						overridePendingTransition(0, 0);
						finish();
					}
				}
			});
			// A type outside 0 to 2 gets a blank page, since neither branch sets a background.
			if(curLoginType == 0 || curLoginType == 1){
				Resources resources = FirstUseViewPagerActivity.this.getResources();
				Drawable btnDrawable = resources.getDrawable(imgs_bx[position]);
				photoView.setBackgroundDrawable(btnDrawable);
			}else if(curLoginType == 2){
				Resources resources = FirstUseViewPagerActivity.this.getResources();
				Drawable btnDrawable = resources.getDrawable(imgs_gov[position]);
				photoView.setBackgroundDrawable(btnDrawable);
			}
			// The pager does not attach views itself, so instantiateItem adds the view to
			// container and returns it as the page key; isViewFromObject compares that key by
			// identity and destroyItem removes it.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
