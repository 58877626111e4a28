package Info;

import com.pritemex.tianmimi.model.HomeDemol;

/**
 * 商品(get_article_list_by_city的records)，字段同HomeDemol
 */
public class InfoGetArticle extends HomeDemol {
}
