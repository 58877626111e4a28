/*
 * Extends InfoCategory with a parent id, a checked flag and a list of child categories, for
 * building a selectable category tree.
 */
package com.pritemex.tianmimi.suppliergoodslist;

import com.pritemex.tianmimi.InfoCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类，带子分类和选中状态
 */
public class InfoGoodsCategory extends InfoCategory {
	private int parent_id;
	/**
	 * transient, so Gson and Java serialization skip this field and the child list; the field
	 * initializer gives each new instance an empty list.
	 */
	private transient boolean checked;
	private transient List<InfoGoodsCategory> children_list = new ArrayList<InfoGoodsCategory>();

	public int getParent_id() {
		return parent_id;
	}

	public List<InfoGoodsCategory> getChildren_list() {
		return children_list;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
