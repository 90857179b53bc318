/*
 * Exposes the build type and debug flag generated into BuildConfig, through static getters on a
 * class that cannot be instantiated.
 */
package com.solneza.app.other;

import com.solneza.app.BuildConfig;

/**
 * desc   : App 配置管理类
 */
public final class AppConfig {

    private AppConfig() {}

    /**
     * 当前构建的模式
     */
    public static String getBuildType() {
        return BuildConfig.BUILD_TYPE;
    }

    /**
     * 当前是否为调试模式
     */
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
