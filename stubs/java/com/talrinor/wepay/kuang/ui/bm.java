// Stand-in for the wepay payment SDK's back button listener of bk: goes back as the back key does.
package com.talrinor.wepay.kuang.ui;

import android.view.View;

public class bm implements View.OnClickListener {

	private final bk a;

	public bm(bk a) {
		this.a = a;
	}

	@Override
	public void onClick(View v) {
		a.getActivity().onBackPressed();
	}
}
