/*
 * Shows one shopping-cart row and keeps its quantity, unit price and checked state in step with
 * the local cart table and with a listener. The adapter creates the view, sets an OnChanfePrice
 * listener and then calls initView. initView fills the widgets and sets the checkbox last, so the
 * listener learns the starting state. The minus and plus buttons change the quantity, redraw the
 * line total, write the new count to the database and report the change as type -1 or 1. Tapping
 * the picture, title or tags toggles the checkbox, which reports type 0.
 */
package com.pritemex.tianmimi.shopcar;

import android.app.Activity;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.ImageUtil;

import java.math.BigDecimal;

public class ItemShopCarView extends RelativeLayout {
	
	private View v;
	
	//解决ImageView图片错乱
	private static Handler handler = new Handler();
	
	//checkBox
	private CheckBox cb = null;
	//img
	private ImageView iv = null;
	//title
	private TextView goods_title = null;
	//tags
	private TextView goods_tags = null;
	//price
	private TextView goods_price = null;
	//category
	private TextView category = null;
	//specs
	private TextView specs = null;
	//ib_red
	private ImageButton ib_red = null;
	//input_num
	private EditText input_num = null;
	//ib_add
	private ImageButton ib_add = null;
	
	//mOnChanfePrice
	private OnChanfePrice mOnChanfePrice;
	
	//position
	private int position;
	
	//price—单价
	private float price;
	//num 、maxNum
	private int num,maxNum;
	//goods_id
	private String goods_id,specs_id;
	
	//isChecked
	private boolean isChecked;
	
	//ShopCarSqlOpera
	private ShopCarSqlOpera mShopCarSqlOpera;
	//URL
	private String url;
	
	private Activity context;
	
