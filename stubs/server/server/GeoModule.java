/*
 * Baidu's LBS cloud storage and geosearch (api.map.baidu.com, reached through stubs/hosts on port
 * 80), answered from the positions users report. geodata/v3/poi/create keeps one entry per user and
 * tag (the app stores its fix there when it locates under a tag, e.g. "shake"): puid, location
 * [longitude, latitude], tags, time (ms). geosearch/v3/local answers those entries matching tags and
 * the filter "time:min,max", newest first (sortby time:-1); geosearch/v3/nearby answers the users
 * whose position the PHP part or the trade socket was told, within radius of location
 * ("longitude,latitude"), nearest first, page_index/page_size. Replies are Baidu's: status 0,
 * total, size, contents.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class GeoModule {
    private static final List<JSONObject> entries = new ArrayList<>();

    private GeoModule() {
    }

    static void install(Backend backend) {
        backend.route("/geodata/v3/poi/create", (p, body, path) -> create(p));
        backend.route("/geosearch/v3/local", (p, body, path) -> local(p));
        backend.route("/geosearch/v3/nearby", (p, body, path) -> nearby(p));
    }

    /** Stores a user's position under a tag now, as the app does when it locates under that tag. */
    public static synchronized void report(int uid, double longitude, double latitude, String tags) {
        entries.removeIf(e -> e.getIntValue("puid") == uid && tags.equals(e.getString("tags")));
        JSONObject e = new JSONObject(true);
        e.put("uid", PhpModule.newId());
        e.put("geotable_id", 0);
        e.put("title", String.valueOf(uid));
        e.put("location", new double[]{longitude, latitude});
        e.put("tags", tags);
        e.put("puid", uid);
        e.put("time", System.currentTimeMillis());
        entries.add(e);
    }

    private static Backend.Reply create(Map<String, String> p) {
        int uid = (int) number(p.get("puid"));
        if (uid == 0 || p.get("longitude") == null || p.get("latitude") == null) {
            return reply(status(2, "参数错误"));
        }
        report(uid, number(p.get("longitude")), number(p.get("latitude")), p.getOrDefault("tags", ""));
        return reply(status(0, "成功"));
    }

    private static synchronized Backend.Reply local(Map<String, String> p) {
        long[] time = timeFilter(p.get("filter"));
        String tags = p.get("tags");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : entries) {
            long t = e.getLongValue("time");
            if ((tags == null || tags.equals(e.getString("tags"))) && (time == null || (t >= time[0] && t <= time[1]))) {
                found.add(e);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject e) -> -e.getLongValue("time")));
        return contents(found, (int) number(p.getOrDefault("page_index", "0")), (int) number(p.getOrDefault("page_size", "10")));
    }

    private static Backend.Reply nearby(Map<String, String> p) {
        String[] at = p.getOrDefault("location", "").split(",");
        if (at.length < 2) return reply(status(2, "参数错误"));
        double[] here = {number(at[0]), number(at[1])};
        int radius = (int) number(p.getOrDefault("radius", "1000"));
        List<JSONObject> found = new ArrayList<>();
        synchronized (PhpModule.class) {
            for (PhpModule.User u : PhpModule.users.values()) {
                int d = PhpModule.distance(here, u.position);
                if (d < 0 || d > radius || u.blocked) continue;
                JSONObject e = new JSONObject(true);
                e.put("uid", u.uid);
                e.put("title", String.valueOf(u.uid));
                e.put("location", u.position);
                e.put("puid", u.uid);
                e.put("distance", d);
                found.add(e);
            }
        }
        found.sort(Comparator.comparingInt((JSONObject e) -> e.getIntValue("distance")));
        return contents(found, (int) number(p.getOrDefault("page_index", "0")), (int) number(p.getOrDefault("page_size", "10")));
    }

    private static Backend.Reply contents(List<JSONObject> found, int page, int size) {
        List<JSONObject> shown = PhpModule.page(found, page, size);
        JSONObject o = status(0, "成功");
        o.put("total", found.size());
        o.put("size", shown.size());
        o.put("contents", shown);
        return reply(o);
    }

    /** "time:min,max" as {min, max}, or null. */
    private static long[] timeFilter(String filter) {
        if (filter == null || !filter.startsWith("time:") || !filter.contains(",")) return null;
        String[] range = filter.substring(5).split(",");
        return new long[]{(long) number(range[0]), (long) number(range[1])};
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JSONObject status(int status, String message) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("message", message);
        return o;
    }

    private static Backend.Reply reply(JSONObject o) {
        return Backend.Reply.json(o.toJSONString());
    }
}
