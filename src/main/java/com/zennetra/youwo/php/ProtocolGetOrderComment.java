package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderComment;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取订单评论
 *<p>说明：获取订单评论
 */
public class ProtocolGetOrderComment {

    /**
     *获取订单评论
     *<p>
     *
     * @param orderId  订单ID
     * @param page  页码
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object orderId, Object page, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("Comment/getOrderComment");
        HashMap<String, String> paramsM = new HashMap<>();
        // The order is orderId then page, and each is added only when it is non-null.
        if( orderId != null ){
            paramsM.put("orderId", "" + orderId);
        }
        if( page != null ){
            paramsM.put("page", "" + page);
        }


        // Sent as GET with the caller's cache strategy.
        phpHttpBuild.send( paramsM, phpCallBack, OrderComment.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取订单评论（不缓存）
     *<p>
     * @param orderId  订单ID
     * @param page  页码
     * @param phpCallBack 回调
     */
    public static final void Send(Object orderId, Object page, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(orderId, page, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
