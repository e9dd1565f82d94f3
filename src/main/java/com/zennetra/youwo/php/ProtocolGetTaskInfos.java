/*
 * Fetches task information from "Task/getTaskInfos" by GET with no parameters and decodes the
 * reply as TaskInfos. The callback-only overload uses CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.TaskInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolGetTaskInfos {
    public static final void Send(PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("Task/getTaskInfos");
        // The map stays empty, but send still takes a parameter map.
        HashMap<String,String> str = new HashMap<>();

        php.send(str,callback, TaskInfos.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(PhpHttpBuild.PHPCallBack callback)
    {
        Send(callback,CacheType.ONLY_NETWORK);
    }
}
