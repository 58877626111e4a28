/*
 * Shows goods records as grid cells, each with a title, a price and a square image half the screen
 * wide. getView reuses inflated cells through a Holder kept in each view's tag, then rebinds text
 * and click listeners for the current position. Tapping the image or either button opens Details
 * with the goods id and image path. updateGV swaps in a new backing list and redraws, so the
 * caller owns the list and may replace it wholesale.
 */
package com.pritemex.tianmimi.fiyclass;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.details.Details;
import com.pritemex.tianmimi.util.ArticleInfo;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.ImageUtil;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<ArticleInfo> list;

	public GridViewAdapter(Context context, List<ArticleInfo> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of throwing.
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return (list == null ? null : list.get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a brand-new cell is inflated and searched for its children; a recycled cell already
		// carries its Holder in the tag set below, which avoids repeated findViewById calls while
		// scrolling.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_goods_list, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_goods_title);
			holder.tv_tags = (TextView) convertView.findViewById(R.id.tv_brief_introduction);
			holder.tv_sell_price = (TextView) convertView.findViewById(R.id.tv_sell_price);
			holder.btn_f = (Button) convertView.findViewById(R.id.into_detail_f);
			holder.btn_m = (Button) convertView.findViewById(R.id.into_detail_m);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// position always stays below list.size() because getCount reports that size.
		final ArticleInfo info = list.get(position);
		holder.tv_title.setText(info.getTitle());
		holder.tv_tags.setText(info.getTags());
		if ("".equals(info.getTags()) || info.getTags() == null) {
			holder.tv_tags.setVisibility(View.GONE);
		} else {
			holder.tv_tags.setVisibility(View.GONE);
		}
		// The price string is parsed as a float and formatted by DataUtil before the yen sign is
		// prefixed; a non-numeric price makes parseFloat throw NumberFormatException out of
		// getView.
		holder.tv_sell_price.setText("¥" + DataUtil.getDataUtil().setFloat(Float.parseFloat(info.getSell_price())));
		// With a screen width of 1080 the image gets 540 by 540 pixels, so two cells fill a row.
		final int width = MainActivity.mScreenWidth;
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width / 2, width / 2);

		// The stored image path is relative and is appended to the shop host before loading.
		ImageUtil.setUrlImage(context, "http://shop.example" + info.getImg_url(), holder.iv);
		holder.iv.setLayoutParams(p);

		// Listeners are set on every bind, because a recycled cell would otherwise keep listeners
		// that captured the record it showed before.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(context, Details.class);
				Log.e("TAG", "id = " + info.getId());
				// Details gets the id as a string under "GoodsId" and the relative image path
				// under "image".
				it.putExtra("GoodsId", String.valueOf(info.getId()));
				it.putExtra("image", info.getImg_url());
				context.startActivity(it);
			}
		});
		holder.btn_f.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(context, Details.class);
				it.putExtra("GoodsId", String.valueOf(info.getId()));
				it.putExtra("image", info.getImg_url());
				context.startActivity(it);
			}
		});
		holder.btn_m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(context, Details.class);
				it.putExtra("GoodsId", String.valueOf(info.getId()));
				it.putExtra("image", info.getImg_url());
				context.startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * Stores the reference without copying, so later changes to the caller's list show up after
	 * the next notifyDataSetChanged.
	 */
	public void updateGV(List<ArticleInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Caches one cell's child views and is stored as that cell's tag.
	 */
	class Holder {
		ImageView iv;
		TextView tv_title;
		TextView tv_tags;
		TextView tv_sell_price;
		Button btn_f;
		Button btn_m;
		ImageView iv2;
		TextView tv_title2;
		TextView tv_tags2;
		Button btn_f2;
		Button btn_m2;
		TextView tv_sell_price2;
		LinearLayout ll_content_2;
	}
}
