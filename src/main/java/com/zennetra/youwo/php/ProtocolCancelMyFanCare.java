/*
 * Sends uid to UserAction/cancelMyFanCare with PhpHttpBuild.GET and reads the reply as UidArray.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UidArray;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 取消多个用户的粉丝
 * UserAction/cancelMyFanCare
 * function cancelMyFanCare()
 */
public class ProtocolCancelMyFanCare {
    public static final void Send(Object uid
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("UserAction/cancelMyFanCare");
        HashMap<String,String> params = new HashMap<>();
        
        // Whatever uid holds is flattened by its toString into one string, so a caller passing a
        // collection gets that collection's text form under the single key uid.
        if(uid!=null){
            params.put("uid", ""+uid);
        }
        build.send(params, callBack, UidArray.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(Object uid
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(uid, callBack, CacheType.ONLY_NETWORK);
    }
}
