/*
 * Holds one purchased line of an order as plain data. It keeps the product name, image, price and
 * article ID as strings, along with the bought quantity, the spec, the short sale text and a flag
 * for whether the line may be reviewed. Values arrive through the constructor and are read or
 * replaced through paired getters and setters, with nothing computed or checked. It is
 * Serializable, so a whole instance can be passed where Java serialization is used.
 */
package com.pritemex.tianmimi.my;

import java.io.Serializable;

/**
 * 订单子的item
 */
public class wait_child_item implements Serializable {

    private String order_name;
    private String order_image;
    private String order_money;
    private String article_id;//文章ID

    private boolean Can_Comment;//是否可评论
    private int number;//购买数量；
    private String goods_specs;//商品规格
    private String subTilete;//售货简述

    /**
     * Fixed version stamp for Java serialization; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 6189335918806423837L;

    /**
     * Arguments are stored as given, with no null or range checks; the isCan_Comment argument
     * fills the Can_Comment field.
     */
    public wait_child_item(String order_name, String order_image, String order_money, String article_id, boolean isCan_Comment, int number, String goods_specs, String subTilete) {
        this.order_name = order_name;
        this.order_image = order_image;
        this.order_money = order_money;
        this.article_id = article_id;
        this.Can_Comment = isCan_Comment;
        this.number = number;
        this.goods_specs = goods_specs;
        this.subTilete = subTilete;
    }

    public String getGoods_specs() {
        return goods_specs;
    }

    public void setGoods_specs(String goods_specs) {
        this.goods_specs = goods_specs;
    }

    public String getSubTilete() {
        return subTilete;
    }

    public void setSubTilete(String subTilete) {
        this.subTilete = subTilete;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isCan_Comment() {
        return Can_Comment;
    }

    public void setCan_Comment(boolean can_Comment) {
        Can_Comment = can_Comment;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getOrder_image() {
        return order_image;
    }

    public void setOrder_image(String order_image) {
        this.order_image = order_image;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }
}
