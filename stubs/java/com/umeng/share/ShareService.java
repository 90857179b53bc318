/*
 * Stand-in for the UMeng share service behind the app's own wrapper (com.solneza.umeng.UmengShare),
 * written from the wrapper's needs only. It hands the web page to the platform's app with a plain
 * ACTION_SEND intent when that app is installed and reports the outcome to the callback: an error
 * when the app is missing, success once the share has been handed over.
 */
package com.umeng.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class ShareService {

    public static final String WEIXIN = "weixin";
    public static final String WEIXIN_CIRCLE = "weixin_circle";
    public static final String QQ = "qq";
    public static final String QZONE = "qzone";

    private ShareService() {}

    /** Shares a web page (title, description, url) to the platform. */
    public static void share(Activity activity, String platform, String title, String description,
                             String url, Callback callback) {
        boolean weixin = WEIXIN.equals(platform) || WEIXIN_CIRCLE.equals(platform);
        String pkg = weixin ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onError(platform, new IllegalStateException(weixin ? "未安装微信" : "未安装QQ"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(pkg)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, description + "\n" + url);
        activity.startActivity(intent);
        callback.onResult(platform);
    }

    /** The outcome of a share. */
    public interface Callback {

        void onResult(String platform);

        void onError(String platform, Throwable t);

        void onCancel(String platform);
    }
}
