/*
 * Adapts a list of banks into an expandable list with one header group. Its children are radio
 * buttons, one per bank, and only one of them is checked at a time. Clicking a child updates the
 * checked flags held in the InfoBank items and remembers the bank name. It then redraws so both
 * the children and the header show the choice. getBankName reads the choice back from those flags,
 * not from the remembered name.
 */
package com.pritemex.tianmimi.ba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.sp.InfoBank;

import java.util.List;

public class TransferTypeAdapter extends BaseExpandableListAdapter {
    private List<InfoBank> list;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Bank of the last clicked button; it keeps its value when noti swaps the list.
     */
    private String name = "";

    public TransferTypeAdapter(Context context, List<InfoBank> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list; the header keeps showing the previously stored name until another
     * bank is clicked.
     */
    public void noti(List<InfoBank> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With only one group, childPosition indexes straight into the list and groupPosition is
        // ignored.
        return list == null ? null : list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    class Holder {
        RadioButton rb_bank;
    }

    @Override
    public View getChildView(int groupPosition, final int position,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_bank_list, null);
            holder.rb_bank = (RadioButton) convertView
                    .findViewById(R.id.rb_bank);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        InfoBank info = list.get(position);
        holder.rb_bank.setText(info.getBank());
        holder.rb_bank.setChecked(info.isChecked());
        // The listener is set again on every bind because recycled rows move between positions;
        // each listener captures the position of its current bind.
        holder.rb_bank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the checked bank changes nothing. Otherwise every flag is cleared and
                // only the clicked one is set, so clicking position 2 of 4 leaves just item 2
                // checked.
                if(list.get(position).isChecked()) {
                    ;// do nothing
                }else{
                    for(int i=0;i<list.size();i++) {
                        list.get(i).setChecked(false);
                        if(i == position){
                            list.get(position).setChecked(true);
                            name = list.get(position).getBank();
                        }
                    }
                    // Redraws both the radio buttons and the group header, which then shows the
                    // new name.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // Always one group, the header row that expands to show all banks.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    class Holders {
        ImageView iv;
        TextView textview2;

    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        Holders holder;
        if (view == null) {
            holder = new Holders();
            view = mInflater.inflate(R.layout.header_transfer_type_list,
                    null);
            holder.iv = (ImageView) view.findViewById(R.id.iv);
            holder.textview2 = (TextView) view
                    .findViewById(R.id.textview2);
            view.setTag(holder);
        } else {
            holder = (Holders) view.getTag();
        }
        // Until a bank is clicked, name keeps its initial value and the layout's own text is left
        // unchanged; afterwards the header shows the name in parentheses.
        if(!"".equals(name)){
            holder.textview2.setText("(" + name + ")");
        }

        if (isExpanded) {
            holder.iv.setBackgroundResource(R.drawable.up_arrow);
        } else {
            holder.iv.setBackgroundResource(R.drawable.down_arrow);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // True only when both indexes match; with the single group 0 that is child 0 alone.
        return groupPosition == childPosition;
    }

    /**
     * Returns the first checked bank, or null when none is checked. An item that arrives already
     * checked is reported even if it was never clicked.
     */
    public String getBankName() {
        for(int i=0;i<list.size();i++) {
            boolean checked = list.get(i).isChecked();
            if(checked){
                return list.get(i).getBank();
            }
        }
        return null;
    }
}
