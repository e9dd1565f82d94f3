/*
 * PHP API, people and groups: follows, fans, blacklist, praises, remarks, collections, reports,
 * chat topics and gifts (UserAction/*); red packets (Wallet/send*Redbouns); groups (GroupChat/*);
 * chat rooms (ChatRoom/*); delivery addresses and the diamond mall (Mall/*).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.PhpModule.*;

final class PhpSocial {
    static final int PAGE = 20;

    static final List<JSONObject> collects = new ArrayList<>();
    static final Map<Long, JSONObject> giftRecords = new LinkedHashMap<>();
    static final List<JSONObject> redBounsList = new ArrayList<>();
    static final Map<String, JSONObject> groups = new LinkedHashMap<>();
    static final Map<String, Set<Integer>> groupBlacks = new HashMap<>();
    static final Map<String, Set<Integer>> groupEntered = new HashMap<>();
    static final Map<String, Integer> groupMoney = new HashMap<>();
    static final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    static final Map<Integer, List<JSONObject>> addresses = new HashMap<>();
    static final List<JSONObject> mallOrders = new ArrayList<>();

    /** The gift catalogue: gifId, name, price, moneyType (2 diamonds, 1 cash), value to the receiver, charm. */
    static final Object[][] GIFTS = {
            {1L, "玫瑰花", 10, 2, 8, 1}, {2L, "棒棒糖", 20, 2, 16, 2}, {3L, "咖啡", 50, 2, 40, 5},
            {4L, "蛋糕", 100, 2, 80, 10}, {5L, "钻戒", 1000, 2, 800, 100}, {6L, "跑车", 8800, 1, 7000, 500}};
    /** The diamond mall: product id, name, price in diamonds. */
    static final Object[][] PRODUCTS = {{1, "话费充值卡（10元）", 100}, {2, "电影票", 300}, {3, "咖啡券", 150}};
    private static final String[][] TOPICS = {
            {"兴趣爱好", "你平时喜欢做什么？", "最近在看什么书？", "喜欢什么类型的电影？"},
            {"美食", "你最喜欢吃什么？", "附近有什么好吃的推荐吗？"},
            {"旅行", "去过最难忘的地方是哪里？", "下一次旅行想去哪里？"}};

    private PhpSocial() {
    }

    static void register(Map<String, Action> a) {
        room("1001", "交友大厅", "认识新朋友");
        room("1002", "运动健身", "一起运动，一起流汗");
        room("1003", "美食聚餐", "吃货的聚集地");

        a.put("UserAction/addUserCare", r -> {
            User me = r.me();
            User u = other(r, me);
            if (u.blacks.containsKey(me.uid)) throw new Fail(NOT_ALLOWED, "对方已将你拉黑，无法关注");
            me.cares.add(u.uid);
            return uidArray(me, List.of(u.uid));
        });
        a.put("UserAction/cancelUserCare", r -> {
            User me = r.me();
            User u = other(r, me);
            me.cares.remove(u.uid);
            return uidArray(me, List.of(u.uid));
        });
        a.put("UserAction/cancelMyFanCare", r -> {
            User me = r.me();
            User u = other(r, me);
            u.cares.remove(me.uid);
            return uidArray(me, List.of(u.uid));
        });
        a.put("UserAction/addUserblack", r -> {
            User me = r.me();
            User u = other(r, me);
            me.blacks.put(u.uid, now());
            me.cares.remove(u.uid);
            return uidArray(me, List.of(u.uid));
        });
        a.put("UserAction/cancelUserBlack", r -> {
            User me = r.me();
            User u = other(r, me);
            me.blacks.remove(u.uid);
            return uidArray(me, List.of(u.uid));
        });
        a.put("UserAction/getMyCareUser", r -> {
            User me = r.me();
            return uidArray(me, new ArrayList<>(me.cares));
        });
        a.put("UserAction/getFollowMe", r -> {
            User me = r.me();
            List<Integer> fans = new ArrayList<>();
            for (User u : users.values()) {
                if (u.cares.contains(me.uid)) fans.add(u.uid);
            }
            return uidArray(me, fans);
        });
        a.put("UserAction/getMyBlackUser", r -> praiseArrs(r.me().blacks, r.i("page", 0)));
        a.put("UserAction/addUserPraise", r -> {
            User me = r.me();
            User u = other(r, me);
            if (u.praisedBy.containsKey(me.uid)) throw new Fail(NOT_ALLOWED, "已经赞过了");
            u.praisedBy.put(me.uid, now());
            u.info.put("charm", u.info.getIntValue("charm") + 1);
            return ok("点赞成功");
        });
        a.put("UserAction/getMyPraiseUser", r -> {
            User me = r.me();
            Map<Integer, String> mine = new LinkedHashMap<>();
            for (User u : users.values()) {
                if (u.praisedBy.containsKey(me.uid)) mine.put(u.uid, u.praisedBy.get(me.uid));
            }
            return praiseArrs(mine, r.i("page", 0));
        });
        a.put("UserAction/getPraiseMe", r -> praiseArrs(r.me().praisedBy, r.i("page", 0)));
        a.put("UserAction/userMark", r -> {
            User me = r.me();
            User u = other(r, me);
            String mark = r.str("mark");
            if (mark == null) me.marks.remove(u.uid);
            else me.marks.put(u.uid, mark);
            return ok("备注成功");
        });
        a.put("UserAction/complaint", r -> {
            PhpTrade.complaint(r, r.me());
            return ok("举报成功，我们会尽快处理");
        });
        a.put("UserAction/collect", PhpSocial::collect);
        a.put("UserAction/getMyCollect", r -> {
            User me = r.me();
            int type = r.i("type", 0);
            List<Object> mine = new ArrayList<>();
            for (JSONObject c : collects) {
                if (c.getIntValue("owner") == me.uid && (type == 0 || c.getIntValue("type") == type)) mine.add(0, c);
            }
            JSONObject o = ok();
            o.put("userCollect", array(page(mine, r.i("page", 0), PhpTrade.PAGE)));
            return o;
        });
        a.put("UserAction/deleteMyCollect", r -> {
            User me = r.me();
            int id = r.i("id", 0);
            if (!collects.removeIf(c -> c.getIntValue("id") == id && c.getIntValue("owner") == me.uid)) {
                throw new Fail(NOT_FOUND, "收藏不存在");
            }
            return ok("删除成功");
        });
        a.put("UserAction/cleanCollect", r -> {
            User me = r.me();
            int type = r.i("type", 0);
            collects.removeIf(c -> c.getIntValue("owner") == me.uid && (type == 0 || c.getIntValue("type") == type));
            return ok("清空成功");
        });
        a.put("UserAction/getChatTopic", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] t : TOPICS) {
                JSONObject o = new JSONObject(true);
                o.put("topic", t[0]);
                List<String> l = new ArrayList<>(List.of(t).subList(1, t.length));
                o.put("list", l);
                out.add(o);
            }
            JSONObject o = ok();
            o.put("chatTopic", array(out));
            return o;
        });
        a.put("UserAction/getCharmGiftList", r -> {
            int moneyType = r.i("moneyType", 0);
            List<Object> all = new ArrayList<>();
            for (Object[] g : GIFTS) {
                if (moneyType == 0 || (Integer) g[3] == moneyType) all.add(gift(g));
            }
            JSONObject o = ok();
            o.put("giftList", array(page(all, r.i("page", 0), PAGE)));
            o.put("totalNum", all.size());
            o.put("totalPage", pages(all.size(), PAGE));
            return o;
        });
        a.put("UserAction/sendGift", PhpSocial::sendGift);
        a.put("UserAction/getExchangeGiftInfo", r -> {
            JSONObject g = giftRecord(r);
            JSONObject o = ok();
            o.putAll(g);
            return o;
        });
        a.put("UserAction/exchangeGift", r -> {
            User me = r.me();
            JSONObject g = giftRecord(r);
            if (g.getIntValue("acceptUid") != me.uid) throw new Fail(NOT_ALLOWED, "这不是送给你的礼物");
            if (g.getIntValue("status") != 0) throw new Fail(NOT_ALLOWED, "礼物已经领取过了");
            g.put("status", 1);
            g.put("acceptTime", (int) (System.currentTimeMillis() / 1000));
            credit(me, g.getIntValue("saleMoney") * g.getIntValue("num"), g.getIntValue("moneyType"), "[礼物]");
            me.info.put("charm", me.info.getIntValue("charm") + g.getIntValue("charm"));
            JSONObject o = ok("领取成功");
            o.putAll(g);
            return o;
        });
        a.put("UserAction/getAcceptGift", r -> {
            int uid = r.i("uid", 0);
            List<Object> all = new ArrayList<>();
            for (JSONObject g : giftRecords.values()) {
                if (g.getIntValue("acceptUid") == uid) all.add(0, g);
            }
            JSONObject o = ok();
            o.put("acceptRecord", array(page(all, r.i("page", 0), PAGE)));
            o.put("totalNum", all.size());
            o.put("totalPage", pages(all.size(), PAGE));
            return o;
        });

        a.put("Wallet/sendPersonalRedbouns", r -> {
            User me = r.me();
            User u = other(r, me);
            int money = r.i("money", 0);
            int moneyType = r.i("moneyType", 1);
            if (money <= 0) throw new Fail(BAD_PARAM, "请输入红包金额");
            checkPayKey(me, r.str("payKey"), moneyType != 2);
            charge(me, money, moneyType, "[红包]");
            credit(u, money, moneyType, "[红包]");
            return redBouns(me, "personal", "" + u.uid, money, moneyType, r.str("mark"), List.of(u.uid));
        });
        a.put("Wallet/sendGroupRedbouns", r -> {
            User me = r.me();
            JSONObject g = member(r, me);
            int money = r.i("money", 0);
            int moneyType = r.i("moneyType", 1);
            int num = r.i("num", 1);
            if (money <= 0 || num <= 0) throw new Fail(BAD_PARAM, "请输入红包金额和个数");
            if (money < num) throw new Fail(BAD_PARAM, "每个红包至少1");
            checkPayKey(me, r.str("payKey"), moneyType != 2);
            charge(me, money, moneyType, "[红包]");
            List<Integer> got = new ArrayList<>();
            for (Object m : g.getJSONArray("member")) {
                int uid = (Integer) m;
                if (uid != me.uid && got.size() < num && users.containsKey(uid)) got.add(uid);
            }
            for (int uid : got) credit(users.get(uid), money / num, moneyType, "[红包]");
            credit(me, money - money / num * got.size(), moneyType, "[红包]");
            return redBouns(me, "group", g.getString("groupId"), money, moneyType, r.str("mark"), got);
        });

        a.put("GroupChat/createUidGroup", r -> {
            User me = r.me();
            String name = r.need("groupName");
            List<Integer> invited = invitable(r.ints("addUids"), me, null);
            int money = r.i("money", 0);
            charge(me, money * invited.size(), 2, "[入群红包]");
            long id = newId();
            JSONObject g = new JSONObject(true);
            g.put("id", (int) id);
            g.put("groupId", String.valueOf(id));
            g.put("groupName", name);
            g.put("createId", me.uid);
            g.put("createTime", now());
            g.put("desc", r.str("desc"));
            g.put("address", r.str("address"));
            g.put("location", r.position("location") != null ? r.position("location") : me.position);
            g.put("icon", r.l("icon", 0));
            g.put("tags", "");
            JSONArray member = new JSONArray();
            member.add(me.uid);
            member.addAll(invited);
            g.put("member", member);
            g.put("public", true);
            groups.put(g.getString("groupId"), g);
            ChatModule.createGroup(g.getString("groupId"), name, r.str("desc"), String.valueOf(me.uid), names(invited));
            groupMoney.put(g.getString("groupId"), money);
            groupEntered.computeIfAbsent(g.getString("groupId"), k -> new LinkedHashSet<>()).add(me.uid);
            JSONObject o = groupView(g);
            o.put("msg", "群组创建成功");
            return o;
        });
        a.put("GroupChat/getGroupInfo", r -> groupView(group(r)));
        a.put("GroupChat/getUidGroup", r -> {
            int uid = r.i("uid", 0);
            List<Object> created = new ArrayList<>(), attended = new ArrayList<>();
            for (JSONObject g : groups.values()) {
                if (g.getIntValue("createId") == uid) created.add(groupView(g));
                else if (g.getJSONArray("member").contains(uid)) attended.add(groupView(g));
            }
            JSONObject o = ok();
            o.put("create", array(created));
            o.put("attend", array(attended));
            return o;
        });
        a.put("GroupChat/groupMemberInvite", r -> {
            User me = r.me();
            JSONObject g = member(r, me);
            List<Integer> invited = invitable(r.ints("addUids"), me, g);
            int money = r.i("money", 0);
            charge(me, money * invited.size(), 2, "[入群红包]");
            if (money > 0) groupMoney.put(g.getString("groupId"), money);
            g.getJSONArray("member").addAll(invited);
            ChatModule.addToGroup(g.getString("groupId"), names(invited));
            return ok("邀请成功");
        });
        a.put("GroupChat/removeMembers", r -> {
            User me = r.me();
            JSONObject g = member(r, me);
            boolean owner = g.getIntValue("createId") == me.uid;
            for (int uid : r.ints("uids")) {
                if (uid == g.getIntValue("createId")) throw new Fail(NOT_ALLOWED, "群主不能退出群组，请解散群组");
                if (!owner && uid != me.uid) throw new Fail(NOT_ALLOWED, "只有群主可以移除成员");
                g.getJSONArray("member").remove((Object) uid);
                ChatModule.removeFromGroup(g.getString("groupId"), String.valueOf(uid), uid != me.uid);
            }
            return ok("操作成功");
        });
        a.put("GroupChat/deleteGroup", r -> {
            User me = r.me();
            JSONObject g = owned(r, me);
            groups.remove(g.getString("groupId"));
            ChatModule.deleteGroup(g.getString("groupId"), String.valueOf(me.uid));
            return ok("群组已解散");
        });
        a.put("GroupChat/modifyGroup", r -> {
            User me = r.me();
            JSONObject g = owned(r, me);
            for (String k : new String[]{"groupName", "desc", "address"}) {
                if (r.str(k) != null) g.put(k, r.str(k));
            }
            if (r.str("icon") != null) g.put("icon", r.l("icon", 0));
            return ok("修改成功");
        });
        a.put("GroupChat/groupSearch", r -> {
            User me = r.meOrNull();
            String key = r.str("key");
            List<JSONObject> found = new ArrayList<>();
            List<JSONObject> popular = new ArrayList<>();
            for (JSONObject g : groups.values()) {
                if (!shownTo(g, me)) continue;
                popular.add(g);
                if (key == null || key.equals(g.getString("groupId")) || (g.getString("groupName") != null
                        && g.getString("groupName").contains(key))) found.add(g);
            }
            double[] here = me == null ? null : me.position;
            found.sort((x, y) -> Integer.compare(dist(here, x), dist(here, y)));
            popular.sort((x, y) -> y.getJSONArray("member").size() - x.getJSONArray("member").size());
            List<Object> arr = new ArrayList<>(), custom = new ArrayList<>();
            for (JSONObject g : found) arr.add(groupView(g));
            for (JSONObject g : page(popular, 0, 3)) custom.add(groupView(g));
            JSONObject o = ok();
            o.put("groupArr", array(arr));
            o.put("customizeGroup", array(custom));
            return o;
        });
        a.put("GroupChat/checkUid", r -> {
            JSONObject g = r.str("groupId") == null ? null : groups.get(r.str("groupId"));
            List<Object> out = new ArrayList<>();
            for (int uid : r.ints("addUids")) {
                User u = users.get(uid);
                JSONObject s = new JSONObject(true);
                s.put("uid", uid);
                if (g != null && g.getJSONArray("member").contains(uid)) s.put("status", 2);
                else if (u == null || u.groupBlock == 0 || (g != null && blacks(g).contains(uid))) s.put("status", 1);
                else s.put("status", 0);
                out.add(s);
            }
            JSONObject o = ok();
            o.put("max", g == null ? 0 : g.getJSONArray("member").size() - 1);
            o.put("uidStatuses", array(out));
            return o;
        });
        a.put("GroupChat/checkIsFirstEnter", r -> {
            JSONObject g = group(r);
            User u = user(r.i("uid", 0));
            String id = g.getString("groupId");
            boolean first = g.getJSONArray("member").contains(u.uid)
                    && groupEntered.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(u.uid);
            int money = first ? groupMoney.getOrDefault(id, 0) : 0;
            credit(u, money, 2, "[入群红包]");
            JSONObject o = ok();
            o.put("isFirstEnter", first ? 1 : 0);
            o.put("money", money);
            return o;
        });
        a.put("GroupChat/addBlock", r -> {
            User me = r.me();
            JSONObject g = owned(r, me);
            List<Integer> uids = r.ints("uids");
            if (uids.isEmpty()) uids = r.ints("uid");
            blacks(g).addAll(uids);
            return ok("已加入黑名单");
        });
        a.put("GroupChat/deleteBlock", r -> {
            User me = r.me();
            JSONObject g = owned(r, me);
            blacks(g).remove(r.i("uid", 0));
            return ok("已移出黑名单");
        });
        a.put("GroupChat/getBlackList", r -> {
            JSONObject o = ok();
            o.put("blacklist", toInts(blacks(group(r))));
            return o;
        });

        a.put("ChatRoom/chatRoomInfo", r -> {
            String id = r.need("roomId");
            JSONObject room = rooms.containsKey(id) ? rooms.get(id) : room(id, "聊天室" + id, "");
            User me = r.meOrNull();
            if (me != null && !room.getJSONArray("member").contains(me.uid)) room.getJSONArray("member").add(me.uid);
            JSONObject o = ok();
            o.putAll(room);
            return o;
        });
        a.put("ChatRoom/quitChatRoom", r -> {
            JSONObject room = rooms.get(r.need("roomId"));
            if (room == null) throw new Fail(NOT_FOUND, "聊天室不存在");
            room.getJSONArray("member").remove((Object) r.me().uid);
            return ok();
        });

        a.put("Mall/getUserAddress", r -> {
            JSONObject o = ok();
            o.put("userAddress", array(addresses(r.me())));
            return o;
        });
        a.put("Mall/addAddress", r -> {
            User me = r.me();
            JSONObject ad = new JSONObject(true);
            ad.put("id", (int) newId());
            fillAddress(ad, r);
            ad.put("isDefault", addresses(me).isEmpty() ? 1 : 0);
            addresses(me).add(ad);
            JSONObject o = ok("添加成功");
            o.putAll(ad);
            return o;
        });
        a.put("Mall/updateAddress", r -> {
            fillAddress(address(r), r);
            return ok("修改成功");
        });
        a.put("Mall/deleteAddress", r -> {
            JSONObject ad = address(r);
            List<JSONObject> mine = addresses(r.me());
            mine.remove(ad);
            if (ad.getIntValue("isDefault") == 1 && !mine.isEmpty()) mine.get(0).put("isDefault", 1);
            return ok("删除成功");
        });
        a.put("Mall/setDefaultAddr", r -> {
            JSONObject ad = address(r);
            for (JSONObject x : addresses(r.me())) x.put("isDefault", x == ad ? 1 : 0);
            return ok("设置成功");
        });
        a.put("Mall/pay", r -> {
            User me = r.me();
            int productId = r.i("productId", 0);
            Object[] product = product(productId);
            if (product == null) throw new Fail(NOT_FOUND, "商品不存在");
            int num = Math.max(1, r.i("num", 1));
            checkPayKey(me, r.str("payKey"), true);
            charge(me, (Integer) product[2] * num, 2, "[商城]");
            JSONObject m = new JSONObject(true);
            m.put("uid", me.uid);
            m.put("productId", productId);
            m.put("name", product[1]);
            m.put("num", num);
            m.put("diamond", (Integer) product[2] * num);
            m.put("addressId", r.i("addressId", 0));
            m.put("time", now());
            mallOrders.add(m);
            return ok("兑换成功");
        });
    }

    // ---- helpers ----

    /** The user named by uid, who must not be the caller. */
    private static User other(Req r, User me) throws Fail {
        User u = user(r.i("uid", 0));
        if (u == me) throw new Fail(NOT_ALLOWED, "不能对自己操作");
        return u;
    }

    private static JSONObject uidArray(User me, List<Integer> uids) {
        int[] dist = new int[uids.size()];
        for (int n = 0; n < dist.length; n++) {
            User u = users.get(uids.get(n));
            dist[n] = u == null ? -1 : distance(me.position, u.position);
        }
        JSONObject o = ok();
        o.put("uidArray", toInts(uids));
        o.put("distanceArray", dist);
        return o;
    }

    /** {praiseArrs:[{uid,time}], pageNum}, newest first. */
    private static JSONObject praiseArrs(Map<Integer, String> entries, int page) {
        List<Object> all = new ArrayList<>();
        for (Map.Entry<Integer, String> e : entries.entrySet()) all.add(0, PhpAccounts.praiseArr(e.getKey(), e.getValue()));
        JSONObject o = ok();
        o.put("praiseArrs", array(page(all, page, PAGE)));
        o.put("pageNum", pages(all.size(), PAGE));
        return o;
    }

    private static Object collect(Req r) throws Fail {
        User me = r.me();
        int type = r.i("type", 1);
        String content = r.need("content");
        for (JSONObject c : collects) {
            if (c.getIntValue("owner") == me.uid && c.getIntValue("type") == type && content.equals(c.getString("content"))) {
                throw new Fail(NOT_ALLOWED, "已经收藏过了");
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("id", (int) newId());
        c.put("owner", me.uid);
        c.put("collectUid", r.i("uid", 0));
        c.put("type", type);
        c.put("content", content);
        c.put("imageType", r.str("imageType"));
        c.put("createTime", now());
        c.put("time", now());
        JSONObject item = type == 2 ? PhpTrade.orders.get(r.l("content", 0))
                : type == 5 ? PhpTrade.cans.get(r.l("content", 0)) : null;
        if ((type == 2 || type == 5) && item == null) throw new Fail(NOT_FOUND, "内容不存在");
        if (item != null) {
            c.put("collectUid", item.getIntValue("uid"));
            c.put("title", item.containsKey("title") ? item.getString("title") : item.getString("orderType"));
            c.put("desc", item.getString("desc"));
            c.put("money", item.getIntValue("money"));
            c.put("moneyType", item.getIntValue("moneyType"));
            c.put("unit", item.getString("unit"));
            c.put("status", item.getIntValue("status"));
            c.put("picture", JSONArray.toJSONString(item.getObject("picture", long[].class)));
            c.put("createTime", item.getString("createTime"));
        }
        collects.add(c);
        return ok("收藏成功");
    }

    static boolean collected(User u, long id) {
        for (JSONObject c : collects) {
            if (c.getIntValue("owner") == u.uid && String.valueOf(id).equals(c.getString("content"))) return true;
        }
        return false;
    }

    static int collectCount(long id) {
        int n = 0;
        for (JSONObject c : collects) {
            if (String.valueOf(id).equals(c.getString("content"))) n++;
        }
        return n;
    }

    private static JSONObject gift(Object[] g) {
        JSONObject o = new JSONObject(true);
        o.put("id", ((Long) g[0]).intValue());
        o.put("gifId", g[0]);
        o.put("giftName", g[1]);
        o.put("money", g[2]);
        o.put("moneyType", g[3]);
        o.put("saleMoney", g[4]);
        o.put("charm", g[5]);
        o.put("icon", g[0]);
        o.put("desc", g[1] + "，增加" + g[5] + "点魅力");
        o.put("limitTime", "3天");
        return o;
    }

    private static Object sendGift(Req r) throws Fail {
        User me = r.me();
        User u = other(r, me);
        long giftId = r.l("giftId", 0);
        Object[] gift = giftById(giftId);
        checkPayKey(me, r.str("payKey"), gift != null && (Integer) gift[3] != 2);
        long exchangeId = giveGift(me, u, giftId, Math.max(1, r.i("num", 1)), r.str("mark"));
        JSONObject o = ok("赠送成功");
        o.put("exchangeId", exchangeId);
        return o;
    }

    /** The gift (GIFTS row) under the id, or null. */
    static Object[] giftById(long id) {
        for (Object[] g : GIFTS) {
            if ((Long) g[0] == id) return g;
        }
        return null;
    }

    /** The mall product (PRODUCTS row) under the id, or null. */
    static Object[] product(int id) {
        for (Object[] p : PRODUCTS) {
            if ((Integer) p[0] == id) return p;
        }
        return null;
    }

    /** Charges the sender for num of the gift and records it for the receiver; its exchangeId. */
    static long giveGift(User me, User u, long gifId, int num, String mark) throws Fail {
        Object[] gift = giftById(gifId);
        if (gift == null) throw new Fail(NOT_FOUND, "礼物不存在");
        charge(me, (Integer) gift[2] * num, (Integer) gift[3], "[礼物]");
        long exchangeId = newId();
        JSONObject rec = new JSONObject(true);
        rec.put("id", (int) exchangeId);
        rec.put("exchangeId", exchangeId);
        rec.put("gifId", gifId);
        rec.put("giftName", gift[1]);
        rec.put("icon", gifId);
        rec.put("num", num);
        rec.put("moneyType", gift[3]);
        rec.put("saleMoney", gift[4]);
        rec.put("charm", (Integer) gift[5] * num);
        rec.put("sendUid", me.uid);
        rec.put("sendTime", (int) (System.currentTimeMillis() / 1000));
        rec.put("acceptUid", u.uid);
        rec.put("acceptTime", 0);
        rec.put("mark", mark);
        rec.put("status", 0);
        giftRecords.put(exchangeId, rec);
        return exchangeId;
    }

    private static JSONObject giftRecord(Req r) throws Fail {
        JSONObject g = giftRecords.get(r.needLong("exchangeId"));
        if (g == null) throw new Fail(NOT_FOUND, "礼物不存在");
        return g;
    }

    private static JSONObject redBouns(User me, String kind, String to, int money, int moneyType, String mark,
                                       List<Integer> receivers) {
        long id = newId();
        JSONObject b = new JSONObject(true);
        b.put("redBounsId", id);
        b.put("kind", kind);
        b.put("sendUid", me.uid);
        b.put("to", to);
        b.put("money", money);
        b.put("moneyType", moneyType);
        b.put("mark", mark);
        b.put("receivers", receivers);
        b.put("time", now());
        redBounsList.add(b);
        JSONObject o = ok("红包已发出");
        o.put("redBounsId", id);
        return o;
    }

    /**
     * A group the chat server made or changed (the hx screens, the old contacts page) or the trade
     * socket was told of joins the one store the group calls answer from: its name (null keeps it),
     * creator, members, whether it is public (null keeps it), and, when first seen, the time and the
     * creator's place. Callers hold the PhpModule lock.
     */
    static void keepGroup(String id, String name, String desc, int owner, List<Integer> members, Boolean open) {
        JSONObject g = groups.get(id);
        if (g == null) {
            g = new JSONObject(true);
            g.put("id", (int) Long.parseLong(id));
            g.put("groupId", id);
            g.put("createId", owner);
            g.put("createTime", now());
            g.put("address", "");
            g.put("location", users.containsKey(owner) ? users.get(owner).position : null);
            g.put("icon", 0L);
            g.put("tags", "");
            g.put("public", true);
            groups.put(id, g);
        }
        if (open != null) g.put("public", open);
        if (name != null) g.put("groupName", name);
        if (desc != null) g.put("desc", desc);
        g.put("member", new JSONArray(new ArrayList<>(members)));
    }

    /** A private group (made with 公开 off) is shown to its members alone. */
    static boolean shownTo(JSONObject g, User me) {
        return g.getBooleanValue("public") || me != null && g.getJSONArray("member").contains(me.uid);
    }

    private static JSONObject group(Req r) throws Fail {
        JSONObject g = groups.get(r.need("groupId"));
        if (g == null) throw new Fail(NOT_FOUND, "群组不存在");
        return g;
    }

    private static JSONObject member(Req r, User me) throws Fail {
        JSONObject g = group(r);
        if (!g.getJSONArray("member").contains(me.uid)) throw new Fail(NOT_ALLOWED, "你不在该群组中");
        return g;
    }

    private static JSONObject owned(Req r, User me) throws Fail {
        JSONObject g = group(r);
        if (g.getIntValue("createId") != me.uid) throw new Fail(NOT_ALLOWED, "只有群主可以操作");
        return g;
    }

    private static Set<Integer> blacks(JSONObject g) {
        return groupBlacks.computeIfAbsent(g.getString("groupId"), k -> new LinkedHashSet<>());
    }

    /** The invited uids that exist, allow being added to groups, are not in the group nor blocked. */
    private static List<Integer> invitable(List<Integer> uids, User me, JSONObject g) {
        List<Integer> out = new ArrayList<>();
        for (int uid : uids) {
            User u = users.get(uid);
            if (u == null || u == me || u.groupBlock == 0 || out.contains(uid)) continue;
            if (g != null && (g.getJSONArray("member").contains(uid) || blacks(g).contains(uid))) continue;
            out.add(uid);
        }
        return out;
    }

    /** The uids as the chat server names its users. */
    private static List<String> names(List<Integer> uids) {
        List<String> out = new ArrayList<>();
        for (int uid : uids) out.add(String.valueOf(uid));
        return out;
    }

    private static JSONObject groupView(JSONObject g) {
        JSONObject o = ok();
        o.putAll(g);
        o.put("num", g.getJSONArray("member").size());
        return o;
    }

    private static int dist(double[] here, JSONObject g) {
        int d = distance(here, g.getObject("location", double[].class));
        return d < 0 ? Integer.MAX_VALUE : d;
    }

    private static JSONObject room(String id, String title, String desc) {
        JSONObject room = new JSONObject(true);
        room.put("roomId", id);
        room.put("roomTitle", title);
        room.put("roomDesc", desc);
        room.put("member", new JSONArray());
        rooms.put(id, room);
        ChatModule.createChatRoom(id, title);
        return room;
    }

    private static List<JSONObject> addresses(User u) {
        return addresses.computeIfAbsent(u.uid, k -> new ArrayList<>());
    }

    private static JSONObject address(Req r) throws Fail {
        int id = r.i("id", 0);
        for (JSONObject ad : addresses(r.me())) {
            if (ad.getIntValue("id") == id) return ad;
        }
        throw new Fail(NOT_FOUND, "收货地址不存在");
    }

    private static void fillAddress(JSONObject ad, Req r) throws Fail {
        for (String k : new String[]{"name", "address", "phone"}) ad.put(k, r.need(k));
        ad.put("zipCode", r.str("zipCode"));
    }
}
