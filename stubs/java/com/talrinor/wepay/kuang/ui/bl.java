// Stand-in for the wepay payment SDK's watcher of bk's pay password box: the operate (confirm) button
// is enabled once 6 digits are typed.
package com.talrinor.wepay.kuang.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class bl implements TextWatcher {

	private final bk a;

	public bl(bk a) {
		this.a = a;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		a.c.setOperateEnabled(s.length() == 6);
	}
}
