/* Stand-in for the old Aliyun OSS SDK's OSSData: bytes to upload under a key. */
package com.aliyun.mbaas.oss.storage;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

public class OSSData extends OSSObject {
    private byte[] data;
    private String contentType;

    public OSSData(OSSBucket bucket, String objectKey) {
        super(bucket, objectKey);
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    @Override
    RequestBody body() {
        return RequestBody.create(contentType == null ? null : MediaType.parse(contentType), data);
    }
}
