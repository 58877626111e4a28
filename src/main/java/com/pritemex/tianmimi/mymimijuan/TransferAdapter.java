/*
 * Adapts group labels and one shared list of bank entries to an expandable list whose child rows
 * are single-choice radio buttons. Every group shows the same children, since child lookups ignore
 * groupPosition. Selection is stored in each InfoBank's checked flag and in the static PLAY_LE,
 * which keeps the index of the last picked row.
 */
package com.pritemex.tianmimi.mymimijuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.sp.InfoBank;

import java.util.ArrayList;

public class TransferAdapter extends BaseExpandableListAdapter {
	private ArrayList<String> parent;// 组数据
	private ArrayList<InfoBank> child;// 子项数据
	/**
	 * Starts at -1 until a row is chosen; being static, it is shared by every adapter instance.
	 */
	public static int PLAY_LE = -1;//点击item，判断点击了那个条目
	private LayoutInflater inflater;

	public TransferAdapter(Context context, ArrayList<String> parent,
						   ArrayList<InfoBank> child) {
		this.parent = parent;
		this.child = child;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {

		// Recycles row views: a new row is inflated only when no convertView is given, and its
		// RadioButton is cached in the tag.
		holderView holder = null;
		if (convertView == null) {
			holder = new holderView();
			convertView = inflater.inflate(R.layout.item_bank_list, null);
			holder.button = (RadioButton) convertView.findViewById(R.id.rb_bank);
			convertView.setTag(holder);
		} else {
			holder = (holderView) convertView.getTag();
		}

		holder.button.setText(child.get(childPosition).getBank());
		// State comes from the data on every bind, so a recycled button never keeps another row's
		// check mark.
		holder.button.setChecked(child.get(childPosition).isChecked());
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking an already checked row does nothing. Otherwise every entry is unchecked
				// and the clicked one checked, so exactly one stays selected. With three rows and
				// row 2 clicked, rows 0 and 1 become false, row 2 becomes true and PLAY_LE becomes
				// 2.
				if (!child.get(childPosition).isChecked()) {
					for (int k = 0; k < child.size(); k++) {
						child.get(k).setChecked(false);
						if (k == childPosition) {
							child.get(childPosition).setChecked(true);
							PLAY_LE = childPosition;
						}
					}

					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parent.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return parent.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {

		convertView = inflater.inflate(R.layout.transfer_group, null);

		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class holderView {

		private RadioButton button;

	}
}
