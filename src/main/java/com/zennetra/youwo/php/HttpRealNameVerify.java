package com.zennetra.youwo.php;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;

/**
 * 实名认证
 * The address of the real-name verification page (RealName/verify) that CertificationActivity
 * loads in its web view; the page reads the uid through the "certificate" JS object as well.
 */
public class HttpRealNameVerify {
    public static String GetUrl(int uid, String sign) {
        String url = MyApplication.instance.getString(R.string.php_base_url) + "RealName/verify?uid=" + uid;
        if (sign != null) {
            url += "&sign=" + sign;
        }
        return url;
    }
}
