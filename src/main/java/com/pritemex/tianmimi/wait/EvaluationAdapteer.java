/*
 * Turns a list of EvaluationItem into ListView rows. getCount reports the list size. getView
 * either inflates evaluation_item or reuses a recycled row, then fills it from the item at that
 * position. Each of the three scores picks a heart drawable, their sum picks a rating label, and
 * the reply flag shows or hides the reply block. A ViewHolder kept in each row's tag caches the
 * child views, so findViewById runs once per inflated row.
 */
package com.pritemex.tianmimi.wait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.ImageUtil;

import java.util.ArrayList;

public class EvaluationAdapteer extends BaseAdapter {
	/**
	 * This is the caller's list, not a copy, and getView reads from it on every call.
	 */
	private ArrayList<EvaluationItem> list;
	private Context context;
	private LayoutInflater inflater;
	
	public EvaluationAdapteer(Context context,ArrayList<EvaluationItem> list ) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// This count decides how many positions the ListView asks getView for.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null view means there is no recycled row, so one is inflated and its holder is built
		// and cached. Otherwise the holder comes from the tag. A reused row still shows the
		// previous item's values, so every field below must be set again on each call.
		if(view==null){
			viewHolder = new ViewHolder();
			view= inflater.inflate(R.layout.evaluation_item, null);
			
			viewHolder.goodsimage=(ImageView) view.findViewById(R.id.evaluation_item_goods_image);
			viewHolder.goodsname=(TextView) view.findViewById(R.id.evaluation_item_goods_name);
			viewHolder.describe=(ImageView) view.findViewById(R.id.evaluation_item_goods_describe);
			viewHolder.attitude=(ImageView) view.findViewById(R.id.evaluation_item_goods_attitude);
			viewHolder.speed=(ImageView) view.findViewById(R.id.evaluation_item_goods_speed);
			viewHolder.evaluation=(TextView) view.findViewById(R.id.evaluation_item_goods_evaluation);
			
			viewHolder.userimage=(ImageView) view.findViewById(R.id.evaluation_item_user_image);
			viewHolder.usertime=(TextView) view.findViewById(R.id.evaluation_item_user_time);
			viewHolder.userBool=(TextView) view.findViewById(R.id.evaluation_item_user_bool);
			viewHolder.username=(TextView) view.findViewById(R.id.evaluation_item_user_name);
			viewHolder.usercontent=(TextView) view.findViewById(R.id.evaluation_item_user_content);
			
			viewHolder.administrators_administrators=(LinearLayout) view.findViewById(R.id.evaluation_item_administrators_administrators);
			viewHolder.administratorstime=(TextView) view.findViewById(R.id.evaluation_item_administrators_time);
			viewHolder.administratorsimage=(ImageView) view.findViewById(R.id.evaluation_item_administrators_image);
			viewHolder.administratorsname=(TextView) view.findViewById(R.id.evaluation_item_administrators_name);
			viewHolder.administratorscontent=(TextView) view.findViewById(R.id.evaluation_item_administrators_context);
			
			viewHolder.xian=(TextView) view.findViewById(R.id.evaluation_item_administrators_xian);
			// Storing the holder in the tag lets the else branch skip all the lookups when this
			// row is recycled.
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
	    //获取商品图片
		ImageUtil.setUrlImage(context,list.get(position).getGoodsUrl(),viewHolder.goodsimage);
		//获取商品的标题
		viewHolder.goodsname.setText(list.get(position).getGoodsNmae());
		//获取描述相符
		int Describe = list.get(position).getDescribe();
		// Scores 1 to 5 map to the five heart drawables and 0 maps to heart0. Any other value sets
		// nothing, so the row keeps whatever drawable it showed before.
		if (Describe == 1) {
			viewHolder.describe.setBackgroundResource(R.drawable.heart);
		}else if (Describe ==2) {
			viewHolder.describe.setBackgroundResource(R.drawable.heart2);
		}else if (Describe ==3) {
			viewHolder.describe.setBackgroundResource(R.drawable.heart3);
		}else if (Describe ==4) {
			viewHolder.describe.setBackgroundResource(R.drawable.heart4);
		}else if (Describe ==5) {
			viewHolder.describe.setBackgroundResource(R.drawable.heat5);
		}else if (Describe ==0) {
			viewHolder.describe.setBackgroundResource(R.drawable.heart0);
		}
		//获取服务态度
		int attitude = list.get(position).getAttitude();
		// Same 0–5 drawable mapping as the describe score, applied to the attitude image.
		if (attitude == 1) {
			viewHolder.attitude.setBackgroundResource(R.drawable.heart);
		}else if (attitude ==2) {
			viewHolder.attitude.setBackgroundResource(R.drawable.heart2);
		}else if (attitude ==3) {
			viewHolder.attitude.setBackgroundResource(R.drawable.heart3);
		}else if (attitude ==4) {
			viewHolder.attitude.setBackgroundResource(R.drawable.heart4);
		}else if (attitude ==5) {
			viewHolder.attitude.setBackgroundResource(R.drawable.heat5);
		}else if (attitude ==0) {
			viewHolder.attitude.setBackgroundResource(R.drawable.heart0);
		}
		//获取发货速度
		int speed = list.get(position).getSpeed();
		// Same 0–5 drawable mapping again, applied to the speed image.
		if (speed == 1) {
			viewHolder.speed.setBackgroundResource(R.drawable.heart);
		}else if (speed ==2) {
			viewHolder.speed.setBackgroundResource(R.drawable.heart2);
		}else if (speed ==3) {
			viewHolder.speed.setBackgroundResource(R.drawable.heart3);
		}else if (speed ==4) {
			viewHolder.speed.setBackgroundResource(R.drawable.heart4);
		}else if (speed ==5) {
			viewHolder.speed.setBackgroundResource(R.drawable.heat5);
		}else if (speed ==0) {
			viewHolder.speed.setBackgroundResource(R.drawable.heart0);
		}
		//是好评还是差评
		int is_evaluation = Describe+attitude+speed;
		// The label depends on the sum of the three scores, which is 0 to 15 when each is 0 to 5.
		// Under 5 gives the low label, 5 to 9 the middle label, and 10 or more the good label,
		// each shown after the sum. For example, 1+5+0=6 shows "6" followed by the middle label.
		// The three ranges cover every int, so exactly one branch runs.
		if (is_evaluation < 5) {
			viewHolder.evaluation.setText(is_evaluation+"差评");
		}else if ((is_evaluation >= 5) && (is_evaluation<10)) {
			viewHolder.evaluation.setText(is_evaluation+"中评");
		}else if (is_evaluation >= 10) {
			viewHolder.evaluation.setText(is_evaluation+"好评");
		}
		
		//购买用户的头像
		ImageUtil.setUrlImage(context, list.get(position).getAvatarsUrl(), viewHolder.userimage);
		//时间
		viewHolder.usertime.setText(list.get(position).getUserTiame());
		//用户的匿名
		viewHolder.username.setText(list.get(position).getUserName() + " : ");
		//用户评论的内容
		viewHolder.usercontent.setText(list.get(position).getContent());
		//判断是否被回复
		if (list.get(position).getIs_reply() == 1) {
			viewHolder.userBool.getResources().getColor(R.color.color_6d6d6d);
			// A flag of 1 shows the divider and the reply block, then fills the reply time,
			// avatar, name and text.
			viewHolder.xian.setVisibility(View.VISIBLE);
			viewHolder.administrators_administrators.setVisibility(View.VISIBLE);
			//管理员回复的时间
			viewHolder.administratorstime.setText(list.get(position).getAdministratorsTime());
			//管理员的头像
			ImageUtil.setUrlImage(context, list.get(position).getAdministratorsUrl(), viewHolder.administratorsimage);
			//管理员匿名
			viewHolder.administratorsname.setText(list.get(position).getAdministratorsName());
			//管理员回复的内容
			viewHolder.administratorscontent.setText(list.get(position).getAdministratorsContent());
		}else{
			// GONE hides the block and frees its space. It must be set here because a recycled row
			// may have shown a reply for an earlier item.
			viewHolder.xian.setVisibility(View.GONE);
			viewHolder.administrators_administrators.setVisibility(View.GONE);
			viewHolder.userBool.getResources().getColor(R.color.color_6d6d6d);
		}
		// The ListView adds the filled view as the row at this position.
		return view;
	}
	/**
	 * Caches one inflated row's child views, grouped as product, buyer and reply. There is one
	 * instance per inflated row, not per list item.
	 */
	private class ViewHolder {
		private ImageView goodsimage,describe,attitude,speed;
		private TextView goodsname,evaluation;
		
		private ImageView userimage;
		private TextView usertime,userBool,username,usercontent;
		
		/**
		 * Container that is shown or hidden as a whole, depending on the reply flag.
		 */
		private LinearLayout administrators_administrators;
		private TextView administratorstime,administratorscontent;
		private ImageView administratorsimage;
		private TextView administratorsname;
		
		/**
		 * Shown and hidden together with the reply container.
		 */
		private TextView xian;
	}
	
}
