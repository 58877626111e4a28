/*
 * Turns the activity's goods list into rows. Each row is a new ItemGoodsView built from one
 * InfoSupplierGoods entry and its position.
 */
package com.pritemex.tianmimi.suppliergoodslist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class SupplierGoodsAdapter extends BaseAdapter{

	private List<InfoSupplierGoods> list;
	private Activity context;
	
	public SupplierGoodsAdapter(Activity context,List<InfoSupplierGoods> list){
		this.context=context;
		this.list=list;
	}
	
	/**
	 * Swaps in the caller's list and redraws, because the activity replaces its list on each
	 * reset.
	 */
	public void notif(List<InfoSupplierGoods> list) {
		this.list=list;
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InfoSupplierGoods i=list.get(position);
		// A new view is built on every call, and convertView is not reused. The image path is
		// appended to the fixed host.
		return new ItemGoodsView(context,"http://app.example"+i.getImg_url()
				,i.getAdd_time(),i.getTitle()
				,i.getIs_msg(),i.getIs_top(),i.getIs_sys()
				,i.getIs_red(),i.getIs_slide(),i.getId(),i.getCategory_id()
				,i.getStatus(),position);
	}

}
