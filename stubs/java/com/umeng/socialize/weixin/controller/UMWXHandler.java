/* Stand-in for Umeng social's UMWXHandler: the WeChat platform (there is no WeChat here, so it adds nothing). */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
    private boolean toCircle;
    private String title;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addToSocialSDK() {
    }
}
