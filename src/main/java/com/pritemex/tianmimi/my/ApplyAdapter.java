/*
 * Shows payment options (InfoApplyMeth) as an expandable list with one header group whose children
 * are every option in the list, each with a checkbox. Each constructor checks the entry whose id
 * matches the default "3". Clicking a child's checkbox runs changeState, which unchecks the others
 * and records the chosen id and title. It also reports the choice to the optional
 * OnChangePaymentId listener, writes the title into the header, collapses the list and redraws. If
 * the chosen option has id 2 and the price is above the balance from MyApplication, a dialog
 * offers to open the recharge screen.
 */
package com.pritemex.tianmimi.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.rc.RechargeAccountActivity;
import com.pritemex.tianmimi.view.MyExpandableListView;

import java.util.List;

/**
 * 支付方式
 */
public class ApplyAdapter extends BaseExpandableListAdapter {
    private Activity context;
    private List<InfoApplyMeth> list;
    private MyExpandableListView elv_show_pay_meth;
    /**
     * Selected option id kept as text and compared with each option's integer id turned into a
     * string. It starts at the preselected "3", changeState overwrites it and clearId sets it to
     * "-1".
     */
    private String id = "3";
    /**
     * Title shown in parentheses in the header; changeState replaces it with the picked option's
     * title.
     */
    private String name = "支付宝";
    private LayoutInflater mLayoutInflater;
    private OnChangePaymentId mOnChangeapplyType;
    /**
     * Order price compared against the account balance; only the price constructor sets it. With
     * the default -1 the dialog can appear only if the parsed balance is below -1.
     */
    private float price = -1;
    private MyApplication app;

    public ApplyAdapter(Activity context, List<InfoApplyMeth> list) {
        this.context = context;
        app = (MyApplication) context.getApplication();
        this.list = list;
        // Preselect pass: each entry whose id as text equals "3" is checked. Entries are never
        // unchecked here, so checks already on the list stay set.
        for (int k = 0; k < list.size(); k++) {
            Log.e("TAG", list.get(k).getId() + "");
            if (id.equals(list.get(k).getId() + "")) {
                list.get(k).setChecked(true);
            }
        }
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Same as the two-argument constructor, but it also stores the price used by the balance check
     * in the child click handler.
     */
    public ApplyAdapter(Activity context, List<InfoApplyMeth> list, float price) {
        this.context = context;
        app = (MyApplication) context.getApplication();
        this.list = list;
        this.price = price;
        for (int k = 0; k < list.size(); k++) {
            Log.e("TAG", list.get(k).getId() + "");
            if (id.equals(list.get(k).getId() + "")) {
                list.get(k).setChecked(true);
            }
        }
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * @param context
     * @param list
     * @param elv_show_pay_meth
     */
    public ApplyAdapter(Activity context, List<InfoApplyMeth> list,
                        MyExpandableListView elv_show_pay_meth) {
        // Stores the list view that changeState collapses after a pick; no listener is set, so
        // choices are read back through getId.
        this.context = context;
        app = (MyApplication) context.getApplication();
        this.list = list;
        this.elv_show_pay_meth = elv_show_pay_meth;
        for (int k = 0; k < list.size(); k++) {
            Log.e("TAG", list.get(k).getId() + "");
            if (id.equals(list.get(k).getId() + "")) {
                list.get(k).setChecked(true);
            }
        }
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 申请接口回调
     *
     * @param mOnChangeapplyType
     * @param context
     * @param list
     * @param elv_show_pay_meth
     */
    public ApplyAdapter(OnChangePaymentId mOnChangeapplyType, Activity context, List<InfoApplyMeth> list,
                        MyExpandableListView elv_show_pay_meth) {
        // Only this constructor sets mOnChangeapplyType, so only adapters built through it push
        // selection changes to a listener.
        this.context = context;
        this.elv_show_pay_meth = elv_show_pay_meth;
        // Every constructor sets app, which the balance check in the click handler reads.
        app = (MyApplication) context.getApplication();
        this.list = list;
        this.mOnChangeapplyType = mOnChangeapplyType;
        for (int k = 0; k < list.size(); k++) {
            Log.e("TAG", list.get(k).getId() + "");
            if (id.equals(list.get(k).getId() + "")) {
                list.get(k).setChecked(true);
            }
        }
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the selected id as text, for example "2" after option 2 is picked, or "-1" after
     * clearId.
     */
    public String getId() {
        return id;
    }

    public void clearId() {
        id = "-1";
    }

    /**
     * Controls which icon is visible: while true, child icons are hidden and the header icon is
     * shown, and the reverse when false. changeIsApply only ever moves it from true to false.
     */
    private boolean isApply = true;

    private void changeIsApply() {
        if (isApply) {
            isApply = false;
        }
    }

    /**
     * 是否申请 支付类型
     */
    public interface OnChangePaymentId {
        void changePaymentId(int applyType);

        void changePayWay(String name);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored because there is a single group, so the child index maps
        // straight into the list.
        if (list == null)
            return null;
        return list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        // Reuses the row's HolderC from its tag when the list recycles a view, so the findViewById
        // calls run only on first inflation.
        HolderC mHolder;
        if (convertView == null) {
            mHolder = new HolderC();
            convertView = mLayoutInflater.inflate(R.layout.item_pay_meth, null);
            mHolder.mCheckBox_button = (CheckBox) convertView
                    .findViewById(R.id.CheckBox_button);
            mHolder.mTextView = (TextView) convertView
                    .findViewById(R.id.pay_meth_title);
            mHolder.iv = (ImageView) convertView.findViewById(R.id.iv_pay_icon);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HolderC) convertView.getTag();
        }
        if (isApply) {
            mHolder.iv.setVisibility(View.GONE);
        } else {
            mHolder.iv.setVisibility(View.VISIBLE);
        }
        // Captured as final so the click listener below refers to the option bound at this
        // position.
        final InfoApplyMeth info = list.get(childPosition);
        mHolder.mTextView.setText(info.getTitle());
        boolean isCheck = info.isChecked();
        if (isCheck) {
            mHolder.mCheckBox_button.setChecked(true);
            mHolder.mTextView.setTextColor(context.getResources().getColor(
                    R.color.red));
        } else {
            mHolder.mCheckBox_button.setChecked(false);
            mHolder.mTextView.setTextColor(context.getResources().getColor(
                    R.color.black));
        }
        // A new listener is set on every bind, replacing the one left on a recycled row, so a
        // click always acts on the current childPosition.
        mHolder.mCheckBox_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeState(childPosition);
                // changeState runs first, so the selection changes even when the dialog appears.
                // Example: price 50 and balance "30" on option 2 gives 50 > 30 and shows the
                // dialog. A balance string that is not a number makes parseFloat throw.
                if (info.getId() == 2 && price > Float.parseFloat(app.getAMOUNT())) {
                    showRCAmount();
                }

            }
        });

        return convertView;
    }

