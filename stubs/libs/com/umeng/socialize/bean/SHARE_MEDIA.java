/*
 * A plain stand-in for the third-party sign-in and sharing service: the platforms named.
 */
package com.umeng.socialize.bean;

/**
 * The service's enum names many more platforms than these five.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
