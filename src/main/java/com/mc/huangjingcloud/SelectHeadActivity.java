/*
 * Lets the user mark a lead person among the contacts already chosen in
 * ContactActivity.selApprovalList, a static list shown here through SelHeadAdapter. Confirming
 * requires at least one person with head equal to 1. It then sorts those people to the front of
 * the list and closes every activity in the contact flow at once.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.adapter.SelHeadAdapter;
import com.mc.bean.PersonBean;

import java.util.Collections;
import java.util.Comparator;

public class SelectHeadActivity extends Activity implements View.OnClickListener {
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private ListView selList;
	private SelHeadAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_sel_head_layout);
		// Joining the contact group lets exitAllContactActivity close this screen along with the
		// others.
		MainApp.theApp.addContactActivity(this);
		MainApp.theApp.addActivity(this);
		initTopBar();

		selList = (ListView) findViewById(R.id.selList);
		// The adapter is given the same static list that the confirm check scans and sorts.
		adapter = new SelHeadAdapter(this, ContactActivity.selApprovalList);
		selList.setAdapter(adapter);
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText("选择牵头人");
		tv_right.setText("确定");
		tv_right.setOnClickListener(this);
		tv_right.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// Any count above zero passes, so more than one marked person is accepted.
			int count = 0;
			for (PersonBean pb : ContactActivity.selApprovalList) {
				if (pb.getHead() == 1) {
					count++;
				}
			}
			if (count == 0) {
				Toast.makeText(this, "请选择一个负责人", Toast.LENGTH_SHORT).show();
				break;
			}
			// Sorting in place reorders the shared list for whatever reads it after this screen
			// closes.
			Collections.sort(ContactActivity.selApprovalList,
					new ComparatorImpl());
			MainApp.theApp.exitAllContactActivity();
			break;
		}
	}

	// Sorts the selected head persons to the front of the list
	class ComparatorImpl implements Comparator<PersonBean> {
		@Override
		public int compare(PersonBean o1, PersonBean o2) {
			if (o1 == null || o2 == null)
				return -1;
			// Higher head values sort first, so head 1 comes before head 0; Collections.sort is
			// stable, so people with equal values keep their relative order.
			if (o1.getHead() > o2.getHead()) {
				return -1;
			} else if (o1.getHead() == o2.getHead()) {
				return 0;
			} else {
				return 1;
			}
		}
	}
}
