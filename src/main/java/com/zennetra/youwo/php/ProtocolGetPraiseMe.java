/*
 * Requests the current user's praise list from "UserAction/getPraiseMe" with GET and gives the
 * reply, decoded as PraiseArrs, to the caller's callback. The two-argument overload always fetches
 * from the network only.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.PraiseArrs;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolGetPraiseMe {
    public static final void Send(Object page ,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("UserAction/getPraiseMe");
        HashMap<String,String> str = new HashMap<>();

        // A null page leaves the key out rather than sending the text "null"; any other value is
        // sent as its string form, so 2 becomes "2".
        if(page != null)
            str.put("page",""+page);

        php.send(str,callback, PraiseArrs.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(Object page ,PhpHttpBuild.PHPCallBack callback)
    {
        Send(page,callback,CacheType.ONLY_NETWORK);
    }
}
