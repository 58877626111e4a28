/*
 * Shows a popup of five category radio buttons and reports the picked category id to an
 * OnGoodsCategoryChange listener. The constructor inflates the layout and wires each button to
 * rb_click, which calls the listener with that button's id and then dismisses the popup. Clicks on
 * relative_context dismiss it without a callback. setSwitchChecked marks the button for the
 * current category.
 */
package com.pritemex.tianmimi.fiyclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pritemex.tianmimi.R;

/**
 * 商品类型列表PopWindow
 */
public class CategporyPop extends PopupWindow {

	private OnGoodsCategoryChange mOnGoodsCategoryChange = null;
	private RadioGroup group = null;
	private RadioButton rb_1 = null;
	private RadioButton rb_2 = null;
	private RadioButton rb_3 = null;
	private RadioButton rb_4 = null;
	private RadioButton rb_5 = null;
	/**
	 * These are the category ids handed to the listener. rb_1 to rb_5 map to fruits (40),
	 * delicacies (42), nut (99), specialty (41) and gardens (54).
	 */
	private final int CATEGORY_NUT = 99;
	private final int CATEGORY_SPECIALTY = 41;
	private final int CATEGORY_FRUITS = 40;// 水果堂
	private final int CATEGORY_DELICACIES = 42;// 休闲小食
	private final int CATEGORY_GARDENS = 54;// 菜园子

	public interface OnGoodsCategoryChange {
		public void mCategoryChange(int categoryType);
	}

	public void setOnGoodsCategoryChange(OnGoodsCategoryChange mOnGoodsCategoryChange) {
		this.mOnGoodsCategoryChange = mOnGoodsCategoryChange;
	}

	/**
	 * The listener is called without a null check, so setOnGoodsCategoryChange must be called
	 * before any button is clicked. Every click, even on an unmatched id, ends in dismiss.
	 */
	private View.OnClickListener rb_click = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_category_fruits:
				mOnGoodsCategoryChange.mCategoryChange(CATEGORY_FRUITS);
				break;
			case R.id.rb_category_nut:
				mOnGoodsCategoryChange.mCategoryChange(CATEGORY_NUT);
				break;
			case R.id.rb_category_specialty:
				mOnGoodsCategoryChange.mCategoryChange(CATEGORY_SPECIALTY);
				break;
			case R.id.rb_category_gardens:
				mOnGoodsCategoryChange.mCategoryChange(CATEGORY_GARDENS);
				break;
			case R.id.rb_category_delicacies:
				mOnGoodsCategoryChange.mCategoryChange(CATEGORY_DELICACIES);
				break;
			default:
				break;
			}
			dismiss();
		}
	};

	private RelativeLayout relative_context;
	private View view;

	public CategporyPop(Context context) {

		view = LayoutInflater.from(context).inflate(R.layout.category_popwindow,
				null, false);
		// Both sizes are MATCH_PARENT, so the popup spans the full width and height available to
		// it.
		setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
		setHeight(FrameLayout.LayoutParams.MATCH_PARENT);

		group = (RadioGroup) view.findViewById(R.id.group);
		rb_1 = (RadioButton) view.findViewById(R.id.rb_category_fruits);
		rb_2 = (RadioButton) view.findViewById(R.id.rb_category_delicacies);
		rb_3 = (RadioButton) view.findViewById(R.id.rb_category_nut);
		rb_4 = (RadioButton) view.findViewById(R.id.rb_category_specialty);
		rb_5 = (RadioButton) view.findViewById(R.id.rb_category_gardens);

		rb_1.setOnClickListener(rb_click);
		rb_2.setOnClickListener(rb_click);
		rb_3.setOnClickListener(rb_click);
		rb_4.setOnClickListener(rb_click);
		rb_5.setOnClickListener(rb_click);
		relative_context = (RelativeLayout) view
				.findViewById(R.id.relative_context);
		// Clicks that land on relative_context itself, rather than on a button, close the popup
		// and leave the category unchanged.
		relative_context.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);

	}

	private boolean isInit = false;

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (isInit) {
				switch (checkedId) {
				case R.id.rb_category_fruits:
					mOnGoodsCategoryChange.mCategoryChange(CATEGORY_FRUITS);
					break;
				case R.id.rb_category_nut:
					mOnGoodsCategoryChange.mCategoryChange(CATEGORY_NUT);
					break;
				case R.id.rb_category_specialty:
					mOnGoodsCategoryChange.mCategoryChange(CATEGORY_SPECIALTY);
					break;
				case R.id.rb_category_delicacies:
					mOnGoodsCategoryChange.mCategoryChange(CATEGORY_DELICACIES);
					break;
				default:
					break;
				}
				dismiss();
			}
		}
	};

	/**
	 * Checks the button for a category id; for example, 42 checks rb_2 (delicacies). Other ids
	 * leave the group as it is. In every case isInit becomes true.
	 */
	public void setSwitchChecked(int category) {
		switch (category) {
		case CATEGORY_FRUITS:
			rb_1.setChecked(true);
			break;
		case CATEGORY_NUT:
			rb_3.setChecked(true);
			break;
		case CATEGORY_SPECIALTY:
			rb_4.setChecked(true);
			break;
		case CATEGORY_DELICACIES:
			rb_2.setChecked(true);
			break;
		case CATEGORY_GARDENS:
			rb_5.setChecked(true);
			break;
		default:
			break;
		}
		isInit = true;
	}
}
