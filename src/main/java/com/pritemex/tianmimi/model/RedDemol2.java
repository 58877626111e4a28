/*
 * One read-only red-packet entry: a user name, the date as text and the amount as a float.
 */
package com.pritemex.tianmimi.model;

public class RedDemol2 {

    private String user_name;

    private String date;

    private float money;

    public String getUser_name() {
        return user_name;
    }

    public String getDate() {
        return date;
    }

    public float getMoney() {
        return money;
    }
}
