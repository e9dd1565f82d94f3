package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.ShortCanOrder;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取当前的活动和订单
 *<p>说明：获取当前的活动和订单
 */
public class ProtocolGetCurtCanAndOrder {

    /**
     *获取当前的活动和订单
     *<p>
     *
     * @param uid  用户ID
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object uid, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("AccountInfo/getCurtCanAndOrder");
        HashMap<String, String> paramsM = new HashMap<>();
        // A null uid leaves the key out instead of sending "null". Any other object is sent as its
        // toString, so 1001 becomes "1001".
        if( uid != null ){
            paramsM.put("uid", "" + uid);
        }


        phpHttpBuild.send( paramsM, phpCallBack, ShortCanOrder.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取当前的活动和订单（不缓存）
     *<p>
     * @param uid  用户ID
     * @param phpCallBack 回调
     */
    public static final void Send(Object uid, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(uid, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
