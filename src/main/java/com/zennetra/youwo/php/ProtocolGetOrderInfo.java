package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取订单信息
 *<p>说明：获取订单信息
 */
public class ProtocolGetOrderInfo {

    /**
     *获取订单信息
     *<p>
     *
     * @param orderId  订单id
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object orderId, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("OrderInfo/getOrderInfo");
        HashMap<String, String> paramsM = new HashMap<>();
        // A null orderId omits the key; any other value goes out as its toString.
        if( orderId != null ){
            paramsM.put("orderId", "" + orderId);
        }


        // The reply bean is OrderInfo, the single-order type, not the OrderInfos list.
        phpHttpBuild.send( paramsM, phpCallBack, OrderInfo.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取订单信息（不缓存）
     *<p>
     * @param orderId  订单id
     * @param phpCallBack 回调
     */
    public static final void Send(Object orderId, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(orderId, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
