package com.solneza.umeng;

/**
 * desc   : 分享平台
 */
public enum Platform {

    /** 微信好友 */
    WECHAT,
    /** 微信朋友圈 */
    CIRCLE,
    /** QQ 好友 */
    QQ,
    /** QQ 空间 */
    QZONE
}
