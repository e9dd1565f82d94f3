/* Stand-in for Umeng social's CustomPlatform: an app-defined entry of the share panel. */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {
    public String mKeyword;
    public int mIcon;
    public SocializeListeners.OnSnsPlatformClickListener mClickListener;

    public CustomPlatform(String keyword, int icon) {
        mKeyword = keyword;
        mIcon = icon;
    }
}
