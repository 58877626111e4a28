/*
 * Holds the data for one review row. That covers a product image URL and title, three integer
 * scores, the buyer's avatar URL, time, name and text, a reply flag, and the reply's avatar URL,
 * time, name and text. The constructor takes every field in that order, and getters and setters
 * expose each one. Nothing is checked, so any int or null is stored exactly as given.
 */
package com.pritemex.tianmimi.wait;

public class EvaluationItem {
	private String goodsUrl;
	private String goodsNmae;
	/**
	 * The adapter reads describe, attitude and speed as 0–5 scores, each choosing a heart
	 * drawable. Their sum chooses the rating label.
	 */
	private int describe;
	private int attitude;
	private int speed;
	private String avatarsUrl;
	/**
	 * Kept as a display string and put into a TextView unchanged. It is never parsed.
	 */
	private String userTiame;
	/**
	 * The adapter treats 1 as "has a reply". Any other value hides the reply block.
	 */
	private int is_reply;
	private String userName;
	private String content;
	private String AdministratorsUrl;
	private String AdministratorsTime;
	private String AdministratorsName;
	private String AdministratorsContent;
	/**
	 * Many neighbouring parameters share a type, so swapping two Strings or two ints still
	 * compiles and only shows up as wrong text on screen. Evaluation passes all fourteen arguments
	 * by position.
	 */
	public EvaluationItem(String goodsUrl, String goodsNmae, int describe,
			int attitude, int speed, String avatarsUrl, String userTiame,
			int is_reply, String userName, String content,
			String administratorsUrl, String administratorsTime,
			String administratorsName, String administratorsContent) {
		super();
		this.goodsUrl = goodsUrl;
		this.goodsNmae = goodsNmae;
		this.describe = describe;
		this.attitude = attitude;
		this.speed = speed;
		this.avatarsUrl = avatarsUrl;
		this.userTiame = userTiame;
		this.is_reply = is_reply;
		this.userName = userName;
		this.content = content;
		// The capitalised fields differ from the parameter names only in case, so they are
		// assigned without this.
		AdministratorsUrl = administratorsUrl;
		AdministratorsTime = administratorsTime;
		AdministratorsName = administratorsName;
		AdministratorsContent = administratorsContent;
	}
	public String getGoodsUrl() {
		return goodsUrl;
	}
	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}
	public String getGoodsNmae() {
		return goodsNmae;
	}
	public void setGoodsNmae(String goodsNmae) {
		this.goodsNmae = goodsNmae;
	}
	public int getDescribe() {
		return describe;
	}
	public void setDescribe(int describe) {
		this.describe = describe;
	}
	public int getAttitude() {
		return attitude;
	}
	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public String getAvatarsUrl() {
		return avatarsUrl;
	}
	public void setAvatarsUrl(String avatarsUrl) {
		this.avatarsUrl = avatarsUrl;
	}
	public String getUserTiame() {
		return userTiame;
	}
	public void setUserTiame(String userTiame) {
		this.userTiame = userTiame;
	}
	/**
	 * Returns the reply flag that getView checks against 1.
	 */
	public int getIs_reply() {
		return is_reply;
	}
	public void setIs_reply(int is_reply) {
		this.is_reply = is_reply;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAdministratorsUrl() {
		return AdministratorsUrl;
	}
	public void setAdministratorsUrl(String administratorsUrl) {
		AdministratorsUrl = administratorsUrl;
	}
	public String getAdministratorsTime() {
		return AdministratorsTime;
	}
	public void setAdministratorsTime(String administratorsTime) {
		AdministratorsTime = administratorsTime;
	}
	public String getAdministratorsName() {
		return AdministratorsName;
	}
	public void setAdministratorsName(String administratorsName) {
		AdministratorsName = administratorsName;
	}
	public String getAdministratorsContent() {
		return AdministratorsContent;
	}
	/**
	 * Setters change the item in place. A list that is already shown updates only after the
	 * adapter refreshes, because getView reads these fields on each call.
	 */
	public void setAdministratorsContent(String administratorsContent) {
		AdministratorsContent = administratorsContent;
	}
	
}
