/*
 * ListView of payment amounts that measures every row, so a scrolling page around it shows the
 * whole list.
 */
package com.pritemex.tianmimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动页面中的金额列表，显示全部行
 */
public class PayMoneyCheckedListView extends ListView {

	public PayMoneyCheckedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is larger than any screen yet valid as a spec size, so the height
		// becomes the rows' total.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
