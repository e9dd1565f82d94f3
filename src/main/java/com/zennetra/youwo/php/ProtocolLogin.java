/*
 * Logs in by POSTing phone and password to "Login/login" and decodes the reply as a Login bean for
 * the callback. The overload without a cache type uses CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.Login;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolLogin {
    public static final void Send(Object phone,Object password,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("Login/login");
        HashMap<String,String> str = new HashMap<>();

        // Each credential is sent only when it is non-null, in its toString form; the password is
        // passed as given and is not changed here.
        if(phone != null)
            str.put("phone",""+phone);
        if(password != null)
            str.put("password",""+password);

        php.send(str,callback, Login.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object phone,Object password,PhpHttpBuild.PHPCallBack callback)
    {
        Send(phone,password,callback,CacheType.ONLY_NETWORK);
    }
}
