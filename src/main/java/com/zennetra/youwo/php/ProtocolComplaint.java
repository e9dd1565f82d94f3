/*
 * Posts up to six fields, uid, orderId, type, content, imageType and desc, to UserAction/complaint
 * and reads a BasePhpBean reply.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 投诉
 * UserAction/complaint
 * function complaint()
 */
public class ProtocolComplaint {
    /**
     * Six adjacent Object parameters mean a swapped pair still compiles and lands under the wrong
     * keys; the two overloads must keep the same order.
     */
    public static final void Send(Object uid
        , Object orderId
        , Object type
        , Object content
        , Object imageType
        , Object desc
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("UserAction/complaint");
        HashMap<String,String> params = new HashMap<>();
        
        // Each field is checked separately, so a complaint with uid=4, type=1, desc=late and the
        // rest null sends exactly those three keys.
        if(uid!=null){
            params.put("uid", ""+uid);
        }
        if(orderId!=null){
            params.put("orderId", ""+orderId);
        }
        if(type!=null){
            params.put("type", ""+type);
        }
        if(content!=null){
            params.put("content", ""+content);
        }
        if(imageType!=null){
            params.put("imageType", ""+imageType);
        }
        if(desc!=null){
            params.put("desc", ""+desc);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    /**
     * Forwards with CacheType.ONLY_NETWORK.
     */
    public static final void Send(Object uid
        , Object orderId
        , Object type
        , Object content
        , Object imageType
        , Object desc
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(uid, orderId, type, content, imageType, desc, callBack, CacheType.ONLY_NETWORK);
    }
}
