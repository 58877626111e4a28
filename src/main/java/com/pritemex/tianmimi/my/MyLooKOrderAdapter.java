/*
 * Shows one row per order, each holding the order's time, its number and a nested
 * ExpandableListView of its goods. Each entry in parentLists is a list whose first element carries
 * the order data. The goods for that order are looked up in childLists by that element's order
 * number. addlist swaps both collections and refreshes the list.
 */
package com.pritemex.tianmimi.my;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pritemex.tianmimi.MyDate;
import com.pritemex.tianmimi.R;

import java.util.ArrayList;
import java.util.Map;

public class MyLooKOrderAdapter extends BaseAdapter {
	private ArrayList<ArrayList<wait_parent_item>> parentLists;
	private Map<String, ArrayList<wait_child_item>> childLists;
	private LayoutInflater inflater;
	private Activity context;

	public MyLooKOrderAdapter(ArrayList<ArrayList<wait_parent_item>> parentList,
			Map<String, ArrayList<wait_child_item>> childList,Activity activity) {

		this.parentLists = parentList;
		this.childLists = childList;
		this.context = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * Both references are replaced together, so the order numbers in the new parent lists are
	 * matched against the new map.
	 */
	public void addlist(ArrayList<ArrayList<wait_parent_item>> parentList,
			Map<String, ArrayList<wait_child_item>> childLists2){
		parentLists=parentList;
		childLists=childLists2;
		
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {

		return parentLists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int point, View view, ViewGroup arg2) {

		ViewHolder holder = null;
		// A null view means no recycled row exists, so the layout is inflated and its three child
		// views are cached in the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.mylookorder_item, null);
			holder.time = (TextView) view
					.findViewById(R.id.my_look_order_time);
			holder.listView = (ExpandableListView) view
					.findViewById(R.id.my_look_order_ex);
			holder.my_look_order_number = (TextView) view
					.findViewById(R.id.my_look_order_number);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Only element 0 of each inner list is read, so every inner list must hold at least one
		// item. Its order time is formatted through MyDate.
		MyDate date=new MyDate(parentLists.get(point).get(0).getOrderTime());
		holder.time.setText(date.getDate());
		holder.my_look_order_number.setText("订单号      "+parentLists.get(point).get(0).getOrderNumber());
	

		// A new expandAdapter is built on every bind from the order's parent list and the goods
		// found under its order number. The goods value is null when the map has no entry for that
		// number.
		expandAdapter adapter = new expandAdapter(parentLists.get(point),
				childLists.get(parentLists.get(point).get(0).getOrderNumber()), 5,context);
		holder.listView.setAdapter(adapter);
		return view;
	}

	/**
	 * Holds the row's two text views and the nested list so that recycled rows skip the lookups.
	 */
	private class ViewHolder {
		private TextView time,my_look_order_number;

		private ExpandableListView listView;

	}

}
