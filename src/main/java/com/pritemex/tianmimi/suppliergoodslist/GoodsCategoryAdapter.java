/*
 * Feeds an ExpandableListView with a two-level InfoGoodsCategory tree, building a new TextView for
 * each group row and a new CheckBox for each child row on every call. Tapping a group marks only
 * that group as checked, stores it in info and toggles its expansion. Checking a child clears
 * every child in all groups, then checks those with the same title, storing the last match in info
 * and its id in id. getId and getInfo expose the selection, and info holds whichever of the two
 * actions happened last.
 */
package com.pritemex.tianmimi.suppliergoodslist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pritemex.tianmimi.R;

import java.util.List;

public class GoodsCategoryAdapter extends BaseExpandableListAdapter {
	private List<InfoGoodsCategory> list; // 父列表
	private Context context;
	/**
	 * Stays 0 until a child is checked; group taps leave it unchanged.
	 */
	private int id = 0;
	private InfoGoodsCategory info;

	public int getId() {
		return id;
	}

	public InfoGoodsCategory getInfo() {
		return info;
	}

	public GoodsCategoryAdapter(Context context, List<InfoGoodsCategory> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// True only when the indexes match. Example: group 2 child 2 is selectable, group 2 child
		// 0 is not.
		if (groupPosition == childPosition) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition) == null ? null : list.get(groupPosition).getChildren_list().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, in line with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int parentPosition, final int childrenPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Log.e("TAG", "--------getChildView--------");
		Drawable drawable = context.getResources().getDrawable(R.drawable.goods_category_state);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		
		final InfoGoodsCategory i = list.get(parentPosition).getChildren_list().get(childrenPosition);
		
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		final CheckBox c = new CheckBox(context);
		c.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));
		c.setText(i.getTitle());
		c.setButtonDrawable(context.getResources().getDrawable(R.drawable.category_checked_no));
		c.setCompoundDrawables(drawable, null, null, null);
		c.setPaddingRelative(10, 0, 0, 0);
		// A checked child gets 30 px of left padding instead of 18, which sets it off from the
		// others.
		if(i.isChecked()){
			c.setPadding(30, 25, 12, 20);
		}else{
			c.setPadding(18, 20, 18, 20);
		}
		
		c.setTextColor(context.getResources().getColor(R.color.color_808080));
		// Set before the listener is attached, so restoring the state does not run the selection
		// handler.
		c.setChecked(i.isChecked());
		c.setLayoutParams(p);
		c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only one child across all groups stays checked: the one with this title
				if(c.isChecked()){
					for(int k = 0;k<list.size();k++){
						for (int n = 0; n < list.get(k).getChildren_list().size(); n++) {
							list.get(k).getChildren_list().get(n).setChecked(false);
							// Titles are compared across groups. If two groups each hold a child
							// with the same title, both become checked, and info and id end at the
							// one found last.
							if(list.get(k).getChildren_list().get(n).getTitle().equals(i.getTitle())){
								list.get(k).getChildren_list().get(n).setChecked(true);
								info = list.get(k).getChildren_list().get(n);
								id = info.getId();
							}
						}
					}
				}
				// This runs even when the box is being unchecked. The model is left unchanged in
				// that case, so the redraw checks the box again from i.isChecked().
				notifyDataSetChanged();
			}
		});
		
		return c;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Log.e("getChildrenCount", list.get(groupPosition).getChildren_list().size()+"");
		// A null group counts as having no children.
		return list.get(groupPosition) == null ? 0 : list.get(groupPosition).getChildren_list().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list == null ? null : list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int parentPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		Drawable drawable = context.getResources().getDrawable(R.drawable.goods_category_state);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// 获取父菜单项
		final InfoGoodsCategory i = list.get(parentPosition);
		// 设置属性
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(context);
		tv.setTextSize(18);
		tv.setText(i.getTitle());
		tv.setPadding(15, 20, 0, 20);
		tv.setTextColor(context.getResources().getColor(R.color.black));
		// The checked group is drawn in red text.
		if(i.isChecked()){
			tv.setTextColor(context.getResources().getColor(R.color.red));
		}
		tv.setLayoutParams(p);
		
		tv.setBackgroundColor(context.getResources().getColor(R.color.white));
		// Odd positions, such as 1 and 3, get the grey background, which stripes the groups.
		if(parentPosition%2==1){
			tv.setBackgroundColor(context.getResources().getColor(R.color.color_f0f0f0));
		}
		
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the tapped group stays checked, and info is set to the group itself rather
				// than a child.
				for(int k = 0;k<list.size();k++){
					list.get(k).setChecked(false);
					if(k==parentPosition){
						info = i;
						list.get(k).setChecked(true);
					}
				}
				notifyDataSetChanged();
				// The tap also expands or collapses the group.
				if(!((ExpandableListView) parent).collapseGroup(parentPosition)){
					((ExpandableListView) parent).expandGroup(parentPosition);
				}
			}
		});
		return tv;
	}
}
