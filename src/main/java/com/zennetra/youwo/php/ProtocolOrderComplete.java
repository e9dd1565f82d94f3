/*
 * Marks an order complete by POSTing its orderId to "OrderInfo/orderComplete" and decodes the
 * reply as BasePhpBean. The overload without a cache type fetches from the network only.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolOrderComplete {
    public static final void Send(Object orderId ,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("OrderInfo/orderComplete");
        HashMap<String,String> str = new HashMap<>();

        // With a null orderId the POST carries an empty map.
        if(orderId != null)
            str.put("orderId",""+orderId);

        php.send(str,callback, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object orderId ,PhpHttpBuild.PHPCallBack callback)
    {
        Send(orderId,callback,CacheType.ONLY_NETWORK);
    }
}
