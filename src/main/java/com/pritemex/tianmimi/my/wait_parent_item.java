/*
 * Holds the header of one order as plain data: its number, time, total, pay status, pay ID, point
 * value, express number and total item count, all as strings. The constructor fills every field,
 * and paired getters and setters read or replace them without conversion or checks. Unlike the
 * child item type, it does not implement Serializable.
 */
package com.pritemex.tianmimi.my;

public class wait_parent_item {


    private String OrderNumber;              //订单号
    private String OrderTime;                //订单时间
    private String OrderMoney;               //订单总金额
    private String OrederZhuangTai;          //订单支付状态
    private String PayId;

    private String real_point;

    private String express_no;               //物流单号


    /**
     * A count held as a string, so callers must parse it before doing arithmetic; no numeric check
     * is made here.
     */
    private String allGoods; //订单总商品个数

    /**
     * Parameter order differs from field order: allGoods comes before express_no here, so callers
     * must pass the item count seventh and the express number last.
     */
    public wait_parent_item(String orderNumber, String orderTime, String orderMoney, String orederZhuangTai, String payId, String real_point, String allGoods, String express_no) {
        OrderNumber = orderNumber;
        OrderTime = orderTime;
        OrderMoney = orderMoney;
        OrederZhuangTai = orederZhuangTai;
        PayId = payId;
        this.real_point = real_point;
        this.allGoods = allGoods;
        this.express_no = express_no;
    }

    public String getExpress_no() {
        return express_no;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }

    public String getAllGoods() {
        return allGoods;
    }

    public void setAllGoods(String allGoods) {
        this.allGoods = allGoods;
    }

    public String getReal_point() {
        return real_point;
    }

    public void setReal_point(String real_point) {
        this.real_point = real_point;
    }

    public String getPayId() {
        return PayId;
    }

    public void setPayId(String payId) {
        PayId = payId;
    }

    public String getOrederZhuangTai() {
        return OrederZhuangTai;
    }

    public void setOrederZhuangTai(String orederZhuangTai) {
        OrederZhuangTai = orederZhuangTai;
    }

    public String getOrderMoney() {
        return OrderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        OrderMoney = orderMoney;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }
}
