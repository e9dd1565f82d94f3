/*
 * Sends a parameterless GET to Login/getIsBlock and passes the callback to PhpHttpBuild.send with
 * IsBlock.class as the response type. Callers either pick a cache policy or take the ONLY_NETWORK
 * default through the shorter overload.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.IsBlock;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：是否被拉黑
 *<p>说明：是否被拉黑
 */
public class ProtocolGetIsBlock {

    /**
     *是否被拉黑
     *<p>
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("Login/getIsBlock");
        HashMap<String, String> paramsM = new HashMap<>();

        // The map is empty, so this call adds no request fields. Only the URL, the response class
        // and the cache policy set it apart from the sibling protocols.
        phpHttpBuild.send( paramsM, phpCallBack, IsBlock.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *是否被拉黑（不缓存）
     *<p>
     * @param phpCallBack 回调
     */
    public static final void Send(final PhpHttpBuild.PHPCallBack phpCallBack){
        Send(phpCallBack, CacheType.ONLY_NETWORK);
    }

}
