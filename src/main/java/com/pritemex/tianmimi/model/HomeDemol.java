/*
 * Plain data holder for one item's listing and product details: private fields with get/set
 * accessors and no other logic, so any value, including null, is stored as given. id, category_id,
 * row_number, click and sort_id are ints, and the three prices and point are floats. Everything
 * else, including flags, status and stock, is kept as text. Each accessor reads or writes exactly
 * one field and none derives or checks anything.
 */
package com.pritemex.tianmimi.model;

public class HomeDemol {
    /**
     * id and category_id start at 0 when not set, so 0 cannot be told apart from a missing value.
     */
    private int id;

    private int category_id;

    /**
     * As an int, row_number reads 0 until it is set.
     */
    private int row_number;//行数

    /**
     * channel_id is a String, unlike the numeric ids beside it, so it must be compared as text.
     */
    private String channel_id;

    private String call_index;

    private String link_url;

    private String title;

    private String sub_title;

    private String img_url;

    /**
     * zhaiyao keeps that name and is reached through getZhaiyao and setZhaiyao.
     */
    private String zhaiyao;

    private String seo_title;

    private String seo_description;

    private String tags;

    private String content;

    /**
     * stock_quantity is text, so any numeric use needs a parse by the caller, and that parse fails
     * for empty or non-numeric text.
     */
    private String stock_quantity;

    private float cost_price;//价格

    /**
     * market_price and sell_price are floats like cost_price, so a value such as 0.1 is stored
     * only approximately and sums of many prices can drift slightly.
     */
    private float market_price;
    private float sell_price;

    private String goods_no;


    /**
     * point is a float as well, so fractional values are kept.
     */
    private float point;

    /**
     * The is_ flags here are strings, not booleans, and no value is checked or normalized.
     */
    private String is_msg;

    private String is_slide;

    private String is_top;

    private String is_sys;

    /**
     * click and sort_id default to 0, and sort_id drives no ordering inside this class.
     */
    private int click;

    private int sort_id;

    private String user_name;

    /**
     * add_time and update_time are unparsed strings.
     */
    private String add_time;

    private String update_time;

    /**
     * status is stored as text, with no set of allowed values kept here.
     */
    private String status;

    private String server_attitude;


    private String delivery_speed;
    /**
     * The field is capitalized as Area while its accessors are getArea and setArea. setArea
     * assigns without this because its parameter name differs from the field only in case.
     */
    private String Area;//区域
    /**
     * remark_test is a plain text field with accessors and gets no special handling here.
     */
    private String remark_test;
    private String product_conformity; // 商品一致性
    /**
     * mobile_img_url is stored apart from img_url, and neither falls back to the other when empty.
     */
    private String mobile_img_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getGoods_no() {
        return goods_no;
    }

    public void setGoods_no(String goods_no) {
        this.goods_no = goods_no;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getZhaiyao() {
        return zhaiyao;
    }

    public void setZhaiyao(String zhaiyao) {
        this.zhaiyao = zhaiyao;
    }

    public String getCall_index() {
        return call_index;
    }

    public void setCall_index(String call_index) {
        this.call_index = call_index;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getSell_price() {
        return sell_price;
    }

    public void setSell_price(float sell_price) {
        this.sell_price = sell_price;
    }

    public String getSeo_description() {
        return seo_description;
    }

    public void setSeo_description(String seo_description) {
        this.seo_description = seo_description;
    }

    public int getRow_number() {
        return row_number;
    }

    public void setRow_number(int row_number) {
        this.row_number = row_number;
    }

    public String getDelivery_speed() {
        return delivery_speed;
    }

    public void setDelivery_speed(String delivery_speed) {
        this.delivery_speed = delivery_speed;
    }

    public int getSort_id() {
        return sort_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    public String getRemark_test() {
        return remark_test;
    }

    public void setRemark_test(String remark_test) {
        this.remark_test = remark_test;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public float getCost_price() {
        return cost_price;
    }

    public void setCost_price(float cost_price) {
        this.cost_price = cost_price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getSeo_title() {
        return seo_title;
    }

    public void setSeo_title(String seo_title) {
        this.seo_title = seo_title;
    }

    public String getServer_attitude() {
        return server_attitude;
    }

    public void setServer_attitude(String server_attitude) {
        this.server_attitude = server_attitude;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getIs_msg() {
        return is_msg;
    }

    public void setIs_msg(String is_msg) {
        this.is_msg = is_msg;
    }

    public float getMarket_price() {
        return market_price;
    }

    public void setMarket_price(float market_price) {
        this.market_price = market_price;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getStock_quantity() {
        return stock_quantity;
    }

    public void setStock_quantity(String stock_quantity) {
        this.stock_quantity = stock_quantity;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_slide() {
        return is_slide;
    }

    public void setIs_slide(String is_slide) {
        this.is_slide = is_slide;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getProduct_conformity() {
        return product_conformity;
    }

    public void setProduct_conformity(String product_conformity) {
        this.product_conformity = product_conformity;
    }

    public String getIs_sys() {
        return is_sys;
    }

    public void setIs_sys(String is_sys) {
        this.is_sys = is_sys;
    }

    public String getMobile_img_url() {
        return mobile_img_url;
    }

    public void setMobile_img_url(String mobile_img_url) {
        this.mobile_img_url = mobile_img_url;
    }
}
