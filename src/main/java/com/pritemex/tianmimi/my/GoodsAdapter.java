/*
 * Renders the items of an order being confirmed, one row per wait_child_item. Each row shows the
 * image, title, quantity, price in yuan with two decimals and the spec text. Tag and category
 * fields are always cleared and hidden. Rows are recycled through a viewHolder stored in each
 * view's tag.
 */
package com.pritemex.tianmimi.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.ImageUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 *
 * 确认订单数据
 */
public class GoodsAdapter extends BaseAdapter {
    private ArrayList<wait_child_item> list;
    private LayoutInflater inflater;
    private Context context;
    private DecimalFormat decimalFormat;


    public GoodsAdapter(ArrayList<wait_child_item> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The ".00" pattern always gives two decimals and no leading zero: 12.5 becomes "12.50"
        // and 0.5 becomes ".50".
        decimalFormat = new DecimalFormat(".00");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so callers must read the
        // list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = inflater.inflate(R.layout.item_pay_goods, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.goods_png);
            holder.titleView = (TextView) convertView.findViewById(R.id.goods_title);
            holder.priceView = (TextView) convertView.findViewById(R.id.goods_price);
            holder.goods_number=(TextView)convertView.findViewById(R.id.goods_num);
            holder.goods_tags=(TextView)convertView.findViewById(R.id.goods_tags);
            holder.goods_category=(TextView)convertView.findViewById(R.id.goods_category);
            holder.goods_specs=(TextView)convertView.findViewById(R.id.goods_specs);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.goods_number.setText("数量："+list.get(position).getNumber());
        holder.titleView.setText(list.get(position).getOrder_name());

        // The stored money text is parsed as a float. For example "12.5" displays as "¥12.50",
        // while text that is not a number makes parseFloat throw.
        holder.priceView.setText("¥" + decimalFormat.format(Float.parseFloat(list.get(position).getOrder_money())));
        // Cleared and hidden on every bind, so a recycled row never shows tag or category text.
        holder.goods_tags.setText("");
        holder.goods_tags.setVisibility(View.GONE);
        holder.goods_category.setText("");
        holder.goods_category.setVisibility(View.GONE);
        holder.goods_specs.setText(list.get(position).getGoods_specs());

        ImageUtil.setUrlImage(context, list.get(position).getOrder_image(), holder.imageView);
        return convertView;
    }

    private class viewHolder {
        private ImageView imageView;
        private TextView titleView, priceView,goods_number,goods_tags,goods_category,goods_specs;
    }
}
