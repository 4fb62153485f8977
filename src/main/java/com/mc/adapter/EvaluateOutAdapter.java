/*
 * Lists evaluations as rows of title, content, creation time and a satisfaction label with an
 * icon. getView recycles rows through a ViewHolder kept in the view's tag. It maps each
 * EvaluateBean's score to one of three labels and icons. Content may contain HTML, which is
 * reduced to plain text before display.
 */
package com.mc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mc.bean.EvaluateBean;
import com.mc.huangjingcloud.R;

import java.util.List;

public class EvaluateOutAdapter extends BaseAdapter {

	private List<EvaluateBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public EvaluateOutAdapter(Context context, List<EvaluateBean> list) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached subviews for one row, filled once when the row is inflated.
	 */
	class ViewHolder {
		private TextView eval_level, tv_content, tv_title, tv_time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.out_evaluate_list_item,
					null);
			holder.eval_level = (TextView) convertView
					.findViewById(R.id.eval_level);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EvaluateBean evaluateBean = mList.get(position);
		holder.tv_title.setText(evaluateBean.getTheme());
		// Uses getContext() and falls back to getContent() when that is null or empty. In both
		// cases, Html.fromHtml(...).toString() drops the tags and keeps only the text.
		if (TextUtils.isEmpty(evaluateBean.getContext())) {
			holder.tv_content.setText(Html.fromHtml(evaluateBean.getContent())
					.toString());
		} else {
			holder.tv_content.setText(Html
					.fromHtml(evaluateBean.getContext()).toString());
		}
		holder.tv_time.setText(evaluateBean.getCreateTime());

		// Scores 4 and 3 both map to "satisfied" with the same icon, 2 maps to "average" and 1 to
		// "dissatisfied". Other scores set nothing here.
		if (evaluateBean.getScore() == 4) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.evaluate_icon_select2);
			// setCompoundDrawables needs explicit bounds. The icon is scaled to a third of its
			// minimum size (for example, 90×90 becomes 30×30) and placed above the label text.
			drawable.setBounds(0, 0, drawable.getMinimumWidth() / 3,
					drawable.getMinimumHeight() / 3);
			holder.eval_level.setCompoundDrawables(null, drawable, null, null);
			holder.eval_level.setText("满意");
		} else if (evaluateBean.getScore() == 3) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.evaluate_icon_select2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth() / 3,
					drawable.getMinimumHeight() / 3);
			holder.eval_level.setCompoundDrawables(null, drawable, null, null);
			holder.eval_level.setText("满意");
		} else if (evaluateBean.getScore() == 2) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.evaluate_icon_select3);
			drawable.setBounds(0, 0, drawable.getMinimumWidth() / 3,
					drawable.getMinimumHeight() / 3);
			holder.eval_level.setCompoundDrawables(null, drawable, null, null);
			holder.eval_level.setText("一般");
		} else if (evaluateBean.getScore() == 1) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.evaluate_icon_select4);
			drawable.setBounds(0, 0, drawable.getMinimumWidth() / 3,
					drawable.getMinimumHeight() / 3);
			holder.eval_level.setCompoundDrawables(null, drawable, null, null);
			holder.eval_level.setText("不满意");
		}
		return convertView;
	}
}
