/*
 * Gson model of a cart total returned by the cart-total request: amounts, counts and points.
 */
package Info;

public class InfoGetCartTotal {

	/**
	 * All values are strings. Gson accepts JSON numbers into String fields, so callers must parse
	 * them before doing arithmetic, and an absent key leaves null.
	 */
	private String real_amount;
	private String payable_amount;
	private String total_num;
	private String total_point;
	private String total_quantity;
	
	public String getReal_amount() {
		return real_amount;
	}
	public void setReal_amount(String real_amount) {
		this.real_amount = real_amount;
	}
	public String getPayable_amount() {
		return payable_amount;
	}
	public void setPayable_amount(String payable_amount) {
		this.payable_amount = payable_amount;
	}
	public String getTotal_num() {
		return total_num;
	}
	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}
	public String getTotal_point() {
		return total_point;
	}
	public void setTotal_point(String total_point) {
		this.total_point = total_point;
	}
	public String getTotal_quantity() {
		return total_quantity;
	}
	public void setTotal_quantity(String total_quantity) {
		this.total_quantity = total_quantity;
	}
	
	
}
