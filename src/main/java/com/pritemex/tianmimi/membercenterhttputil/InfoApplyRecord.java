/*
 * Holds one application record from the records array of the application-record reply.
 * apply_business_record builds each instance with Gson from a JSON object, so the field names, not
 * the accessors, decide which JSON keys are filled. Keys missing from the JSON leave numeric
 * fields at 0 and strings at null.
 */
package com.pritemex.tianmimi.membercenterhttputil;

public class InfoApplyRecord {

    private int id;
    private String orderid;
    private String user_name;
    private String referee_user_name;
    /**
     * apply_type and pay_type are ints here, although applyBusiness sends the apply type and
     * payment id as strings. A non-numeric value in the reply makes the Gson mapping throw.
     */
    private int apply_type;
    /**
     * The amount is held as a float, so values read from JSON keep only float precision.
     */
    private float apply_money;
    private int pay_type;
    private String remark;
    private int back_point;
    /**
     * Dates are kept as the raw strings from the reply, and nothing here parses them.
     */
    private String apply_date;
    /**
     * apply_status is a plain int, and this class gives its values no meaning.
     */
    private int apply_status;
    private String opr_date;
    private String opr_user;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getApply_type() {
        return apply_type;
    }

    public void setApply_type(int apply_type) {
        this.apply_type = apply_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public float getApply_money() {
        return apply_money;
    }

    public void setApply_money(float apply_money) {
        this.apply_money = apply_money;
    }

    public int getBack_point() {
        return back_point;
    }

    public void setBack_point(int back_point) {
        this.back_point = back_point;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getApply_date() {
        return apply_date;
    }

    public void setApply_date(String apply_date) {
        this.apply_date = apply_date;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getApply_status() {
        return apply_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public String getOpr_date() {
        return opr_date;
    }

    public void setOpr_date(String opr_date) {
        this.opr_date = opr_date;
    }

    public String getReferee_user_name() {
        return referee_user_name;
    }

    public void setReferee_user_name(String referee_user_name) {
        this.referee_user_name = referee_user_name;
    }

    public String getOpr_user() {
        return opr_user;
    }

    public void setOpr_user(String opr_user) {
        this.opr_user = opr_user;
    }

}
