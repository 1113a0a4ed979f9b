/*
 * Collects the string key names that channel and platform integrations read, grouped into one
 * nested holder per channel, while ChannelConfig itself adds nothing beyond what it inherits from
 * DHScheme. Every member is a compile-time String constant, so callers read them as
 * ChannelConfig.XxxKeys.name without creating any instance. The holders keep no state and need no
 * call order. Several holders reuse the same field name, such as appKey or appId, for different
 * strings: DhPluginKeys.appKey is "dh_appKey" while MumayiKeys.appKey is "mumayi_appKey". A key
 * must therefore always be read through its holder class.
 */
package com.dh.platform.channel;

import com.dh.framework.config.DHScheme;
import com.dh.plugin.DHPluginScheme;

public class ChannelConfig extends DHScheme {

	/**
	 * EmptyKeys declares no members, so referencing it yields no key at all.
	 */
	public final class EmptyKeys {	}
	/**
	 * Unlike the other holders, DhPluginKeys is an inner class that extends
	 * DHPluginScheme.Platform, so accessible static members of that class are also reachable
	 * through it alongside the dh_ names below; its static fields are legal in an inner class
	 * because each one is a constant expression.
	 */
	public class DhPluginKeys extends DHPluginScheme.Platform {

		/**
		 * Most strings here carry the dh_ prefix, but isCp, openPay, isLandScape, gameActivityName
		 * and gameMoneyName map to unprefixed strings, and a field name does not always equal its
		 * string (isCp is "isCP"), so copy the string, not the field name, when the raw key is
		 * needed.
		 */
		public static final String
				SERVER_ID = "dh_serverId",
				appKey = "dh_appKey",

		center = "dh_center",
				guestChannelId = "dh_guestChannelId",
				mode = "dh_mode",
				platform = "dh_platform",
				appId = "dh_appId",
				channelId = "dh_channelId",
				regCode = "dh_regCode",
				isCp = "isCP",
				openPay = "openPay",
				isLandScape = "isLandScape",
				gameActivityName = "gameAcitivityName",
				gameMoneyName = "gameMoneyName",
				mainChannel = "dh_mainchannel",
				secondaryChannel = "dh_secochannel",
				signinType = "dh_signinType",
				payType = "dh_payType", guest = "dh_guest";

		/**
		 * Built from center at compile time, so it evaluates to "dh_center_logout" and follows any
		 * change to center.
		 */
		public static final String centerLogout = center + "_logout";	// 中心的登销协议
	}

	/**
	 * 微信、QQ相关key
	 */
	public final class WxQqKeys {
		/**
		 * These key strings are upper case with no channel prefix, unlike most holders.
		 */
		public static final String
			wxAppId = "WX_APP_ID",
			qqAppId = "QQ_APP_ID",
			offerId = "OFFER_ID";
	}

	/**
	 * 木蚂蚁渠道相关key
	 */
	public final class MumayiKeys {
		public static final String
				appKey = "mumayi_appKey";
	}

	/**
	 * sy37渠道相关key
	 */
	public final class Sy37Keys {
		public static final String
				appKey = "sy37_appKey";
	}

	/**
	 * kkyx渠道相关key
	 */
	public final class KkyxKeys {
		public static final String
				gameId = "kkyx_gameId";
	}

	/**
	 * mz渠道相关key
	 */
	public final class MzKeys {
		public static final String
				appKey = "mz_appKey",
				appId = "mz_appId";
	}

	/**
	 * AmigoKeys and the holders after it follow the same prefix_name pattern without a doc
	 * comment.
	 */
	public final class AmigoKeys {
		public static final String
				apiKey = "amigo_apiKey",
				secretKey = "amigo_secretKey";
	}

	/**
	 * ju渠道相关key
	 */
	public final class JuKeys {
		public static final String
				cpId = "ju_cpId",
				gameId = "ju_gameId";
	}

	/**
	 * mhr渠道相关key
	 */
	public final class MhrKeys {
		public static final String
				gameId = "mhr_gameId";
	}

	/**
	 * mi渠道相关key
	 */
	public final class MiKeys {
		public static final String
				appId = "mi_appId",
				appKey = "mi_appKey";
	}

	/**
	 * xcs渠道相关key
	 */
	public final class XcsKeys {
		public static final String
				appId = "xcs_appId";
	}

	/**
	 * lehihi渠道相关key
	 */
	public final class LehihiKeys {
		public static final String
				appKey = "lehihi_appKey",
				pId = "lehihi_pId";
	}

	/**
	 * dyd渠道相关key
	 */
	public final class DydKeys {
		public static final String
				appKey = "dyd_appKey",
				appId = "dyd_appId";
	}

	/**
	 * 联想渠道相关key
	 */
	public final class LenovoKeys {
		/**
		 * These two keys use dotted names instead of the prefix_underscore form used elsewhere.
		 */
		public static final String
				appKey = "lenovo.appkey",
				appId = "lenovo.open.appid";
	}

