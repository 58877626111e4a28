package com.pritemex.tianmimi.articlehttputil;

import com.pritemex.tianmimi.model.HomeDemol;

/**
 * 文章内容(get_article的source)，字段同HomeDemol
 */
public class InfoGetArticle extends HomeDemol {
}
