/*
 * Lazily created single shared instance that only holds paging fields, an order value and an
 * article-list URL; it sends no requests itself.
 */
package com.pritemex.tianmimi.more;

public class MoreHttpUtil {
	public static MoreHttpUtil mMoreHttpUtil=null;
	public static MoreHttpUtil getMoreHttpUtil (){
		if(mMoreHttpUtil==null)
			mMoreHttpUtil=new MoreHttpUtil();
		return mMoreHttpUtil;
	}
	private int page_index,page_size,category_id,channel_id;
	private String order = "idReplacedesc";
	private String url_get_article="http://shop.example/api/app/article.asmx/get_list";

	
}
