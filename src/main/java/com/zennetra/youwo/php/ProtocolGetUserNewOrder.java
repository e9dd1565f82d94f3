/*
 * Asks "OrderInfo/getUserNewOrder" by GET for one page of the user's new orders and decodes the
 * reply as OrderInfos. The overload without a cache type uses CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolGetUserNewOrder {
    public static final void Send(Object page ,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("OrderInfo/getUserNewOrder");
        HashMap<String,String> str = new HashMap<>();

        // With page null no paging key is sent at all; page 3 goes out as "3" through string
        // concatenation.
        if(page != null)
            str.put("page",""+page);

        php.send(str,callback, OrderInfos.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(Object page ,PhpHttpBuild.PHPCallBack callback)
    {
        Send(page,callback,CacheType.ONLY_NETWORK);
    }
}
