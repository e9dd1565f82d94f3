/*
 * Binds a phone number to the account by POSTing phone and verifyCode to
 * AccountInfo/setMobilPhone, with BasePhpBean as the reply type. The shorter overload uses
 * ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolSetMobilPhone.java
 *
 * 模块功能：接口-设置手机号AccountInfo.setMobilPhone
 *
 */

public class ProtocolSetMobilPhone {
    public static final void Send(Object phone, Object verifyCode, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("AccountInfo/setMobilPhone");
        HashMap<String, String> map = new HashMap<>();
        // A phone number passed as a Long is sent as its digits. Null fields are left out of the
        // form rather than sent as "null".
        if (phone != null) map.put("phone", "" + phone);
        if (verifyCode != null) map.put("verifyCode", "" + verifyCode);
        build.send(map, phpCallBack, BasePhpBean.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Passes both fields through and adds CacheType.ONLY_NETWORK.
     */
    public static final void Send(Object phone, Object verifyCode, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(phone, verifyCode, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