	/**
	 * m4399渠道相关key
	 */
	public final class M4399Keys {
		public static final String
		appKey = "m4399_appKey";
	}

	/**
	 * Google登入相关key google登入相关
	 */
	public final class GoogleKeys {
		/**
		 * GoogleKeys, NaverKeys and FacebookKeys each define their own channelId key, which is a
		 * different string from DhPluginKeys.channelId ("dh_channelId").
		 */
		public static final String
				gameService = "GOOGLE_GAME_SERVICE",
				serverClientId = "GOOGLE_SERVER_CLIENTID",
				channelId = "GOOGLE_CHANNELID";
	}

	/**
	 * Naver登入相关key Naver登入相关
	 */
	public final class NaverKeys {
		public static final String
				clientId = "NAVER_OAUTH_CLIENT_ID",
				channelId = "NAVER_CHANNEL_ID",
				clientSecret = "NAVER_OAUTH_CLIENT_SECRET";
	}

	/**
	 * hm渠道相关key
	 */
	public final class HmKeys {
		public static final String
				key = "hm_Key";
	}

	/**
	 * PPTV渠道相关key
	 */
	public final class PptvKeys {
		public static final String
				gid = "pptv_gid";
	}

	/**
	 * 腾讯渠道相关key
	 */
	public final class QqKeys {
		public static final String
				appId = "qq_appId",
				channelId= "qq_channelId";
	}

	/**
	 * wechat渠道相关key
	 */
	public final class WechatKeys {
		public static final String
				appId = "wechat_appId",
				channelId = "wechat_channelId";
	}

	/**
	 * qxz渠道相关key
	 */
	public final class QxzKeys {
		public static final String
				appId = "qxz_appId";
	}

	/**
	 * 新浪渠道相关key
	 */
	public final class SinaKeys {
		/**
		 * APP_KEY is upper case while its siblings are camel case; its value is still
		 * "sina_appKey".
		 */
		public static final String
				APP_KEY = "sina_appKey",
				redirectUrl = "sina_redirectUrl",
				scope = "sina_scope",
				channelId = "sina_channelId";
	}

	/**
	 * mycard渠道相关key
	 */
	public final class MycardKeys {
		/**
		 * Shares the field name SERVER_ID with DhPluginKeys but maps to "mycard_facserviceId", not
		 * "dh_serverId".
		 */
		public static final String
				SERVER_ID = "mycard_facserviceId";
	}

	/**
	 * fb渠道相关key
	 */
	public final class FacebookKeys {
		public static final String
				channelId = "FACEBOOK_CHANNELID";
	}

	/**
	 * paojiao渠道相关key
	 */
	public final class PaojiaoKeys {
		public static final String
				appKey = "paojiao_appKey",
				appId = "paojiao_appId";
	}

	/**
	 * vivo渠道相关key
	 */
	public final class VivoKeys {
		public static final String
				appId = "vivo_appId";
	}

	/**
	 * uc渠道相关key
	 */
	public final class UcKeys {
		/**
		 * uc_serverId is a separate string from DhPluginKeys.SERVER_ID ("dh_serverId").
		 */
		public static final String
				gameId = "uc_gameId",
				cpId = "uc_cpId",
				serverId = "uc_serverId";
	}

	/**
	 * huli渠道相关key
	 */
	public final class HuliKeys {
		public static final String
				appId = "huli_appId";
	}
	/**
	 * itmo渠道相关key
	 */
	public final class ItmoKeys {
		public static final String
				appId = "itmo_appId";
	}

	/**
	 * itools渠道相关key
	 */
	public final class ItoolsKeys {
		public static final String
				appKey = "itools_appKey",
				appId = "itools_appId";
	}


	/**
	 * wdj渠道相关key
	 */
	public final class WdjKeys {
		/**
		 * Declared as two separate statements, which has the same effect as the comma-separated
		 * form used by the other holders.
		 */
		public static final String appId      = "wdj_appId";
		public static final String securityKey = "wdj_securityKey";
	}

	/**
	 * baidu渠道相关key
	 */
	public final class BaiduKeys {
		public static final String
				appId = "baidu_appId",
				appKey = "baidu_appKey";
	}
	/**
	 * pyw渠道相关key
	 */
	public final class PywKeys {
		public static final String
				gameKey = "pyw_gameKey";
	}

	/**
	 * jule渠道相关key
	 */
	public final class JuleKeys {
		public static final String
				gameId = "jule_gameId";
	}
	/**
	 * downjoy渠道相关key
	 */
	public final class DownjoyKeys {
		public static final String
				appKey = "downjoy_appKey",
				merchantId = "downjoy_merchantId"
				,appId = "downjoy_appId";
	}

	/**
	 * anzhi渠道相关key
	 */
	public final class AnzhiKeys {
		public static final String
				appKey = "anzhi_appKey", secret = "anzhi_secret";
	}

