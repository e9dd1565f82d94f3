/*
 * Posts orderId and applyContent to OrderInfo/applyOrderAppraise through a new PhpHttpBuild and
 * expects a BasePhpBean reply.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 申请追加评论
 * OrderInfo/applyOrderAppraise
 * function applyOrderAppraise()
 */
public class ProtocolApplyOrderAppraise {
    public static final void Send(Object orderId
        , Object applyContent
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("OrderInfo/applyOrderAppraise");
        HashMap<String,String> params = new HashMap<>();
        
        if(orderId!=null){
            params.put("orderId", ""+orderId);
        }
        // String concatenation calls toString on applyContent, so a StringBuilder holding ok is
        // sent as ok; null leaves the key out.
        if(applyContent!=null){
            params.put("applyContent", ""+applyContent);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    /**
     * Same request with CacheType.ONLY_NETWORK as the fixed cache mode.
     */
    public static final void Send(Object orderId
        , Object applyContent
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(orderId, applyContent, callBack, CacheType.ONLY_NETWORK);
    }
}
