/*
 * Shared names for analytics events and their parameters, which each channel maps onto its
 * provider's own keys. TUTORIAL's value is spelled "turtorial", and callers must send that exact
 * string for the Facebook tutorial mapping to match. Revenue is expected in fen as an Integer, and
 * currency as an ISO 4217 code.
 */
package com.dh.analysis.event;

import com.dh.DHSDKConst;

public class AnalysisEventConst extends DHSDKConst {

	public class EventName {
		public static final String LOGIN = "login"; // 登录	
		public static final String PAY = "pay"; // 支付	 
		public static final String LEVEL_UP = "levelup"; // 角色等级提升
		public static final String SIGN_UP = "signup"; // 注册
		public static final String TUTORIAL = "turtorial"; //新手引导
		public static final String PAY_REQUEST = "payRequest"; // 支付请求
		public static final String PAY_SUCCESS = "paySuccess"; // 支付成功
	}

	public class EventParam {
		public static final String UID = "uid"; // 用户id
		public static final String REVENUE = "revenue"; // 充值项商品价格（单位：分）
		public static final String CURRENCY = "currency"; // 货币名称（ISO 4217，CNY、USD）
		public static final String CHANNEL = "channel"; // 支付渠道
		public static final String ORDER_ID = "orderId"; // 订单id
		public static final String LEVEL = "level"; // 角色等级
		public static final String CONTENT_TYPE = "contentType"; // 充值项类型
		public static final String CONTENT_ID = "contentId"; // 充值项ID
		/******************额外参数**********************/
		public static final String GAME_SERVER = "gameServer";
		public static final String MEMO = "memo";
	}
}
