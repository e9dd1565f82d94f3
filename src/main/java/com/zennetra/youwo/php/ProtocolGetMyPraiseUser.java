package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.PraiseArrs;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：点赞相关的用户
 *<p>说明：点赞相关的用户
 */
public class ProtocolGetMyPraiseUser {

    /**
     *点赞相关的用户
     *<p>
     *
     * @param page  页码
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object page, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("UserAction/getMyPraiseUser");
        HashMap<String, String> paramsM = new HashMap<>();
        // A null page is left out of the map. "" + page uses the object's toString, so page 1
        // becomes "1".
        if( page != null ){
            paramsM.put("page", "" + page);
        }


        phpHttpBuild.send( paramsM, phpCallBack, PraiseArrs.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *点赞相关的用户（不缓存）
     *<p>
     * @param page  页码
     * @param phpCallBack 回调
     */
    public static final void Send(Object page, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(page, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
