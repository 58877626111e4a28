/*
 * Fills a list with user reviews, one row per EvaluationItem. The adapter keeps the list it is
 * given and reads it by position in getView. updateList swaps in a new list and asks the attached
 * view to redraw. Each row shows the reviewer's avatar, name, level, heart image, text and time,
 * plus a reply block that appears only when the item has reply content.
 */
package com.pritemex.tianmimi.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritemex.tianmimi.HuanHang;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.ImageUtil;

import java.util.ArrayList;

/**
 * @desc 用户评价列表适配器
 */
public class evaluationAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<EvaluationItem> list;
	private LayoutInflater inflater;

	public evaluationAdapter(ArrayList<EvaluationItem> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	// 刷新数据
	public void updateList(ArrayList<EvaluationItem> al) {
		// The new list is stored by reference, so later changes to it show up on the next redraw;
		// a null list would make getCount fail.
		list = al;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int point, View view, ViewGroup arg2) {
		ViewHolder viewHolder = new ViewHolder();
		// A new row is inflated on every call and the view argument is ignored, so the holder set
		// as the tag is never read back and each row starts from the layout's defaults.
		View v = inflater.inflate(R.layout.user_evaluation_layout, null);
		viewHolder.imageView = (ImageView) v.findViewById(R.id.user_evalution_image);
		viewHolder.name = (TextView) v.findViewById(R.id.user_evalution_name);
		viewHolder.lv = (TextView) v.findViewById(R.id.user_evalution_lv);
		viewHolder.heart = (ImageView) v.findViewById(R.id.user_evalution_heart);
		viewHolder.content = (TextView) v.findViewById(R.id.user_evalution_content);
		viewHolder.time = (TextView) v.findViewById(R.id.user_evalution_time);

		viewHolder.gl_layout = (LinearLayout) v.findViewById(R.id.user_evalution_gl_layout);
		viewHolder.gl_name = (TextView) v.findViewById(R.id.user_evalution_gl_name);
		viewHolder.gl_time = (TextView) v.findViewById(R.id.user_evalution_gl_time);
		viewHolder.gl_content = (TextView) v.findViewById(R.id.user_evalution_gl_content);
		v.setTag(viewHolder);

		ImageUtil.setUrlImage(context, "http://sj.shop.example" + list.get(point).getImage(), viewHolder.imageView, R.drawable.logo2);
		viewHolder.name.setText(list.get(point).getName());

		viewHolder.lv.setText(list.get(point).getLv());
		viewHolder.heart.setBackgroundResource(list.get(point).getHeart());
		viewHolder.content.setText(HuanHang.ToDBC(list.get(point).getContent()));
		viewHolder.time.setText(list.get(point).getTime());
		// Because each row is freshly inflated, hiding the reply block here cannot carry over to
		// other rows. When a reply exists, only its time and content are filled in and gl_name
		// keeps the layout's text.
		if (list.get(point).getReply_content() == null || "".equals(list.get(point).getReply_content())) {
			viewHolder.gl_layout.setVisibility(View.GONE);
		} else {
			viewHolder.gl_time.setText(list.get(point).getReply_time());
			viewHolder.gl_content.setText(HuanHang.ToDBC(list.get(point).getReply_content()));
		}
		return v;
	}

	private class ViewHolder {
		private ImageView imageView;
		private TextView name, lv;
		private ImageView heart;
		private TextView content;
		private TextView guige, time;
		private LinearLayout gl_layout;
		private TextView gl_name, gl_time, gl_content;
	}
}
