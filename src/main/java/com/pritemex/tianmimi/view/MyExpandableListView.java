/*
 * ExpandableListView that grows to the full height of all its rows, for placing inside a scrolling
 * page.
 */
package com.pritemex.tianmimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在滚动页面中的ExpandableListView，显示全部行
 */
public class MyExpandableListView extends ExpandableListView {

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST bound of Integer.MAX_VALUE >> 2 exceeds any real height yet fits the spec's
		// size bits, so every row gets measured.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
