/*
 * Shows orders as expandable groups, each header giving the order number and time with an arrow
 * for its expanded state. Every group expands to the same childList of products, because the child
 * methods ignore groupPosition. Each child row shows a name, an amount and an image loaded through
 * ImageUtil.setUrlImage. Both group and child rows are inflated fresh on each call, and
 * convertView is never reused.
 */
package com.pritemex.tianmimi.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.ImageUtil;

import java.util.ArrayList;

/*
*我的土米米-详细信息----所有的订单
 */
public class DetailsExpandAdapter extends BaseExpandableListAdapter {
    private ArrayList<wait_parent_item> parentList;
    private ArrayList<wait_child_item> childList;
    private Context context;
    private LayoutInflater inflater;

    public DetailsExpandAdapter(ArrayList<wait_parent_item> parentList, ArrayList<wait_child_item> childList,
                                Context context) {
        this.parentList = parentList;
        this.childList = childList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Every group reports the full childList size, so each order lists identical products.
        return childList.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so scrolling rebuilds
        // each row.
        View childView = inflater.inflate(R.layout.expand_child, null);
        ImageView imageView = (ImageView) childView.findViewById(R.id.expand_child_image);
        TextView nameView = (TextView) childView.findViewById(R.id.expadn_child_imageName);
        TextView moneyView = (TextView) childView.findViewById(R.id.expand_child_money);

        nameView.setText(childList.get(childPosition).getOrder_name());
        moneyView.setText(childList.get(childPosition).getOrder_money());
        ImageUtil.setUrlImage(context, childList.get(childPosition).getOrder_image(),imageView);
        return childView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        //如果返回为一的话，则只显示一个订单信息。
        return parentList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = inflater.inflate(R.layout.details_expand_hand, null);
        TextView Order_Number = (TextView) groupView.findViewById(R.id.details_zhuangtai1_1);
        TextView Order_Time = (TextView) groupView.findViewById(R.id.details_zhuangtai2_2);

        Order_Number.setText(parentList.get(groupPosition).getOrderNumber());
        Order_Time.setText(parentList.get(groupPosition).getOrderTime());

        ImageView imageView = (ImageView) groupView.findViewById(R.id.details_expand_hand_image);
        // The arrow is set as the view background: up when expanded, down when collapsed.
        if (isExpanded) {
            imageView.setBackgroundResource(R.drawable.up_arrow);
        } else {
            imageView.setBackgroundResource(R.drawable.down_arrow);
        }
        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they stay stable only while the lists are not reordered.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
