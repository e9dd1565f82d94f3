/*
 * Looks up group data for a uid and type by GET on "GroupChat/getUidGroup" and decodes the reply
 * as UidGroup. The shorter overload passes a network-only cache policy.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UidGroup;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolGetUidGroup {
    public static final void Send(Object uid,Object type,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("GroupChat/getUidGroup");
        HashMap<String,String> str = new HashMap<>();

        // Each argument is added only when it is non-null, so either key may be missing; a uid of
        // 1001 is sent as "1001".
        if(uid != null)
            str.put("uid",""+uid);
        if(type != null)
            str.put("type",""+type);

        php.send(str,callback, UidGroup.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(Object uid,Object type,PhpHttpBuild.PHPCallBack callback)
    {
        Send(uid,type,callback,CacheType.ONLY_NETWORK);
    }
}
