/*
 * Searches groups by keyword through "GroupChat/groupSearch" with GET and decodes the reply as
 * GroupInfos. The two-argument overload uses CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.GroupInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolGroupSearch {
    public static final void Send(Object key ,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("GroupChat/groupSearch");
        HashMap<String,String> str = new HashMap<>();

        // A null key sends no search term at all, not the word "null".
        if(key != null)
            str.put("key",""+key);

        php.send(str,callback, GroupInfos.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(Object key ,PhpHttpBuild.PHPCallBack callback)
    {
        Send(key,callback,CacheType.ONLY_NETWORK);
    }
}
