/*
 * Lists member records, each row showing the name, area, phone number and level with an
 * alternating background. The level comes from getGroupName, which turns the record's numeric
 * group id into a label.
 */
package com.pritemex.tianmimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.membercenterhttputil.personInfo;

import java.util.List;

public class PersonAdapter extends BaseAdapter {
	private Context context;
	private List<personInfo> list;
	private LayoutInflater mInflater;

	public PersonAdapter(Context context, List<personInfo> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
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
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_person_com, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.area = (TextView) convertView.findViewById(R.id.area);
			holder.cell_num = (TextView) convertView.findViewById(R.id.cell_num);
			holder.leven = (TextView) convertView.findViewById(R.id.leven);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		personInfo info = list.get(position);
		
		// Even positions get color_f0eff4 and odd positions get white, for example row 0 is tinted
		// and row 1 is white.
		if (1 == (position % 2)) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.color_f0eff4));
		}

		holder.name.setText("会员名：" + info.getUser_name());
		holder.area.setText("所在地区：" + info.getArea());
		holder.cell_num.setText("手机号：" + info.getMobile());
		// Integer.parseInt throws NumberFormatException if group_id is not numeric.
		holder.leven.setText("会员等级：" + getGroupName(Integer.parseInt(info.getGroup_id())));
		return convertView;
	}

	/**
	 * 根据会员等级ID返回名字
	 * 
	 * @param id
	 *            会员等级ID
	 * @return 会员等级
	 */
	public String getGroupName(int id) {
		String name;
		// Ids 1, 5, 6, 7 and 8 have their own labels. Any other value, such as 2 or 0, falls back
		// to the same label as 1.
		switch (id) {
		case 1: // 普通会员
			name = "普通会员";
			break;
		case 5: // 供应商
			name = "供应商";
			break;
		case 6: // 移动创客
			name = "移动创客";
			break;
		case 7: // 区县代理
			name = "区县代理";
			break;
		case 8: // 城市CEO
			name = "城市CEO";
			break;
		default:
			name = "普通会员";
			break;
		}
		return name;
	}

	class Holder {
		TextView name;
		TextView area;
		TextView cell_num;
		TextView leven;
	}
}
