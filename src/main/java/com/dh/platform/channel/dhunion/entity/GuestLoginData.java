package com.dh.platform.channel.dhunion.entity;

/**
 * The server's answer to a guest login or a linked-info query: result (1 ok, 5 bound to a channel,
 * 20 new guest), the guest account, the channels bound to it and whether more may be bound.
 */
public class GuestLoginData {
	public int result;
	public LoginData data;
	public LinkedInfo[] bindChannel;
	public boolean canBind;
}
