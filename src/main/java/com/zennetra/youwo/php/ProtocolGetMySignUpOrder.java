package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取我报名的预约
 *<p>说明：获取我报名的预约
 */
public class ProtocolGetMySignUpOrder {

    /**
     *获取我报名的预约
     *<p>
     *
     * @param uid  用户ID
     * @param page  页码
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object uid, Object page, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        // Uses the same uid, page order and OrderInfos reply type as ProtocolGetMySendOrder; only
        // the path differs.
        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("OrderInfo/getMySignUpOrder");
        HashMap<String, String> paramsM = new HashMap<>();
        // Null arguments are omitted. An empty string is still sent, as an empty value.
        if( uid != null ){
            paramsM.put("uid", "" + uid);
        }
        if( page != null ){
            paramsM.put("page", "" + page);
        }


        phpHttpBuild.send( paramsM, phpCallBack, OrderInfos.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取我报名的预约（不缓存）
     *<p>
     * @param uid  用户ID
     * @param page  页码
     * @param phpCallBack 回调
     */
    public static final void Send(Object uid, Object page, final PhpHttpBuild.PHPCallBack phpCallBack){
        Send(uid, page, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
