/*
 * Lists InfoCheckedMoney amounts as radio-button rows, showing each stored amount divided by
 * 10000. While rows are drawn, the adapter remembers the amount of a checked row, which callers
 * read with getMoney. notifi swaps in a new list and redraws, and clearMoney resets the remembered
 * amount to 0.
 */
package com.pritemex.tianmimi.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritemex.tianmimi.R;

import java.util.List;

public class CheckedMineyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<InfoCheckedMoney> list;
    /**
     * Set only inside getView, so it holds the last checked row that was drawn. It keeps its old
     * value after notifi until a checked row is drawn or clearMoney is called.
     */
    private int money = 0;

    public CheckedMineyAdapter(Context context, List<InfoCheckedMoney> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            convertView = mInflater.inflate(R.layout.item_pay_money_check, null);
            mHolder.rb = (RadioButton) convertView.findViewById(R.id.rb);
            mHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        InfoCheckedMoney info = list.get(position);
        float money1 = info.getMoney();
        // Float division: a stored 150000 shows as "15.0", and 5000 as "0.5".
        mHolder.tv_money.setText(money1 / 10000 + "");
        if (info.isChecked()) {
            mHolder.rb.setChecked(true);
            money = info.getMoney();
        } else {
            mHolder.rb.setChecked(false);

        }

        return convertView;
    }

    public void notifi(List<InfoCheckedMoney> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getMoney() {
        return money;
    }

    public void clearMoney() {
        money = 0;
    }

    class Holder {
        RadioButton rb;
        TextView tv_money;
    }
}
