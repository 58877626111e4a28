/*
 * Read-only fields of one product review together with the shop's reply. Every value is a string,
 * point and both times included, so callers parse or format them themselves.
 */
package com.pritemex.tianmimi.model;

/**
 * 商品评论 (comment_list 返回的一条)
 */
public class CommentsDemol2 {

    private String user_name;
    private String avatar;
    private String group_title;
    /**
     * Kept as text, so any numeric use needs parsing first.
     */
    private String point;
    private String content;
    private String add_time;
    private String reply_content;
    private String reply_time;

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGroup_title() {
        return group_title;
    }

    public String getPoint() {
        return point;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getReply_content() {
        return reply_content;
    }

    public String getReply_time() {
        return reply_time;
    }
}
