/*
 * Plain data holder for one comment entry: private fields with matching get_/set_ accessors and no
 * other logic. Numeric ids and flags start at 0 unless set, while the text fields start as null,
 * so a reader must handle null text.
 */
package com.pritemex.tianmimi.model;

public class CommentsDemol {

    /**
     * _id has no initializer, but as an int field it still starts at 0 like the others.
     */
    private int _id;


    private int _channel_id=0;//文章类别

    private int _article_id=0;//商品或文章id

    /**
     * _parent_id and _user_id stay 0 until set, and nothing here checks that they refer to
     * existing entries.
     */
    private int _parent_id=0;

    private int _user_id=0;

    private String _user_name;

    private String _user_ip;

    private String _content;

    /**
     * _is_lock and _is_reply are ints rather than booleans, so any integer is accepted, and this
     * class gives no meaning to particular values.
     */
    private int _is_lock=0;

    /**
     * Times such as _add_time and _reply_time are kept as plain strings with no format enforced.
     */
    private String _add_time;

    private int _is_reply=0;

    /**
     * _reply_content and _reply_time do not depend on _is_reply, and setting one never changes the
     * others.
     */
    private String _reply_content;

    private String _reply_time;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int get_channel_id() {
        return _channel_id;
    }

    public void set_channel_id(int _channel_id) {
        this._channel_id = _channel_id;
    }

    public int get_article_id() {
        return _article_id;
    }

    public void set_article_id(int _article_id) {
        this._article_id = _article_id;
    }

    public int get_parent_id() {
        return _parent_id;
    }

    public void set_parent_id(int _parent_id) {
        this._parent_id = _parent_id;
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

    public String get_user_ip() {
        return _user_ip;
    }

    public void set_user_ip(String _user_ip) {
        this._user_ip = _user_ip;
    }

    public String get_content() {
        return _content;
    }

    public void set_content(String _content) {
        this._content = _content;
    }

    public int get_is_lock() {
        return _is_lock;
    }

    public void set_is_lock(int _is_lock) {
        this._is_lock = _is_lock;
    }

    public String get_add_time() {
        return _add_time;
    }

    public void set_add_time(String _add_time) {
        this._add_time = _add_time;
    }

    public int get_is_reply() {
        return _is_reply;
    }

    public void set_is_reply(int _is_reply) {
        this._is_reply = _is_reply;
    }

    public String get_reply_content() {
        return _reply_content;
    }

    public void set_reply_content(String _reply_content) {
        this._reply_content = _reply_content;
    }

    public String get_reply_time() {
        return _reply_time;
    }

    public void set_reply_time(String _reply_time) {
        this._reply_time = _reply_time;
    }

}
