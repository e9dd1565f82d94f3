/*
 * Registers an account by POSTing phone, password, verifyCode and channel to Login/register.
 * Login.class is handed to the builder as the reply type, unlike the BasePhpBean used by most
 * other requests.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.Login;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolRegister.java
 *
 * 模块功能：接口-注册Login.register
 *
 */

public class ProtocolRegister {
    public static final void Send(Object phone, Object password, Object verifyCode, Object channel, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Login/register");
        HashMap<String, String> map = new HashMap<>();
        // Each field is added only when it is non-null, so an omitted field is absent from the
        // request rather than sent as "null".
        if (phone != null) map.put("phone", "" + phone);
        if (password != null) map.put("password", "" + password);
        if (verifyCode != null) map.put("verifyCode", "" + verifyCode);
        if (channel != null) map.put("channel", "" + channel);
        // Login.class is the bean type passed to send along with the callback.
        build.send(map, phpCallBack, Login.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Delegates with CacheType.ONLY_NETWORK as the cache mode.
     */
    public static final void Send(Object phone, Object password, Object verifyCode, Object channel, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(phone, password, verifyCode, channel, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
