/*
 * Files a complaint by POSTing uid, orderId and desc to "OrderInfo/orderComplain" and decodes the
 * reply as BasePhpBean. The shorter overload uses CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolOrderComplain {
    public static final void Send(Object uid,Object orderId,Object desc,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("OrderInfo/orderComplain");
        HashMap<String,String> str = new HashMap<>();

        // Only non-null arguments become keys, so one call can send any subset of the three
        // fields; an orderId of 15 goes out as "15".
        if(uid != null)
            str.put("uid",""+uid);
        if(orderId != null)
            str.put("orderId",""+orderId);
        if(desc != null)
            str.put("desc",""+desc);

        php.send(str,callback, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object uid,Object orderId,Object desc,PhpHttpBuild.PHPCallBack callback)
    {
        Send(uid,orderId,desc,callback,CacheType.ONLY_NETWORK);
    }
}
