/* Stand-in for Umeng social's SHARE_MEDIA: the share platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT, QQ, QZONE
}
