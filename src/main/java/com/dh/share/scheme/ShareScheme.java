/*
 * Collects the configuration key names that share channels read. Each nested final class holds the
 * string keys for one service: app ids, keys, secrets, a redirect URL and a platform setting.
 */
package com.dh.share.scheme;

import com.dh.framework.config.DHScheme;
import com.dh.plugin.DHPluginScheme;

public class ShareScheme extends DHScheme
{
    /**
     * This is an empty non-static inner class, so creating one requires an enclosing ShareScheme
     * instance. It adds nothing to DHPluginScheme.Share.
     */
    public class ShareChannelScheme extends DHPluginScheme.Share
    {
    }

    public final class QqKeys
    {
        public static final String ID = "qq_appId";
        public static final String KEY = "qq_appKey";
    }

    public final class WechatKeys
    {
        public static final String WECHAT_APP_ID = "wechat_appId";
        public static final String WECHAT_APP_SECRET = "wechat_appSecret";
    }

    public final class UmengKeys
    {
        public static final String UMENG_PLATFORM = "umeng_platform";
    }

    public final class SinaKeys
    {
        public static final String SINA_APP_KEY = "sina_appKey";
        public static final String SINA_APP_SECRET = "sina_appSecret";
        public static final String SINA_REDIRECT_URL = "sina_redirectUrl";
    }
}
