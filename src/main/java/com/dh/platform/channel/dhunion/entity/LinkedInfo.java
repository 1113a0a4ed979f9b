package com.dh.platform.channel.dhunion.entity;

/**
 * One channel account bound to the current account: channel name, account name and id.
 */
public class LinkedInfo {
	public String channel;
	public String account;
	public String accountid;
}
