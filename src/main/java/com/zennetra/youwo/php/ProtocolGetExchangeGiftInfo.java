package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.AcceptRecord;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取礼物兑换信息
 *<p>说明：获取礼物兑换信息
 */
public class ProtocolGetExchangeGiftInfo {

    /**
     *获取礼物兑换信息
     *<p>
     *
     * @param exchangeId  兑换id
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object exchangeId, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("UserAction/getExchangeGiftInfo");
        HashMap<String, String> paramsM = new HashMap<>();
        // A null exchangeId is not sent at all. The request still goes out, with an empty map, and
        // does not fail here.
        if( exchangeId != null ){
            paramsM.put("exchangeId", "" + exchangeId);
        }


        phpHttpBuild.send( paramsM, phpCallBack, AcceptRecord.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取礼物兑换信息（不缓存）
     *<p>
     * @param exchangeId  兑换id
     * @param phpCallBack 回调
     */
    public static final void Send(Object exchangeId, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(exchangeId, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
