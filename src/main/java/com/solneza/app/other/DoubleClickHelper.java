/*
 * Detects a repeated call within 1.5 seconds, using one static timestamp that every caller in the
 * process shares.
 */
package com.solneza.app.other;

import android.os.SystemClock;

/**
 * desc   : 防双击判断工具类
 */
public final class DoubleClickHelper {

    // 两次点击的间隔（毫秒）
    private static final long TIME_INTERVAL = 1500;

    // 上一次点击的时间
    private static long sLastClickTime;

    private DoubleClickHelper() {}

    /**
     * 是否在 1.5 秒内再次调用
     */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        // A detected double click resets the stamp to 0, so a third quick call starts over. Calls
        // at t, t+1000 and t+2000 ms return false, true, false.
        if (sLastClickTime != 0 && now - sLastClickTime < TIME_INTERVAL) {
            sLastClickTime = 0;
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
