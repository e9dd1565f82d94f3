/*
 * Posts a task id to Task/acceptTaskAward; the reply is read as a BasePhpBean carrying only code
 * and msg.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 领取任务奖励
 * Task/acceptTaskAward
 */
public class ProtocolAcceptTaskAward {
    public static final void Send(Object taskId, PhpHttpBuild.PHPCallBack callBack, CacheType cacheType) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Task/acceptTaskAward");
        HashMap<String, String> params = new HashMap<>();
        // Any non-null id is sent as its string form, so Integer 7 becomes "7"; null leaves the
        // parameter out.
        if (taskId != null) {
            params.put("taskId", "" + taskId);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }

    /**
     * Network only, so nothing is cached.
     */
    public static final void Send(Object taskId, PhpHttpBuild.PHPCallBack callBack) {
        Send(taskId, callBack, CacheType.ONLY_NETWORK);
    }
}
