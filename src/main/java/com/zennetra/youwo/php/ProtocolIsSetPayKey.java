/*
 * Asks "AccountInfo/isSetPayKey" by GET, with no parameters, whether a pay key has been set, and
 * decodes the reply as IsSetPayKey. The callback-only overload fetches from the network only.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.IsSetPayKey;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolIsSetPayKey {
    public static final void Send(PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("AccountInfo/isSetPayKey");
        // The empty map is still needed as send's parameter argument.
        HashMap<String,String> str = new HashMap<>();

        php.send(str,callback, IsSetPayKey.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(PhpHttpBuild.PHPCallBack callback)
    {
        Send(callback,CacheType.ONLY_NETWORK);
    }
}
