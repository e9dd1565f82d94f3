/*
 * Runs a paged search by sending text, type and page to Search/search as a GET, with SearchResult
 * as the reply type. The shorter overload fixes the cache mode to ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.SearchResult;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolSearch.java
 *
 * 模块功能：接口-搜索Search.search
 *
 */

public class ProtocolSearch {
    public static final void Send(Object text, Object type, Object page, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Search/search");
        HashMap<String, String> map = new HashMap<>();
        if (text != null) map.put("text", "" + text);
        if (type != null) map.put("type", "" + type);
        // page is sent as text, for example Integer 2 as "2". When it is null, no page value is
        // sent at all.
        if (page != null) map.put("page", "" + page);
        build.send(map, phpCallBack, SearchResult.class, cache, PhpHttpBuild.GET);
    }

    /**
     * Same request with the ONLY_NETWORK cache mode.
     */
    public static final void Send(Object text, Object type, Object page, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(text, type, page, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
