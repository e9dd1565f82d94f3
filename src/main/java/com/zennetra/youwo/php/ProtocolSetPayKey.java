/*
 * Sets the payment password by POSTing payKey together with verifyCode to AccountInfo/setPayKey,
 * with BasePhpBean as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolSetPayKey.java
 *
 * 模块功能：接口-设置支付密码AccountInfo.setPayKey
 *
 */

public class ProtocolSetPayKey {
    public static final void Send(Object payKey, Object verifyCode, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("AccountInfo/setPayKey");
        HashMap<String, String> map = new HashMap<>();
        // payKey is sent as the caller's value in text form. A null payKey or verifyCode is left
        // out of the form.
        if (payKey != null) map.put("payKey", "" + payKey);
        if (verifyCode != null) map.put("verifyCode", "" + verifyCode);
        build.send(map, phpCallBack, BasePhpBean.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Same request with the cache mode fixed to ONLY_NETWORK.
     */
    public static final void Send(Object payKey, Object verifyCode, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(payKey, verifyCode, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
