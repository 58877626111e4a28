/*
 * Builds a four-tab sort bar for a goods list and reports the chosen sort to an OnChangeGoodsOrder
 * listener. Only the three-argument constructor runs init, which inflates the layout and wires the
 * buttons. After that, the shared click listener updates code (the active tab) and order (the sort
 * string), restyles the tabs through initButton, and calls the listener. Tabs 2–4 start descending
 * with a down arrow, and clicking the active tab again flips its direction through orderChange.
 * Channel, keyword, page size and page index keep their field values, so only category_id and
 * order differ between callbacks.
 */
package com.pritemex.tianmimi.fiyclass;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pritemex.tianmimi.R;

public class CategoryRadioGroup extends RelativeLayout {
	/**
	 * Sort strings passed to the listener as order; orderChange compares order with these fields
	 * by reference, so order should only ever be assigned these same fields.
	 */
	private String ID_DESC = "idReplacedesc";
	private String ADD_TIME_DESC = "add_timeReplacedesc";
	private String ADD_TIME_ASC = "add_timeReplaceasc";
	private String CLICK_DESC = "clickReplacedesc";
	private String CLICK_ASC = "clickReplaceasc";
	private String SELL_PRICE_DESC = "sell_priceReplacedesc";
	private String SELL_PRICE_ASC = "sell_priceReplaceasc";
	private Button rb_1;
	private Button rb_2;
	private Button rb_3;
	private Button rb_4;
	/**
	 * Values for code, one per tab: 1001 for rb_1 through 1004 for rb_4.
	 */
	private final int CHECKED_CATEGORY_DEFAULT = 1001;
	private final int CHECKED_CATEGORY_TIME = 1002;
	private final int CHECKED_CATEGORY_HOT = 1003;
	private final int CHECKED_CATEGORY_PRICE = 1004;
	/**
	 * Arrow icons shown to the right of tabs 2–4: the down arrow marks descending and the up arrow
	 * marks ascending.
	 */
	private Drawable drawable_down_yes;
	private Drawable drawable_up_yes;
	private Drawable drawable_down_no;
	private OnChangeGoodsOrder mOnChangeGoodsOrder;
	private Context context;
	private String url_get_goods = "http://shop.example/api/app/article.asmx/get_article_list";

	/**
	 * These go into every callback; only category_id (set in init) and order change. order holds
	 * "1001" until the first tab click assigns a sort string.
	 */
	private int channel_id = 7;
	private int category_id = 0;
	private int page_size = 10;
	private int page_index = 1;
	private String order = "1001";
	private String keyword = "";
	private int code = 0;// code对应相应的CHECKED_CATEGORY_**设TAG

	public interface OnChangeGoodsOrder {
		public void mOnChangeGoodsOrder(int channelId, int categoryId,
				String order, String keyword, int pageSize, int pageIndex);
	}

	public CategoryRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This is the only constructor that calls init, so the buttons exist only when it is used;
	 * mOnChangeGoodsOrder is later called without a null check.
	 */
	public CategoryRadioGroup(Context context, int category_id,
			OnChangeGoodsOrder mOnChangeGoodsOrder) {
		super(context);
		this.mOnChangeGoodsOrder = mOnChangeGoodsOrder;
		init(context, category_id);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	View v = null;

	private void init(Context context, int category_id) {
		this.context = context;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.category_radio_group,
					null, false);
		}
		this.category_id = category_id;
		rb_1 = (Button) v.findViewById(R.id.rb_1);
		rb_2 = (Button) v.findViewById(R.id.rb_2);
		rb_3 = (Button) v.findViewById(R.id.rb_3);
		rb_4 = (Button) v.findViewById(R.id.rb_4);
		rb_1.setOnClickListener(click);
		rb_2.setOnClickListener(click);
		rb_3.setOnClickListener(click);
		rb_4.setOnClickListener(click);

		// All tabs are reset, then rb_1 is marked selected to match code =
		// CHECKED_CATEGORY_DEFAULT; no listener call is made here.
		initButton();
		rb_1.setBackgroundResource(R.drawable.wait_un);
		rb_1.setTextColor(context.getResources().getColor(R.color.color_50a64d));
		code = CHECKED_CATEGORY_DEFAULT;
		addView(v);

