/*
 * One product category, read-only: a numeric id and its title.
 */
package com.pritemex.tianmimi;

/**
 * 商品分类(get_category_list)
 */
public class InfoCategory {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
