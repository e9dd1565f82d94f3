/*
 * Sets group-chat blocking by sending a single type value to Login/setGroupBlock as a GET, with
 * BasePhpBean as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolSetGroupBlock.java
 *
 * 模块功能：接口-设置群聊屏蔽Login.setGroupBlock
 *
 */

public class ProtocolSetGroupBlock {
    public static final void Send(Object type, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Login/setGroupBlock");
        HashMap<String, String> map = new HashMap<>();
        // type is sent as its toString text, for example Integer 1 as "1". A null type sends no
        // parameter at all.
        if (type != null) map.put("type", "" + type);
        build.send(map, phpCallBack, BasePhpBean.class, cache, PhpHttpBuild.GET);
    }

    /**
     * Defaults the cache mode to ONLY_NETWORK.
     */
    public static final void Send(Object type, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(type, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
