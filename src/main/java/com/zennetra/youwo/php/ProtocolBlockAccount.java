/*
 * Posts up to four fields, uid, action, nickName and desc, to Login/blockAccount and expects a
 * BasePhpBean reply.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 屏蔽账号
 * Login/blockAccount
 * function blockAccount()
 */
public class ProtocolBlockAccount {
    /**
     * All four values are typed Object and sit next to each other, so swapping two arguments
     * compiles and sends them under the wrong keys.
     */
    public static final void Send(Object uid
        , Object action
        , Object nickName
        , Object desc
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Login/blockAccount");
        HashMap<String,String> params = new HashMap<>();
        
        // Each field is optional on its own: uid=7 with the rest null yields the map {uid=7}.
        if(uid!=null){
            params.put("uid", ""+uid);
        }
        if(action!=null){
            params.put("action", ""+action);
        }
        if(nickName!=null){
            params.put("nickName", ""+nickName);
        }
        if(desc!=null){
            params.put("desc", ""+desc);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object uid
        , Object action
        , Object nickName
        , Object desc
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(uid, action, nickName, desc, callBack, CacheType.ONLY_NETWORK);
    }
}
