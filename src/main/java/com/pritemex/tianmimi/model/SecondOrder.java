/*
 * Plain data holder for one second-level order: private fields with get_/set_ accessors named
 * after them and no other logic. The ints _user_id, _orderstatus, _express_id and _express_status
 * are set to 0 explicitly, and _id also starts at 0 as an int field. The float amounts start at
 * 0.0 and every string, including order numbers and times, starts as null.
 */
package com.pritemex.tianmimi.model;

public class SecondOrder {

    private int _id;

    private String _order_no;//订单号

    /**
     * _sec_order_no is stored apart from _order_no, and nothing here links the two or checks them
     * against each other.
     */
    private String _sec_order_no;//二级订单号

    private int _user_id=0;

    private String _user_name;//用户名

    private int _orderstatus=0;//状态

    /**
     * _order_amount and _express_fee are floats, so money values are held only approximately.
     */
    private float _order_amount;

    private String _date;

    /**
     * _express_id and _express_status stay 0 until set, and the class gives no meaning to
     * particular values.
     */
    private int _express_id=0;

    private int _express_status=0;

    /**
     * _express_no is kept as text, so any leading zeros are preserved.
     */
    private String _express_no;

    private float _express_fee;

    /**
     * _date and _express_time are raw strings with no format enforced.
     */
    private String _express_time;

    /**
     * _postphone is a plain string with no format check.
     */
    private String _postphone;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_order_no() {
        return _order_no;
    }

    public void set_order_no(String _order_no) {
        this._order_no = _order_no;
    }

    public String get_sec_order_no() {
        return _sec_order_no;
    }

    public void set_sec_order_no(String _sec_order_no) {
        this._sec_order_no = _sec_order_no;
    }

    public int get_user_id() {
        return _user_id;
    }

    public void set_user_id(int _user_id) {
        this._user_id = _user_id;
    }

    public String get_user_name() {
        return _user_name;
    }

    public void set_user_name(String _user_name) {
        this._user_name = _user_name;
    }

    public int get_orderstatus() {
        return _orderstatus;
    }

    public void set_orderstatus(int _orderstatus) {
        this._orderstatus = _orderstatus;
    }

    public float get_order_amount() {
        return _order_amount;
    }

    public void set_order_amount(float _order_amount) {
        this._order_amount = _order_amount;
    }

    public String get_date() {
        return _date;
    }

    public void set_date(String _date) {
        this._date = _date;
    }

    public int get_express_id() {
        return _express_id;
    }

    public void set_express_id(int _express_id) {
        this._express_id = _express_id;
    }

    public int get_express_status() {
        return _express_status;
    }

    public void set_express_status(int _express_status) {
        this._express_status = _express_status;
    }

    public String get_express_no() {
        return _express_no;
    }

    public void set_express_no(String _express_no) {
        this._express_no = _express_no;
    }

    public float get_express_fee() {
        return _express_fee;
    }

    public void set_express_fee(float _express_fee) {
        this._express_fee = _express_fee;
    }

    public String get_express_time() {
        return _express_time;
    }

    public void set_express_time(String _express_time) {
        this._express_time = _express_time;
    }

    public String get_postphone() {
        return _postphone;
    }

    public void set_postphone(String _postphone) {
        this._postphone = _postphone;
    }


}
