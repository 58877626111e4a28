// Stand-in for the wepay payment SDK's short message: a Toast with the text, in the view's context.
package com.talrinor.wepay.widget;

import android.view.View;
import android.widget.Toast;

public class o {

	public static Toast a(String text, View view) {
		return Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT);
	}
}