    /**
     * Builds the low-balance dialog: confirming starts RechargeAccountActivity and then dismisses
     * it, cancelling only dismisses it.
     */
    private void showRCAmount() {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_pay_over, null);
        TextView tv_over_pay = (TextView) v.findViewById(R.id.tv_over_pay);
        Button sub_pay = (Button) v.findViewById(R.id.sub_pay);
        Button cancel_pay = (Button) v.findViewById(R.id.cancel_pay);
        sub_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, RechargeAccountActivity.class);
                context.startActivity(it);
                dialog.dismiss();
            }
        });
        cancel_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_over_pay.setText("账户余额不足，是否前去充值");
        dialog.setContentView(v);
        dialog.show();

    }

    class HolderC {
        TextView mTextView;
        CheckBox mCheckBox_button;
        ImageView iv;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // Always one group, so all options sit under a single header row.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Holds the header holder most recently bound by getGroupView. changeState writes the chosen
     * title through it directly, so getGroupView must have run before any child click.
     */
    HolderP mHolder;

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new HolderP();
            convertView = mLayoutInflater.inflate(R.layout.pay_elist_header,
                    null);
            mHolder.iv_down_arrow = (ImageView) convertView
                    .findViewById(R.id.pay_meth_arrow);
            mHolder.iv = (ImageView) convertView.findViewById(R.id.pay_meth_icon);
            mHolder.pay_meth2 = (TextView) convertView.findViewById(R.id.pay_meth2);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HolderP) convertView.getTag();
        }
        if (!isApply) {
            mHolder.iv.setVisibility(View.GONE);
        } else {
            mHolder.iv.setVisibility(View.VISIBLE);
        }
        mHolder.iv_down_arrow.setImageResource(R.drawable.down_arrow);
        if (isExpanded) {
            mHolder.iv_down_arrow.setImageResource(R.drawable.up_arrow);
        } else {
            mHolder.iv_down_arrow.setImageResource(R.drawable.down_arrow);
        }
        // When id is "0" the label is left as it was rather than cleared.
        if (!"0".equals(id)) {
            mHolder.pay_meth2.setText("(" + name + ")");
        }
        return convertView;
    }

    class HolderP {
        ImageView iv_down_arrow, iv;
        TextView pay_meth2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The local id shadows the field, so the field is written as this.id. Clicking an already
     * checked option skips the callback and label update, but still clears every other check and
     * collapses the list.
     */
    private void changeState(int position) {
        int id = list.get(position).getId();

        for (int k = 0; k < getChildrenCount(0); k++) {
            boolean isChecked = list.get(k).isChecked();
            if (k == position) {
                if (!isChecked) {

                    InfoApplyMeth info = list.get(position);
                    list.get(k).setChecked(true);
                    this.id = info.getId() + "";
                    name = info.getTitle();
                    if (mOnChangeapplyType != null) {
                        mOnChangeapplyType.changePaymentId(info.getId());

                        mOnChangeapplyType.changePayWay(info.getTitle());
                    }
                    if(!"0".equals(this.id)){
                        mHolder.pay_meth2.setText("(" + name + ")");
                    }

                }
            } else {
                list.get(k).setChecked(false);
            }
            if (elv_show_pay_meth != null) {
                // Called with each index k; at k = 0 this collapses the single group, hiding the
                // options after a pick.
                elv_show_pay_meth.collapseGroup(k);
            }
        }
        notifyDataSetChanged();
    }
}
