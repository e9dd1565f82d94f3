/*
 * Marks one saved shipping address as the default by POSTing its id to Mall/setDefaultAddr, with
 * BasePhpBean as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolSetDefaultAddr.java
 *
 * 模块功能：接口-设置默认收货地址Mall.setDefaultAddr
 *
 */

public class ProtocolSetDefaultAddr {
    public static final void Send(Object id, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Mall/setDefaultAddr");
        HashMap<String, String> map = new HashMap<>();
        // With a null id the map stays empty, but the POST is still made.
        if (id != null) map.put("id", "" + id);
        build.send(map, phpCallBack, BasePhpBean.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Same request with the cache mode fixed to ONLY_NETWORK.
     */
    public static final void Send(Object id, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(id, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
