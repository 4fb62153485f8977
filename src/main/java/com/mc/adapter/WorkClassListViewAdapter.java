/*
 * Feeds a swipe list of WorkClassBean groups: generateView inflates a row with a SwipeLayout, and
 * fillValues shows the name, a count and a flag picture. The count's suffix depends on
 * MainApp.theApp.loginType. Ids -1 and 0 are special: -1 shows a recycle icon, and both hide the
 * delete area and are also refused inside its click handler. delGroup sends a GET request with the
 * group id, and when the reply's result is 0 it removes the row with that id, refreshes the list
 * and closes that swipe item.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.WorkClassBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.MainApp;
import com.mc.swipelayout.BaseSwipeAdapter;
import com.mc.swipelayout.SimpleSwipeListener;
import com.mc.swipelayout.SwipeLayout;
import com.mc.util.AppDef;
import com.mc.util.StrUtil;
import com.mc.utils.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkClassListViewAdapter extends BaseSwipeAdapter{

	private Context mContext;
	private List<WorkClassBean> mList;
	
	public WorkClassListViewAdapter(Context context,List<WorkClassBean> list){
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) {
		// generateView finds the SwipeLayout through this id, which comes from com.mc.utils.R
		// rather than from the layout's own R class.
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		
		View v = LayoutInflater.from(mContext).inflate(com.mc.huangjingcloud.R.layout.swipelv_workclass_item, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		
		final WorkClassBean bean = mList.get(position);
		TextView tv_flag = (TextView) convertView.findViewById(com.mc.huangjingcloud.R.id.tv_flag);
		TextView tv_title = (TextView) convertView.findViewById(com.mc.huangjingcloud.R.id.tv_title);
		TextView tv_count = (TextView) convertView.findViewById(com.mc.huangjingcloud.R.id.tv_count);
		LinearLayout ll_delete = (LinearLayout) convertView.findViewById(com.mc.huangjingcloud.R.id.ll_delete);
		
		tv_title.setText(bean.getName());
		// A loginType of 2 gives the suffix "条政务"; any other value gives "条事件".
		if (MainApp.theApp.loginType == 2) {
			tv_count.setText(bean.getCount()+"条政务");
		}else{
			tv_count.setText(bean.getCount()+"条事件");
		}
		
		// Id -1 gets the recycle icon, and any other id gets the picture that StrUtil.getColorPic
		// picks from its color.
		if(bean.getId() == -1){
			tv_flag.setBackgroundResource(com.mc.huangjingcloud.R.drawable.recycle_icon);
		}else{
			tv_flag.setBackgroundResource(StrUtil.getColorPic(bean.getColor()));
		}
		
		// Rows with id -1 or 0 hide their delete area; every other row shows it again, which
		// matters because swipe rows are rebound.
		if(bean.getId() == -1 || bean.getId() == 0){
			ll_delete.setVisibility(View.GONE);
		}else{
			ll_delete.setVisibility(View.VISIBLE);
		}
		
		ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same id check is repeated here, so ids -1 and 0 never reach delGroup.
				if(bean.getId() != -1 && bean.getId() != 0){
					delGroup(bean.getId(), position);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A null reply shows a network toast, a reply whose result is not 0 shows a failure toast, and
	 * unparsable JSON is printed and also shows a failure toast.
	 */
	private void delGroup(final int id,final int position){
		HttpRequest httpRequest = new HttpRequest(mContext, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(mContext, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jobj = new JSONObject(result);
						int resulecode = jobj.getInt("result");
						if(resulecode == 0){
							Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
							// -1 means no row has the id, for example when the row is already
							// gone, and in that case nothing is removed or closed.
							int index = -1;
							for (int i = 0; i < mList.size(); i++) {
								if (mList.get(i).getId() == id) {
									index = i;
									break;
								}
							}
							if (index >= 0) {
								mList.remove(index);
								notifyDataSetChanged();
								// The row's index from before the removal is passed to closeItem.
								closeItem(index);
							}
						}else{
							Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// The group id is sent as the groupId query parameter.
		httpRequest.get(AppDef.HTTP_URL + "/group/deleteGroup", "groupId="+id, true);
	}
}
