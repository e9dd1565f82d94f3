/*
 * Resets a forgotten password by POSTing phone, the new password and verifyCode to
 * Login/setPasswordByPhone, with BasePhpBean as the reply type. The field names match those of the
 * register request, without channel.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolSetPasswordByPhone.java
 *
 * 模块功能：接口-忘记密码通过手机号码重置密码Login.setPasswordByPhone
 *
 */

public class ProtocolSetPasswordByPhone {
    public static final void Send(Object phone, Object password, Object verifyCode, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Login/setPasswordByPhone");
        HashMap<String, String> map = new HashMap<>();
        if (phone != null) map.put("phone", "" + phone);
        // Each field is included only when it is non-null, so a missing verifyCode produces a form
        // without that key.
        if (password != null) map.put("password", "" + password);
        if (verifyCode != null) map.put("verifyCode", "" + verifyCode);
        build.send(map, phpCallBack, BasePhpBean.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Uses CacheType.ONLY_NETWORK as the default cache mode.
     */
    public static final void Send(Object phone, Object password, Object verifyCode, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(phone, password, verifyCode, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
