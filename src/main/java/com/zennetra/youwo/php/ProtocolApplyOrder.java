/*
 * Posts orderId and uid to OrderInfo/applyOrder through a new PhpHttpBuild, with BasePhpBean as
 * the reply class and the caller's CacheType passed through.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 申请接单
 * OrderInfo/applyOrder
 * function applyOrder()
 */
public class ProtocolApplyOrder {
    public static final void Send(Object orderId
        , Object uid
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("OrderInfo/applyOrder");
        HashMap<String,String> params = new HashMap<>();
        
        // Keys are added only for non-null arguments, so Send(5, null, cb) sends just orderId=5.
        if(orderId!=null){
            params.put("orderId", ""+orderId);
        }
        if(uid!=null){
            params.put("uid", ""+uid);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    /**
     * Shortcut that fixes the cache mode to CacheType.ONLY_NETWORK.
     */
    public static final void Send(Object orderId
        , Object uid
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(orderId, uid, callBack, CacheType.ONLY_NETWORK);
    }
}
