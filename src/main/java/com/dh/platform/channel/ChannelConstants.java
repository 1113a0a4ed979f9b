/*
 * Converts payment and login channels between lowercase string names and integer ids. The string
 * constants at the top are shared by the two nested classes, LoginChannel and PayChannel. Each
 * class turns the int id it was built with into a name through getChannel, and turns a name back
 * into an id through channelIdOf. The same int can mean a different channel in each class, so an
 * id must be decoded with the class it came from.
 */
package com.dh.platform.channel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ChannelConstants {
    public static final String CHANNEL_ALL = "all";
    public static final String CHANNEL_GOOGLE = "google";
    public static final String CHANNEL_FACEBOOK = "facebook";
    public static final String CHANNEL_NAVER = "naver";
    public static final String CHANNEL_ESOUL = "esoul";
    public static final String CHANNEL_MOL = "mol";
    public static final String CHANNEL_HUAWEI_OVERSEA = "huaweioversea";
    public static final String CHANNEL_ONESTORE = "onestore";
    public static final String CHANNEL_MYCARD = "mycard";
    public static final String CHANNEL_BLUEPAY = "bluepay";

    /**
     * Source-retention marker for String parameters that take one of the channel names above. It
     * has no members and is discarded after compilation, so it documents intent without any
     * runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelTypeDef {

    }

    /**
     * Source-retention marker with no members, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayTypeDef {

    }

    /**
     * Login channel ids. Only ALL, GOOGLE, FACEBOOK, NAVER and ESOUL have names here, so ids 3 and
     * 4 map to nothing, and NULL (-2) marks a name that was not recognised.
     */
    public static class LoginChannel {
        public static final int NULL = -2; // 无意义的
        public static final int ALL = 0;
        public static final int GOOGLE = 1;
        public static final int FACEBOOK = 2;
        public static final int NAVER = 5;
        public static final int ESOUL = 6;

        private int loginType;

        /**
         * The no-argument form stores -1, which matches no case, so getChannel then returns an
         * empty string.
         */
        public LoginChannel() {
            loginType = -1;
        }

        public LoginChannel(int loginType) {
            this.loginType = loginType;
        }

        /**
         * Returns the name for the stored id, or an empty string for any id without a case, for
         * example -1 or 3.
         */
        public String getChannel() {
            String channel = "";
            switch (loginType) {
                case ALL:
                    channel = CHANNEL_ALL;
                    break;
                case GOOGLE:
                    channel = CHANNEL_GOOGLE;
                    break;
                case NAVER:
                    channel = CHANNEL_NAVER;
                    break;
                case ESOUL:
                    channel = CHANNEL_ESOUL;
                    break;
                case FACEBOOK:
                    channel = CHANNEL_FACEBOOK;
                    break;
                default:
                    break;
            }
            return channel;
        }

        /**
         * Ignores the stored id and maps a name back to its id by exact, case-sensitive
         * comparison; null, or a name outside this set such as "mol", yields NULL (-2). Calling
         * equals on the constants keeps a null argument from throwing.
         */
        public int channelIdOf(@ChannelTypeDef String channel) {
            return CHANNEL_ALL.equals(channel) ? ALL :
                    CHANNEL_GOOGLE.equals(channel) ? GOOGLE :
                            CHANNEL_FACEBOOK.equals(channel) ? FACEBOOK :
                                    CHANNEL_NAVER.equals(channel) ? NAVER :
                                            CHANNEL_ESOUL.equals(channel) ? ESOUL : NULL;
        }
    }

    /**
     * Pay channel ids 0 to 8. Ids 1, 5 and 6 have the same values as in LoginChannel, but 2 is MOL
     * here, where LoginChannel uses 2 for FACEBOOK.
     */
    public static class PayChannel {
        public static final int NULL = -2; // 无意义的
        public static final int ALL = 0;
        public static final int GOOGLE = 1;
        public static final int MOL = 2;
        public static final int HUAWEI_OVERSEA = 3;
        public static final int ONESTORE = 4;
        public static final int NAVER = 5;
        public static final int ESOUL = 6;
        public static final int MYCARD = 7;
        public static final int BLUEPAY = 8;

        private int payType;

        public PayChannel(int payType) {
            this.payType = payType;
        }

        /**
         * Leaves payType at the int default 0, which is ALL. LoginChannel's no-argument form uses
         * -1 instead.
         */
        public PayChannel() {
        }

        /**
         * Unmapped ids, including NULL (-2), return an empty string.
         */
        public String getChannel() {
            String channel = "";
            switch (payType) {
                case ALL:
                    channel = CHANNEL_ALL;
                    break;
                case MOL:
                    channel = CHANNEL_MOL;
                    break;
                case HUAWEI_OVERSEA:
                    channel = CHANNEL_HUAWEI_OVERSEA;
                    break;
                case ONESTORE:
                    channel = CHANNEL_ONESTORE;
                    break;
                case GOOGLE:
                    channel = CHANNEL_GOOGLE;
                    break;
                case NAVER:
                    channel = CHANNEL_NAVER;
                    break;
                case ESOUL:
                    channel = CHANNEL_ESOUL;
                    break;
                case MYCARD:
                    channel = CHANNEL_MYCARD;
                    break;
                case BLUEPAY:
                    channel = CHANNEL_BLUEPAY;
                    break;
                default:
                    break;
            }
            return channel;
        }

        /**
         * Same lookup as in LoginChannel, over the nine pay names; "facebook" is not among them
         * and maps to NULL.
         */
        public int channelIdOf(@ChannelTypeDef String channel) {
            return CHANNEL_ALL.equals(channel) ? ALL :
                    CHANNEL_GOOGLE.equals(channel) ? GOOGLE :
                            CHANNEL_MOL.equals(channel) ? MOL :
                                    CHANNEL_HUAWEI_OVERSEA.equals(channel) ? HUAWEI_OVERSEA :
                                            CHANNEL_ONESTORE.equals(channel) ? ONESTORE :
                                                    CHANNEL_NAVER.equals(channel) ? NAVER :
                                                            CHANNEL_ESOUL.equals(channel) ? ESOUL :
                                                                    CHANNEL_MYCARD.equals(channel) ? MYCARD :
                                                                            CHANNEL_BLUEPAY.equals(channel) ? BLUEPAY :
                                                                                    NULL;
        }
    }
}
