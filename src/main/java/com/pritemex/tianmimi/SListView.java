/*
 * ListView that calls the registered Onloading callback when the user finishes an upward drag
 * while the last row is visible. A scroll listener keeps IsBottom current, and the touch listener
 * records the finger's y position at touch-down and at each move, then compares the two on
 * release.
 */
package com.pritemex.tianmimi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 自定义listview类（分页加载）
 */
public class SListView extends ListView implements View.OnTouchListener {
	private boolean IsBottom = false;
	private Onloading onloading;
	private int XY_start = 0;
	private int XY_stop = 0;

	public SListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetAll();
	}

	public void SetOnloading(Onloading onloading) {
		this.onloading = onloading;
	}

	private void SetAll() {
		setOnTouchListener(this);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 是否已滚动到底部
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					IsBottom = true;
				} else {
					IsBottom = false;
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			XY_start = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// The finger must have moved up by more than 10 pixels: touch-down at 500 and a last
			// move at 480 gives 20, which starts loading if IsBottom is set.
			if (XY_start - XY_stop > 10) {
				if (IsBottom) {
					System.out.println("lalalaal");
					if (onloading != null) {
						onloading.Loading();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			XY_stop = (int) event.getRawY();
			break;
		default:
			break;
		}
		// Returning false leaves the touch to the list, so it still scrolls normally.
		return false;
	}

	public interface Onloading {
		public void Loading();
	}

}
