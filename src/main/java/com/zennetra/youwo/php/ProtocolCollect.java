/*
 * Posts uid, type, content and imageType to UserAction/collect and expects a BasePhpBean reply.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 收藏
 * UserAction/collect
 * function collect()
 */
public class ProtocolCollect {
    /**
     * The four values share the type Object, so the compiler cannot catch arguments given in the
     * wrong order; check the order against the put calls below when calling.
     */
    public static final void Send(Object uid
        , Object type
        , Object content
        , Object imageType
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("UserAction/collect");
        HashMap<String,String> params = new HashMap<>();
        
        if(uid!=null){
            params.put("uid", ""+uid);
        }
        if(type!=null){
            params.put("type", ""+type);
        }
        // content=null with the rest set sends three keys and leaves content out entirely.
        if(content!=null){
            params.put("content", ""+content);
        }
        if(imageType!=null){
            params.put("imageType", ""+imageType);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object uid
            ,Object type
            ,Object content
            ,Object imageType
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(uid, type, content, imageType, callBack, CacheType.ONLY_NETWORK);
    }
}
