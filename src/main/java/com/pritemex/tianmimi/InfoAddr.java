package com.pritemex.tianmimi;

/**
 * 收货地址
 */
public class InfoAddr {

	/**
	 * Starts as "0", so an address that never had setId called still reports an id.
	 */
	private String id = "0";
	/**
	 * From here to address there are only getters, so these fields cannot be changed through this
	 * class.
	 */
	private String accept_name;
	private String mobile;
	private String telphone;
	private String email;
	private String post_code;
	private String area;
	private String address;
	/**
	 * An int flag rather than a boolean, and it is the only field besides id with a setter.
	 */
	private int is_default;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccept_name() {
		return accept_name;
	}
	public String getMobile() {
		return mobile;
	}
	public String getTelphone() {
		return telphone;
	}
	public String getEmail() {
		return email;
	}
	public String getPost_code() {
		return post_code;
	}
	public String getArea() {
		return area;
	}
	public String getAddress() {
		return address;
	}
	public int getIs_default() {
		return is_default;
	}
	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}
}
