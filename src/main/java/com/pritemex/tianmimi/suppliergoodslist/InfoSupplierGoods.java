/*
 * Holds one supplier product: id, category id, title, image, add time, five is_ flags and a
 * status, all read-only through getters. The flags and status are plain ints that this class does
 * not interpret, so callers compare them against the codes they expect.
 */
package com.pritemex.tianmimi.suppliergoodslist;

/**
 * 供应商商品
 */
public class InfoSupplierGoods {
	private int id;
	private int category_id;
	private String title;
	private String img_url;
	private String add_time;
	private int is_msg;
	private int is_top;
	private int is_sys;
	private int is_red;
	private int is_slide;
	private int status;

	public int getId() {
		return id;
	}

	public int getCategory_id() {
		return category_id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getAdd_time() {
		return add_time;
	}

	public int getIs_msg() {
		return is_msg;
	}

	public int getIs_top() {
		return is_top;
	}

	public int getIs_sys() {
		return is_sys;
	}

	public int getIs_red() {
		return is_red;
	}

	public int getIs_slide() {
		return is_slide;
	}

	public int getStatus() {
		return status;
	}
}
