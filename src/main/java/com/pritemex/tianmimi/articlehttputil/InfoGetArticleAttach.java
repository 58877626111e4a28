package com.pritemex.tianmimi.articlehttputil;

/**
 * 文章的附件信息
 */
public class InfoGetArticleAttach {
}
