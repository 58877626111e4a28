/*
 * Plain mutable record of one order-like entry: private fields, each read and written only through
 * its getter and setter pair, with no constructor logic, validation or cross-field checks. Callers
 * fill it field by field and read it back; nothing here derives one field from another, so
 * payable_amount, real_amount and order_amount are never reconciled. Money, point and time values
 * are held as String exactly as given, while ids, statuses and is_invoice are int.
 */
package com.pritemex.tianmimi.model;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with every int field at
 * 0 and every String field null until a setter runs.
 */
public class Source {
	/**
	 * Numeric key held as int; it reads 0 both when never set and when set to 0, so the two cases
	 * cannot be told apart.
	 */
	private int id;
	private String order_no;
	private String trade_no;
	private int user_id;
	private String user_name;
	private int payment_id;
	/**
	 * Status codes are stored as raw int values; no range or allowed set is checked, so any value
	 * passed to the setter is kept.
	 */
	private int payment_status;
	/**
	 * Time fields are text with no parsing, so their format is whatever the supplier used, and
	 * sorting them as strings only matches time order if that format allows it.
	 */
	private String payment_time;
	/**
	 * Fee and amount fields stay as String, so no rounding or number conversion happens here; a
	 * caller needing arithmetic must parse them and handle null or non-numeric text itself.
	 */
	private String payment_fee;
	private int express_id;
	private String express_no;
	private int express_status;
	private String express_time;
	private String express_fee;
	private String accept_name;
	private String post_code;
	private String telphone;
	private String mobile;
	private String email;
	private String area;
	private String address;
	private String message;
	private String remark;
	/**
	 * Kept as int rather than boolean, so any value may be stored; nothing here limits it to 0 and
	 * 1.
	 */
	private int is_invoice;
	private String invoice_taxes;
	private String invoice_title;
	private int status;
	private String add_time;
	private String confirm_time;
	private String complete_time;
	private String payable_amount;
	private String real_amount;
	private String order_amount;
	private String point;
	private String real_point;
	private String total_cost_price;
	/**
	 * Getters return the stored reference as is and setters replace it, null included; neither
	 * side trims or checks the value.
	 */
	public String getPayment_fee() {
		return payment_fee;
	}
	public void setPayment_fee(String payment_fee) {
		this.payment_fee = payment_fee;
	}
	public String getExpress_fee() {
		return express_fee;
	}
	public void setExpress_fee(String express_fee) {
		this.express_fee = express_fee;
	}
	public String getInvoice_taxes() {
		return invoice_taxes;
	}
	public void setInvoice_taxes(String invoice_taxes) {
		this.invoice_taxes = invoice_taxes;
	}
	public String getPayable_amount() {
		return payable_amount;
	}
	public void setPayable_amount(String payable_amount) {
		this.payable_amount = payable_amount;
	}
	public String getReal_amount() {
		return real_amount;
	}
	public void setReal_amount(String real_amount) {
		this.real_amount = real_amount;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getReal_point() {
		return real_point;
	}
	public void setReal_point(String real_point) {
		this.real_point = real_point;
	}
	public String getTotal_cost_price() {
		return total_cost_price;
	}
	public void setTotal_cost_price(String total_cost_price) {
		this.total_cost_price = total_cost_price;
	}
	/**
	 * The int accessors cannot signal absence; a getter on a field that was never set returns 0.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getTrade_no() {
		return trade_no;
	}
	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public int getPayment_id() {
		return payment_id;
	}
	public void setPayment_id(int payment_id) {
		this.payment_id = payment_id;
	}
	public int getPayment_status() {
		return payment_status;
	}
	public void setPayment_status(int payment_status) {
		this.payment_status = payment_status;
	}
	public String getPayment_time() {
		return payment_time;
	}
	public void setPayment_time(String payment_time) {
		this.payment_time = payment_time;
	}
	public int getExpress_id() {
		return express_id;
	}
	public void setExpress_id(int express_id) {
		this.express_id = express_id;
	}
	public String getExpress_no() {
		return express_no;
	}
	public void setExpress_no(String express_no) {
		this.express_no = express_no;
	}
	public int getExpress_status() {
		return express_status;
	}
	public void setExpress_status(int express_status) {
		this.express_status = express_status;
	}
	public String getExpress_time() {
		return express_time;
	}
	public void setExpress_time(String express_time) {
		this.express_time = express_time;
	}
	public String getAccept_name() {
		return accept_name;
	}
	public void setAccept_name(String accept_name) {
		this.accept_name = accept_name;
	}
	public String getPost_code() {
		return post_code;
	}
	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getIs_invoice() {
		return is_invoice;
	}
	public void setIs_invoice(int is_invoice) {
		this.is_invoice = is_invoice;
	}
	public String getInvoice_title() {
		return invoice_title;
	}
	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}
	/**
	 * Overall status is independent of payment_status and express_status; setting one never
	 * changes the others.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getConfirm_time() {
		return confirm_time;
	}
	public void setConfirm_time(String confirm_time) {
		this.confirm_time = confirm_time;
	}
	public String getComplete_time() {
		return complete_time;
	}
	public void setComplete_time(String complete_time) {
		this.complete_time = complete_time;
	}
	
}
