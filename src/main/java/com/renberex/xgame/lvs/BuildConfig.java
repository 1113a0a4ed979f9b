package com.renberex.xgame.lvs;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.renberex.xgame.lvs.global";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "googleAndFB";
    public static final int VERSION_CODE = 514;
    public static final String VERSION_NAME = "1.0.514";
}
