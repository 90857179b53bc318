package com.solneza.app;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.solneza.app";
    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

    public static final String HOST_URL = "https://api.app-host.example/";
    public static final String BUGLY_ID = "请自行替换 Bugly 上面的 AppID";
    public static final boolean LOG_ENABLE = false;
}