		// setCompoundDrawables draws with whatever bounds a drawable already has, so each icon
		// gets its minimum size here; without this the arrows would have zero size.
		drawable_down_yes = getResources().getDrawable(R.drawable.down_order_yes);
		drawable_down_yes.setBounds(0, 0,
				drawable_down_yes.getMinimumWidth(),
				drawable_down_yes.getMinimumHeight());
		drawable_up_yes = getResources().getDrawable(R.drawable.up_order_yes);
		drawable_up_yes.setBounds(0, 0, drawable_up_yes
				.getMinimumWidth(), drawable_up_yes.getMinimumHeight());
		drawable_down_no = getResources().getDrawable(R.drawable.down_order);
		drawable_down_no.setBounds(0, 0, drawable_down_no
				.getMinimumWidth(), drawable_down_no.getMinimumHeight());
	}
	

	/**
	 * A click on a new tab sets code and that tab's descending order, restyles the tabs, and shows
	 * a down arrow on tabs 2–4. A click on the active tab goes to orderChange instead. Example:
	 * rb_3 from the default tab gives code 1003 and clickReplacedesc. A second rb_3 click gives
	 * clickReplaceasc with the up arrow, and a third returns to desc.
	 */
	private OnClickListener click = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_1:
				if (code == CHECKED_CATEGORY_DEFAULT) {
					orderChange(code);
				} else {
					code = CHECKED_CATEGORY_DEFAULT;
					order = ID_DESC;
					initButton();
					rb_1.setBackgroundResource(R.drawable.wait_un);
					rb_1.setTextColor(context.getResources().getColor(
							R.color.color_50a64d));
					mOnChangeGoodsOrder.mOnChangeGoodsOrder(channel_id,
							category_id, order, keyword, page_size, page_index);
				}
				break;
			case R.id.rb_2:
				if (code == CHECKED_CATEGORY_TIME) {
					orderChange(code);
				} else {
					code = CHECKED_CATEGORY_TIME;
					order = ADD_TIME_DESC;
					initButton();
					rb_2.setCompoundDrawables(null, null,
							drawable_down_yes, null);
					rb_2.setBackgroundResource(R.drawable.wait_un);
					rb_2.setTextColor(context.getResources().getColor(
							R.color.color_50a64d));
				}
				break;
			case R.id.rb_3:
				if (code == CHECKED_CATEGORY_HOT) {
					orderChange(code);
				} else {
					code = CHECKED_CATEGORY_HOT;
					order = CLICK_DESC;
					initButton();
					rb_3.setCompoundDrawables(null, null,
							drawable_down_yes, null);
					rb_3.setBackgroundResource(R.drawable.wait_un);
					rb_3.setTextColor(context.getResources().getColor(
							R.color.color_50a64d));
				}
				break;
			case R.id.rb_4:
				if (code == CHECKED_CATEGORY_PRICE) {
					orderChange(code);
				} else {
					code = CHECKED_CATEGORY_PRICE;
					order = SELL_PRICE_DESC;
					initButton();
					rb_4.setCompoundDrawables(null, null,
							drawable_down_yes, null);
					rb_4.setBackgroundResource(R.drawable.wait_un);
					rb_4.setTextColor(context.getResources().getColor(
							R.color.color_50a64d));
				}
				break;
			default:
				break;
			}
			// Tab 1 notifies the listener above when it is chosen; a second click on it has no direction to flip.
			if (code != CHECKED_CATEGORY_DEFAULT) {
				// This runs after both a first click and a direction flip on tabs 2–4, so each
				// such click produces exactly one listener call, carrying the new order.
				mOnChangeGoodsOrder.mOnChangeGoodsOrder(channel_id,
						category_id, order, keyword, page_size, page_index);
			}
		}
	};

	/**
	 * All tabs return to the unselected look: wait_button background, white text, and no arrow on
	 * tabs 2–4 (rb_1 never gets one). Callers then restyle only the active tab.
	 */
	private void initButton() {
		rb_1.setBackgroundResource(R.drawable.wait_button);
		rb_2.setBackgroundResource(R.drawable.wait_button);
		rb_3.setBackgroundResource(R.drawable.wait_button);
		rb_4.setBackgroundResource(R.drawable.wait_button);
		rb_2.setCompoundDrawables(null, null, null, null);
		rb_3.setCompoundDrawables(null, null, null, null);
		rb_4.setCompoundDrawables(null, null, null, null);
		rb_1.setTextColor(context.getResources().getColor(R.color.white));
		rb_2.setTextColor(context.getResources().getColor(R.color.white));
		rb_3.setTextColor(context.getResources().getColor(R.color.white));
		rb_4.setTextColor(context.getResources().getColor(R.color.white));
	}

	/**
	 * The active tab's direction is flipped and its arrow swapped to match. A descending order
	 * becomes ascending; anything else, including ascending, becomes descending.
	 * CHECKED_CATEGORY_DEFAULT and unknown codes change nothing. This method never calls the
	 * listener; the click handler does that afterwards.
	 */
	private void orderChange(int code) {
		switch (code) {
		case CHECKED_CATEGORY_DEFAULT:
			break;
		case CHECKED_CATEGORY_TIME:
			if (order == ADD_TIME_DESC) {
				order = ADD_TIME_ASC;
				rb_2.setCompoundDrawables(null, null,
						drawable_up_yes, null);
			} else {
				order = ADD_TIME_DESC;
				rb_2.setCompoundDrawables(null, null,
						drawable_down_yes, null);
			}
			break;
		case CHECKED_CATEGORY_HOT:
			if (order == CLICK_DESC) {
				order = CLICK_ASC;
				rb_3.setCompoundDrawables(null, null,
						drawable_up_yes, null);
			} else {
				order = CLICK_DESC;
				rb_3.setCompoundDrawables(null, null,
						drawable_down_yes, null);
			}
			break;
		case CHECKED_CATEGORY_PRICE:
			if (order == SELL_PRICE_DESC) {
				order = SELL_PRICE_ASC;
				rb_4.setCompoundDrawables(null, null,
						drawable_up_yes, null);
			} else {
				order = SELL_PRICE_DESC;
				rb_4.setCompoundDrawables(null, null,
						drawable_down_yes, null);
			}
			break;
		default:
			break;
		}
	}
}