	private MyApplication app;
	public ItemShopCarView(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.app = (MyApplication) context.getApplication();
		init(context);
	}
	public ItemShopCarView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.app = (MyApplication) context.getApplication();
		init(context);
	}
	public ItemShopCarView(Activity context) {
		super(context);
		this.app = (MyApplication) context.getApplication();
		init(context);
	}
	
	public void setOnChanfePrice(OnChanfePrice mOnChanfePrice) {
		this.mOnChanfePrice = mOnChanfePrice;
	}
	
	/**
	 * Inflates item_shop_goods and adds it as this layout's child; every widget reference and
	 * listener is set here, so initView must only run after construction.
	 */
	private void init(Activity context) {
		this.context = context;
		v = LayoutInflater.from(context).inflate(R.layout.item_shop_goods,null,false);
		mShopCarSqlOpera = new ShopCarSqlOpera(context);
		
		cb = (CheckBox) v.findViewById(R.id.cb);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			//选中状态改变时，把当前价格和数量返回
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Reports type 0 with the current unit price and quantity; mOnChanfePrice must
				// already be set, because initView's setChecked fires this as soon as it changes
				// the box.
				mOnChanfePrice.changeMessage(isChecked,0,position,price,num);
				
			}
		});
		iv = (ImageView) v.findViewById(R.id.iv);
		iv.setOnClickListener(click);
		goods_title = (TextView) v.findViewById(R.id.goods_title);
		goods_title.setOnClickListener(click);
		goods_tags = (TextView) v.findViewById(R.id.goods_tags);
		goods_tags.setOnClickListener(click);
		goods_price = (TextView) v.findViewById(R.id.goods_price);
		category = (TextView) v.findViewById(R.id.category);
		specs = (TextView) v.findViewById(R.id.specs);
		
		ib_red = (ImageButton) v.findViewById(R.id.ib_red);
		ib_red.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				red();
			}
		});
		input_num = (EditText) v.findViewById(R.id.input_num);
		
		ib_add = (ImageButton) v.findViewById(R.id.ib_add);
		ib_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				add();
			}
		});
		addView(v);
	}
	
	/**
	 * Shared by the picture, title and tags: each tap flips the checkbox, which in turn runs the
	 * checked-change listener above.
	 */
	private android.view.View.OnClickListener click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(cb.isChecked()){
				cb.setChecked(false);
			}else{
				cb.setChecked(true);
			}
		}
	};
	
	/**
	 * buy_num must parse as an integer and url must be non-null; a null goods_price gives a unit
	 * price of 0 and hides nothing else.
	 */
	public void initView(String goods_id ,String specs_id ,boolean isChecked,int position,float price,String maxNum,String url,String title,String tags,String goods_price,String category,String specs,String buy_num){
		this.url = url;
		this.goods_id = goods_id;
		this.specs_id = specs_id;
		num = Integer.parseInt(buy_num);
		this.position = position;
		if(goods_price == null){
			this.price = 0f;
		}else{
			this.price =Float.parseFloat(goods_price);
		}
		Log.i("tag", "---" + url);
		// The URL is kept in the ImageView tag, so a repeat call with the same URL skips
		// reloading; the load runs later on the shared handler and reads the url field at that
		// time.
		if(!url.equals(iv.getTag())){
			handler.post(r);
			iv.setTag(url);
		}
		goods_title.setText(title);
		
		goods_tags.setText(tags);
		if(tags == null || "".equals(tags)){
			goods_tags.setVisibility(View.INVISIBLE);
		}
		if(goods_price != null){
			// The line total is quantity times the unit price rounded half-up to two places, e.g.
			// buy_num 3 and price 9.99 give about 29.97 before DataUtil formats it.
			float f = new BigDecimal(Float.parseFloat(goods_price)).
						setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			this.goods_price.setText("¥" + DataUtil.getDataUtil().setFloat(Integer.parseInt(buy_num) * f));
		}
		this.category.setText("分类：" + category);
		this.specs.setText("规格：" + specs);
		if("".equals(specs)){
			this.specs.setVisibility(View.GONE);
		}
		// A missing or empty stock limit becomes 0; the next step then forces the quantity to 0,
		// and both the minus and plus buttons do nothing while maxNum is 0.
		if(maxNum != null && !"".equals(maxNum))
			this.maxNum = Integer.parseInt(maxNum);
		else 
			this.maxNum = 0;
		if(this.maxNum == 0){buy_num = "0";num=0;}
		input_num.setText(buy_num);
		// Set last so that, if this changes the box, the listener receives the final position,
		// price and quantity.
		this.cb.setChecked(isChecked);
	}
	
	Runnable r = new Runnable() {
		public void run() {
			ImageUtil.setUrlImage(context, url, iv);
		}
	};
	
	/**
	 * Lowers the quantity only when it is at least 2, so it never goes below 1: 3 becomes 2, and 1
	 * stays 1. The text, line total and database row are updated and num decremented before the
	 * listener is told, so the callback gets the new count.
	 */
	private void red(){
		if(maxNum != 0){
			if(num >= 1 && num >= 2){
				input_num.setText(num - 1 + "");
				
				float f = new BigDecimal((num - 1) * price).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
				goods_price.setText("¥" + DataUtil.getDataUtil().setFloat(f));
				mShopCarSqlOpera.update(app.getMOBILE(), goods_id, (num - 1) + "", specs_id);
				num--;
				mOnChanfePrice.changeMessage(cb.isChecked(),-1, position ,price,num);
			}
		}
		
	}
	
	/**
	 * Raises the quantity while it is below maxNum, e.g. with maxNum 5 the count stops at 5; the
	 * new count is saved under the user's mobile, then num is incremented and reported as type 1.
	 */
	private void add(){
		
		if(maxNum != 0){
			
			if(num < maxNum){
				input_num.setText(num + 1 + "");
				float f = new BigDecimal((num + 1) * price).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
				goods_price.setText("¥" + DataUtil.getDataUtil().setFloat(f));
				mShopCarSqlOpera.update(app.getMOBILE(), goods_id, (num + 1) + "", specs_id);
				num++;
				mOnChanfePrice.changeMessage(cb.isChecked(), 1 ,position,price,num);
			}
		}
	}
	
	public float getPrice(){
		return price;
	}
	
	//改变价格 —— 0 用户没有点击加减号，返回isChecked，position，changeType(0)
	//         -1 用户点击了减号，返回isChecked，position，changeType(-1)
	//         1 用户点击了加号，返回isChecked，position，changeType(1)
	
	public interface OnChanfePrice{
		/**
		 * price is the unit price and num the new quantity; the receiver multiplies them to get
		 * the line total.
		 */
		public void changeMessage(Boolean isChecked,int changeType,int position,float price,int num);
	}
}
