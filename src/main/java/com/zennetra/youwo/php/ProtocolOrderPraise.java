/*
 * POSTs orderId and a type value to "OrderInfo/orderPraise" and decodes the reply as BasePhpBean.
 * The shorter overload uses CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolOrderPraise {
    public static final void Send(Object orderId ,Object type,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("OrderInfo/orderPraise");
        HashMap<String,String> str = new HashMap<>();

        // Each value is sent in string form only when it is non-null; an orderId of 8 with type 1
        // sends "8" and "1".
        if(orderId != null)
            str.put("orderId",""+orderId);
        if(type != null)
            str.put("type",""+type);

        php.send(str,callback, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object orderId ,Object type,PhpHttpBuild.PHPCallBack callback)
    {
        Send(orderId,type,callback,CacheType.ONLY_NETWORK);
    }
}
