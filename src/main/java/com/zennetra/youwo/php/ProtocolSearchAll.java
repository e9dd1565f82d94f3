/*
 * Runs a search with only the query text, as a GET to Search/searchAll, and uses the same
 * SearchResult reply type as the paged search.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.SearchResult;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolSearchAll.java
 *
 * 模块功能：接口-searchAll Search.searchAll
 *
 */

public class ProtocolSearchAll {
    public static final void Send(Object text, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Search/searchAll");
        HashMap<String, String> map = new HashMap<>();
        // A null text produces an empty map, and the GET is still issued.
        if (text != null) map.put("text", "" + text);
        build.send(map, phpCallBack, SearchResult.class, cache, PhpHttpBuild.GET);
    }

    /**
     * Defaults the cache mode to CacheType.ONLY_NETWORK.
     */
    public static final void Send(Object text, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(text, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
