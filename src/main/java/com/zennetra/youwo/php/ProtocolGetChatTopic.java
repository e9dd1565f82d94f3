/*
 * Sends a GET with no parameters of its own to UserAction/getChatTopic, with ChatTopics as the
 * response type. The two-argument Send lets the caller choose the cache policy, and the
 * one-argument Send forwards to it with CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.ChatTopics;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取聊天话题
 *<p>说明：获取聊天话题
 */
public class ProtocolGetChatTopic {

    /**
     *获取聊天话题
     *<p>
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("UserAction/getChatTopic");
        HashMap<String, String> paramsM = new HashMap<>();

        // The map goes out empty, since nothing in this method adds an entry.
        phpHttpBuild.send( paramsM, phpCallBack, ChatTopics.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取聊天话题（不缓存）
     *<p>
     * @param phpCallBack 回调
     */
    public static final void Send(final PhpHttpBuild.PHPCallBack phpCallBack){
        Send(phpCallBack, CacheType.ONLY_NETWORK);
    }

}
