/*
 * Posts an order review to "OrderInfo/orderAppraise" with orderId, text content, an image value
 * and an appraise value, and decodes the reply as BasePhpBean. The overload without a cache type
 * fetches from the network only.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolOrderAppraise {
    public static final void Send(Object orderId,Object content,Object image,Object appraise,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("OrderInfo/orderAppraise");
        HashMap<String,String> str = new HashMap<>();

        if(orderId != null)
            str.put("orderId",""+orderId);
        if(content != null)
            str.put("content",""+content);
        // image is sent as plain text from its toString, so only a value that is already a
        // string-ready reference survives; content and appraise are handled the same way, and any
        // null argument is simply omitted.
        if(image != null)
            str.put("image",""+image);
        if(appraise != null)
            str.put("appraise",""+appraise);

        php.send(str,callback, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object orderId,Object content,Object image,Object appraise,PhpHttpBuild.PHPCallBack callback)
    {
        Send(orderId,content,image,appraise,callback,CacheType.ONLY_NETWORK);
    }
}
