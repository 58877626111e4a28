/*
 * Plain Gson model of an article's extra goods fields, such as sales, origin, weight, stock and
 * prices, exposing each through a getter and setter.
 */
package Info;

public class InfoGetArticleFields {

	private String sales;//销量
	private String mobile_img_url;
	private String remark_test;//商品属性
	/**
	 * With Gson's default naming the JSON keys must be "Area" and "Weight", capitals included,
	 * since fields map by exact name.
	 */
	private String Area;//原产地
	private String Weight;//重量
	private String sub_title;
	private String goods_no;
	/**
	 * Sales and stock are kept as text, so Gson stores the server's value unparsed; the prices and
	 * point are floats and stay 0 when absent.
	 */
	private String stock_quantity;
	/**
	 * A float holds about seven significant digits, so a price of 123456.78 is stored as
	 * 123456.78125.
	 */
	private float cost_price;
	private float market_price;
	private float sell_price;
	private float point;
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	public String getMobile_img_url() {
		return mobile_img_url;
	}
	public void setMobile_img_url(String mobile_img_url) {
		this.mobile_img_url = mobile_img_url;
	}
	public String getRemark_test() {
		return remark_test;
	}
	public void setRemark_test(String remark_test) {
		this.remark_test = remark_test;
	}
	public String getArea() {
		return Area;
	}
	public void setArea(String area) {
		Area = area;
	}
	public String getWeight() {
		return Weight;
	}
	public void setWeight(String weight) {
		Weight = weight;
	}
	public String getSub_title() {
		return sub_title;
	}
	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
	public String getGoods_no() {
		return goods_no;
	}
	public void setGoods_no(String goods_no) {
		this.goods_no = goods_no;
	}
	public String getStock_quantity() {
		return stock_quantity;
	}
	public void setStock_quantity(String stock_quantity) {
		this.stock_quantity = stock_quantity;
	}
	public float getCost_price() {
		return cost_price;
	}
	public void setCost_price(float cost_price) {
		this.cost_price = cost_price;
	}
	public float getMarket_price() {
		return market_price;
	}
	public void setMarket_price(float market_price) {
		this.market_price = market_price;
	}
	public float getSell_price() {
		return sell_price;
	}
	public void setSell_price(float sell_price) {
		this.sell_price = sell_price;
	}
	public float getPoint() {
		return point;
	}
	public void setPoint(float point) {
		this.point = point;
	}
	
}
