package com.dh.platform.utils;

import android.content.Context;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.ChannelConstants;

import org.json.JSONObject;

/**
 * The registry of channel unions and the login state kept on the device.
 */
public class ChannelUtils {
	private static final String KEY_LOGIN_DATA = "dh_login_data";
	private static final String KEY_LOGIN_RESULT = "dh_login_result";
	private static final String KEY_CHANNEL_ID = "dh_login_channel_id";

	/**
	 * The union of a channel: com.dh.platform.channel.NAME.DHPlatform2NAME, except "renberex",
	 * whose union is DHPlatform2dianhun. Null where the channel has none.
	 */
	public static IDHPlatformUnion getUnion(String name) {
		String suffix = "renberex".equals(name) ? "dianhun" : name;
		Object union = DHHookUtils.getClassSingleton("com.dh.platform.channel." + name + ".DHPlatform2" + suffix);
		return union instanceof IDHPlatformUnion ? (IDHPlatformUnion) union : null;
	}

	public static IDHPlatformUnion getPlatform(String name) {
		return getUnion(name);
	}

	public static IDHPlatformUnion createPlatformUnion(String channelName) {
		return getUnion(channelName);
	}

	public static void saveLoginData(Context context, String data) {
		DHSPUtils.getInstance(context).setString(KEY_LOGIN_DATA, data);
	}

	public static void saveLoginResult(Context context, String result) {
		DHSPUtils.getInstance(context).setString(KEY_LOGIN_RESULT, result);
	}

	public static String getSavedLoginResult(Context context) {
		return DHSPUtils.getInstance(context).getString(KEY_LOGIN_RESULT, "");
	}

	/**
	 * Forgets the saved login data and result, so the next login does not log in automatically.
	 */
	public static boolean clearLoginData(Context context) {
		saveLoginData(context, "");
		saveLoginResult(context, "");
		return true;
	}

	public static void saveChannelId(Context context, int channelId) {
		DHSPUtils.getInstance(context).setString(KEY_CHANNEL_ID, channelId + "");
	}

	/**
	 * The channel id saved at login, else the configured dh_channelId.
	 */
	public static int getChannelId(Context context) {
		String id = DHSPUtils.getInstance(context).getString(KEY_CHANNEL_ID, "");
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return DHFramework.getInstance().getConf(context).DATA.getInt("dh_channelId");
		}
	}

	public static int getLoginChannel(Context context) {
		return getChannelId(context);
	}

	/**
	 * The login channel code (ChannelConstants.LoginChannel) of the saved login data's logintype;
	 * LoginChannel.NULL when it names no login channel.
	 */
	public static int getLoginType(Context context) {
		JSONObject data = DHJsonUtils.fromJson(DHSPUtils.getInstance(context).getString(KEY_LOGIN_DATA, ""));
		String type = data == null ? null : data.optString("logintype");
		return new ChannelConstants.LoginChannel().channelIdOf(type);
	}
}
