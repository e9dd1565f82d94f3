package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取我发起的预约
 *<p>说明：获取我发起的预约
 */
public class ProtocolGetMySendOrder {

    /**
     *获取我发起的预约
     *<p>
     *
     * @param uid  用户ID
     * @param page  页码
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object uid, Object page, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        // The order is uid then page. Both are Object, so passing them as page, uid still
        // compiles.
        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("OrderInfo/getMySendOrder");
        HashMap<String, String> paramsM = new HashMap<>();
        // Each key is added only for a non-null argument.
        if( uid != null ){
            paramsM.put("uid", "" + uid);
        }
        if( page != null ){
            paramsM.put("page", "" + page);
        }


        phpHttpBuild.send( paramsM, phpCallBack, OrderInfos.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取我发起的预约（不缓存）
     *<p>
     * @param uid  用户ID
     * @param page  页码
     * @param phpCallBack 回调
     */
    public static final void Send(Object uid, Object page, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(uid, page, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
