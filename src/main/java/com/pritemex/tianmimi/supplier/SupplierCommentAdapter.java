/*
 * Adapts a list of SupplierCommentInfo to list rows, building a new ItemSupplierComment for every
 * position. A null list counts as empty. notifi swaps in another list and redraws.
 */
package com.pritemex.tianmimi.supplier;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class SupplierCommentAdapter extends BaseAdapter {
	
	private Context context;
	private List<SupplierCommentInfo> list = null;
	
	public SupplierCommentAdapter(Context context,List<SupplierCommentInfo> list ){
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh row.
		return new ItemSupplierComment(context, list.get(position), position);
	}
	/** 刷新 */
	public void notifi(List<SupplierCommentInfo> list) {
		// Keeps the given list object itself; later changes to it show up on the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

}
