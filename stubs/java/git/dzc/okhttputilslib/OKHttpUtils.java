/*
 * Stand-in for the okhttputilslib library's OKHttpUtils: GET and form POST requests over OkHttp 2,
 * with a small file cache of reply bodies used as the request's CacheType says.
 */
package git.dzc.okhttputilslib;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class OKHttpUtils {
    private final OkHttpClient client = new OkHttpClient();
    private final File cacheDir;
    private final long maxCachedSize;
    private final CacheType cacheType;

    private OKHttpUtils(Builder builder) {
        client.setConnectTimeout(builder.timeOut, TimeUnit.MILLISECONDS);
        client.setReadTimeout(builder.timeOut, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(builder.timeOut, TimeUnit.MILLISECONDS);
        cacheDir = builder.cachedDir != null ? builder.cachedDir : new File(builder.context.getCacheDir(), "http");
        maxCachedSize = builder.maxCachedSize;
        cacheType = builder.cacheType;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** GET with the cache type given to the builder. */
    public void get(String url, Callback callback) {
        get(url, null, cacheType, callback);
    }

    /** GET with the parameters appended to the URL's query. */
    public void get(String url, Map<String, String> params, CacheType type, Callback callback) {
        String query = encode(params);
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        send(new Request.Builder().url(url).build(), "GET " + url, type, callback);
    }

    /** POST of the parameters as a form. */
    public void post(String url, Map<String, String> params, CacheType type, Callback callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        send(request, "POST " + url + "\n" + encode(params), type, callback);
    }

    private void send(Request request, final String key, final CacheType type, final Callback callback) {
        if (type == CacheType.ONLY_CACHED) {
            client.getDispatcher().getExecutorService().execute(() -> answerFromCache(request, key, null, callback));
            return;
        }
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (type == CacheType.NETWORK_ELSE_CACHED) {
                    answerFromCache(request, key, e, callback);
                } else {
                    callback.onFailure(request, e);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (type != CacheType.NETWORK_ELSE_CACHED || !response.isSuccessful()) {
                    callback.onResponse(response);
                    return;
                }
                ResponseBody body = response.body();
                byte[] data = body.bytes();
                store(key, data);
                callback.onResponse(response.newBuilder().body(ResponseBody.create(body.contentType(), data)).build());
            }
        });
    }

    private void answerFromCache(Request request, String key, IOException cause, Callback callback) {
        byte[] data = read(key);
        if (data == null) {
            callback.onFailure(request, cause != null ? cause : new IOException("no cached copy of " + request.urlString()));
            return;
        }
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create(null, data)).build();
        try {
            callback.onResponse(response);
        } catch (IOException e) {
            // As with OkHttp's own calls, a failure inside the callback is not reported back to it.
        }
    }

    private synchronized void store(String key, byte[] data) {
        try {
            cacheDir.mkdirs();
            File tmp = new File(cacheDir, fileName(key) + ".tmp");
            Files.write(tmp.toPath(), data);
            File file = new File(cacheDir, fileName(key));
            file.delete();
            tmp.renameTo(file);
            File[] files = cacheDir.listFiles();
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            long total = 0;
            for (File f : files) {
                total += f.length();
            }
            for (int i = 0; total > maxCachedSize && i < files.length; i++) {
                total -= files[i].length();
                files[i].delete();
            }
        } catch (IOException e) {
            // An unwritable cache only means there is no cached copy later.
        }
    }

    private synchronized byte[] read(String key) {
        File file = new File(cacheDir, fileName(key));
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static String fileName(String key) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                try {
                    query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return query.toString();
    }

    public static class Builder {
        private final Context context;
        private File cachedDir;
        private int timeOut = 10 * 1000;
        private CacheType cacheType = CacheType.ONLY_NETWORK;
        private long maxCachedSize = 5 * 1024 * 1024;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cachedDir(File cachedDir) {
            this.cachedDir = cachedDir;
            return this;
        }

        /** Connect, read and write timeout in milliseconds. */
        public Builder timeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        /** The cache type of get(url, callback). */
        public Builder cacheType(CacheType cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        /** Beyond this many bytes the oldest cached replies are dropped. */
        public Builder maxCachedSize(long maxCachedSize) {
            this.maxCachedSize = maxCachedSize;
            return this;
        }

        public OKHttpUtils build() {
            return new OKHttpUtils(this);
        }
    }
}
