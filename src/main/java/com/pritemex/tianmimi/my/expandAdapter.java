/*
 * Backs an ExpandableListView of orders for one order-status tab. Each group row shows an order's
 * item count and total, and each child row shows one product with its price and quantity. Groups
 * come from parentList, but childList is one list shared by every group, so each group reports and
 * draws the same children. Only key 4 turns on the per-product review button, which opens
 * WantToReview through the hosting activity with request code 2.
 */
package com.pritemex.tianmimi.my;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.details.WantToReview;
import com.pritemex.tianmimi.util.ImageUtil;

import java.util.ArrayList;

/**
 * 订单列表中一个订单的商品：1待付款、2待发货、3待收货、4待评价、5已完成
 */
public class expandAdapter extends BaseExpandableListAdapter {
	private ArrayList<wait_parent_item> parentList;
	private ArrayList<wait_child_item> childList;
	/**
	 * Order-status tab number as listed in the class comment; getChildView only compares it
	 * against 4.
	 */
	private int key;
	/**
	 * Serves as the inflater's context and as the activity that receives the review result, so it
	 * must be the screen hosting the list.
	 */
	private Activity activity;
	private LayoutInflater inflater;

	public expandAdapter(ArrayList<wait_parent_item> parentList, ArrayList<wait_child_item> childList, int key,
			Activity activity) {
		this.parentList = parentList;
		this.childList = childList;
		this.key = key;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View groupView = inflater.inflate(R.layout.expand_group, null);
		TextView all = (TextView) groupView.findViewById(R.id.expand_group_all);
		TextView pay = (TextView) groupView.findViewById(R.id.expand_group_pay);
		ImageView imageView = (ImageView) groupView.findViewById(R.id.expand_group_image);
		// The count is childList.size(), so three children give "共3件商品" on every group, whichever
		// order it is.
		all.setText("共" + childList.size() + "件商品");
		pay.setText("合计：¥" + parentList.get(groupPosition).getOrderMoney());
		if (isExpanded) {
			imageView.setBackgroundResource(R.drawable.up_arrow);
		} else {
			imageView.setBackgroundResource(R.drawable.down_arrow);
		}
		return groupView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View childView = inflater.inflate(R.layout.expand_child, null);
		ImageView imageView = (ImageView) childView.findViewById(R.id.expand_child_image);
		TextView nameView = (TextView) childView.findViewById(R.id.expadn_child_imageName);
		TextView moneyView = (TextView) childView.findViewById(R.id.expand_child_money);
		Button comment = (Button) childView.findViewById(R.id.expand_Can_Comment_play);
		final wait_child_item item = childList.get(childPosition);
		nameView.setText(item.getOrder_name());
		// Builds the price line from price and quantity, e.g. order_money 12.5 and number 2 give
		// "¥12.5 ×2".
		moneyView.setText("¥" + item.getOrder_money() + " ×" + item.getNumber());
		ImageUtil.setUrlImage(activity, item.getOrder_image(), imageView);
		// 待评价：可评论的商品去评价，返回后刷新
		if (key == 4 && item.isCan_Comment()) {
			comment.setVisibility(View.VISIBLE);
			comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, WantToReview.class);
					// The order number comes from this child's group row and the product id from
					// the child; both are read when the button is tapped.
					intent.putExtra("dingdan", parentList.get(groupPosition).getOrderNumber());
					intent.putExtra("goodsid", item.getArticle_id());
					activity.startActivityForResult(intent, 2);
				}
			});
		} else {
			// Hidden explicitly in every other tab and for items that cannot be reviewed.
			comment.setVisibility(View.GONE);
		}
		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
