/*
 * Converts text between half-width ASCII and full-width forms, one character at a time. Both
 * methods return a new string, and a null input throws NullPointerException.
 */
package com.pritemex.tianmimi;

/**
 * 全角半角转换，避免TextView排版时提前换行
 */
public class HuanHang {
	// 半角转化为全角
	public static String ToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288;
				continue;
			}
			// Other characters below 127 shift up by 65248, so 'A' (65) becomes 65313.
			if (c[i] < 127)
				c[i] = (char) (c[i] + 65248);
		}
		return new String(c);
	}
	// 全角转化为半角
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Only 65281 to 65374 map back, to 33 to 126; the full-width space is handled above.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}
