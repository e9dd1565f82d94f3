package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UserCollects;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取我的收藏
 *<p>说明：获取我的收藏
 */
public class ProtocolGetMyCollect {

    /**
     *获取我的收藏
     *<p>
     *
     * @param page  页码
     * @param type 收藏类型
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object page, Object type, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("UserAction/getMyCollect");
        HashMap<String, String> paramsM = new HashMap<>();
        // page and type are checked independently, so either may be sent without the other.
        if( page != null ){
            paramsM.put("page", "" + page);
        }
        if( type != null ){
            paramsM.put("type", "" + type);
        }


        phpHttpBuild.send( paramsM, phpCallBack, UserCollects.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取我的收藏（不缓存）
     *<p>
     * @param page  页码
     * @param type 收藏类型
     * @param phpCallBack 回调
     */
    public static final void Send(Object page, Object type, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(page, type, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
