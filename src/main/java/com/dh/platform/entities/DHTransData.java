/*
 * Carries one order's fields as strings, which the caller sets one by one, and turns them into two
 * form maps for HTTP posts. The request form adds names, currency, remark and region. The check
 * form instead carries dhorder, the server's order id. id keys the order in the store. Null fields
 * are sent as empty strings.
 */
package com.dh.platform.entities;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One order as it travels to the server and into the order store. getRequestOrderData is the form
 * that asks the server for an order, getServerData the form that checks an order.
 */
public class DHTransData {
	/**
	 * The order's key in the order store. DHTransService deletes the stored order by this value.
	 */
	private long id;
	private String gameid;
	private String areaid;
	private String userid;
	private String username;
	private String roleid;
	private String proid;
	private String proname;
	private String pronum;
	private String price;
	private String channel;
	private String memo;
	private String sdkmemo;
	private String payurl;
	public String currency;
	public String remark;
	public int region;
	public String dhorder;
	public boolean isSDKOrder;
	/**
	 * Transient, so Java serialization and Gson skip it, and a copy read back starts again at 0.
	 */
	public transient int retryCount;

	public ConcurrentHashMap<String, String> getRequestOrderData() {
		ConcurrentHashMap<String, String> form = new ConcurrentHashMap<String, String>();
		put(form, "action", "requestorder");
		put(form, "gameid", gameid);
		put(form, "areaid", areaid);
		put(form, "userid", userid);
		put(form, "username", username);
		put(form, "roleid", roleid);
		put(form, "proid", proid);
		put(form, "proname", proname);
		put(form, "pronum", pronum);
		put(form, "price", price);
		put(form, "channel", channel);
		put(form, "memo", memo);
		put(form, "sdkmemo", sdkmemo);
		put(form, "currency", currency);
		put(form, "remark", remark);
		// region is an int and so never null. If it was never set it is sent as "0".
		put(form, "region", region + "");
		return form;
	}

	public ConcurrentHashMap<String, String> getServerData() {
		ConcurrentHashMap<String, String> form = new ConcurrentHashMap<String, String>();
		// The check form adds dhorder and leaves out username, proname, currency, remark and
		// region.
		put(form, "action", "checkorder");
		put(form, "dhorder", dhorder);
		put(form, "gameid", gameid);
		put(form, "areaid", areaid);
		put(form, "userid", userid);
		put(form, "roleid", roleid);
		put(form, "proid", proid);
		put(form, "pronum", pronum);
		put(form, "price", price);
		put(form, "channel", channel);
		put(form, "memo", memo);
		put(form, "sdkmemo", sdkmemo);
		return form;
	}

	// ConcurrentHashMap takes no null values: unset fields are sent empty.
	private static void put(ConcurrentHashMap<String, String> form, String key, String value) {
		// Without the empty-string fallback, ConcurrentHashMap.put would throw
		// NullPointerException for any unset field.
		form.put(key, value == null ? "" : value);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getProid() {
		return proid;
	}

	public void setProid(String proid) {
		this.proid = proid;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public void setPronum(String pronum) {
		this.pronum = pronum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setSdkmemo(String sdkmemo) {
		this.sdkmemo = sdkmemo;
	}

	public String getPayurl() {
		return payurl;
	}

	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}

	@Override
	public String toString() {
		// Used in DHTransService's log lines. It lists only the fields that identify the order and
		// its state, leaving out names and memos.
		return "DHTransData{id=" + id + ", dhorder=" + dhorder + ", userid=" + userid + ", proid=" + proid
				+ ", price=" + price + ", channel=" + channel + ", payurl=" + payurl + ", retry=" + retryCount + "}";
	}
}
