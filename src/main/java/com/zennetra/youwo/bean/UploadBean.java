/*
 * Read-only upload request naming the OSS bucket, object key, content type and payload; since data
 * is an Object, readers must cast it according to type.
 */
package com.zennetra.youwo.bean;

import com.aliyun.mbaas.oss.storage.OSSBucket;

/**
 * UpLoadComment 的请求数据：type 0 时 data 是字节数组，type 1 时 data 是本地文件路径。
 */
public class UploadBean {
    private OSSBucket oSSbucket;
    private int type;
    private Object data;
    private String objectKey;
    private String contentType;

    public OSSBucket getoSSbucket() {
        return oSSbucket;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getContentType() {
        return contentType;
    }
}
