// Stand-in for the wepay payment SDK's helper that keeps the system keyboard from a field its own
// keyboard (widget.g) serves. There is no own keyboard here, so the field is left as it is.
package com.talrinor.wepay.b;

import android.widget.EditText;

public class g {

	public static void a(EditText edit) {
	}
}
