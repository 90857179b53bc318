package com.solneza.app.other;

/**
 * desc   : 常量
 */
public final class ConstantUtils {

    private ConstantUtils() {}

    /**
     * 支付相关的 key
     */
    public static final class PayKey {

        private PayKey() {}

        // 微信 AppID（占位，请替换为自己的）
        public static final String WeiXiId = "wx0000000000000000";
    }
}
