/*
 * GridView of hot cities that measures to the height of all its cells, so the list header holding
 * it shows every row.
 */
package com.pritemex.tianmimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表头部的热门城市表格，显示全部高度
 */
public class MyHotCityGridView extends GridView {
	public MyHotCityGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The same oversized AT_MOST height bound lets the grid report the summed height of its
		// rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
