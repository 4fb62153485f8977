/*
 * Shows EvaluateBean entries in in_evaluate_list_item rows with theme, user name, plain-text
 * content, time and a star rating. A ViewHolder stored as the row's tag caches the view lookups.
 * The text comes from the context field when it is non-empty, and from content otherwise.
 */
package com.mc.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mc.bean.EvaluateBean;
import com.mc.huangjingcloud.R;

import java.util.List;

/**
 * 内部评价列表（in_evaluate_list_item）：评价人、内容、时间与星级分数。
 */
public class EvaluateInAdapter extends BaseAdapter {

	private List<EvaluateBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public EvaluateInAdapter(Context context, List<EvaluateBean> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, not the bean, so callers reading items through the adapter get null and
		// must index their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Created once per inflated row and stored as its tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView tv_name, tv_content, tv_title, tv_time;
		private RatingBar rb_score;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.in_evaluate_list_item,
					null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.rb_score = (RatingBar) convertView
					.findViewById(R.id.rb_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EvaluateBean evaluateBean = mList.get(position);
		holder.tv_title.setText(evaluateBean.getTheme());
		// Shows userName; the lowercase username field is not read here.
		holder.tv_name.setText(evaluateBean.getUserName());
		// TextUtils.isEmpty treats null and "" alike, so either falls back to content.
		// Html.fromHtml(...).toString() drops markup, so "<p>Good</p>" shows as "Good".
		if (TextUtils.isEmpty(evaluateBean.getContext())) {
			holder.tv_content.setText(Html.fromHtml(evaluateBean.getContent())
					.toString());
		} else {
			holder.tv_content.setText(Html
					.fromHtml(evaluateBean.getContext()).toString());
		}
		holder.tv_time.setText(evaluateBean.getCreateTime());
		// The int score is passed as a float rating, so 4 shows four stars.
		holder.rb_score.setRating(evaluateBean.getScore());
		return convertView;
	}
}
