/*
 * Backs the expandable area list, with provinces as groups and each province's InfoCity list as
 * children. Views are built new on every call, and convertView is never reused. Tapping a city, or
 * the group row of one of the four municipalities named in getGroupView, sends the name to the
 * listener given to the constructor. Other group rows get no click listener and are left to the
 * list's own expand handling.
 */
package com.pritemex.tianmimi.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pritemex.tianmimi.R;

import java.util.List;

/**
 *@func 区域适配器
 */
public class SelectAreaAdapter extends BaseExpandableListAdapter {
	private List<InfoProvince> list;
	private Context context;
	/**
	 * Typed as HotCityAdapter's listener, so SelectAreaActivity can serve both adapters with its
	 * one backCityName.
	 */
	private HotCityAdapter.OnBackCityNameLisener mOnBackCityNameLisener;
	private LayoutInflater mInflater;
	
	public SelectAreaAdapter(Context context, List<InfoProvince> list,HotCityAdapter.OnBackCityNameLisener mOnBackCityNameLisener) {
		super();
		this.list=list;
		this.context = context;
		this.mOnBackCityNameLisener = mOnBackCityNameLisener;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 *@see 获取子项
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getList may be null; the group then reports no children and getChild returns null.
		List<InfoCity> cityList = list.get(groupPosition).getList();  
		return cityList == null ? null : cityList.get(childPosition);
	}
	/**
	 *@see 获取子项位置
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	/**
	 *@see 获取子项视图
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
		// Unlike getChild, this assumes the city list exists. That holds because getChildrenCount
		// returns 0 for a null list, so no child view is requested.
		final InfoCity cityInfo = list.get(groupPosition).getList().get(childPosition);
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		TextView tv=new TextView(context);
		tv.setTextSize(15);
		tv.setPadding(10, 15, 10,15);
		// The tab prefix indents city names under their province.
		tv.setText("\t"+cityInfo.getName());
		tv.setLayoutParams(params);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String city=cityInfo.getName();
				mOnBackCityNameLisener.backCityName(city);
			}
		});
		return tv;
	}
	/**
	 *@see 获取子项数量
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		List<InfoCity> cityList = list.get(groupPosition).getList();  
		return cityList == null ? 0 : cityList.size();
	}
	/**
	 *@see 获取父项
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return list == null ? null : list.get(groupPosition);
	}
	/**
	 *@see 获取父项数量
	 */
	@Override
	public int getGroupCount() {
		return list==null?0:list.size();
	}
	/**
	 *@see 获取父项位置
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	/**
	 *@see 获取父项视图
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final InfoProvince province=list.get(groupPosition);
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		TextView tv=new TextView(context);
		tv.setTextSize(18);
		tv.setText(province.getName());
		tv.setTextColor(context.getResources().getColor(R.color.color_c9c9c9));
		tv.setPadding(10, 15, 10, 15);
		tv.setLayoutParams(params);
		tv.setFocusable(false);
		tv.setBackgroundColor(context.getResources().getColor(R.color.white));
		String city=province.getName();
		// 直辖市点击后直接返回城市名
		if("重庆市".equals(city)||"上海市".equals(city)||"北京市".equals(city)||"天津市".equals(city)){
			// Only municipality rows get a click listener. The listener takes the tap, so these
			// rows return the name instead of expanding.
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String city=province.getName();
					if("重庆市".equals(city)||"上海市".equals(city)||"北京市".equals(city)||"天津市".equals(city)){
						mOnBackCityNameLisener.backCityName(city);
					}
					else {
						onGroupExpanded(groupPosition);
					}
				}
			});
		}
		return tv;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return groupPosition == childPosition;
	}
	
	public interface OnBackCityNameListLisener{
		public void backCityName(String city);
	}

}
