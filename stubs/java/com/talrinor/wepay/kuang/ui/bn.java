// Stand-in for the wepay payment SDK's operate (confirm) button listener of bk: checks and submits the
// pay password (bk.a()).
package com.talrinor.wepay.kuang.ui;

import android.view.View;

public class bn implements View.OnClickListener {

	private final bk a;

	public bn(bk a) {
		this.a = a;
	}

	@Override
	public void onClick(View v) {
		a.a();
	}
}
