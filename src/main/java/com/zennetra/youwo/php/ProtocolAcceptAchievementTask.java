/*
 * Posts an achievement id to Task/acceptAchievementTask and decodes the reply as a plain
 * BasePhpBean, so callers get only code and msg.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 领取成就奖励
 * Task/acceptAchievementTask
 */
public class ProtocolAcceptAchievementTask {
    /**
     * A null id leaves the parameter out rather than sending "null".
     */
    public static final void Send(Object id, PhpHttpBuild.PHPCallBack callBack, CacheType cacheType) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Task/acceptAchievementTask");
        HashMap<String, String> params = new HashMap<>();
        if (id != null) {
            params.put("id", "" + id);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }

    /**
     * Defaults to ONLY_NETWORK, so the reply is never cached.
     */
    public static final void Send(Object id, PhpHttpBuild.PHPCallBack callBack) {
        Send(id, callBack, CacheType.ONLY_NETWORK);
    }
}
