/*
 * A list adapter over plain strings. The list and context are protected so that subclasses such as
 * CityPopAdapter can render rows their own way.
 */
package com.pritemex.tianmimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritemex.tianmimi.R;

import java.util.List;

/**
 * 下拉列表的适配器，每行一个文字
 */
public class PopuWindowAdapter extends BaseAdapter {
	protected List<String> list;
	protected Context context;

	public PopuWindowAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused. The cast below needs the root view of listitem_popuwindow to
		// be a TextView.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_popuwindow, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
