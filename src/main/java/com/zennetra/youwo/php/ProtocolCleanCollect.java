/*
 * Posts a single type value to UserAction/cleanCollect and expects a BasePhpBean reply.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 清除收藏
 * UserAction/cleanCollect
 * function cleanCollect()
 */
public class ProtocolCleanCollect {
    public static final void Send(Object type
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("UserAction/cleanCollect");
        HashMap<String,String> params = new HashMap<>();
        
        // With type null the POST goes out with no parameters at all; otherwise type 2 is sent as
        // the text 2.
        if(type!=null){
            params.put("type", ""+type);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    /**
     * Cache mode defaults to CacheType.ONLY_NETWORK.
     */
    public static final void Send(Object type
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(type, callBack, CacheType.ONLY_NETWORK);
    }
}
