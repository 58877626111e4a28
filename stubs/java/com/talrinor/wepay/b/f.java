// Stand-in for the wepay payment SDK's tip text formatter: gives the text as it is.
package com.talrinor.wepay.b;

public class f {

	public static CharSequence a(String text) {
		return text;
	}
}
