/*
 * Replaces the pay key by POSTing the old payKey and newPayKey to "AccountInfo/modifyPayKey" and
 * decodes the reply as BasePhpBean. The callback-only overload uses CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolModifyPayKey {
    public static final void Send(Object payKey,Object newPayKey,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("AccountInfo/modifyPayKey");
        HashMap<String,String> str = new HashMap<>();

        // A null argument is left out of the map rather than sent as "null".
        if(payKey != null)
            str.put("payKey",""+payKey);
        if(newPayKey != null)
            str.put("newPayKey",""+newPayKey);

        php.send(str,callback, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object payKey,Object newPayKey,PhpHttpBuild.PHPCallBack callback)
    {
        Send(payKey,newPayKey,callback,CacheType.ONLY_NETWORK);
    }
}
