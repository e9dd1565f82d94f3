/*
 * Places for the Baidu map's POI search and place suggestion. The PoiSearch stand-in asks
 * GET /baidu/poi?keyword=&page=&page_size=&bounds=swLat,swLng,neLat,neLng and reads
 * {"results":[{"name","address","city","location":{"lat","lng"}}]}; the app's own suggestion call
 * (api.map.baidu.com, reached through stubs/hosts on port 80) asks
 * GET /place/v2/suggestion?q=&region=&output=json and reads Baidu's
 * {"status":0,"message":"ok","result":[{"name","city","district","uid","location":{"lat","lng"}}]}.
 * A place matches a keyword by its kind (大厦, 商场 ...) or by its name; a suggestion by its name.
 * The places are kept in memory: a few around the centre of Shenzhen.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PlaceModule {
    private static final List<JSONObject> places = new ArrayList<>();

    static {
        add("市民中心", "大厦", "深圳市", "福田区", "福中三路", 22.5431, 114.0590);
        add("卓越大厦", "大厦", "深圳市", "福田区", "福华三路88号", 22.5423, 114.0571);
        add("中心城购物中心", "商场", "深圳市", "福田区", "福华一路", 22.5416, 114.0586);
        add("福田大饭店", "饭店", "深圳市", "福田区", "深南大道6001号", 22.5444, 114.0602);
        add("欢唱KTV", "KTV", "深圳市", "福田区", "福华三路", 22.5425, 114.0565);
        add("莲花山公园", "公园", "深圳市", "福田区", "红荔路6030号", 22.5446, 114.0563);
    }

    private PlaceModule() {
    }

    static void install(Backend backend) {
        backend.route("/baidu/poi", (p, body, path) -> poi(p));
        backend.route("/place/v2/suggestion", (p, body, path) -> suggestion(p));
    }

    /** A place of the given kind (大厦, 商场, 饭店, KTV, 酒店, 公园) at lat, lng. */
    private static synchronized void add(String name, String kind, String city, String district, String address,
                                        double lat, double lng) {
        JSONObject o = new JSONObject(true);
        o.put("uid", String.valueOf(PhpModule.newId()));
        o.put("name", name);
        o.put("kind", kind);
        o.put("city", city);
        o.put("district", district);
        o.put("address", address);
        JSONObject location = new JSONObject(true);
        location.put("lat", lat);
        location.put("lng", lng);
        o.put("location", location);
        places.add(o);
    }

    private static synchronized Backend.Reply poi(Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "");
        double[] bounds = bounds(p.get("bounds"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : places) {
            JSONObject at = place.getJSONObject("location");
            boolean inside = bounds == null || (at.getDoubleValue("lat") >= bounds[0] && at.getDoubleValue("lng") >= bounds[1]
                    && at.getDoubleValue("lat") <= bounds[2] && at.getDoubleValue("lng") <= bounds[3]);
            if (inside && (keyword.equals(place.getString("kind")) || place.getString("name").contains(keyword))) {
                JSONObject r = new JSONObject(true);
                r.put("name", place.getString("name"));
                r.put("address", place.getString("district") + place.getString("address"));
                r.put("city", place.getString("city"));
                r.put("location", at);
                found.add(r);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("results", PhpModule.page(found, number(p.get("page"), 0), number(p.get("page_size"), 10)));
        return Backend.Reply.json(o.toJSONString());
    }

    /**
     * Baidu's suggestion service requires an ak key and uses region to rank or limit its results,
     * but this stub never reads ak, region or output. Every call therefore gets JSON with status
     * 0, even one with an empty q, which yields an empty result. The result holds only the places
     * whose name contains q, in the order they were added.
     */
    private static synchronized Backend.Reply suggestion(Map<String, String> p) {
        String q = p.getOrDefault("q", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : places) {
            if (!q.isEmpty() && place.getString("name").contains(q)) {
                JSONObject r = new JSONObject(true);
                r.put("name", place.getString("name"));
                r.put("location", place.getJSONObject("location"));
                r.put("uid", place.getString("uid"));
                r.put("city", place.getString("city"));
                r.put("district", place.getString("district"));
                found.add(r);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("status", 0);
        o.put("message", "ok");
        o.put("result", found);
        return Backend.Reply.json(o.toJSONString());
    }

    /** "swLat,swLng,neLat,neLng" as numbers, or null. */
    private static double[] bounds(String s) {
        if (s == null) return null;
        String[] parts = s.split(",");
        if (parts.length != 4) return null;
        try {
            double[] b = new double[4];
            for (int i = 0; i < 4; i++) b[i] = Double.parseDouble(parts[i].trim());
            return b;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
