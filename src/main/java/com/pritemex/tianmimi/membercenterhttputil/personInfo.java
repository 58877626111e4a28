/*
 * One recommended member as read-only strings. RecommenderOfMyActivity receives a list of these
 * from ApplyBusinessHttpUtil and appends each page to its adapter.
 */
package com.pritemex.tianmimi.membercenterhttputil;

public class personInfo {

    private String user_name;
    private String area;
    private String mobile;
    private String group_id;

    public String getUser_name() {
        return user_name;
    }

    public String getArea() {
        return area;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGroup_id() {
        return group_id;
    }
}
