/*
 * Renders each area name as a button in the city popup. Tapping a button passes that name to
 * MainActivity.setArea.
 */
package com.pritemex.tianmimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.R;

import java.util.List;

/**
 * 城市弹窗中的区域，点击后设为当前区域
 */
public class CityPopAdapter extends PopuWindowAdapter {

	public CityPopAdapter(List<String> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.citypop_area_item, parent, false);
		}
		Button btn = (Button) convertView.findViewById(R.id.btn_citypop_item_area);
		btn.setText(list.get(position));
		// The listener is set again on every getView because a recycled row would otherwise keep
		// the position of its earlier item. The context must be a MainActivity, or the cast in the
		// click handler throws ClassCastException.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) context).setArea(list.get(position));
			}
		});
		return convertView;
	}
}
