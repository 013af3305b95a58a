// Plain stand-in for the UMeng share SDK (com.umeng.socialize), an outside service that can't be
// had; written from this app's callers.
package com.umeng.socialize.bean;

/** The platforms the app offers. */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
