/*
 * Adapts a list of InfoRechargeRecord into item_charge_record rows, using a Holder kept in each
 * view's tag so that recycled rows skip findViewById. Each row shows the formatted time, recharge
 * number, payment label, formatted amount and a finished or unfinished status. Unfinished rows get
 * an enabled pay button that hands the record to an OnPayLisener. notif swaps in a new list and
 * redraws.
 */
package com.pritemex.tianmimi.rc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;

import java.util.List;

public class RechargeCenterAdapter extends BaseAdapter{

	private Context context;
	private List<InfoRechargeRecord> list;
	private LayoutInflater mInflater;
	
	private OnPayLisener mOnPayLisener;
	
	/**
	 * Used by RechargeCenterFragment; only this constructor sets mOnPayLisener.
	 */
	public RechargeCenterAdapter(Context context, List<InfoRechargeRecord> list,OnPayLisener mOnPayLisener) {
		super();
		this.context = context;
		this.list = list;
		this.mOnPayLisener = mOnPayLisener;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Leaves mOnPayLisener null, while getView still wires the pay button of every unfinished row
	 * to it, so this form only suits lists whose rows are all finished.
	 */
	public RechargeCenterAdapter(Context context, List<InfoRechargeRecord> list) {
		super();
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so an adapter built before any record arrives is still
		// valid.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		Holder holder = null;
		if (v == null) {
			// Inflated with a null parent, so the root layout params of item_charge_record are not
			// applied by the inflater.
			v = mInflater.inflate(R.layout.item_charge_record, null);
			holder = new Holder();
			holder.ll_charge_status = (LinearLayout) v.findViewById(R.id.ll_charge_status);
			// item_1
			holder.tv_1 = (TextView) v.findViewById(R.id.tv_charge_time);
			// item_2
			holder.tv_2 = (TextView) v.findViewById(R.id.tv_charge_assembly_line);
			// item_3
			holder.tv_3 = (TextView) v.findViewById(R.id.tv_charge_meth);
			// item_4
			holder.tv_4 = (TextView) v.findViewById(R.id.tv_charge_amount);
			// item_5_status
			holder.tv_5 = (TextView) v.findViewById(R.id.tv_charge_status);
			// 去支付
			holder.btn_pay = (Button) v.findViewById(R.id.btn_pay);
			// 删除
			holder.btn_delect = (Button) v.findViewById(R.id.btn_delect);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		
		final InfoRechargeRecord info = list.get(position);
		
		// If a step throws, for example Float.parseFloat on a non-numeric amount, the rest of the
		// binding is skipped silently and a recycled row keeps the values of the record it showed
		// before.
		try{
			holder.tv_1.setText(DataUtil.getDataUtil().offStringToDate(info.getAdd_time()));
			holder.tv_2.setText(info.getRecharge_no());
			holder.tv_3.setText(getPayType(info.getPayment_id()));
			holder.tv_4.setText(DataUtil.getDataUtil().setFloat(Float.parseFloat(info.getAmount())));
			// Colours alternate: positions 0, 2, 4… get color_f0eff4, odd positions white. Both
			// branches always set a colour, because a recycled view carries its old background.
			if(position % 2 == 0){
				v.setBackgroundColor(context.getResources().getColor(R.color.color_f0eff4));
			}else {
				v.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			
			holder.ll_charge_status.setVisibility(View.VISIBLE);
			// item_5_status
			int s = info.getStatus();
			// Only status 1 counts as finished; 0, negatives and any other code read as
			// unfinished.
			if (s == 1) {
				holder.tv_5.setText("已完成");
			}else {
				holder.tv_5.setText("未完成");
			}
			
			// 删除
			holder.btn_delect.setVisibility(View.GONE);
			holder.btn_delect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					Toast.makeText(context, "删除功能暂时无法使用", Toast.LENGTH_SHORT).show();
				}
			});
			// 去支付
			if (s != 1) {
				holder.btn_pay.setBackgroundResource(R.drawable.shaper_btn_red);
				holder.btn_pay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View paramView) {
						
						mOnPayLisener.pay(info.getRecharge_no()+"",info.getAmount(),"充值帐户",info.getPayment_id());
						Log.e("TAG","Exception");
					}
				});
				holder.btn_pay.setEnabled(true);
			}else {
				holder.btn_pay.setBackgroundResource(R.drawable.shape_btn_grey);
				holder.btn_pay.setEnabled(false);
			}
			
		}catch(Exception e){
			
		}
		
		return v;
	}
	
	/**
	 * Maps payment_id to a display label; any code outside 1–7 gets the error label rather than
	 * null.
	 */
	private String getPayType(int type) {
		String typeStr = null;
		switch (type) {
		case 1:
			typeStr = "货到付款";
			break;
		case 2:
			typeStr = "充值账户";
			break;
		case 3:
			typeStr = "支付宝";
			break;
		case 4:
			typeStr = "财付通";
			break;
		case 5:
			typeStr = "网银在线";
			break;
		case 6:
			typeStr = "充值账户+积分";
			break;
		case 7:
			typeStr = "微信支付";
			break;
		default:
			typeStr = "支付方式异常";
			break;	
		}
		
		return typeStr;
	
	}

	class Holder {
		LinearLayout ll_charge_status;
		TextView tv_1; // 时间
		TextView tv_2; // 流水号
		TextView tv_3; // 类型
		TextView tv_4; // 金额
		TextView tv_5; // 状态
		Button btn_pay; // 去支付
		Button btn_delect; // 删除
	}

	/**
	 * Replaces the held reference and redraws; RechargeCenterFragment passes the same list it
	 * keeps appending to.
	 */
	public void notif(List<InfoRechargeRecord> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public interface OnPayLisener{
		public void pay(String order_no,String amount,String remark,int payCode);
	}
}
