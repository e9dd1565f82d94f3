/* Stand-in for the old Aliyun OSS SDK's OSSFile: a file to upload under a key. */
package com.aliyun.mbaas.oss.storage;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class OSSFile extends OSSObject {
    private String path;
    private String contentType;

    public OSSFile(OSSBucket bucket, String objectKey) {
        super(bucket, objectKey);
    }

    public void setUploadFilePath(String path, String contentType) {
        this.path = path;
        this.contentType = contentType;
    }

    @Override
    RequestBody body() throws IOException {
        return RequestBody.create(contentType == null ? null : MediaType.parse(contentType), Files.readAllBytes(new File(path).toPath()));
    }
}
