/*
 * For tests of the order and "I can" screens: reads back the orders and offers the server keeps
 * (tests make others' data with Fixtures.call).
 */
package server;

import com.alibaba.fastjson.JSONObject;

public final class TradeData {
    private TradeData() {
    }

    /** Sets the status of the order the server keeps. */
    public static void setStatus(long orderId, int status) {
        synchronized (PhpModule.class) {
            PhpTrade.orders.get(orderId).put("status", status);
        }
    }

    /** The order as the server keeps it, or null. */
    public static JSONObject order(long orderId) {
        synchronized (PhpModule.class) {
            JSONObject o = PhpTrade.orders.get(orderId);
            return o == null ? null : o.clone();
        }
    }

    /** The "I can" offer as the server keeps it, or null. */
    public static JSONObject can(long canId) {
        synchronized (PhpModule.class) {
            JSONObject c = PhpTrade.cans.get(canId);
            return c == null ? null : c.clone();
        }
    }

    /** The uid the newest complaint names, or null. */
    public static String lastComplaintTarget() {
        synchronized (PhpModule.class) {
            return PhpTrade.complaints.isEmpty() ? null : PhpTrade.complaints.get(PhpTrade.complaints.size() - 1).getString("uid");
        }
    }

    /** The newest order the user published, or null. */
    public static JSONObject lastOrder(int uid) {
        return last(PhpTrade.orders.values(), uid);
    }

    /** The newest "I can" offer the user published, or null. */
    public static JSONObject lastCan(int uid) {
        return last(PhpTrade.cans.values(), uid);
    }

    /** The last of these published by the user, copied, or null. */
    private static JSONObject last(java.util.Collection<JSONObject> all, int uid) {
        synchronized (PhpModule.class) {
            JSONObject last = null;
            for (JSONObject o : all) {
                if (o.getIntValue("uid") == uid) last = o;
            }
            return last == null ? null : last.clone();
        }
    }
}
