/*
 * Loads wallet data from "Wallet/getUserWallet" by GET with no parameters and decodes the reply
 * into a UserInfo bean. The callback-only overload uses CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UserInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolGetUserWallet {
    public static final void Send(PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("Wallet/getUserWallet");
        // send gets an empty map because this request has no parameters.
        HashMap<String,String> str = new HashMap<>();

        php.send(str,callback, UserInfo.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(PhpHttpBuild.PHPCallBack callback)
    {
        Send(callback,CacheType.ONLY_NETWORK);
    }
}
