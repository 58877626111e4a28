// Stand-in for the wepay payment SDK's own number keyboard. There is none here: the field keeps the
// system keyboard, so binding a field to it does nothing.
package com.talrinor.wepay.widget;

import android.app.Activity;
import android.widget.EditText;

public class g {

	public g(Activity activity, int keyboardViewId) {
	}

	public void a(EditText edit, int type) {
	}
}
