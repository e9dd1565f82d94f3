package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.AppraiseData;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取订单评价
 *<p>说明：获取订单评价
 */
public class ProtocolGetOrderAppraise {

    /**
     *获取订单评价
     *<p>
     *
     * @param orderId  订单ID
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object orderId, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("OrderInfo/getOrderAppraise");
        HashMap<String, String> paramsM = new HashMap<>();
        // orderId is sent as its toString. A null orderId leaves the map empty, and the request is
        // still sent.
        if( orderId != null ){
            paramsM.put("orderId", "" + orderId);
        }


        // The reply bean is AppraiseData, singular, unlike the AppraiseDatas list in
        // ProtocolGetMyOrderAppraise.
        phpHttpBuild.send( paramsM, phpCallBack, AppraiseData.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取订单评价（不缓存）
     *<p>
     * @param orderId  订单ID
     * @param phpCallBack 回调
     */
    public static final void Send(Object orderId, final PhpHttpBuild.PHPCallBack phpCallBack){
        Send(orderId, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
