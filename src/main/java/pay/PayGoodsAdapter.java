/*
 * Feeds the order confirmation list, where each row shows one InfoShopCar entry's picture, title,
 * price, quantity and spec text. The adapter keeps the caller's list reference itself, so its size
 * drives getCount and changes appear after notifyDataSetChanged. getView inflates a row once,
 * caches its child views in a Holder stored as the row's tag, and rebinds that holder whenever the
 * list recycles the row.
 */
package pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.shopcar.InfoShopCar;
import com.pritemex.tianmimi.util.ImageUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 确认订单的商品列表
 */
public class PayGoodsAdapter extends BaseAdapter {

	private List<InfoShopCar> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Always two decimals and at least one integer digit: 12.5 shows as 12.50 and 0.3 as 0.30.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("##0.00");

	public PayGoodsAdapter(Context context, List<InfoShopCar> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reads as empty so no rows are drawn; getItem and getView assume the list is
		// present.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an entry's id changes when entries before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a fresh row pays for inflation and findViewById; a recycled one already carries its
		// Holder in the tag.
		if (convertView == null) {
			holder = new Holder();
			// Inflating with no parent means the layout's root layout_ attributes are not applied
			// to the row.
			convertView = inflater.inflate(R.layout.item_pay_goods, null);
			holder.goods_png = (ImageView) convertView.findViewById(R.id.goods_png);
			holder.goods_title = (TextView) convertView.findViewById(R.id.goods_title);
			holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
			holder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
			holder.goods_specs = (TextView) convertView.findViewById(R.id.goods_specs);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		InfoShopCar info = list.get(position);
		holder.goods_title.setText(info.getTitle());
		// The yuan sign goes before the formatted number, so a price of 8 shows as ¥8.00.
		holder.goods_price.setText("¥" + decimalFormat.format(info.getPrice()));
		holder.goods_num.setText("数量：" + info.getNum());
		holder.goods_specs.setText(info.getSpec_text());
		// The url is passed again on every bind, since a recycled row may still hold another
		// entry's picture.
		ImageUtil.setUrlImage(context, info.getUrl(), holder.goods_png);
		return convertView;
	}

	private class Holder {
		ImageView goods_png;
		TextView goods_title, goods_price, goods_num, goods_specs;
	}
}
