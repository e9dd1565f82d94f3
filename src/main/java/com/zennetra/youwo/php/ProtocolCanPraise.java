/*
 * Posts canId to CanInfo/canPraise via a new PhpHttpBuild, reading the reply as BasePhpBean.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 聊吧帖子点赞
 * CanInfo/canPraise
 * function canPraise()
 */
public class ProtocolCanPraise {
    public static final void Send(Object canId
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("CanInfo/canPraise");
        HashMap<String,String> params = new HashMap<>();
        
        // The value reaches the map as text through concatenation, so a Long 301 becomes 301; null
        // skips the key but the request is still sent.
        if(canId!=null){
            params.put("canId", ""+canId);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object canId
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(canId, callBack, CacheType.ONLY_NETWORK);
    }
}
