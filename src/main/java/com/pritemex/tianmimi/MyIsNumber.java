/*
 * Returns true when every character is an ASCII digit 0–9; an empty string returns true, and a
 * null argument throws.
 */
package com.pritemex.tianmimi;

/**
 * 字符串比较是否全部整数
 */
public class MyIsNumber {
	public static boolean IsNumber(String str) {
		int num = 0;
		String isi = str;
		char[] isis = isi.toCharArray();
		for (int i = 0; i < isi.length(); i++) {
			if (isis[i] >= 48 && isis[i] <= 57) {
				num++;
			} else {
				break;
			}
		}
		if (num == isi.length()) {
			return true;
		} else {
			return false;
		}
	}
}
