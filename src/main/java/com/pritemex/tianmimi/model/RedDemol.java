/*
 * One red-packet record: a type flag, the send time as text and the amount as a float.
 */
package com.pritemex.tianmimi.model;

public class RedDemol {

    private int status;//0 觅觅卷红包 1 现金红包

    private String sendtime;

    private float money;

    public int getStatus() {
        return status;
    }

    public String getSendtime() {
        return sendtime;
    }

    public float getMoney() {
        return money;
    }
}
