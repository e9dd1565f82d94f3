/*
 * Stand-in for xUtils 2's HttpUtils (the app's HttpUtils_2), over OkHttp 2: each request runs on
 * a background thread and its RequestCallBack hears onStart, onLoading (downloads), then
 * onSuccess or onFailure on the main thread. A reply other than 2xx is a failure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * This pool grows without bound, unlike xUtils, which runs requests on a pool of three threads
     * by default.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpUtils_2");
        thread.setDaemon(true);
        return thread;
    });

    /** Sends the params in the query string with an empty body; the result is the reply text. */
    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        run(callBack, () -> {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new HttpException("bad url " + url);
            }
            HttpUrl.Builder builder = parsed.newBuilder();
            if (params != null) {
                for (String[] pair : params.getQueryStringParams()) {
                    builder.addQueryParameter(pair[0], pair[1]);
                }
            }
            // Only query-string params are sent, with an always empty body, unlike xUtils, which
            // sends body parameters added to RequestParams as a form or multipart body.
            Request request = new Request.Builder().url(builder.build())
                    .method(method.name(), RequestBody.create(null, new byte[0])).build();
            // No reply is cached here, unlike xUtils, which caches GET replies for a short time by
            // default.
            Response response = call(request);
            return (T) response.body().string();
        });
    }

    /** Saves the reply body to target (a partial file is removed on failure). */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        run(callBack, () -> {
            Response response = call(new Request.Builder().url(url).build());
            File file = new File(target);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long total = response.body().contentLength();
            long current = 0;
            long reported = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    current += count;
                    long now = System.currentTimeMillis();
                    // The 300 ms interval is fixed here, unlike xUtils, which takes the progress
                    // interval from the callback's rate.
                    if (now - reported >= 300) {
                        reported = now;
                        final long done = current;
                        post(() -> callBack.onLoading(total, done, false));
                    }
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            return file;
        });
    }

    private static Response call(Request request) throws IOException, HttpException {
        Response response = CLIENT.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new HttpException("HTTP " + response.code() + " " + response.message());
        }
        return response;
    }

    private static <T> void run(final RequestCallBack<T> callBack, final Callable<T> task) {
        post(callBack::onStart);
        EXECUTOR.execute(() -> {
            try {
                final T result = task.call();
                post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
            } catch (Exception e) {
                final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                post(() -> callBack.onFailure(error, error.getMessage()));
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
