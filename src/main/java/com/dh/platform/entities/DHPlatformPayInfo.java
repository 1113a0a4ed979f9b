/*
 * Holds the game's pay request behind getters only, with no setters. A field the parsed data
 * leaves unset keeps its default: proNum 1, region -1, other ints 0 and strings null.
 */
package com.dh.platform.entities;

/**
 * The game's pay request, parsed from its JSON. price is in fen; region -1 means not set.
 */
public class DHPlatformPayInfo {
	private String uid;
	private String uname;
	private int areaId;
	private int roleId;
	private String proId;
	private String proName;
	/**
	 * A request that gives no count buys one item.
	 */
	private int proNum = 1;
	/**
	 * In fen, so 600 means 6.00 yuan.
	 */
	private int price;
	private String currency;
	private String remark;
	private String memo;
	private String sdk_memo;
	private int region = -1;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public int getAreaId() {
		return areaId;
	}

	public int getRoleId() {
		return roleId;
	}

	public String getProId() {
		return proId;
	}

	public String getProName() {
		return proName;
	}

	public int getProNum() {
		return proNum;
	}

	public int getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public String getRemark() {
		return remark;
	}

	public String getMemo() {
		return memo;
	}

	public String getSdk_memo() {
		return sdk_memo;
	}

	public int getRegion() {
		return region;
	}
}
