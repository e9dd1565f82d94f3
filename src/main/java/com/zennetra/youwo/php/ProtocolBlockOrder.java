/*
 * Posts a single orderId to OrderInfo/blockOrder through a new PhpHttpBuild and expects a
 * BasePhpBean reply.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 屏蔽单子
 * OrderInfo/blockOrder
 * function blockOrder()
 */
public class ProtocolBlockOrder {
    public static final void Send(Object orderId
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("OrderInfo/blockOrder");
        HashMap<String,String> params = new HashMap<>();
        
        // A null orderId still triggers the request, only with an empty parameter map; 12 is sent
        // as the text 12.
        if(orderId!=null){
            params.put("orderId", ""+orderId);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    /**
     * Defaults the cache mode to CacheType.ONLY_NETWORK.
     */
    public static final void Send(Object orderId
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(orderId, callBack, CacheType.ONLY_NETWORK);
    }
}
