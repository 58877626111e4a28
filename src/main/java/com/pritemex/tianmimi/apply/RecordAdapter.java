/*
 * Binds InfoApplyRecord items to rows of the application record list, reusing row views through a
 * Holder stored as the view's tag. Each row shows the applicant, date, type and status text, plus
 * a detail button that opens a dialog with all fields. Its pay button turns red and active only
 * for records that can still be paid, and a tap then passes the record as JSON to ZFBPayActivity.
 * getApplyStatus and the pay-button test share the same pay_type and apply_type rules, so a record
 * shown as "未审核" is never payable.
 */
package com.pritemex.tianmimi.apply;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.membercenterhttputil.InfoApplyRecord;
import com.pritemex.tianmimi.util.DataUtil;

import java.util.List;

public class RecordAdapter extends BaseAdapter
{
	private Context						context;

	/**
	 * The constructor keeps the caller's list by reference without copying it, so later changes to
	 * that list show up here.
	 */
	private List<InfoApplyRecord>	list;

	private LayoutInflater				mLayoutInflater;

	/**
	 * Created on the first pay tap and then reused by every row.
	 */
	private Gson						gson;

	public RecordAdapter(Context context, List<InfoApplyRecord> list)
	{
		super();
		this.context = context;
		this.list = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position)
	{
		return (list == null ? null : list.get(position));
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		final InfoApplyRecord info;
		// Child views are looked up once per inflated row and cached in Holder; recycled rows skip
		// the lookups.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_apply_record, null);
			holder.tv_apply_man = (TextView) convertView.findViewById(R.id.tv_apply_man);
			holder.tv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
			holder.tv_apply_type = (TextView) convertView.findViewById(R.id.apply_type);
			holder.tv_apply_state = (TextView) convertView.findViewById(R.id.apply_state);
			holder.btn_apply_detail = (Button) convertView.findViewById(R.id.btn_apply_detail);
			holder.btn_apply_pay = (Button) convertView.findViewById(R.id.btn_apply_pay);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		info = list.get(position);
		// If the row layout lacks tv_apply_time, none of the row's texts or buttons are updated.
		if (holder.tv_apply_time != null)
		{
			// Empty or null dates show as blank instead of going through offStringToDate.
			if ("".equals(info.getApply_date()) || info.getApply_date() == null)
			{
				holder.tv_apply_time.setText("");
			}
			else
			{
				holder.tv_apply_time.setText(DataUtil.getDataUtil().offStringToDate(info.getApply_date()));
			}
			holder.tv_apply_man.setText(info.getUser_name());
			holder.tv_apply_type.setText(getApplyType(info.getApply_type()));
			holder.tv_apply_state.setText(getApplyStatus(info));
			// A new listener is set on every bind and replaces the one from the recycled row's
			// previous record, so the button always opens this position's record.
			holder.btn_apply_detail.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showDetailDialog(info);
				}
			});

			/**
			 * 判断是否可支付
			 */
			if (1 == info.getPay_type() || 2 == info.getPay_type() || 4 == info.getApply_type()
					|| 1 != info.getApply_status())
			{
				// 不可支付
				holder.btn_apply_pay.setBackgroundResource(R.drawable.shape_btn_grey);
				// Clearing the listener matters because rows are recycled and a grey button could
				// otherwise keep a pay listener from an earlier record. For example, apply_status
				// 1 with pay_type 3 and apply_type 1 is payable, while the same record with
				// apply_type 4 or pay_type 1 is not.
				holder.btn_apply_pay.setOnClickListener(null);
			}
			else
			{
				// 可支付
				holder.btn_apply_pay.setBackgroundResource(R.drawable.shaper_btn_red);
				holder.btn_apply_pay.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if (gson == null)
						{
							gson = new Gson();
						}
						Intent it = new Intent(context, ZFBPayActivity.class);
						// Serialising the record with Gson lets ZFBPayActivity receive all its
						// fields in one string extra.
						it.putExtra("info", gson.toJson(info));
						context.startActivity(it);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * 显示详情dialog
	 * 
	 * @param info
	 */
	private void showDetailDialog(InfoApplyRecord info)
	{
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		View v = mLayoutInflater.inflate(R.layout.dialog_record_detail, null);
		TextView tv_1 = (TextView) v.findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) v.findViewById(R.id.tv_2);
		TextView tv_3 = (TextView) v.findViewById(R.id.tv_3);
		TextView tv_4 = (TextView) v.findViewById(R.id.tv_4);
		TextView tv_5 = (TextView) v.findViewById(R.id.tv_5);
		TextView tv_6 = (TextView) v.findViewById(R.id.tv_6);

		tv_1.setText("推荐人：" + info.getReferee_user_name());
		tv_2.setText("申请类型：" + getApplyType(info.getApply_type()));
		tv_3.setText("支付类型：" + getPayType(info.getPay_type()));
		// apply_money is formatted by setFloat before the "元" suffix is added.
		tv_4.setText("申请金额：" + DataUtil.getDataUtil().setFloat(info.getApply_money()) + "元");
		if ("".equals(info.getApply_date()) || info.getApply_date() == null)
		{
			tv_5.setText("申请时间：");
		}
		else
		{
			tv_5.setText("申请时间：" + DataUtil.getDataUtil().offStringToDate(info.getApply_date()));
		}

		Log.e("TAG", "info.getOpr_date() = " + info.getOpr_date());
		if ("".equals(info.getOpr_date()) || info.getOpr_date() == null)
		{
			tv_6.setText("操作时间：");
		}
		else
		{
			tv_6.setText("操作时间：" + DataUtil.getDataUtil().offStringToDate(info.getOpr_date()));
		}

		ImageButton ib_dialog_dismiss = (ImageButton) v.findViewById(R.id.ib_dialog_dismiss);
		ib_dialog_dismiss.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});

		// Checks the operation time again and also treats the literal string "null" as empty,
		// overwriting the text set above in that case.
		if (info.getOpr_date() == null || info.getOpr_date().equals("")
				|| info.getOpr_date().equals("null"))
		{
			tv_6.setText("操作时间：");
		}
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * 根据申请状态，获取申请状态文字。
	 * 
	 * @param info
	 * @return {@code} 1：未支付 {@code} 2：已通过 {@code} 3：已驳回 {@code} 4：已取消
	 */
	private String getApplyStatus(InfoApplyRecord info)
	{
		// Any status other than 1 to 4 gives an empty string.
		String result = "";
		int status = info.getApply_status();
		switch (status)
		{
			case 1:
				result = "未支付";
				// With status 1, pay types 1 and 2 and supplier applications (type 4) read "未审核"
				// instead of "未支付", matching the records getView never makes payable; for example,
				// status 1 with pay_type 2 shows "未审核".
				if (1 == info.getPay_type() || 2 == info.getPay_type()
						|| 4 == info.getApply_type())
				{
					result = "未审核";
				}
				break;
			case 2:
				result = "已通过";
				break;
			case 3:
				result = "已驳回";
				break;
			case 4:
				result = "已取消";
				break;
		}
		return result;
	}

	/**
	 * 根据支付类型，获取不通的支付信息。
	 * 
	 * @param type
	 */
	private String getPayType(int type)
	{
		String typeStr;
		// Value 4 has no case and, like any unlisted value, falls to the default "支付方式异常".
		switch (type)
		{
			case 1:
				typeStr = "现金支付";
				break;
			case 2:
				typeStr = "充值账户";
				break;
			case 3:
				typeStr = "支付宝";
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
		}
		return typeStr;
	}

	/**
	 * 根据申请类型，获取申请信息。
	 * 
	 * @param type
	 * @return {@code} : 1：是城市CEO{@code} : 2：区县代理{@code} : 3：移动创客 {@code} : 4：供应商
	 */
	private String getApplyType(int type)
	{
		String result = "";
		// Unknown types give an empty string, so both the row and the detail dialog show a blank
		// type.
		switch (type)
		{
			case 1:
				result = "城市CEO";
				break;
			case 2:
				result = "区县代理";
				break;
			case 3:
				result = "移动创客";
				break;
			case 4:
				result = "供应商";
				break;
		}
		return result;
	}

	class Holder
	{
		TextView	tv_apply_man;
		TextView	tv_apply_time;
		TextView	tv_apply_type;
		TextView	tv_apply_state;
		Button		btn_apply_detail;
		Button		btn_apply_pay;
	}
}
