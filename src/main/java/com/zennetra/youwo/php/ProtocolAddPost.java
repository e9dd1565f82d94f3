/*
 * Publishes a post to Post/addPost as a POST form with a description, audio, picture, visibility
 * flag and audio length. The reply is read as a BasePhpBean.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 发布投稿
 * Post/addPost
 */
public class ProtocolAddPost {
    /**
     * All five fields are optional: each null one is omitted and the rest are sent as strings, so
     * isPublic true becomes "true".
     */
    public static final void Send(Object desc, Object audio, Object picture, Object isPublic, Object audioLen, PhpHttpBuild.PHPCallBack callBack, CacheType cacheType) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Post/addPost");
        HashMap<String, String> params = new HashMap<>();
        if (desc != null) {
            params.put("desc", "" + desc);
        }
        if (audio != null) {
            params.put("audio", "" + audio);
        }
        if (picture != null) {
            params.put("picture", "" + picture);
        }
        if (isPublic != null) {
            params.put("isPublic", "" + isPublic);
        }
        if (audioLen != null) {
            params.put("audioLen", "" + audioLen);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }

    /**
     * Same as above with ONLY_NETWORK, so replies are never cached.
     */
    public static final void Send(Object desc, Object audio, Object picture, Object isPublic, Object audioLen, PhpHttpBuild.PHPCallBack callBack) {
        Send(desc, audio, picture, isPublic, audioLen, callBack, CacheType.ONLY_NETWORK);
    }
}
