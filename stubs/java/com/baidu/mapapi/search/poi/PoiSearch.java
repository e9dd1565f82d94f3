/*
 * Stand-in for the Baidu map SDK's PoiSearch: searchInBound asks the backend replacement
 * (GET http://127.0.0.1:18080/baidu/poi?keyword=&page=&page_size=&bounds=swLat,swLng,neLat,neLng),
 * whose JSON reply {"results":[{"name","address","city","location":{"lat","lng"}}]} becomes the
 * PoiResult given to the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final String URL = "http://127.0.0.1:18080/baidu/poi";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        HttpUrl.Builder url = HttpUrl.parse(URL).newBuilder()
                .addQueryParameter("keyword", option.keyword)
                .addQueryParameter("page", String.valueOf(option.pageNum))
                .addQueryParameter("page_size", String.valueOf(option.pageCapacity));
        if (option.bound != null) {
            url.addQueryParameter("bounds", option.bound.southwest.latitude + "," + option.bound.southwest.longitude
                    + "," + option.bound.northeast.latitude + "," + option.bound.northeast.longitude);
        }
        CLIENT.newCall(new Request.Builder().url(url.build()).build()).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure answers with an empty list; the result has no error code as
                // the SDK's does.
                answer(new ArrayList<>());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                List<PoiInfo> found = new ArrayList<>();
                try {
                    JSONArray results = new JSONObject(response.body().string()).optJSONArray("results");
                    for (int i = 0; results != null && i < results.length(); i++) {
                        JSONObject item = results.getJSONObject(i);
                        JSONObject location = item.getJSONObject("location");
                        PoiInfo info = new PoiInfo();
                        info.name = item.optString("name");
                        info.address = item.optString("address");
                        info.city = item.optString("city");
                        info.location = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                        found.add(info);
                    }
                } catch (JSONException e) {
                    // One item without location, lat or lng empties the whole page, not just that
                    // item.
                    found.clear();
                }
                answer(found);
            }
        });
        // Always true here, once the request is queued; failures show only as an empty result
        // later.
        return true;
    }

    /** Releases it: answers still on their way reach no listener. */
    public void destroy() {
        listener = null;
    }

    private void answer(List<PoiInfo> found) {
        main.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(new PoiResult(found));
            }
        });
    }
}
