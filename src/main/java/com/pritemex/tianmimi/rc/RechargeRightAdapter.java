/*
 * Binds income and expense records into list rows that show the time, the remark, a signed amount
 * and the current balance. It expects values that already carry a leading + or -, as
 * RechargeRightFragment builds them. It strips that sign and puts it back in front of a ¥ mark,
 * with the number formatted by DataUtil. Rows alternate background colours by position.
 */
package com.pritemex.tianmimi.rc;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritemex.tianmimi.HuanHang;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;

import java.util.List;

public class RechargeRightAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater mInflater;
    /**
     * The same list object the fragment appends to, so notifyDataSetChanged shows newly loaded
     * pages.
     */
    private List<InfoIncomeStatement> list;
    private boolean scrollState = false;
    private MyApplication app;

    public RechargeRightAdapter(Activity context, List<InfoIncomeStatement> list) {
        super();
        this.context = context;
        app = (MyApplication) context.getApplication();
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setScrollState(boolean scroll) {
        scrollState = scroll;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter to redraw.
     */
    public void addlist(List<InfoIncomeStatement> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        Log.e("getCount", "getCount" + (list == null ? 0 : list.size()));
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        Log.e("getItem", "getItem");
        return list == null ? null : list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        Log.e("getView", "getView");
        Holder holder = new Holder();
        // A new row is inflated on every call, so neither convertView nor the tag set below is
        // reused.
        convertView = mInflater.inflate(R.layout.item_income_statement, null);
        holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_income_time);
        holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_income_type);
        holder.tv_3 = (TextView) convertView.findViewById(R.id.tv_income_amount);
        holder.tv_4 = (TextView) convertView.findViewById(R.id.tv_amount);


        //整个item的layout
        holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
        convertView.setTag(holder);
        InfoIncomeStatement info = list.get(position);

        Log.e("NULL",(holder.tv_1==null)+"");

        holder.tv_1.setText(DataUtil.getDataUtil().offStringToDate(info.getAdd_time()));
        holder.tv_2.setText(HuanHang.ToDBC(info.getRemark().trim()));

        String str = info.getValue();
        // The sign is found with contains, not by position. For -3.0 the first character is
        // dropped, giving 3.0, which is shown as -¥ followed by setFloat(3.0).
        if (str.contains("-")) {
            System.out.println("收支明细" + str);
            str = String.copyValueOf(str.toCharArray(), 1, str.length() - 1);
            str = "-¥" + DataUtil.getDataUtil().setFloat(Float.parseFloat(str));
        } else if (str.contains("+")) {
            str = String.copyValueOf(str.toCharArray(), 1, str.length() - 1);
            str = "+¥" + DataUtil.getDataUtil().setFloat(Float.parseFloat(str));
        } else {
            // A value with no sign, such as 0.0, is shown with a plus.
            str = "+¥" + DataUtil.getDataUtil().setFloat(Float.parseFloat(str));
        }
        holder.tv_3.setText(str);

        // Every row shows the current total balance from MyApplication, not a balance for that
        // record.
        holder.tv_4.setText("¥" + app.getAMOUNT());

        if (position % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_f0eff4));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    class Holder {
        TextView tv_1;
        TextView tv_2;
        TextView tv_3;
        TextView tv_4;
        LinearLayout ll_content;
    }

}
