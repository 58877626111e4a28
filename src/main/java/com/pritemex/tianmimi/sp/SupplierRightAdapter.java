/*
 * Adapts a list of withdrawal records for a ListView, one inflated row per record showing the
 * amounts, status, date and bank details. Each row has a detail panel that its own pair of buttons
 * opens and closes.
 */
package com.pritemex.tianmimi.sp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;

import java.util.List;

/**
 * 提现记录列表
 */
public class SupplierRightAdapter extends BaseAdapter {
	private List<InfoSupplierPresentRecord> list;
	private LayoutInflater mInflater;

	public SupplierRightAdapter(Context context, List<InfoSupplierPresentRecord> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call. A panel opened in one row comes back with its
		// layout's default visibility once the row is rebuilt, for example after scrolling away
		// and back.
		convertView = mInflater.inflate(R.layout.item_present_reocrd, null);
		InfoSupplierPresentRecord info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_submit_cash)).setText("提现金额：¥" + info.getWithdrawals_money());
		((TextView) convertView.findViewById(R.id.tv_actual_payment)).setText("实付金额：¥" + info.getPayable_money());
		((TextView) convertView.findViewById(R.id.tv_application_dismissed)).setText("状态：" + info.getStatus());
		((TextView) convertView.findViewById(R.id.tv_application_date)).setText(DataUtil.getDataUtil().offStringToDate(info.getDate()));
		((TextView) convertView.findViewById(R.id.tv_0)).setText("开户银行：" + info.getBank() + " " + info.getSubbranch());
		((TextView) convertView.findViewById(R.id.tv_7)).setText("开户人：" + info.getAccount_holder());
		((TextView) convertView.findViewById(R.id.tv_8)).setText("银行卡号：" + info.getCard_number());
		// Declared final so this row's click listeners can reach them.
		final LinearLayout ll_present_record = (LinearLayout) convertView.findViewById(R.id.ll_present_record);
		final Button btn_open_detial = (Button) convertView.findViewById(R.id.btn_open_detial);
		Button btn_close_detial = (Button) convertView.findViewById(R.id.btn_close_detial);
		// Opening shows the panel and hides the open button, and closing reverses both, so after
		// any tap only one of the two is visible.
		btn_open_detial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_present_record.setVisibility(View.VISIBLE);
				btn_open_detial.setVisibility(View.GONE);
			}
		});
		btn_close_detial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_present_record.setVisibility(View.GONE);
				btn_open_detial.setVisibility(View.VISIBLE);
			}
		});
		return convertView;
	}
}
