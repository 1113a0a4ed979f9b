/*
 * Holds the config key names under which the Helpshift app id, API key and domain are stored.
 */
package com.dh.faq.scheme;

import com.dh.framework.config.DHScheme;
import com.dh.plugin.DHPluginScheme;

public class FaqScheme extends DHScheme
{

    // 插件--Faq类
    public class FaqPluginScheme extends DHPluginScheme.Faq
    {

    }
    
    //Helpshift配置 
    public class HelpshiftConfig
    {
        /**
         * DHFaq2Helpshift.init reads these keys from the framework config bundle.
         */
        public static final String APP_ID_NAME = "HF_APP_ID";//appid
        public static final String API_KEY_NAME = "HF_API_KEY";//api key
        public static final String DOMAIN_NAME = "HF_DOMAIN";//域名
    }
    
}
