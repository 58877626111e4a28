/*
 * Shows search results as rows of an image, title and price, reusing rows through a holder. notify
 * swaps in a new result list and refreshes. clear empties the current list in place and refreshes.
 */
package com.pritemex.tianmimi.adapter;

import Info.InfoGetArticle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.ImageUtil;

import java.util.List;

public class SearchGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<InfoGetArticle> list;
	private LayoutInflater inflater;
	
	public SearchGoodsAdapter(Context context,List<InfoGetArticle> list) {
		this.context=context;
		this.list=list;
		this.inflater=LayoutInflater.from(context);
	}
	
	/**
	 * A null list is tolerated here because getCount and getItem guard against null.
	 */
	public void notify(List<InfoGetArticle> list) {
		this.list=list;
		notifyDataSetChanged();
	}
	
	public void clear() {
		// Clearing mutates the list object the caller passed in, and throws NullPointerException
		// if the list is null.
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView==null) {
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_goods_search, null);
			holder.iv=(ImageView) convertView.findViewById(R.id.iv);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_cost=(TextView) convertView.findViewById(R.id.tv_cost);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		
		InfoGetArticle info=list.get(position);
		// The image URL is the host prefix joined directly with the entry's relative img_url.
		ImageUtil.setUrlImage(context, "http://img.example"+info.getImg_url(), holder.iv);
		holder.tv_title.setText(info.getTitle());
		// Price text is "¥" followed by whatever DataUtil.setFloat returns for sell_price.
		holder.tv_cost.setText("¥"+DataUtil.getDataUtil().setFloat(info.getSell_price()));
		holder.tv_title.setText(info.getTitle());
		
		return convertView;
	}

	class Holder{
		ImageView iv;
		TextView tv_title;
		TextView tv_cost;
	}
}
