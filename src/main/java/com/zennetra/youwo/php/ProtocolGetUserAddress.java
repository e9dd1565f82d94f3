/*
 * Reads the user's saved addresses from "Mall/getUserAddress" by GET with no parameters and
 * decodes the reply as UserAddresses. The callback-only overload fetches from the network only.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UserAddresses;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolGetUserAddress {
    public static final void Send(PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("Mall/getUserAddress");
        // An empty map is passed because send needs a parameter map even when there are no
        // parameters.
        HashMap<String,String> str = new HashMap<>();

        php.send(str,callback, UserAddresses.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(PhpHttpBuild.PHPCallBack callback)
    {
        Send(callback,CacheType.ONLY_NETWORK);
    }
}
