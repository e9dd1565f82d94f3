/*
 * Sends a parameterless GET to UserAction/getFollowMe with UidArray as the response type. The
 * one-argument overload supplies CacheType.ONLY_NETWORK and delegates to the two-argument one.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UidArray;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取关注我的人
 *<p>说明：获取关注我的人
 */
public class ProtocolGetFollowMe {

    /**
     *获取关注我的人
     *<p>
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("UserAction/getFollowMe");
        HashMap<String, String> paramsM = new HashMap<>();

        phpHttpBuild.send( paramsM, phpCallBack, UidArray.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取关注我的人（不缓存）
     *<p>
     * @param phpCallBack 回调
     */
    public static final void Send(final PhpHttpBuild.PHPCallBack phpCallBack){
        // Callers that need a different cache policy should call the other overload with an
        // explicit CacheType.
        Send(phpCallBack, CacheType.ONLY_NETWORK);
    }

}
