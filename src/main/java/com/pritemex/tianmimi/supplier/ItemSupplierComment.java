/*
 * One row of a supplier's comment list: it inflates the row layout, fills in the image, title,
 * order number, formatted time and a rating label, then adds the inflated view as its only child.
 * The rating label comes from adding three score strings and sorting the sum into a range in
 * getCommentLevel. The reply button opens SupplierCommentReplyActivity with the whole info object
 * serialized to JSON under "info", and it is hidden once the comment has a reply.
 */
package com.pritemex.tianmimi.supplier;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.ImageUtil;

public class ItemSupplierComment extends RelativeLayout {
	private View v;
	private Context context;
	private SupplierCommentInfo info;
	
	private ImageView iv;
	private TextView tv_order_title;//描述
	private TextView tv_order_comment_levent;//评价等级
	private TextView tv_order_time;//时间
	private TextView tv_goods_orderid;//订单号
	private Button btn_supplier_comment_reply;
	private int position;

	public ItemSupplierComment(Context context, SupplierCommentInfo info,
			int position) {
		super(context);
		init(context, info, position);
	}

	private Gson gson;

	private void init(Context context, final SupplierCommentInfo info,
			int position) {
		this.context = context;
		this.info = info;
		this.position = position;

		// Used only by the reply click listener to serialize info.
		gson = new Gson();

		v = LayoutInflater.from(context).inflate(
				R.layout.item_supplier_comment, null, false);
		iv = (ImageView) v.findViewById(R.id.iv);
		tv_order_title = (TextView) v.findViewById(R.id.tv_order_title);
		tv_order_comment_levent = (TextView) v.findViewById(R.id.tv_order_comment_levent);
		tv_order_time = (TextView) v.findViewById(R.id.tv_order_time);
		tv_goods_orderid = (TextView) v.findViewById(R.id.tv_goods_orderid);
		btn_supplier_comment_reply=(Button)v.findViewById(R.id.btn_supplier_comment_reply);
		
		// The record holds a relative image path, so the host is prefixed here.
		ImageUtil.setUrlImage(context, "http://shop.example"+info.getImg_url(), iv);
		Log.e("TAG", "http://shop.example"+info.getImg_url());
		
		tv_order_title.setText(info.getTitle());
		// Each score is parsed as a float; a non-numeric value throws and the row is not built.
		// Example: "5", "4" and "3" sum to 12, which getCommentLevel labels 好评.
		float point=Float.parseFloat(info.getProduct_conformity())+Float.parseFloat(info.getServer_attitude())+Float.parseFloat(info.getDelivery_speed());
		tv_order_comment_levent.setText(getCommentLevel(point));
		tv_goods_orderid.setText("订单号："+info.getOrder_no());
		tv_order_time.setText("时间："+DataUtil.getDataUtil().offDateForDate(info.getAdd_time()));
		
		btn_supplier_comment_reply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(context, SupplierCommentReplyActivity.class);
				String str = gson.toJson(info);
				it.putExtra("info", str);
				context.startActivity(it);
			}
		});
		
		// Only the value 1 hides the reply button; any other value leaves it visible.
		int in=info.getIs_reply();
		if(1==in)
		{
			btn_supplier_comment_reply.setVisibility(GONE);
		}
		
		addView(v);
	}
	/**
	 * Ranges are (10,15] good, (5,10] middle and (0,5] poor, so 10 gives 中评 and 10.5 gives 好评. A
	 * sum of 0 or less, or above 15, returns an empty label.
	 */
	private String getCommentLevel(float point){
		String name="";
		
		//(满分15分)
		if(point>10 && point<=15){// 好评
			name="好评";
		}
		if(point>5 && point<=10){// 中评
			name="中评";
		}
		if(point>0 && point<=5){// 差评
			name="差评";
		}
		
		return name;
	}
}
