/*
 * Plain data holder for one goods entry: id, image address, title, text, market price, own price
 * and vouchers, all kept as strings with no checks or conversion.
 */
package com.pritemex.tianmimi.domain;

/**
 * @desc 商品
 */
public class HomeGoodsInfo {
	// --商品ID
	private String goodsid;
	// --商品图片
	private String imageurl;
	// ---商品标题
	private String goodstitle;
	// ---商品内容
	private String goodscontent;
	// -.市场价
	private String marketprice;
	// --我的价格
	private String myprice;
	private String vouchers;

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getGoodstitle() {
		return goodstitle;
	}

	public void setGoodstitle(String goodstitle) {
		this.goodstitle = goodstitle;
	}

	public String getGoodscontent() {
		return goodscontent;
	}

	public void setGoodscontent(String goodscontent) {
		this.goodscontent = goodscontent;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getMyprice() {
		return myprice;
	}

	public void setMyprice(String myprice) {
		this.myprice = myprice;
	}

	public String getVouchers() {
		return vouchers;
	}

	public void setVouchers(String vouchers) {
		this.vouchers = vouchers;
	}

	/**
	 * The empty constructor leaves every field null until its setter is called.
	 */
	public HomeGoodsInfo() {
		super();
	}

	/**
	 * The arguments run in a different order from the fields, with goodsid last, so callers
	 * passing values by position must put the id at the end.
	 */
	public HomeGoodsInfo(String imageurl, String goodstitle, String goodscontent, String marketprice, String myprice, String vouchers,
			String goodsid) {
		super();
		this.imageurl = imageurl;
		this.goodstitle = goodstitle;
		this.goodscontent = goodscontent;
		this.marketprice = marketprice;
		this.myprice = myprice;
		this.vouchers = vouchers;
		this.goodsid = goodsid;
	}

}
