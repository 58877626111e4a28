/*
 * Presents payment methods as a single expandable group whose children are the entries of the
 * list. The fields id and name hold the current choice, starting at "3" and its name. Tapping a
 * child's checkbox records that entry's id and title, collapses the group, reports the name to the
 * listener and refreshes. After the refresh, each row redraws as checked or unchecked and the
 * header shows the chosen name. getId exposes the selected id to callers.
 */
package com.pritemex.tianmimi.adapter;

import Info.InfoGetPaymentTypeList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.view.MyExpandableListView;

import java.util.List;

public class PayMethAdapter extends BaseExpandableListAdapter {
	
	/**
	 * The id is kept as a string but compared with Integer.parseInt in getChildView, so it must
	 * stay numeric.
	 */
	private String id="3";
	private String name="支付宝";
	
	private List<InfoGetPaymentTypeList> list;
	private Context context;
	private LayoutInflater mLayoutInflater;
	private OnSetPayNameLinsener mOnSetPayNameLinsener;
	private MyExpandableListView elv_show_pay_meth;
	
	/**
	 * 构造函数
	 * @param context
	 * @param list
	 */
    public PayMethAdapter(Context context,List<InfoGetPaymentTypeList> list
    		,OnSetPayNameLinsener mOnSetPayNameLinsener,MyExpandableListView elv_show_pay_meth) {
        this.context = context;
        this.list=list;
        this.elv_show_pay_meth=elv_show_pay_meth;
        this.mOnSetPayNameLinsener=mOnSetPayNameLinsener;
        mLayoutInflater=LayoutInflater.from(context);
    }   

	/**
	 * 
	 * 获取ID（）
	 */
	public String getId() {
		
		return id;
	}

    /**
     * 获取子项（）
     */
    public Object getChild(int groupPosition, int childPosition){
        // groupPosition is ignored because there is only one group, and every child index maps
        // straight into the list.
        return list==null?null:list.get(childPosition);
    }
    
    /**
     * 获取子项ID（）
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;    
    }
    
    /**
     * 获取子项视图（）
     */
    public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
    	final HolderC mHolder;
		if (convertView == null) {
			mHolder=new HolderC();
			convertView=mLayoutInflater.inflate(R.layout.item_pay_meth, null);
			mHolder.mCheckBox_button=(CheckBox) convertView.findViewById(R.id.CheckBox_button);
        	mHolder.mTextView=(TextView) convertView.findViewById(R.id.pay_meth_title);
        	mHolder.iv=(ImageView) convertView.findViewById(R.id.iv_pay_icon);
			convertView.setTag(mHolder);
		}else {
			mHolder=(HolderC) convertView.getTag();
		}
    	
    	final InfoGetPaymentTypeList info=list.get(childPosition);
    	// Only the entry whose id matches the selection shows its icon, a checked box and red
    	// text. Every other row is reset to hidden, unchecked and black, which matters because
    	// rows are recycled.
    	if (Integer.parseInt(id)==info.getId()) {
    		mHolder.iv.setVisibility(View.VISIBLE);
    		mHolder.mCheckBox_button.setChecked(true);
    		mHolder.mTextView.setTextColor(context.getResources().getColor(R.color.red));
		}else {
			mHolder.iv.setVisibility(View.GONE);
			mHolder.mCheckBox_button.setChecked(false);
			mHolder.mTextView.setTextColor(context.getResources().getColor(R.color.black));
		}
    	
    	mHolder.mTextView.setText(info.getTitle());
    	// The listener is set on each bind so that it captures the info for the row's current
    	// position.
    	mHolder.mCheckBox_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				id=String.valueOf(info.getId());
				name=info.getTitle();
				// The group is collapsed so the list closes after a choice; this is skipped when
				// no list view was supplied.
				for (int k = 0; k < list.size(); k++) {
					if (elv_show_pay_meth!=null) {
						elv_show_pay_meth.collapseGroup(k);
					}
				}
				mOnSetPayNameLinsener.onSetPayName(name);
				// The refresh redraws both the children and the header, which moves the check mark
				// and updates the bracketed name.
				notifyDataSetChanged();
			}
		});
        return convertView;
    }
    class HolderC{
    	ImageView iv;
    	TextView mTextView;
    	CheckBox mCheckBox_button;
    }
    
    /**
     * 得到孩子数量()
     */
    public int getChildrenCount(int groupPosition){
		return list==null?0:list.size();
    }
    
    /**
     * 得到组()
     */
    public Object getGroup(int groupPosition) {
        return null;
    }
    
    /**
     * 得到组数量()
     */
    public int getGroupCount() {
        // A single fixed group, so getGroup returning null is never used for display.
        return 1;
    }

    /**
     * 得到组id()
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 获得组视图()
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	HolderP mHolder;
		if (convertView == null) {
			mHolder=new HolderP();
			convertView=mLayoutInflater.inflate(R.layout.pay_elist_header, null);
			mHolder.iv_down_arrow=(ImageView) convertView.findViewById(R.id.pay_meth_arrow);
        	mHolder.iv=(ImageView) convertView.findViewById(R.id.pay_meth_icon);
        	mHolder.pay_meth2=(TextView) convertView.findViewById(R.id.pay_meth2);
			convertView.setTag(mHolder);
		}else {
			mHolder=(HolderP) convertView.getTag();
		}
    	
    	mHolder.iv_down_arrow.setImageResource(R.drawable.down_arrow);
    	// The arrow points up while expanded and down while collapsed.
    	if (isExpanded) {
			mHolder.iv_down_arrow.setImageResource(R.drawable.up_arrow);
		}else {
			mHolder.iv_down_arrow.setImageResource(R.drawable.down_arrow);
		}
    	// The header appends the chosen name in full-width brackets, for example "（支付宝）", unless
    	// the selected id is "0".
    	if (!"0".equals(id)) {
    		mHolder.pay_meth2.setText("（"+name+"）");
		}
        return convertView;
    }
    class HolderP{
    	ImageView iv;
    	ImageView iv_down_arrow;
    	TextView pay_meth2;
    }

    
    /**
     * ID是否稳定()
     */
    public boolean hasStableIds() {
        // Ids are positions; this is consistent because the group and the list order do not change
        // while shown.
        return true;
    }

    /**
     * 子项是否可选（）
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {   
        return true;
    } 
    
    
    public interface OnSetPayNameLinsener{
    	/**
    	 * 回调 支付的名字（）
    	 * @param name
    	 */
		public void onSetPayName(String name); 
    }
    
}
