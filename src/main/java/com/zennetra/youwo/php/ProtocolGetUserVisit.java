/*
 * Queries "AccountInfo/getUserVisit" by GET, filtered by sex, and decodes the reply as PraiseArrs,
 * the same bean type ProtocolGetPraiseMe uses. The short overload fetches from the network only.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.PraiseArrs;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolGetUserVisit {
    public static final void Send(Object sex ,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("AccountInfo/getUserVisit");
        HashMap<String,String> str = new HashMap<>();

        // The filter is sent only when it is non-null; any object is turned into its toString
        // text.
        if(sex != null)
            str.put("sex",""+sex);

        php.send(str,callback, PraiseArrs.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(Object sex ,PhpHttpBuild.PHPCallBack callback)
    {
        Send(sex,callback,CacheType.ONLY_NETWORK);
    }
}
