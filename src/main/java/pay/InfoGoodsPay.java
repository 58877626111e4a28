/*
 * One ordered line of goods data, article id, goods id and quantity, writable through setters and
 * never read here.
 */
package pay;

/**
 * 下单商品（goodsJson）
 */
public class InfoGoodsPay {

	private int article_id;
	private int goods_id;
	private int quantity;

	public void set_article_id(int article_id) {
		this.article_id = article_id;
	}
	public void set_goods_id(int goods_id) {
		this.goods_id = goods_id;
	}
	public void set_quantity(int quantity) {
		this.quantity = quantity;
	}
}
