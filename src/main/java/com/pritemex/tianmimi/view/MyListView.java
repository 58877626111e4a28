/*
 * ListView that adds only the inflation constructor and otherwise measures and scrolls exactly
 * like ListView.
 */
package com.pritemex.tianmimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
