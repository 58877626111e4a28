/*
 * Drives a single-group expandable list in which the header row shows the chosen bank name in
 * brackets with an up or down arrow, and each child row is a radio button for one InfoBank entry.
 * Tapping a child clears every entry's checked flag, checks the tapped one, stores its name in
 * name and redraws, so at most one entry stays checked and the header follows the choice. The list
 * is held by reference, so these checked flags are what getBankName later reads for the caller.
 */
package com.pritemex.tianmimi.sp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritemex.tianmimi.R;

import java.util.List;

public class BankListAdapter extends BaseExpandableListAdapter{
    private Context context;
    private List<InfoBank> list;
    private LayoutInflater mInflater;
    private String name = "中国银行";
    private String id = "";

    /**
     * The caller's list is stored as is, so checked flags set here are seen by the caller; name is
     * taken from the entry already checked at construction time.
     */
    public BankListAdapter(Context context,List<InfoBank> list){
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        name = getBankName();
    }

    /**
     * Swaps in a new list and redraws; name is not recomputed here, so the header keeps the last
     * tapped or constructor value.
     */
    public void noti(List<InfoBank> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // There is always exactly one group, the header, and every bank is a child of it.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list yields no children, so only the header is drawn.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The header has no data object; its text comes from name.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list == null ? null : list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which change whenever noti replaces the list.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        Holders holder;
        // Row views are reused through the holder kept in the view's tag, so findViewById runs
        // only when a new view is inflated.
        if (view == null){
            holder = new Holders();
            view = mInflater.inflate(R.layout.header_bank_list,null);
            holder.iv = (ImageView) view.findViewById(R.id.iv);
            holder.textview2 = (TextView) view.findViewById(R.id.textview2);
            view.setTag(holder);
        }else{
            holder = (Holders) view.getTag();
        }
        // An empty name leaves the header text untouched.
        if (!"".equals(name)){
            holder.textview2.setText("("+name+")");
        }
        if (isExpanded){
            holder.iv.setBackgroundResource(R.drawable.up_arrow);
        }else{
            holder.iv.setBackgroundResource(R.drawable.down_arrow);
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int position, boolean isLastChild, View v, ViewGroup parent) {
        Holder holder;
        if (v == null){
            holder = new Holder();
            v = mInflater.inflate(R.layout.item_bank_list,null);
            holder.rb_bank = (RadioButton) v.findViewById(R.id.rb_bank);
            v.setTag(holder);
        }else{
            holder = (Holder) v.getTag();
        }
        InfoBank info = list.get(position);
        holder.rb_bank.setText(info.getBank());
        holder.rb_bank.setChecked(info.isChecked());
        // A new listener is set on every bind so it captures this row's position rather than that
        // of the row the view was last used for.
        holder.rb_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an entry that is already checked does nothing; otherwise, with A checked
                // and B, C unchecked, tapping C clears A and B, checks C and sets name to C's
                // bank.
                if (!list.get(position).isChecked()){
                    for (int k = 0; k < list.size(); k++){
                        list.get(k).setChecked(false);
                        if (k == position){
                            list.get(position).setChecked(true);
                            name = list.get(position).getBank();
                        }
                    }
                    // Redraws both the radio states and the header text.
                    notifyDataSetChanged();
                }
            }
        });
        // Entries flagged as hidden collapse to GONE.
        if (info.isHide()){
            v.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return groupPosition == childPosition;
    }

    class Holders{
        ImageView iv;
        TextView textview2;
    }

    class Holder{
        RadioButton rb_bank;
    }

    /**
     * Linear scan that returns the first checked entry's bank name, or null when none is checked;
     * the fragment treats null as no bank chosen.
     */
    public String getBankName(){
        for (int k = 0; k < list.size(); k++) {
            boolean isChecked = list.get(k).isChecked();
            if (isChecked) {
                return list.get(k).getBank();
            }
        }
        return null;
    }
}
