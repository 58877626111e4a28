/*
 * Wraps a raw server date string. Each getter reformats it through the DataUtil singleton on every
 * call, with no caching.
 */
package com.pritemex.tianmimi;

import com.pritemex.tianmimi.util.DataUtil;

/**
 * 服务器时间(如"/Date(1450000000000)/")转为显示的日期
 */
public class MyDate {
	private String date;

	public MyDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return DataUtil.getDataUtil().offStringToDate(date);
	}

	public String getDateNoH() {
		return DataUtil.getDataUtil().offDateForDate(date);
	}
}
