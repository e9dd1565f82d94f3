/*
 * Part of the old Aliyun OSS SDK stand-in: uploads an object into the backend replacement with
 * PUT http://127.0.0.1:18080/files/<bucket>/<objectKey>, in the background.
 */
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

abstract class OSSObject {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    final OSSBucket bucket;
    final String objectKey;

    OSSObject(OSSBucket bucket, String objectKey) {
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    /** What to send; read on the upload's thread. */
    abstract RequestBody body() throws IOException;

    public void uploadInBackground(final SaveCallback callback) {
        new Thread(() -> {
            try {
                if (bucket == null) {
                    throw new OSSException("no bucket for " + objectKey);
                }
                RequestBody body = body();
                HttpUrl.Builder url = HttpUrl.parse("http://127.0.0.1:18080/files/").newBuilder().addPathSegment(bucket.name);
                for (String segment : objectKey.split("/")) {
                    url.addPathSegment(segment);
                }
                Response response = CLIENT.newCall(new Request.Builder().url(url.build()).put(body).build()).execute();
                response.body().close();
                if (!response.isSuccessful()) {
                    throw new OSSException("HTTP " + response.code());
                }
                // The SDK calls onProgress as bytes go out; here it comes once the server has
                // answered, with the body size as both counts.
                int size = (int) body.contentLength();
                callback.onProgress(objectKey, size, size);
                callback.onSuccess(objectKey);
            } catch (IOException | RuntimeException e) {
                callback.onFailure(objectKey, new OSSException(String.valueOf(e)));
            } catch (OSSException e) {
                callback.onFailure(objectKey, e);
            }
        }).start();
    }
}