	public final class OuwanKeys {
		public static final String
				appId = "ouwan_appId", securityKey = "ouwan_securityKey";
	}

	public final class PipawKeys {
		public static final String
				merchantId = "pipaw_merchantId",
				appId = "pipaw_appId",
				merchantAppId = "pipaw_merchantAppId";
	}

	public final class SjyxKeys {
		public static final String
				appKey = "sjyx_appKey",
				appId = "sjyx_appId",
				agent = "sjyx_agent";
	}

	public final class SnailKeys {
		public static final String
				appKey = "snail_appKey",
				appId = "snail_appId";
	}

	public final class CoolpadKeys {
		public static final String
				appKey = "coolpad_appKey",
				appId = "coolpad_appId",
				payKey = "coolpad_payKey";
	}

	public final class AppChinaKeys {
		public static final String
				loginId = "appchina_loginId",
				loginKey = "appchina_loginKey",
				appId = "appchina_appId",
				privateKey = "appchina_privateKey",
				publicKey = "appchina_publicKey";
	}

	public final class SogouKeys {
		public static final String
				appKey = "sogou_appKey",
				gid = "sogou_gid";
	}

	public final class MeituKeys {
		public static final String
				appKey = "meitu_appKey",
				appId = "meitu_appId";
	}
	public final class GmKeys {
		public static final String
				gameId = "gm_gameId";
	}
	public final class GuopanKeys {
		public static final String
				appKey = "guopan_appKey",
				appId = "guopan_appId";
	}
	public final class CstvKeys {
		public static final String
				appKey = "cstv_appKey", appId = "cstv_appId",
				appSecret = "cstv_appSecret";
	}

	public final class OppoKeys {
		public static final String
				appId = "oppo_appId", appSecret = "oppo_appSecret";
	}

	/**
	 * kugou_MerchantId capitalises Merchant, unlike the merchantId strings in DownjoyKeys and
	 * PipawKeys, so the exact case must be kept.
	 */
	public final class KugouKeys {
		public static final String
				appKey = "kugou_appKey", merchantId = "kugou_MerchantId"
				, appId = "kugou_appId", code = "kugou_code"
				, gameId = "kugou_gameId";
	}

	public final class HuaweiKeys {
		public static final String
				appId = "huawei_appId",
				cpId = "huawei_cpId",
				privateKey = "huawei_privateKey";
	}

	/**
	 * Shares the huawei_ prefix with HuaweiKeys, but the two holders declare no overlapping
	 * strings.
	 */
	public final class HuaweiSdkKeys {
		public static final String
				appKey = "huawei_appKey",
				currencyCode = "huawei_currencyCode",
				APP_SECRET = "huawei_appSecret",
				countryCode = "huawei_countryCode";
	}
	/**
	 * Uses the dh_ prefix like DhPluginKeys but is kept in its own holder.
	 */
	public final class DhCrossKeys {
		public static final String
				crossLogin = "dh_crossLogin",
				crossPay = "dh_crossPay";
	}
	public final class YxmKeys {
		public static final String
				gameId = "yxm_gameId",
				aesKey = "yxm_aesKey";
	}
	public final class ShunwangKeys {
		public static final String
				gameId = "shunwang_gameId",
				siteId = "shunwang_siteId",
				md5Key = "shunwang_md5Key",
				rsaKey = "shunwang_rsaKey";

	}
	/**
	 * Onestore商店渠道相关key
	 */
	public final class OnestoreKeys {
		public static final String
		appId = "onestore_appId"
		,channelId = "onestore_channel_id";
	}
	/**
	 * Mol渠道相关key
	 */
	public final class MolKeys {
		/**
		 * Mol strings start with a capital M and use underscores between words, unlike the other
		 * holders.
		 */
		public static final String
		secretKey = "Mol_Secret_Key",
				openLevel = "Mol_Open_Level",
				applicationCode = "Mol_Application_Code";
	}

	/**
	 * An interface rather than a class, so its fields are implicitly public, static and final and
	 * are read the same way as the class holders. The value "nubia_appID" ends in upper-case ID,
	 * so "nubia_appId" would be a different string.
	 */
	public interface NubiaKeys {
		String
				appKey = "nubia_appKey",
				appId = "nubia_appID";
	}

	public interface AiqiyiKeys {
		String
				gameId = "aqiyi_gameID";
	}

	/**
	 * jrtt_clientID ends in upper-case ID while jrtt_clientSecret and jrtt_payKey are camel case.
	 */
	public interface JrttKeys {
		String
				clientSecret = "jrtt_clientSecret",
				payKey = "jrtt_payKey",
				clientId = "jrtt_clientID";
	}

	/**
	 * Uses the af_ prefix rather than the holder name.
	 */
	public final class AppsFlyerKeys {
		public static final String
				APP_KEY = "af_appKey";
	}
}
