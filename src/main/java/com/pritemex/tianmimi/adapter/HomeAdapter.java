/*
 * Binds product entries to reusable rows showing an image, title, description, market price, own
 * price and a voucher amount, using a view holder. The row count, image URL and click handlers
 * read the static FragmentHome.list, while the text fields read this adapter's list. The two lists
 * must therefore hold the same items in the same order. Tapping the image or either button starts
 * Details with the goods id and image path.
 */
package com.pritemex.tianmimi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritemex.tianmimi.HuanHang;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.details.Details;
import com.pritemex.tianmimi.domain.HomeGoodsInfo;
import com.pritemex.tianmimi.util.ImageUtil;
import com.pritemex.tianmimi.view.fragment.FragmentHome;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 功能：商品展示的Adapter
 */
public class HomeAdapter extends BaseAdapter{

	/**
	 * 声明变量
	 */
	Context context;
	LayoutInflater inflater;
	List<HomeGoodsInfo> list;

	/**宽度及高度*/
	private int width, hight;

	public HomeAdapter(List<HomeGoodsInfo> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is swapped and no refresh is triggered; the caller must call
	 * notifyDataSetChanged. getCount still follows FragmentHome.list.
	 */
	public void addList(List<HomeGoodsInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count comes from the shared static list, not from this.list, so a shorter adapter
		// list fails with an index error in getView.
		return FragmentHome.list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the product, so callers cannot get the entry through
		// getItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.home_item, null);

			/* 商品信息的初始控件加载 */
			holder.iv_img = (ImageView) convertView
					.findViewById(R.id.iv_homeitem_goodsimg);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_homeitem_goodstitle);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_homeitem_goodscontent);
			holder.tv_marketprice = (TextView) convertView
					.findViewById(R.id.tv_homeitem_goods_marketprice);
			holder.tv_myprice = (TextView) convertView
					.findViewById(R.id.tv_homeitem_goods_myprice);
			holder.tv_vouchers = (TextView) convertView
					.findViewById(R.id.tv_homeitem_goods_vouchers);
			holder.home_item_examples_of_friends = (Button) convertView.findViewById(R.id.home_item_examples_of_friends);
			holder.fot_me = (Button) convertView.findViewById(R.id.home_item_for_me);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		
		
		/**给控件设置监听事件*/
		holder.home_item_examples_of_friends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,Details.class);
				intent.putExtra("GoodsId", FragmentHome.list.get(position).getGoodsid());
				intent.putExtra("image", FragmentHome.list.get(position).getImageurl());
				context.startActivity(intent);
			}
		});
		holder.fot_me.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,Details.class);
				intent.putExtra("GoodsId", FragmentHome.list.get(position).getGoodsid());
				intent.putExtra("image", FragmentHome.list.get(position).getImageurl());
				context.startActivity(intent);
			}
		});
		
		holder.iv_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,Details.class);
				intent.putExtra("GoodsId", FragmentHome.list.get(position).getGoodsid());
				intent.putExtra("image", FragmentHome.list.get(position).getImageurl());
				context.startActivity(intent);
			}
		});
		
		// The pattern gives two decimals and at least one integer digit, for example 5 becomes
		// "5.00" and 0.5 becomes "0.50".
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		
		width = MainActivity.mScreenWidth;
		hight = holder.iv_img.getMeasuredHeight();
		// This makes the image square by copying the screen width into its height.
		holder.iv_img.getLayoutParams().height = width;

		ImageUtil.setUrlImage(context,"http://img.example" +FragmentHome.list.get(position).getImageurl(), holder.iv_img);
		holder.tv_title.setText(list.get(position).getGoodstitle());
		// parseFloat throws NumberFormatException for a non-numeric price and NullPointerException
		// for a null one.
		holder.tv_marketprice.setText("市场价:" + "¥" + decimalFormat.format(Float.parseFloat(list.get(position).getMarketprice())));
		holder.tv_myprice.setText("" + decimalFormat.format(Float.parseFloat(list.get(position).getMyprice())));
		// The description is trimmed before it is passed to HuanHang.ToSBC.
		holder.tv_content.setText(HuanHang.ToSBC(list.get(position).getGoodscontent().trim()));
		float price = Float.parseFloat(list.get(position).getMyprice());
		float vouchers = Float.parseFloat(list.get(position).getVouchers());
		// The voucher shown is the voucher value times the own price, for example 0.1 × 99 gives
		// "¥9.90".
		holder.tv_vouchers.setText("¥" + decimalFormat.format(vouchers * price));

		return convertView;
	}

	private class viewHolder {
		private ImageView iv_img;
		private TextView tv_marketprice, tv_title, tv_content, tv_myprice,
				tv_vouchers;
		private Button home_item_examples_of_friends;
		private Button fot_me;
	}
}
