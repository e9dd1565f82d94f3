/*
 * For tests of the order and "I can" screens: reads back the orders and offers the server keeps
 * (tests make others' data with Fixtures.call).
 */
package server;

import com.alibaba.fastjson.JSONObject;

public final class TradeData {
    private TradeData() {
    }

    /** The order as the server keeps it, or null. */
    public static JSONObject order(long orderId) {
        synchronized (PhpModule.class) {
            JSONObject o = PhpTrade.orders.get(orderId);
            return o == null ? null : (JSONObject) o.clone();
        }
    }

    /** The "I can" offer as the server keeps it, or null. */
    public static JSONObject can(long canId) {
        synchronized (PhpModule.class) {
            JSONObject c = PhpTrade.cans.get(canId);
            return c == null ? null : (JSONObject) c.clone();
        }
    }

    /** The newest order the user published, or null. */
    public static JSONObject lastOrder(int uid) {
        synchronized (PhpModule.class) {
            JSONObject last = null;
            for (JSONObject o : PhpTrade.orders.values()) {
                if (o.getIntValue("uid") == uid) last = o;
            }
            return last == null ? null : (JSONObject) last.clone();
        }
    }

    /** The newest "I can" offer the user published, or null. */
    public static JSONObject lastCan(int uid) {
        synchronized (PhpModule.class) {
            JSONObject last = null;
            for (JSONObject c : PhpTrade.cans.values()) {
                if (c.getIntValue("uid") == uid) last = c;
            }
            return last == null ? null : (JSONObject) last.clone();
        }
    }
}
