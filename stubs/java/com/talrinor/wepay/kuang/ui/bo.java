// Stand-in for the wepay payment SDK's callback of bk's set-password call (kuang.b.a): shows the
// message it is told.
package com.talrinor.wepay.kuang.ui;

import com.talrinor.wepay.widget.o;

public class bo {

	private final bk a;

	public bo(bk a) {
		this.a = a;
	}

	public void a(String message) {
		o.a(message, a.getView()).show();
	}
}
