/*
 * ScrollView subclass with just the constructor used when inflated from layout XML, behaving as a
 * plain ScrollView.
 */
package com.pritemex.tianmimi.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView {

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
