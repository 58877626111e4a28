/*
 * Static helpers for the network type, null-or-empty checks and emptying a directory.
 */
package com.pritemex.tianmimi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class Util {
	/**
	 * 网络类型
	 * @return -1 无网络, 1 wifi, 2 移动网络
	 */
	public static int GetNetype(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			return -1;
		}
		// Only wifi gives 1; any other connected type, such as mobile or ethernet, gives 2.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 2;
	}

	/**
	 * null或空内容
	 */
	public static boolean isNull(Object o) {
		// Uses toString, so any object whose text is empty also counts, e.g. an empty
		// StringBuilder.
		return o == null || o.toString().length() == 0;
	}

	/**
	 * 删除文件夹里的文件和子文件夹（不是文件夹时什么也不做）
	 */
	public static void deleteContents(File dir) {
		// listFiles returns null for a non-directory, which ends the recursion. Children are
		// emptied before they are deleted, the top directory itself is kept, and delete results
		// are ignored.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteContents(f);
			f.delete();
		}
	}
}
