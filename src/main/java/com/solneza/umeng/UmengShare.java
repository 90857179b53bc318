/*
 * Shares a web page through the ShareService library and reports the outcome to a listener in
 * terms of the Platform enum. share first maps the enum to the library's platform name. It then
 * wraps the listener in a callback that passes back the caller's original enum value and ignores
 * the name the library reports.
 */
package com.solneza.umeng;

import android.app.Activity;

import com.umeng.share.ShareService;

/**
 * desc   : 友盟分享：把网页链接分享到平台，结果回调给监听器
 */
public final class UmengShare {

    private UmengShare() {}

    /**
     * 分享网页
     */
    public static void share(Activity activity, Platform platform, String title, String description,
                             String url, OnShareListener listener) {
        // The listener is called from inside the callback without a null check, so a null listener
        // only fails once a result arrives.
        ShareService.share(activity, platformName(platform), title, description, url,
                new ShareService.Callback() {

                    @Override
                    public void onResult(String name) {
                        listener.onSucceed(platform);
                    }

                    @Override
                    public void onError(String name, Throwable t) {
                        listener.onError(platform, t);
                    }

                    @Override
                    public void onCancel(String name) {
                        listener.onCancel(platform);
                    }
                });
    }

    /**
     * WECHAT and any value not matched above fall through to WEIXIN. A null platform throws
     * NullPointerException at the switch.
     */
    private static String platformName(Platform platform) {
        switch (platform) {
            case CIRCLE:
                return ShareService.WEIXIN_CIRCLE;
            case QQ:
                return ShareService.QQ;
            case QZONE:
                return ShareService.QZONE;
            case WECHAT:
            default:
                return ShareService.WEIXIN;
        }
    }

    /**
     * 分享结果监听
     */
    public interface OnShareListener {

        /**
         * 分享成功
         */
        void onSucceed(Platform platform);

        /**
         * 分享出错
         */
        void onError(Platform platform, Throwable t);

        /**
         * 分享取消
         */
        void onCancel(Platform platform);
    }
}
