/*
 * Feeds the hot-city grid with one newly built Button per InfoProvince on each getView call.
 * Tapping a button passes that entry's name to the OnBackCityNameLisener given to the constructor.
 */
package com.pritemex.tianmimi.area;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.pritemex.tianmimi.R;

import java.util.List;

/**
 * @func 热门城市
 */
public class HotCityAdapter extends BaseAdapter {
	private Context context;
	private List<InfoProvince> list;
	private OnBackCityNameLisener mOnBackCityNameLisener;

	public HotCityAdapter(Context context, List<InfoProvince> list, OnBackCityNameLisener mOnBackCityNameLisener) {
		super();
		this.context = context;
		this.list = list;
		this.mOnBackCityNameLisener = mOnBackCityNameLisener;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// list must be non-null here. For a null list getCount returns 0, so getView is not
		// reached.
		final InfoProvince province=list.get(position);
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		Button btn=new Button(context);
		btn.setBackgroundColor(context.getResources().getColor(R.color.color_7fb100));
		String zoneId=province.getZoneId();
		// zoneId must parse as an int, or getView throws NumberFormatException. The parsed value
		// becomes the button's view id.
		btn.setId(Integer.parseInt(zoneId));	
		btn.setText(province.getName());
		btn.setTextColor(context.getResources().getColor(R.color.white));
		btn.setLayoutParams(params);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String city=province.getName();
				mOnBackCityNameLisener.backCityName(city);
			}
		});
		return btn;
	}
	
	public interface OnBackCityNameLisener{
		public void backCityName(String city);
	}

}
