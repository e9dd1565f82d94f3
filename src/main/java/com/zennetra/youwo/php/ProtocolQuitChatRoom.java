/*
 * Leaves a chat room by sending roomId to ChatRoom/quitChatRoom as a GET, with BasePhpBean as the
 * reply type. The two-argument overload adds the ONLY_NETWORK cache mode.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolQuitChatRoom.java
 *
 * 模块功能：接口-退出聊天室ChatRoom.quitChatRoom
 *
 */

public class ProtocolQuitChatRoom {
    public static final void Send(Object roomId, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("ChatRoom/quitChatRoom");
        HashMap<String, String> map = new HashMap<>();
        // With a null roomId the map is empty, but the GET is still sent.
        if (roomId != null) map.put("roomId", "" + roomId);
        build.send(map, phpCallBack, BasePhpBean.class, cache, PhpHttpBuild.GET);
    }

    /**
     * Same request with the cache mode fixed to ONLY_NETWORK.
     */
    public static final void Send(Object roomId, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(roomId, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
