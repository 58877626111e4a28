/*
 * Binds a list of MRItem records to list rows, one inflated m_r_layout row per item, and
 * alternates the row background color by position. Rows are recycled through a ViewHolder kept as
 * the view's tag, so the child views are looked up only when a row is first inflated. ChangeList
 * swaps in a new list reference and redraws; the adapter holds the caller's list itself, not its
 * own copy.
 */
package com.pritemex.tianmimi.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritemex.tianmimi.R;

import java.util.ArrayList;

public class MRAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MRItem> list;
    private LayoutInflater inflater;

    public MRAdapter(Context context, ArrayList<MRItem> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference, then calls notifyDataSetChanged so the attached list view asks
     * getCount and getView again.
     */
    public void ChangeList(ArrayList<MRItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, because both getCount and getView dereference it.
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int point, View v, ViewGroup arg2) {
        ViewHolder holder = null;
        // A null v means no recycled row is available, so a new row is inflated and its child
        // views are found once and cached in the tag.
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.m_r_layout, null);
            holder.mr_name = (TextView) v.findViewById(R.id.mr_name);
            holder.mr_tujian_name = (TextView) v.findViewById(R.id.mr_tujian_name);
            holder.mr_addr = (TextView) v.findViewById(R.id.mr_addr);
            holder.mr_emil = (TextView) v.findViewById(R.id.mr_emil);
            holder.mr_phont = (TextView) v.findViewById(R.id.mr_phont);
            holder.mr_lv = (TextView) v.findViewById(R.id.mr_lv);
            holder.mr_parent = (LinearLayout) v.findViewById(R.id.mr_parent);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Even positions get R.color.nulls and odd positions get white, so positions 0, 2 and 4
        // share a color. The color is set on every bind because a recycled row still carries the
        // color of its previous position.
        if (point % 2 == 0) {
            holder.mr_parent.setBackgroundColor(context.getResources().getColor(R.color.nulls));
        } else {
            holder.mr_parent.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Each text view is rewritten on every bind for the same recycling reason, and each value
        // follows a fixed label.
        MRItem tmp = list.get(point);
        holder.mr_name.setText("会员名：" + tmp.getName());
        holder.mr_tujian_name.setText("推荐人：" + tmp.getTuijan_name());
        holder.mr_addr.setText("所属地区：" + tmp.getAddr());
        holder.mr_emil.setText("邮箱：" + tmp.getEmil());
        holder.mr_phont.setText("手机：" + tmp.getPhone());
        holder.mr_lv.setText("会员等级：" + tmp.getLv());
        return v;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row needs no repeated findViewById
     * calls.
     */
    private class ViewHolder {
        private LinearLayout mr_parent;
        private TextView mr_name;
        private TextView mr_tujian_name;
        private TextView mr_addr;
        private TextView mr_emil;
        private TextView mr_phont;
        private TextView mr_lv;

    }

}
