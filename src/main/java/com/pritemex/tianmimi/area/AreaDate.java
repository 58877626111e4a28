/*
 * Holds a list of Preference objects in a shared static instance. getAreaDate creates that
 * instance on its first call and returns the same one afterwards.
 */
package com.pritemex.tianmimi.area;

import android.preference.Preference;

import java.util.List;

public class AreaDate {

	public static AreaDate mAreaDate = null;

	public AreaDate getAreaDate() {
		if (mAreaDate == null) {
			mAreaDate = new AreaDate();
		}
		return mAreaDate;
	}

	private List<Preference> list;

	public List<Preference> getList() {
		return list;
	}

	public void setList(List<Preference> list) {
		this.list = list;
	}

}
