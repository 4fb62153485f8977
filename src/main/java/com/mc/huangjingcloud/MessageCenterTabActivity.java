/*
 * Shows five fragment pages in a ViewPager and keeps a RadioGroup in step with it. tabIds[i] is
 * the button for fragments[i], so the two arrays must keep the same length and order. Swiping
 * checks the matching button, and checking a button moves the pager. The first button is checked
 * last, once both listeners exist, so the screen opens on page 0.
 */
package com.mc.huangjingcloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mc.fragment.FragmentFriendRequest;
import com.mc.fragment.FragmentFriendShare;
import com.mc.fragment.FragmentLaws;
import com.mc.fragment.FragmentMessage;
import com.mc.fragment.FragmentSystemMessage;

/**
 * 消息中心：通知、系统消息、政策法规、好友请求、好友分享五个标签页，
 * 由顶部 RadioGroup 与 ViewPager 互相联动切换。
 */
public class MessageCenterTabActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView iv_left;
	private TextView tv_right, main_title;
	private ViewPager mViewPager;
	private RadioGroup mTabRg;
	/**
	 * Indexed in parallel with fragments; entry i is the button for page i.
	 */
	private final int[] tabIds = {R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4, R.id.tab_rb_5};
	/**
	 * Built once per activity instance; getItem hands out these same objects instead of creating
	 * new ones.
	 */
	private final Fragment[] fragments = {new FragmentMessage(), new FragmentSystemMessage(),
			new FragmentLaws(), new FragmentFriendRequest(), new FragmentFriendShare()};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_message_center_layout);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("消息中心");
		tv_right.setVisibility(View.GONE);
		iv_left.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Returns the pre-built fragment; getCount limits position to 0..4.
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// Checking the matching button re-enters onCheckedChanged with that page already current,
		// so the two listeners settle instead of looping.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) findViewById(tabIds[position])).setChecked(true);
			}
		});
		// The listener is attached before the first button is checked, so that first check also
		// moves the pager to page 0.
		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Searches the ids one by one; an id not in tabIds, such as -1 when the group is
				// cleared, changes no page.
				for (int i = 0; i < tabIds.length; i++) {
					if (tabIds[i] == checkedId) {
						mViewPager.setCurrentItem(i);
					}
				}
			}
		});
		((RadioButton) findViewById(tabIds[0])).setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}
}
