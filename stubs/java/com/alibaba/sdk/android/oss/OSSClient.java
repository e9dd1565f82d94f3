/*
 * Stand-in for Aliyun OSS's OSSClient: stores into the backend replacement instead of Aliyun.
 * putObject sends PUT http://127.0.0.1:18080/files/<bucket>/<objectKey>; a copy sends
 * POST http://127.0.0.1:18080/files/copy?from=<bucket>/<key>&to=<bucket>/<key>. Failed connections are
 * retried up to maxErrorRetry times; async calls run on a pool of maxConcurrentRequest threads and
 * answer there. The endpoint and credentials are not used.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.CopyObjectRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OSSClient {
    private static final String FILES = "http://127.0.0.1:18080/files/";
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService pool;
    private final int maxErrorRetry;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        client.setConnectTimeout(conf.connectionTimeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS);
        pool = Executors.newFixedThreadPool(Math.max(1, conf.maxConcurrentRequest));
        maxErrorRetry = conf.maxErrorRetry;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        byte[] data = request.getUploadData();
        if (data == null) {
            try {
                data = Files.readAllBytes(Paths.get(request.getUploadFilePath()));
            } catch (IOException | RuntimeException e) {
                throw new ClientException("cannot read " + request.getUploadFilePath(), e);
            }
        }
        HttpUrl.Builder url = HttpUrl.parse(FILES).newBuilder().addPathSegment(request.getBucketName());
        for (String segment : request.getObjectKey().split("/")) {
            url.addPathSegment(segment);
        }
        execute(new Request.Builder().url(url.build()).put(RequestBody.create(OCTET_STREAM, data)).build());
        // The SDK reports progress several times while the bytes are sent; here there is one call
        // after the upload, with both sizes at the full length.
        if (request.getProgressCallback() != null) {
            request.getProgressCallback().onProgress(request, data.length, data.length);
        }
        return new PutObjectResult();
    }

    /**
     * Returns nothing here, while the SDK's asyncPutObject returns an OSSAsyncTask that can be
     * waited on or cancelled.
     */
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        pool.execute(() -> {
            try {
                callback.onSuccess(request, putObject(request));
            } catch (ClientException e) {
                callback.onFailure(request, e, null);
            } catch (ServiceException e) {
                callback.onFailure(request, null, e);
            }
        });
    }

    /**
     * The SDK's asyncCopyObject also returns an OSSAsyncTask and answers with a CopyObjectResult,
     * where this one gives a bare OSSResult.
     */
    public void asyncCopyObject(final CopyObjectRequest request,
                                final OSSCompletedCallback<CopyObjectRequest, OSSResult> callback) {
        pool.execute(() -> {
            HttpUrl url = HttpUrl.parse(FILES + "copy").newBuilder()
                    .addQueryParameter("from", request.getSourceBucketName() + "/" + request.getSourceKey())
                    .addQueryParameter("to", request.getDestinationBucketName() + "/" + request.getDestinationKey())
                    .build();
            try {
                execute(new Request.Builder().url(url).post(RequestBody.create(OCTET_STREAM, new byte[0])).build());
                callback.onSuccess(request, new OSSResult());
            } catch (ClientException e) {
                callback.onFailure(request, e, null);
            } catch (ServiceException e) {
                callback.onFailure(request, null, e);
            }
        });
    }

    private void execute(Request request) throws ClientException, ServiceException {
        for (int attempt = 0; ; attempt++) {
            try {
                Response response = client.newCall(request).execute();
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    throw new ServiceException(response.code(), body);
                }
                return;
            } catch (IOException e) {
                if (attempt >= maxErrorRetry) {
                    throw new ClientException("cannot reach " + request.urlString(), e);
                }
            }
        }
    }
}
