package com.dh.platform.channel.dhunion.entity;

/**
 * The guest account in a guest login answer.
 */
public class LoginData {
	public int id;
	public String token;
	public String mobileinfo;
	public String account;
	public long timestamp;
	public String sign;
	public String accountview;
}
