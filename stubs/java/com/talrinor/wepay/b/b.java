// Stand-in for the wepay payment SDK's check of a pay password: 6 digits.
package com.talrinor.wepay.b;

public class b {

	public static boolean f(String pwd) {
		return pwd != null && pwd.matches("[0-9]{6}");
	}
}
