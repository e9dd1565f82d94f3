/*
 * Sends a parameterless GET to UserAction/getMyCareUser, using the same UidArray response type as
 * UserAction/getFollowMe. The one-argument Send forwards with CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UidArray;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：我关注的人
 *<p>说明：我关注的人
 */
public class ProtocolGetMyCareUser {

    /**
     *我关注的人
     *<p>
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("UserAction/getMyCareUser");
        HashMap<String, String> paramsM = new HashMap<>();

        // Arguments go in this order: params, callback, response class, cache policy, then HTTP
        // method.
        phpHttpBuild.send( paramsM, phpCallBack, UidArray.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *我关注的人（不缓存）
     *<p>
     * @param phpCallBack 回调
     */
    public static final void Send(final PhpHttpBuild.PHPCallBack phpCallBack){
        Send(phpCallBack, CacheType.ONLY_NETWORK);
    }

}
