/*
 * Read-only pair of user id and local file path; it exposes no setters.
 */
package com.zennetra.youwo.bean;

/**
 * UpLoadingCommand 的请求数据：上传到哪个用户的照片墙，以及本地文件路径。
 */
public class OSSUpLoadBean {
    private long uid;
    private String path;

    public long getUid() {
        return uid;
    }

    public String getPath() {
        return path;
    }
}
