package com.dh.platform.entities;

/**
 * The game's role data, parsed from the JSON of setGameUserInfo.
 */
public class DHPlatformGameUserInfo {
	public String uid;
	public String roleId;
	public String roleName;
	public String roleLevel;
	public String areaId;
	public String areaName;
	public String vipLevel;
}
