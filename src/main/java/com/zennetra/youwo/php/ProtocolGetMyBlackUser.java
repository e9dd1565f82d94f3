package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.PraiseArrs;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：我拉黑的用户
 *<p>说明：我拉黑的用户
 */
public class ProtocolGetMyBlackUser {

    /**
     *我拉黑的用户
     *<p>
     *
     * @param page  页码
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object page, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("UserAction/getMyBlackUser");
        HashMap<String, String> paramsM = new HashMap<>();
        // A null page omits the key. Page 3 as an Integer is sent as "3".
        if( page != null ){
            paramsM.put("page", "" + page);
        }


        // Uses the same PraiseArrs reply type as ProtocolGetMyPraiseUser.
        phpHttpBuild.send( paramsM, phpCallBack, PraiseArrs.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *我拉黑的用户（不缓存）
     *<p>
     * @param page  页码
     * @param phpCallBack 回调
     */
    public static final void Send(Object page, final PhpHttpBuild.PHPCallBack phpCallBack){
        Send(page, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
