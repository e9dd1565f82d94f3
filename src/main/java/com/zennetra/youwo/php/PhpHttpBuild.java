/*
 * Each Protocol class builds one instance, sets the relative url and then calls send once. send
 * merges the parameters, answers from the static cache or builds a GET query or POST form, and
 * enqueues it on the shared OkHttp client. deliver decodes a reply and routes it, fail posts
 * errors, and logError hands failures to ErrorsManager.
 */
package com.zennetra.youwo.php;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.manager.ErrorsManager;
import com.zennetra.youwo.php.bean.BasePhpBean;
import com.zennetra.youwo.php.bean.ErrorParam;

import git.dzc.okhttputilslib.CacheType;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One request to the PHP API: the base address (R.string.php_base_url) plus the relative url,
 * with the caller's parameters and the signed-in user's (loginUid, token). The JSON reply is
 * decoded into the bean class. Code 1 is success and code 0 means "nothing to show"; both go to
 * onSuccess, where callers tell them apart. Any other code goes to onFailure(code, msg), as do
 * network and decoding errors (negative codes). Callbacks run on the main thread.
 */
public class PhpHttpBuild {
    public static final int GET = 0;
    public static final int POST = 1;

    /** Replies kept for CacheType.NETWORK_ELSE_CACHED and ONLY_CACHED, keyed by request. */
    private static final Map<String, String> cache = new ConcurrentHashMap<>();
    /**
     * OkHttp runs enqueue callbacks on its own threads, so every callback is posted through this
     * main-looper handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used only when the application has no okHttpUtils client; it is created on first need in
     * client().
     */
    private static OkHttpClient defaultClient;

    /**
     * A relative path such as "Task/acceptTaskAward", set before send, which appends it to the
     * base address.
     */
    private String url;

    /**
     * onSuccess gets the bean decoded as send's beanClass; T is unchecked, so the caller's cast
     * must match that class.
     */
    public interface PHPCallBack {
        <T> void onSuccess(T classvalue);

        void onFailure(int errocode, String msg);
    }

    public static PhpHttpBuild Build() {
        return new PhpHttpBuild();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void send(Map<String, String> params, final PHPCallBack callBack, final Class beanClass,
                     final CacheType cacheType, int method) {
        MyApplication app = MyApplication.instance;
        final String fullUrl = app.getString(R.string.php_base_url) + url;
        // The TreeMap sorts the parameters, so the cache key is the same whatever order they were
        // put in. It also copies them, leaving the caller's map unchanged.
        final Map<String, String> all = new TreeMap<>(params);
        int uid = app.getCurrentConfig().getInt(R.string.UID, 0);
        // The key is built before loginUid and token are added, so a new token still hits the
        // cache, while the uid keeps users apart. An example key is "1 42
        // <base>Task/acceptTaskAward {taskId=7}".
        final String key = method + " " + uid + " " + fullUrl + " " + all;
        String token = app.getCurrentConfig().getString(R.string.LoginToken, "");
        // A loginUid or token given by the caller wins; a signed-out user (uid 0, empty token)
        // sends neither.
        if (uid != 0 && !all.containsKey("loginUid")) {
            all.put("loginUid", "" + uid);
        }
        if (token != null && token.length() > 0 && !all.containsKey("token")) {
            all.put("token", token);
        }

        if (cacheType == CacheType.ONLY_CACHED) {
            String cached = cache.get(key);
            if (cached == null) {
                fail(callBack, -2, "没有缓存数据");
            } else {
                deliver(cached, beanClass, callBack, fullUrl, all);
            }
            return;
        }

        Request request;
        if (method == POST) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            request = new Request.Builder().url(fullUrl).post(form.build()).build();
        } else {
            HttpUrl.Builder b = HttpUrl.parse(fullUrl).newBuilder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            request = new Request.Builder().url(b.build()).get().build();
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Only NETWORK_ELSE_CACHED falls back on a stored reply, and the error is logged
                // only when there is no fallback.
                String cached = cacheType == CacheType.NETWORK_ELSE_CACHED ? cache.get(key) : null;
                if (cached != null) {
                    deliver(cached, beanClass, callBack, fullUrl, all);
                } else {
                    fail(callBack, -1, "网络连接失败，请检查网络");
                    logError(fullUrl, all, String.valueOf(e));
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read before the status check so that it can be logged for HTTP
                // errors too.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    // HTTP errors become negative codes; for example, a 500 reply gives
                    // onFailure(-500, ...).
                    fail(callBack, -response.code(), "服务器繁忙，请稍后再试");
                    logError(fullUrl, all, body);
                    return;
                }
                // Only replies that decoded to code 1 or 0 are stored, and never for ONLY_NETWORK.
                if (deliver(body, beanClass, callBack, fullUrl, all) && cacheType != CacheType.ONLY_NETWORK) {
                    cache.put(key, body);
                }
            }
        });
    }

    /** Decodes the reply and answers the callback; true when it was a success (code 1 or 0). */
    private static boolean deliver(String body, Class beanClass, final PHPCallBack callBack, String fullUrl,
                                   Map<String, String> params) {
        final Object bean;
        try {
            bean = JSON.parseObject(body, beanClass);
        } catch (RuntimeException e) {
            fail(callBack, -3, "数据解析失败");
            logError(fullUrl, params, body);
            return false;
        }
        if (bean == null) {
            fail(callBack, -3, "数据解析失败");
            logError(fullUrl, params, body);
            return false;
        }
        final BasePhpBean base = (BasePhpBean) bean;
        // For example, code 1 or 0 goes on to onSuccess, while code 2 gives onFailure(2, msg)
        // without a log entry.
        if (base.code != 1 && base.code != 0) {
            fail(callBack, base.code, base.msg);
            return false;
        }
        if (callBack != null) {
            // Posted rather than called directly, because deliver runs on OkHttp's thread for
            // network replies and on the caller's thread for ONLY_CACHED.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(bean);
                }
            });
        }
        return true;
    }

    private static void fail(final PHPCallBack callBack, final int code, final String msg) {
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(code, msg);
            }
        });
    }

    /**
     * Nothing is logged while ErrorsManager has no instance. Otherwise the url, the JSON-encoded
     * parameters and the reply are recorded with a time in Unix seconds.
     */
    private static void logError(String fullUrl, Map<String, String> params, String response) {
        if (ErrorsManager.instance == null) {
            return;
        }
        ErrorParam errorParam = new ErrorParam();
        errorParam.url = fullUrl;
        errorParam.params = JSON.toJSONString(params);
        errorParam.response = response;
        errorParam.addtime = System.currentTimeMillis() / 1000;
        ErrorsManager.instance.putError(errorParam);
    }

    /**
     * Synchronized so that two threads cannot each create defaultClient; the application's
     * okHttpUtils client is used whenever it exists.
     */
    private static synchronized OkHttpClient client() {
        MyApplication app = MyApplication.instance;
        if (app.okHttpUtils != null) {
            return app.okHttpUtils.getClient();
        }
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }
}
