/*
 * Lists supplier orders. Each row is a new ItemSupplierOrder built for its position, with this
 * adapter as its result listener. When a row reports through OnResult, the adapter passes the call
 * on to the OnRefrshListLinsener it was given, so the owner can reload. notifi replaces the
 * backing list and redraws the rows.
 */
package com.pritemex.tianmimi.supplier;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class SupplierOrderAdapter extends BaseAdapter implements
		ItemSupplierOrder.OnResultListLinsener {

	private Activity context;
	private List<SupplierOrderInfo> list;
	private OnRefrshListLinsener mOnRefrshListLinsener;

	public void notifi(List<SupplierOrderInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public SupplierOrderAdapter(Activity context, List<SupplierOrderInfo> list,
			OnRefrshListLinsener mOnRefrshListLinsener) {
		this.context = context;
		this.list = list;
		this.mOnRefrshListLinsener = mOnRefrshListLinsener;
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
		// Every row has id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call builds a new row view.
		return new ItemSupplierOrder(context, list.get(position), position,
				this);
	}

	@Override
	public void OnResult() {
		mOnRefrshListLinsener.OnRefrshList();
	}

	public static interface OnRefrshListLinsener {
		public void OnRefrshList();
	}

}
