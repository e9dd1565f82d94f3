/*
 * POSTs one "data" value to "Login/loginLog" and decodes the reply as the base BasePhpBean. The
 * shorter overload fetches from the network only.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolLoginLog {
    public static final void Send(Object data ,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("Login/loginLog");
        HashMap<String,String> str = new HashMap<>();

        // data is sent as its toString text, so the caller must pass it already formatted; null
        // sends an empty map.
        if(data != null)
            str.put("data",""+data);

        php.send(str,callback, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object data ,PhpHttpBuild.PHPCallBack callback)
    {
        Send(data,callback,CacheType.ONLY_NETWORK);
    }
}
