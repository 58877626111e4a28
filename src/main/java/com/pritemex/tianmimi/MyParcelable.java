/*
 * Wraps a list of wait_child_item in a Serializable object so it can travel as one Intent extra;
 * the setter stores the given list reference.
 */
package com.pritemex.tianmimi;

import com.pritemex.tianmimi.my.wait_child_item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Intent传值
 */
public class MyParcelable implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<wait_child_item> list;
	public ArrayList<wait_child_item> getObject() {
		return list;
	}

	public void setObject(ArrayList<wait_child_item> object) {
		this.list = object;
	}
}
