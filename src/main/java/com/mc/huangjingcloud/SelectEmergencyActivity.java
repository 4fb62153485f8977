/*
 * Lets the user pick an urgency level from a fixed list of seven and returns the chosen index to
 * the caller through setResult. The incoming "type" extra marks which row starts selected, and the
 * tapped row's position becomes the "type" extra of the result.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mc.adapter.EmergencyAdapter;
import com.mc.bean.EmergencyBean;
import com.mc.util.StaticMember;

import java.util.ArrayList;
import java.util.List;

public class SelectEmergencyActivity extends Activity implements View.OnClickListener {

	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private ListView lv_emergency;
	private EmergencyAdapter adapter;
	private List<EmergencyBean> mList;

	/**
	 * Index i pairs with StaticMember.emergencyPic[i], and the row position itself is what gets
	 * returned.
	 */
	private String[] titles = new String[] { "默认级别", "一级(3天)", "二级(5天)",
			"三级(9天)", "四级(12天)", "五级(15天)", "六级(无限制)" };
	
	/**
	 * -1 means no prior choice, so no row starts marked.
	 */
	private int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_emergency_layout);
		mList = new ArrayList<EmergencyBean>();
		initTopBar();
		lv_emergency = (ListView) findViewById(R.id.lv_emergency);
		adapter = new EmergencyAdapter(this, mList);
		lv_emergency.setAdapter(adapter);
		lv_emergency.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marking the row only changes what is drawn before finish(); the caller receives
				// just the position.
				mList.get(position).setSelect(true);
				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				// For example, tapping the third row returns type 2.
				intent.putExtra("type", position);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
		type = getIntent().getIntExtra("type", -1);
		
		initEmergencyData(type);
	}
	
	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		tv_right.setVisibility(View.GONE);
		main_title.setText("设置紧急程度");
		iv_left.setOnClickListener(this);

	}

	private void initEmergencyData(int type) {
		// The bound of 7 matches the length of titles and needs emergencyPic to hold at least
		// seven entries.
		for (int i = 0; i < 7; i++) {
			EmergencyBean mb = new EmergencyBean();
			mb.setTitle(titles[i]);
			mb.setIcon(StaticMember.emergencyPic[i]);
			if (type == i) {
				mb.setSelect(true);
			} else {
				mb.setSelect(false);
			}
			mList.add(mb);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Leaving this way sets no result, so the caller receives RESULT_CANCELED.
			finish();
			break;

		default:
			break;
		}
	}
}
