/*
 * PHP API, trade: "I want" orders (OrderInfo/*) from publishing through sign-up, choosing the
 * helper, completion, appraisal and reply; "I can" offers (CanInfo/*); comments (Comment/*);
 * contributions (Post/addPost); search (Search/*); shares (Share/*).
 * Order status: 0 open, 7 helper chosen, 1 helper reports done, 2 publisher confirmed (reward paid),
 * 3 appraised, 4 appraisal answered, 5 closed, 6 under complaint, 9 deleted.
 * moneyType 2 is diamonds, any other is cash in fen.
 * Order events reach the users concerned as chat command messages: a new order is pushed from "1"
 * to the users nearby, a comment from "3" to the order's publisher (a reply to the one replied to),
 * a sign-up from "5" to the publisher; choosing, finishing and appraising come from the other party.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.PhpModule.*;

final class PhpTrade {
    /** The fee for publishing a new "I can" offer, in diamonds (the app's ICanActivity charges it too). */
    static final int CAN_FEE = 400;
    /** The order type of the newcomers' orders (NewPersonDialog). */
    static final int NEW_PERSON_TYPE = 100;
    static final int PAGE = 10, BIG_PAGE = 50;
    /** How far (metres) a new order is pushed to the users around it. */
    static final int PUSH_RANGE = 5000;

    static final Map<Long, JSONObject> orders = new LinkedHashMap<>();
    static final Map<Long, JSONObject> cans = new LinkedHashMap<>();
    static final Map<Long, JSONObject> comments = new LinkedHashMap<>();
    static final Map<Long, JSONObject> appraisals = new LinkedHashMap<>();
    static final Map<Long, Set<Integer>> praises = new HashMap<>();
    static final List<JSONObject> posts = new ArrayList<>();
    static final List<JSONObject> complaints = new ArrayList<>();
    static final List<JSONObject> shares = new ArrayList<>();

    private PhpTrade() {
    }

    static void register(Map<String, Action> a) {
        a.put("OrderInfo/createOrder", PhpTrade::createOrder);
        a.put("OrderInfo/getOrderList", r -> list(r, orders, "orderInfos", "orderTypeId"));
        a.put("OrderInfo/getOrderInfo", r -> {
            User viewer = r.meOrNull();
            JSONObject o = order(r);
            look(o, viewer);
            return view(o, viewer);
        });
        a.put("OrderInfo/getMySendOrder", r -> {
            int uid = r.i("uid", 0);
            return orderPage(r, o -> o.getIntValue("uid") == uid);
        });
        a.put("OrderInfo/getMySignUpOrder", r -> {
            int uid = r.i("uid", 0);
            return orderPage(r, o -> signUpOf(o, uid) != null);
        });
        a.put("OrderInfo/getUserNewOrder", r -> orderPage(r, o -> o.getIntValue("orderTypeId") == NEW_PERSON_TYPE));
        a.put("OrderInfo/signUpOrder", PhpTrade::signUpOrder);
        a.put("OrderInfo/signDownOrder", r -> {
            User me = r.me();
            JSONObject o = order(r);
            JSONObject s = signUpOf(o, me.uid);
            if (s == null) throw new Fail(NOT_ALLOWED, "您还没有报名");
            if (o.getIntValue("selectuid") == me.uid && o.getIntValue("status") != 0) {
                throw new Fail(NOT_ALLOWED, "您已被选中，不能取消报名");
            }
            o.getJSONArray("signUp").remove(s);
            return view(o, me);
        });
        a.put("OrderInfo/orderSignUpList", r -> signUpList(order(r), r));
        a.put("OrderInfo/applyOrder", r -> {
            User me = r.me();
            JSONObject o = order(r);
            mine(o, me);
            int uid = r.i("uid", 0);
            if (o.getIntValue("status") != 0) throw new Fail(NOT_ALLOWED, "订单已经选过人了");
            if (signUpOf(o, uid) == null) throw new Fail(NOT_ALLOWED, "该用户没有报名");
            o.put("selectuid", uid);
            o.put("status", 7);
            o.put("applyTime", now());
            changed(o);
            tell(String.valueOf(me.uid), uid, "cmd_order_select", o.getLongValue("orderId"), "fromUid", "" + me.uid);
            return ok("已选择TA");
        });
        a.put("OrderInfo/orderComplete", PhpTrade::orderComplete);
        a.put("OrderInfo/orderAppraise", r -> {
            User me = r.me();
            JSONObject o = order(r);
            mine(o, me);
            if (o.getIntValue("status") != 2) throw new Fail(NOT_ALLOWED, "订单完成后才能评价");
            JSONObject ap = new JSONObject(true);
            ap.put("orderId", String.valueOf(o.getLongValue("orderId")));
            ap.put("createUid", me.uid);
            ap.put("appraise", r.i("appraise", 5));
            ap.put("content", r.str("content"));
            ap.put("image", r.longs("image"));
            ap.put("appraiseTime", now());
            appraisals.put(o.getLongValue("orderId"), ap);
            appraised(o, ap.getIntValue("appraise"));
            o.put("status", 3);
            changed(o);
            tell(String.valueOf(me.uid), o.getIntValue("selectuid"), "cmd_order_appraise", o.getLongValue("orderId"),
                    "fromUid", "" + me.uid);
            return ok("评价成功");
        });
        a.put("OrderInfo/applyOrderAppraise", r -> {
            User me = r.me();
            JSONObject o = order(r);
            JSONObject ap = appraisals.get(o.getLongValue("orderId"));
            if (ap == null || o.getIntValue("status") != 3) throw new Fail(NOT_ALLOWED, "订单还没有评价");
            if (o.getIntValue("selectuid") != me.uid) throw new Fail(NOT_ALLOWED, "只有被评价的人才能回复");
            ap.put("applyUid", me.uid);
            ap.put("applyContent", r.need("applyContent"));
            ap.put("applyTime", now());
            o.put("status", 4);
            changed(o);
            return ok("回复成功");
        });
        a.put("OrderInfo/createUserAppraise", r -> {
            User me = r.me();
            JSONObject o = order(r);
            if (o.getIntValue("uid") != me.uid && o.getIntValue("selectuid") != me.uid) {
                throw new Fail(NOT_ALLOWED, "只有订单双方才能评价");
            }
            JSONObject ap = appraisals.computeIfAbsent(o.getLongValue("orderId"), k -> new JSONObject(true));
            ap.put(o.getIntValue("uid") == me.uid ? "appraise" : "userAppraise", r.i("appraise", 5));
            return ok("评价成功");
        });
        a.put("OrderInfo/getOrderAppraise", r -> {
            JSONObject o = order(r);
            JSONObject ap = appraisals.get(o.getLongValue("orderId"));
            if (ap == null) throw new Fail(NOT_FOUND, "暂无评价");
            JSONObject out = ok();
            out.putAll(ap);
            return out;
        });
        a.put("OrderInfo/getMyOrderAppraise", r -> {
            int uid = r.i("uid", 0);
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject ap : appraisals.values()) {
                JSONObject o = orders.get(ap.getLongValue("orderId"));
                if (o != null && o.getIntValue("selectuid") == uid && ap.containsKey("appraiseTime")) all.add(0, ap);
            }
            List<JSONObject> page = page(all, r.i("page", 0), PAGE);
            JSONObject out = page.isEmpty() ? new JSONObject(true) : ok();
            if (page.isEmpty()) {
                out.put("code", 0);
                out.put("msg", "暂无评价");
            }
            out.put("appraiseData", array(page));
            return out;
        });
        a.put("OrderInfo/orderPraise", r -> {
            User me = r.me();
            JSONObject o = r.i("type", 0) == 1 ? can(r.needLong("orderId")) : order(r);
            praise(o, o.containsKey("canId") ? o.getLongValue("canId") : o.getLongValue("orderId"), me);
            return ok("点赞成功");
        });
        a.put("OrderInfo/orderComplain", r -> {
            User me = r.me();
            JSONObject o = order(r);
            if (o.getIntValue("uid") != me.uid && o.getIntValue("selectuid") != me.uid) {
                throw new Fail(NOT_ALLOWED, "只有订单双方才能投诉");
            }
            complaint("order", r, me);
            o.put("status", 6);
            changed(o);
            return ok("投诉已提交");
        });
        a.put("OrderInfo/shutDownOrder", r -> {
            User me = r.me();
            JSONObject o = order(r);
            mine(o, me);
            int status = o.getIntValue("status");
            if (status != 0 && status != 7) throw new Fail(NOT_ALLOWED, "订单进行中，不能关闭");
            credit(me, o.getIntValue("money"), o.getIntValue("moneyType"), "[订单退款]");
            o.put("status", 5);
            changed(o);
            return ok("订单已关闭");
        });
        a.put("OrderInfo/blockOrder", r -> {
            User me = r.me();
            me.blockedOrders.add(order(r).getLongValue("orderId"));
            return ok("屏蔽成功");
        });

        a.put("CanInfo/createCan", PhpTrade::createCan);
        a.put("CanInfo/getCanList", r -> list(r, cans, "canInfos", "canTypeId"));
        a.put("CanInfo/getCanInfo", r -> {
            User viewer = r.meOrNull();
            JSONObject c = can(r.needLong("canId"));
            look(c, viewer);
            return view(c, viewer);
        });
        a.put("CanInfo/getMyCan", r -> {
            int uid = r.i("uid", 0);
            List<Object> out = new ArrayList<>();
            for (JSONObject c : cans.values()) {
                if (c.getIntValue("uid") == uid) out.add(0, view(c, r.meOrNull()));
            }
            JSONObject o = ok();
            o.put("canInfos", array(out));
            return o;
        });
        a.put("CanInfo/deleteCan", r -> {
            User me = r.me();
            JSONObject c = can(r.needLong("canId"));
            mine(c, me);
            cans.remove(c.getLongValue("canId"));
            return ok("删除成功");
        });
        a.put("CanInfo/signUpCan", r -> {
            User me = r.me();
            JSONObject c = can(r.needLong("canId"));
            if (c.getIntValue("uid") == me.uid) throw new Fail(NOT_ALLOWED, "不能参与自己发布的");
            if (signUpOf(c, me.uid) == null) {
                JSONObject s = new JSONObject(true);
                s.put("uid", me.uid);
                s.put("time", now());
                c.getJSONArray("signUp").add(s);
            }
            return view(c, me);
        });
        a.put("CanInfo/canSignUpList", r -> signUpList(can(r.needLong("canId")), r));
        a.put("CanInfo/canPraise", r -> {
            JSONObject c = can(r.needLong("canId"));
            praise(c, c.getLongValue("canId"), r.me());
            return ok("点赞成功");
        });

        a.put("Comment/getOrderComment", r -> {
            long id = r.needLong("orderId");
            List<JSONObject> all = commentsOf(id);
            JSONObject o = ok();
            o.put("data", array(page(all, r.i("page", 0), PAGE)));
            o.put("totalNum", all.size());
            o.put("totalPage", pages(all.size(), PAGE));
            return o;
        });
        a.put("Comment/setOrderComment", r -> {
            User me = r.me();
            long id = r.needLong("orderId");
            if (!orders.containsKey(id) && !cans.containsKey(id)) throw new Fail(NOT_FOUND, "内容不存在");
            JSONObject c = new JSONObject(true);
            c.put("id", (int) newId());
            c.put("orderId", id);
            c.put("uid", me.uid);
            c.put("fid", r.i("fid", 0));
            c.put("content", r.need("content"));
            c.put("type", r.i("type", 0));
            c.put("time", now());
            comments.put(c.getLongValue("id"), c);
            int to = c.getIntValue("fid") != 0 ? c.getIntValue("fid")
                    : (orders.containsKey(id) ? orders.get(id) : cans.get(id)).getIntValue("uid");
            if (to != me.uid) {
                tell("3", to, "cmd_order_comment", id, "fromUid", "" + me.uid, "content", c.getString("content"),
                        "isReply", String.valueOf(c.getIntValue("fid") != 0), "type", "" + c.getIntValue("type"));
            }
            JSONObject o = ok("评论成功");
            o.putAll(c);
            return o;
        });
        a.put("Comment/deleteOrderComment", r -> {
            User me = r.me();
            JSONObject c = comments.get(r.needLong("id"));
            if (c == null) throw new Fail(NOT_FOUND, "评论不存在");
            JSONObject owner = orders.containsKey(c.getLongValue("orderId")) ? orders.get(c.getLongValue("orderId"))
                    : cans.get(c.getLongValue("orderId"));
            if (c.getIntValue("uid") != me.uid && (owner == null || owner.getIntValue("uid") != me.uid)) {
                throw new Fail(NOT_ALLOWED, "只能删除自己的评论");
            }
            comments.remove(c.getLongValue("id"));
            return ok("删除成功");
        });

        a.put("Post/addPost", r -> {
            User me = r.me();
            JSONObject p = new JSONObject(true);
            p.put("id", newId());
            p.put("uid", me.uid);
            p.put("desc", r.str("desc"));
            p.put("audio", r.l("audio", 0));
            p.put("audioLen", r.i("audioLen", 0));
            p.put("picture", r.longs("picture"));
            p.put("isPublic", r.i("isPublic", 1));
            p.put("time", now());
            posts.add(p);
            return ok("投稿成功");
        });

        a.put("Search/search", r -> search(r.need("text"), r.i("type", 0), r.i("page", 0), BIG_PAGE, r.meOrNull()));
        a.put("Search/searchAll", r -> {
            long start = System.nanoTime();
            List<JSONObject> items = new ArrayList<>();
            String text = r.need("text");
            User me = r.meOrNull();
            int total = 0;
            for (int type = 0; type < 4; type++) {
                List<JSONObject> found = find(text, type, me);
                total += found.size();
                items.addAll(page(found, 0, 3));
            }
            return searchResult(items, total, start);
        });

        a.put("Share/postShareData", r -> share("share", r));
        a.put("Share/shareRedBouns", r -> {
            User me = r.me();
            share("redBouns", r);
            credit(me, 5, 2, "[分享]");
            return ok("分享成功，获得5钻石");
        });
        a.put("Share/postShareOrderData", r -> share("order", r));
    }

    // ---- orders ----

    private static Object createOrder(Req r) throws Fail {
        User me = r.me();
        int money = r.i("money", 0);
        int moneyType = r.i("moneyType", 2);
        String desc = r.need("desc");
        if (moneyType == 2 && money < PhpAccounts.LEAST_DIAMOND) {
            throw new Fail(BAD_PARAM, "至少悬赏" + PhpAccounts.LEAST_DIAMOND + "钻石");
        }
        if (moneyType != 2 && money < PhpAccounts.LEAST_RMB * 100) {
            throw new Fail(BAD_PARAM, "至少悬赏" + PhpAccounts.LEAST_RMB + "元");
        }
        int fee = PhpAccounts.PROMOTIONS;
        if (moneyType == 2 ? me.diamond < fee + money : me.diamond < fee || me.cash < money) {
            throw new Fail(NOT_ENOUGH, moneyType == 2 ? "钻石不足" : "余额不足");
        }
        charge(me, fee, 2, "[推送]");
        charge(me, money, moneyType, "[发布订单]");
        long id = newId();
        JSONObject o = new JSONObject(true);
        o.put("id", (int) id);
        o.put("orderId", id);
        o.put("uid", me.uid);
        o.put("orderTypeId", r.i("orderTypeId", 0));
        o.put("orderType", r.str("orderType"));
        o.put("money", money);
        o.put("moneyType", moneyType);
        o.put("desc", desc);
        o.put("position", r.position("position") != null ? r.position("position") : me.position);
        o.put("sex", r.i("sex", 0));
        o.put("gender", r.i("gender", me.info.getIntValue("sex")));
        o.put("audio", r.l("audio", 0));
        o.put("audioLen", r.i("audioLen", 0));
        o.put("picture", r.longs("picture"));
        o.put("address", r.str("address"));
        o.put("createTime", now());
        o.put("status", 0);
        o.put("selectuid", 0);
        o.put("looks", 0);
        o.put("praise", 0);
        o.put("signUp", new JSONArray());
        o.put("looks_uid", new JSONArray());
        changed(o);
        orders.put(id, o);
        for (User u : users.values()) {
            int d = distance(o.getObject("position", double[].class), u.position);
            if (u != me && !u.blocked && d >= 0 && d <= PUSH_RANGE && PhpAccounts.sexMatches(u, o.getIntValue("sex"))) {
                tell("1", u.uid, "cmd_order_post", id, "desc", desc, "location", JSON.toJSONString(o.get("position")));
            }
        }
        JSONObject out = view(o, me);
        out.put("msg", "发布成功");
        return out;
    }

    private static Object signUpOrder(Req r) throws Fail {
        User me = r.me();
        JSONObject o = order(r);
        if (o.getIntValue("uid") == me.uid) throw new Fail(NOT_ALLOWED, "不能报名自己发布的订单");
        if (o.getIntValue("status") != 0) throw new Fail(NOT_ALLOWED, "订单已停止报名");
        if (signUpOf(o, me.uid) != null) throw new Fail(NOT_ALLOWED, "您已经报过名了");
        JSONObject s = new JSONObject(true);
        s.put("uid", me.uid);
        s.put("longitude", r.str("longitude"));
        s.put("latitude", r.str("latitude"));
        s.put("desc", r.str("desc"));
        s.put("isPublic", r.i("isPublic", 1));
        s.put("audio", r.l("audio", 0));
        s.put("audioLen", r.i("audioLen", 0));
        s.put("picture", r.str("picture"));
        s.put("address", r.str("address"));
        s.put("time", now());
        o.getJSONArray("signUp").add(s);
        tell("5", o.getIntValue("uid"), "cmd_order_signup", o.getLongValue("orderId"), "fromUid", "" + me.uid);
        JSONObject out = view(o, me);
        out.put("msg", "报名成功");
        return out;
    }

    private static Object orderComplete(Req r) throws Fail {
        User me = r.me();
        JSONObject o = order(r);
        int status = o.getIntValue("status");
        if (o.getIntValue("selectuid") == me.uid && status == 7) {
            o.put("status", 1);
            changed(o);
            tell(String.valueOf(me.uid), o.getIntValue("uid"), "cmd_order_complete", o.getLongValue("orderId"),
                    "fromUid", "" + me.uid);
            return ok("已通知对方确认");
        }
        mine(o, me);
        if (status != 7 && status != 1) throw new Fail(NOT_ALLOWED, "订单当前不能确认完成");
        User helper = user(o.getIntValue("selectuid"));
        credit(helper, o.getIntValue("money"), o.getIntValue("moneyType"), "[订单收入]");
        helper.info.put("tradeNum", helper.info.getIntValue("tradeNum") + 1);
        o.put("status", 2);
        o.put("completeTime", now());
        changed(o);
        return ok("订单已完成");
    }

    private static JSONObject order(Req r) throws Fail {
        JSONObject o = orders.get(r.needLong("orderId"));
        if (o == null || o.getIntValue("status") == 9) throw new Fail(NOT_FOUND, "订单不存在");
        return o;
    }

    private static JSONObject can(long canId) throws Fail {
        JSONObject c = cans.get(canId);
        if (c == null) throw new Fail(NOT_FOUND, "参与不存在或已删除");
        return c;
    }

    /** The helper's honest gains the appraisal's stars: the app shows honest / tradeNum stars. */
    static void appraised(JSONObject o, int stars) {
        User helper = users.get(o.getIntValue("selectuid"));
        if (helper != null) helper.info.put("honest", helper.info.getIntValue("honest") + stars);
    }

    private static void mine(JSONObject o, User me) throws Fail {
        if (o.getIntValue("uid") != me.uid) throw new Fail(NOT_ALLOWED, "只有发布者可以操作");
    }

    /** A command message about an order (orderId, the attributes given, time) from the account from. */
    private static void tell(String from, int to, String action, long orderId, String... keyValues) {
        Map<String, String> attrs = new LinkedHashMap<>();
        attrs.put("orderId", String.valueOf(orderId));
        for (int i = 0; i + 1 < keyValues.length; i += 2) attrs.put(keyValues[i], keyValues[i + 1]);
        attrs.put("time", now());
        ChatModule.command(from, String.valueOf(to), action, attrs);
    }

    private static void changed(JSONObject o) {
        o.put("changeTime", System.currentTimeMillis() / 1000);
    }

    static JSONObject signUpOf(JSONObject o, int uid) {
        for (Object s : o.getJSONArray("signUp")) {
            if (((JSONObject) s).getIntValue("uid") == uid) return (JSONObject) s;
        }
        return null;
    }

    private static void look(JSONObject o, User viewer) {
        o.put("looks", o.getIntValue("looks") + 1);
        if (viewer != null && !o.getJSONArray("looks_uid").contains(viewer.uid)) o.getJSONArray("looks_uid").add(viewer.uid);
    }

    private static void praise(JSONObject o, long id, User me) throws Fail {
        if (!praises.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(me.uid)) {
            throw new Fail(NOT_ALLOWED, "已经赞过了");
        }
        o.put("praise", o.getIntValue("praise") + 1);
    }

    /** An order or can as the viewer sees it (with counts and his praise and collection marks). */
    static JSONObject view(JSONObject o, User viewer) {
        JSONObject out = ok();
        out.putAll(o);
        long id = o.containsKey("canId") ? o.getLongValue("canId") : o.getLongValue("orderId");
        out.put("commentNum", commentsOf(id).size());
        out.put("collectNum", PhpSocial.collectCount(id));
        out.put("isPraise", viewer != null && praises.getOrDefault(id, Set.of()).contains(viewer.uid) ? 1 : 0);
        out.put("isCollect", viewer != null && PhpSocial.collected(viewer, id) ? 1 : 0);
        if (o.containsKey("canId")) out.put("signUpNum", o.getJSONArray("signUp").size());
        return out;
    }

    private interface Filter {
        boolean keep(JSONObject o);
    }

    private static JSONObject orderPage(Req r, Filter f) {
        User viewer = r.meOrNull();
        List<Object> out = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (o.getIntValue("status") != 9 && f.keep(o)) out.add(0, view(o, viewer));
        }
        JSONObject res = ok();
        res.put("orderInfos", array(page(out, r.i("page", 0), PAGE)));
        return res;
    }

    private static JSONObject signUpList(JSONObject o, Req r) {
        JSONArray all = o.getJSONArray("signUp");
        JSONObject res = ok();
        res.put("signUpNum", all.size());
        res.put("orderApplyInfos", array(page(new ArrayList<>(all), r.i("page", 0), BIG_PAGE)));
        return res;
    }

    /**
     * The home lists: open items near position within radius, matching filter ("key:value|...")
     * and text q, sorted by sortby ("field:1|field:-1", fields timeSpan3Min, distance, addtime).
     */
    private static Object list(Req r, Map<Long, JSONObject> items, String name, String typeKey) {
        User viewer = r.meOrNull();
        double[] here = r.position("position");
        if (viewer != null && here != null) viewer.position = here;
        int radius = r.i("radius", 0);
        String q = r.str("q");
        Map<String, String> filter = new HashMap<>();
        if (r.str("filter") != null) {
            for (String part : r.str("filter").split("\\|")) {
                String[] kv = part.split(":", 2);
                if (kv.length == 2) filter.put(kv[0], kv[1]);
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : items.values()) {
            int status = o.getIntValue("status");
            if (status != 0 && status != 1 && status != 7) continue;
            if (viewer != null && (viewer.blockedOrders.contains(o.getLongValue("orderId"))
                    || viewer.blacks.containsKey(o.getIntValue("uid")))) continue;
            User owner = users.get(o.getIntValue("uid"));
            if (owner != null && owner.blocked) continue;
            int d = distance(here, o.getObject("position", double[].class));
            if (radius > 0 && d > radius) continue;
            if (q != null && !text(o).contains(q)) continue;
            boolean match = true;
            for (Map.Entry<String, String> e : filter.entrySet()) {
                if (!e.getValue().equals(o.getString(e.getKey()))) match = false;
            }
            if (match) found.add(o);
        }
        found.sort(order(r.str("sortby"), here));
        List<Object> out = new ArrayList<>();
        for (JSONObject o : page(found, r.i("page", 0), PAGE)) out.add(view(o, viewer));
        JSONObject res = ok();
        res.put(name, array(out));
        return res;
    }

    private static Comparator<JSONObject> order(String sortby, double[] here) {
        Comparator<JSONObject> c = (x, y) -> 0;
        if (sortby == null) sortby = "addtime:-1";
        for (String part : sortby.split("\\|")) {
            String[] kv = part.split(":", 2);
            int dir = kv.length == 2 && kv[1].trim().equals("-1") ? -1 : 1;
            Comparator<JSONObject> next;
            switch (kv[0].trim()) {
                case "distance":
                    next = Comparator.comparingInt(o -> {
                        int d = distance(here, o.getObject("position", double[].class));
                        return d < 0 ? Integer.MAX_VALUE : d;
                    });
                    break;
                case "addtime":
                    next = Comparator.comparingLong(o -> o.getLongValue("id"));
                    break;
                case "timeSpan3Min":
                    next = Comparator.comparingInt(o -> age(o) < 180 ? 1 : 0);
                    break;
                default:
                    continue;
            }
            c = c.thenComparing(dir < 0 ? next.reversed() : next);
        }
        return c;
    }

    /** Seconds since the item was created. */
    private static long age(JSONObject o) {
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.getString("createTime")).getTime();
            return (System.currentTimeMillis() - t) / 1000;
        } catch (ParseException | NullPointerException e) {
            return Long.MAX_VALUE;
        }
    }

    private static String text(JSONObject o) {
        return o.getString("desc") + " " + o.getString("title") + " " + o.getString("orderType") + " "
                + o.getString("canType") + " " + o.getString("address");
    }

    private static List<JSONObject> commentsOf(long id) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : comments.values()) {
            if (c.getLongValue("orderId") == id) out.add(c);
        }
        return out;
    }

    private static void complaint(String kind, Req r, User me) {
        JSONObject c = new JSONObject(true);
        c.put("kind", kind);
        c.put("from", me.uid);
        c.putAll(r.p);
        c.remove("token");
        c.put("time", now());
        complaints.add(c);
    }

    static void complaint(Req r, User me) {
        complaint("user", r, me);
    }

    private static Object share(String kind, Req r) {
        JSONObject s = new JSONObject(true);
        s.put("kind", kind);
        s.putAll(r.p);
        s.remove("token");
        s.put("time", now());
        shares.add(s);
        return ok("分享成功");
    }

    // ---- cans ----

    private static Object createCan(Req r) throws Fail {
        User me = r.me();
        long canId = r.l("canId", 0);
        JSONObject c = canId != 0 ? cans.get(canId) : null;
        if (c != null) {
            mine(c, me);
        } else {
            if (me.diamond < CAN_FEE) throw new Fail(NOT_ENOUGH, "钻石不足，发布需要" + CAN_FEE + "钻石");
            charge(me, CAN_FEE, 2, "[发布参与]");
            long id = newId();
            c = new JSONObject(true);
            c.put("id", (int) id);
            c.put("canId", id);
            c.put("uid", me.uid);
            c.put("createTime", now());
            c.put("status", 0);
            c.put("looks", 0);
            c.put("praise", 0);
            c.put("signUp", new JSONArray());
            c.put("looks_uid", new JSONArray());
            cans.put(id, c);
        }
        c.put("canTypeId", r.i("canTypeId", 0));
        c.put("canType", r.str("canType"));
        c.put("title", r.str("title"));
        c.put("desc", r.str("desc"));
        c.put("money", r.i("money", 0));
        c.put("moneyType", r.i("moneyType", 0));
        c.put("unit", r.str("unit"));
        c.put("position", r.position("position") != null ? r.position("position") : me.position);
        c.put("audio", r.l("audio", 0));
        c.put("audioLen", r.i("audioLen", 0));
        c.put("picture", r.longs("picture"));
        c.put("address", r.str("address"));
        JSONObject out = view(c, me);
        out.put("msg", "发布成功");
        return out;
    }

    // ---- counts other areas read ----

    static int countCans(int uid) {
        int n = 0;
        for (JSONObject c : cans.values()) {
            if (c.getIntValue("uid") == uid) n++;
        }
        return n;
    }

    static int countOrders(int uid) {
        int n = 0;
        for (JSONObject o : orders.values()) {
            if (o.getIntValue("uid") == uid && o.getIntValue("status") != 9) n++;
        }
        return n;
    }

    static int countSignUps(int uid) {
        int n = 0;
        for (JSONObject o : orders.values()) {
            if (signUpOf(o, uid) != null) n++;
        }
        return n;
    }

    /** AccountInfo/getCurtCanAndOrder: the user's offers and unfinished orders (newest four of each). */
    static JSONObject shortCanOrder(User u) {
        List<Object> canList = new ArrayList<>(), orderList = new ArrayList<>();
        for (JSONObject c : cans.values()) {
            if (c.getIntValue("uid") == u.uid) canList.add(0, view(c, null));
        }
        for (JSONObject o : orders.values()) {
            int status = o.getIntValue("status");
            if (o.getIntValue("uid") == u.uid && (status == 0 || status == 1 || status == 7)) orderList.add(0, view(o, null));
        }
        JSONObject res = ok();
        res.put("canNum", canList.size());
        res.put("orderNum", orderList.size());
        res.put("canShort", array(page(canList, 0, 4)));
        res.put("orderShort", array(page(orderList, 0, 4)));
        return res;
    }

    // ---- search ----

    private static JSONObject search(String text, int type, int page, int size, User me) {
        long start = System.nanoTime();
        List<JSONObject> found = find(text, type, me);
        return searchResult(page(found, page, size), found.size(), start);
    }

    private static JSONObject searchResult(List<JSONObject> items, int total, long start) {
        JSONObject res = ok();
        res.put("searchtime", (System.nanoTime() - start) / 1e9f);
        res.put("total", total);
        res.put("num", items.size());
        res.put("items", array(items));
        return res;
    }

    /** Search hits of one kind for me: 0 users, 1 groups, 2 orders, 3 cans. */
    private static List<JSONObject> find(String text, int type, User me) {
        List<JSONObject> out = new ArrayList<>();
        if (text == null) return out;
        if (type == 0) {
            for (User u : users.values()) {
                String nick = u.info.getString("nickname");
                if ((nick != null && nick.contains(text)) || text.equals(String.valueOf(u.uid)) || text.equals(u.phone)) {
                    JSONObject i = item("0", u.uid);
                    i.put("user_id", "" + u.uid);
                    i.put("user_name", nick);
                    i.put("user_sex", "" + u.info.getIntValue("sex"));
                    i.put("user_icon", "" + u.info.getLongValue("icon"));
                    i.put("user_sign", u.info.getString("signature"));
                    i.put("user_birthday", "" + SocketData.birthMillis(u));
                    out.add(i);
                }
            }
        } else if (type == 1) {
            for (JSONObject g : PhpSocial.groups.values()) {
                if (PhpSocial.shownTo(g, me) && (contains(g.getString("groupName"), text) || contains(g.getString("desc"), text)
                        || text.equals(g.getString("groupId")))) {
                    JSONObject i = item("1", g.getLongValue("id"));
                    i.put("group_id", g.getString("groupId"));
                    i.put("group_name", g.getString("groupName"));
                    i.put("group_icon", "" + g.getLongValue("icon"));
                    i.put("group_desc", g.getString("desc"));
                    i.put("group_member_num", "" + g.getJSONArray("member").size());
                    i.put("group_create_uid", "" + g.getIntValue("createId"));
                    out.add(i);
                }
            }
        } else if (type == 2) {
            for (JSONObject o : orders.values()) {
                int status = o.getIntValue("status");
                if (status != 5 && status != 9 && text(o).contains(text)) {
                    JSONObject i = item("2", o.getLongValue("orderId"));
                    i.put("order_id", "" + o.getLongValue("orderId"));
                    i.put("order_image", pictures(o));
                    i.put("order_desc", o.getString("desc"));
                    i.put("order_money", amount(o));
                    i.put("order_money_type", "" + o.getIntValue("moneyType"));
                    i.put("order_create_uid", "" + o.getIntValue("uid"));
                    i.put("order_create_time", "" + SocketData.seconds(o.getString("createTime")) * 1000);
                    out.add(i);
                }
            }
        } else if (type == 3) {
            for (JSONObject c : cans.values()) {
                if (text(c).contains(text)) {
                    JSONObject i = item("3", c.getLongValue("canId"));
                    i.put("can_id", "" + c.getLongValue("canId"));
                    i.put("can_image", pictures(c));
                    i.put("can_title", c.getString("title"));
                    i.put("can_desc", c.getString("desc"));
                    i.put("can_money", amount(c));
                    i.put("can_money_type", c.getIntValue("moneyType") == 2 ? "钻石" : "现金");
                    i.put("can_unit", c.getString("unit"));
                    i.put("can_create_uid", "" + c.getIntValue("uid"));
                    i.put("can_create_time", "" + SocketData.seconds(c.getString("createTime")) * 1000);
                    out.add(i);
                }
            }
        }
        return out;
    }

    private static JSONObject item(String type, long id) {
        JSONObject i = new JSONObject(true);
        i.put("id", "" + id);
        i.put("search_type", type);
        i.put("index_name", new String[]{"user", "group", "order", "can"}[Integer.parseInt(type)]);
        return i;
    }

    private static boolean contains(String s, String text) {
        return s != null && s.contains(text);
    }

    /** The reward as the search rows show it: diamonds, or cash in yuan. */
    private static String amount(JSONObject o) {
        int money = o.getIntValue("money");
        return o.getIntValue("moneyType") == 2 ? "" + money : String.format("%.2f", money / 100.0);
    }

    /** The picture ids as the JSON array the search rows read (the first is the thumbnail). */
    private static String pictures(JSONObject o) {
        long[] p = o.getObject("picture", long[].class);
        return JSON.toJSONString(p != null ? p : new long[0]);
    }
}
