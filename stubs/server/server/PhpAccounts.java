/*
 * PHP API, accounts: SMS codes, sign-up and login (Login/*), profiles and pay password
 * (AccountInfo/*), the wallet (Wallet/getUserWallet, extractMoney, getAliPayOrder), daily tasks and
 * achievements (Task/*), client start-up parameters (Init/clientInit) and logs.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static server.PhpModule.*;

final class PhpAccounts {
    /** Start-up parameters (Init/clientInit): the broadcast fee and least rewards the app shows. */
    static final int PROMOTIONS = 10, LEAST_DIAMOND = 5, LEAST_RMB = 1, EXCHANGE_RATE = 10;
    /** How far (metres) nearby people are looked for: the radius the app's GetNearbyPeopleCommand asks. */
    static final int NEARBY_RANGE = 10000;

    static final List<JSONObject> logs = new ArrayList<>();
    static final List<JSONObject> withdrawals = new ArrayList<>();
    static final List<JSONObject> charges = new ArrayList<>();
    private static final Random random = new Random();
    private static String[] rsaKeys;

    private PhpAccounts() {
    }

    static void register(Map<String, Action> a) {
        a.put("Login/getVerifyCode", PhpAccounts::getVerifyCode);
        a.put("Login/verifyMessageCode", r -> {
            checkCode(r.need("phone"), r.str("verifyCode"), false);
            return ok("验证成功");
        });
        a.put("Login/register", r -> register(r, false));
        a.put("Login/registerNew", r -> register(r, true));
        a.put("Login/login", PhpAccounts::login);
        a.put("Login/tokenLogin", r -> {
            User u = users.get(r.i("uid", 0));
            if (u == null || u.token == null || !u.token.equals(r.str("token"))) {
                throw new Fail(NOT_LOGGED_IN, "登录已过期，请重新登录");
            }
            return loginReply(u, false);
        });
        a.put("Login/wxLogin", PhpAccounts::wxLogin);
        a.put("Login/fillUserInfo", r -> {
            User me = r.me();
            setProfile(me, r);
            me.info.put("fullinfo", 1);
            return ok("资料已保存");
        });
        a.put("Login/modifyPassword", r -> {
            User me = r.me();
            if (!r.need("password").equals(me.password)) throw new Fail(BAD_PASSWORD, "原密码错误");
            setPassword(me, r.need("newpassword"));
            return ok("密码修改成功");
        });
        a.put("Login/setPasswordByPhone", r -> {
            String phone = r.need("phone");
            User u = byPhone(phone);
            if (u == null) throw new Fail(NOT_FOUND, "该手机号未注册");
            checkCode(phone, r.str("verifyCode"), true);
            setPassword(u, r.need("password"));
            return ok("密码重置成功");
        });
        a.put("Login/blockAccount", r -> {
            r.me();
            User u = user(r.i("uid", 0));
            u.blocked = r.i("action", 0) != 0;
            log("blockAccount", r);
            return ok(u.blocked ? "已封号" : "已解封");
        });
        a.put("Login/getIsBlock", r -> {
            JSONObject o = ok();
            o.put("isBlock", r.me().blocked ? 1 : 0);
            return o;
        });
        a.put("Login/setGroupBlock", r -> {
            r.me().groupBlock = r.i("type", 1);
            return ok();
        });
        a.put("Login/loginLog", r -> log("loginLog", r));
        a.put("ErrorLog/collectErrorLog", r -> log("errorLog", r));
        a.put("Init/clientInit", PhpAccounts::clientInit);

        a.put("AccountInfo/getAccountInfo", r -> {
            User viewer = r.meOrNull();
            User u = user(r.i("uid", 0));
            if (viewer != null && viewer != u) {
                u.visitors.remove(viewer.uid);
                u.visitors.put(viewer.uid, now());
            }
            JSONObject o = ok();
            o.put("userInfo", userInfo(u, viewer));
            return o;
        });
        a.put("AccountInfo/getAccountInfoByPhone", r -> {
            User u = byPhone(r.need("phone"));
            if (u == null) throw new Fail(NOT_FOUND, "用户不存在");
            JSONObject o = ok();
            o.put("userInfo", userInfo(u, r.meOrNull()));
            return o;
        });
        a.put("AccountInfo/getAccountByUid", r -> {
            List<Object> out = new ArrayList<>();
            for (int uid : r.ints("uids")) {
                User u = users.get(uid);
                if (u != null) out.add(userInfo(u, r.meOrNull()));
            }
            return userInfos(out);
        });
        a.put("AccountInfo/getAccountByPhone", r -> {
            List<Object> out = new ArrayList<>();
            for (String phone : r.list("phones")) {
                User u = byPhone(phone);
                if (u != null) out.add(userInfo(u, r.meOrNull()));
            }
            return userInfos(out);
        });
        a.put("AccountInfo/getAccountByNickName", r -> {
            String name = r.need("nickname");
            List<Object> out = new ArrayList<>();
            for (User u : users.values()) {
                String nick = u.info.getString("nickname");
                if (nick != null && nick.contains(name)) out.add(userInfo(u, r.meOrNull()));
            }
            return userInfos(out);
        });
        a.put("AccountInfo/setAccountInfo", r -> {
            setProfile(r.me(), r);
            return ok("资料已更新");
        });
        a.put("AccountInfo/setMobilPhone", r -> {
            User me = r.me();
            String phone = r.need("phone");
            User other = byPhone(phone);
            if (other != null && other != me) throw new Fail(EXISTS, "该手机号已被绑定");
            checkCode(phone, r.str("verifyCode"), true);
            if (me.username == null || me.username.equals(me.phone)) me.username = phone;
            me.phone = phone;
            return ok("手机号绑定成功");
        });
        a.put("AccountInfo/isSetPayKey", r -> {
            JSONObject o = ok();
            o.put("isSetPayKey", r.me().payKey == null ? 0 : 1);
            return o;
        });
        a.put("AccountInfo/setPayKey", r -> {
            User me = r.me();
            String payKey = r.need("payKey");
            // The first time needs no code; resetting a set one needs the SMS code.
            if (me.payKey != null || r.str("verifyCode") != null) checkCode(me.phone, r.str("verifyCode"), true);
            me.payKey = payKey;
            return ok("支付密码设置成功");
        });
        a.put("AccountInfo/modifyPayKey", r -> {
            User me = r.me();
            if (me.payKey == null) throw new Fail(NOT_ALLOWED, "请先设置支付密码");
            if (!me.payKey.equals(r.need("payKey"))) throw new Fail(BAD_PASSWORD, "原支付密码错误");
            me.payKey = r.need("newPayKey");
            return ok("支付密码修改成功");
        });
        a.put("AccountInfo/verifyPayKey", r -> {
            User me = r.me();
            if (me.payKey == null) throw new Fail(NOT_ALLOWED, "请先设置支付密码");
            checkPayKey(me, r.need("payKey"), true);
            return ok("验证成功");
        });
        a.put("AccountInfo/getNearbyUser", PhpAccounts::nearbyUsers);
        a.put("AccountInfo/getUserVisit", r -> {
            User me = r.me();
            List<Object> out = new ArrayList<>();
            List<Integer> uids = new ArrayList<>(me.visitors.keySet());
            for (int n = uids.size() - 1; n >= 0; n--) {
                User v = users.get(uids.get(n));
                if (v != null && sexMatches(v, r.i("sex", 0))) out.add(praiseArr(v.uid, me.visitors.get(v.uid)));
            }
            JSONObject o = ok();
            o.put("praiseArrs", array(out));
            o.put("pageNum", 1);
            return o;
        });
        a.put("AccountInfo/getCurtCanAndOrder", r -> PhpTrade.shortCanOrder(user(r.i("uid", 0))));

        a.put("Wallet/getUserWallet", r -> {
            User me = r.me();
            JSONObject o = ok();
            o.putAll(userInfo(me, me));
            return o;
        });
        a.put("Wallet/extractMoney", r -> {
            User me = r.me();
            int money = r.i("money", 0);
            String account = r.need("payAccount");
            if (money <= 0) throw new Fail(BAD_PARAM, "请输入正确的提现金额");
            if (money > me.cash) throw new Fail(NOT_ENOUGH, "提现金额超过可用余额");
            charge(me, money, 1, "[提现]");
            JSONObject w = new JSONObject(true);
            w.put("uid", me.uid);
            w.put("money", money);
            w.put("accountType", r.i("accountType", 1));
            w.put("payAccount", account);
            w.put("time", now());
            // Besides the charge to the balance, a withdrawal is only appended to the in-memory
            // withdrawals list; nothing here pays money out to payAccount.
            withdrawals.add(w);
            JSONObject o = ok("提现申请已提交");
            o.putAll(userInfo(me, me));
            return o;
        });
        a.put("Wallet/getAliPayOrder", r -> {
            User me = r.me();
            JSONObject c = new JSONObject(true);
            c.put("orderId", newId());
            c.put("uid", me.uid);
            c.put("payType", r.i("payType", 1));
            c.put("price", r.i("price", 0));
            c.put("amount", r.i("amount", 1));
            c.put("totalFee", r.i("totalFee", 0));
            c.put("paid", 0);
            charges.add(c);
            String[] keys = rsaKeys();
            JSONObject o = ok();
            o.put("orderId", c.getLongValue("orderId"));
            o.put("callBackUrl", BASE_URL + "Wallet/aliPayNotify");
            // The partner and seller values are fixed strings, and the key pair comes from
            // rsaKeys, which makes one on first use and returns that same pair for every later
            // order until the process ends.
            o.put("aliPartner", "2088000000000000");
            o.put("aliSeller", "pay@127.0.0.1");
            o.put("rsaPublic", keys[0]);
            o.put("aliRsaPrivate", keys[1]);
            return o;
        });
        a.put("Wallet/aliPayNotify", r -> {
            long orderId = r.needLong("out_trade_no");
            for (JSONObject c : charges) {
                if (c.getLongValue("orderId") != orderId) continue;
                if ("TRADE_SUCCESS".equals(r.str("trade_status")) && c.getIntValue("paid") == 0) {
                    c.put("paid", 1);
                    int fen = c.getIntValue("totalFee");
                    User u = user(c.getIntValue("uid"));
                    if (c.getIntValue("payType") == 2) credit(u, fen / 100 * EXCHANGE_RATE, 2, "[充值]");
                    else credit(u, fen, 1, "[充值]");
                }
                return ok();
            }
            throw new Fail(NOT_FOUND, "订单不存在");
        });

        a.put("Task/getTaskInfos", r -> {
            User me = r.me();
            List<Object> out = new ArrayList<>();
            for (int id = 1; id <= TASKS.length; id++) out.add(taskInfo(me, id));
            JSONObject o = ok();
            o.put("taskInfos", array(out));
            return o;
        });
        a.put("Task/acceptTaskAward", r -> {
            User me = r.me();
            int id = r.i("taskId", 0);
            if (id < 1 || id > TASKS.length) throw new Fail(NOT_FOUND, "任务不存在");
            if (!taskDone(me, id)) throw new Fail(NOT_ALLOWED, "任务还未完成");
            if (!me.tasksAwarded.add(id)) throw new Fail(NOT_ALLOWED, "奖励已经领取过了");
            credit(me, (Integer) TASKS[id - 1][1], 2, "[每日任务]");
            return ok("领取成功");
        });
        a.put("Task/getAchievementInfos", r -> achievements(r.me(), false));
        a.put("Task/getOwnedAchievementInfos", r -> achievements(user(r.i("uid", 0)), true));
        a.put("Task/acceptAchievementTask", r -> {
            User me = r.me();
            int id = r.i("id", 0);
            if (id < 1 || id > ACHIEVEMENTS.length) throw new Fail(NOT_FOUND, "成就不存在");
            Object[] ach = ACHIEVEMENTS[id - 1];
            if (achievementCount(me, id) < (Integer) ach[2]) throw new Fail(NOT_ALLOWED, "成就还未达成");
            if (!me.achievementsAwarded.add(id)) throw new Fail(NOT_ALLOWED, "奖励已经领取过了");
            credit(me, (Integer) ach[3], 2, "[成就]");
            me.info.put("charm", me.info.getIntValue("charm") + (Integer) ach[4]);
            return ok("领取成功");
        });
    }

    // ---- sign-up and login ----

    private static Object getVerifyCode(Req r) throws Fail {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(BAD_PARAM, "请输入正确的手机号");
        int type = r.i("type", 1);
        User u = byPhone(phone);
        if (type == 1 && u != null) throw new Fail(EXISTS, "用户已经注册");
        if (type == 2 && u == null) throw new Fail(NOT_FOUND, "该手机号未注册");
        // The code is only put in codes for checkCode to compare later; nothing here sends it by
        // SMS, though the reply says it was sent.
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phone, code);
        JSONObject o = ok("验证码已发送");
        o.put("phone", phone);
        return o;
    }

    /** Refuses a missing or wrong SMS code; a used code is spent. */
    static void checkCode(String phone, String code, boolean spend) throws Fail {
        if (code == null) throw new Fail(BAD_CODE, "请输入验证码");
        String sent = phone == null ? null : codes.get(phone);
        if (sent == null) throw new Fail(BAD_CODE, "请先获取验证码");
        if (!sent.equals(code.trim())) throw new Fail(BAD_CODE, "验证码错误");
        if (spend) codes.remove(phone);
    }

    private static Object register(Req r, boolean withProfile) throws Fail {
        String phone = r.need("phone");
        String password = r.need("password");
        if (byPhone(phone) != null) throw new Fail(EXISTS, "该手机号已注册");
        checkCode(phone, r.str("verifyCode"), true);
        User u = newAccount(phone, password);
        u.info.put("channel", r.i("channel", 4));
        if (withProfile) {
            setProfile(u, r);
            if (u.info.getString("nickname") != null) u.info.put("fullinfo", 1);
        }
        return loginReply(u, true);
    }

    /** A new account and its chat account (chat user = uid, chat password = the login password). */
    static User newAccount(String username, String password) {
        User u = newUser();
        u.phone = username != null && username.matches("1\\d{10}") ? username : null;
        u.username = username;
        u.password = password;
        u.info.put("channel", 4);
        u.info.put("fullinfo", 0);
        u.info.put("tradeNum", 0);
        u.info.put("branch", 2);
        u.info.put("sex", 0);
        u.info.put("charm", 0);
        u.info.put("charmLevel", 1);
        u.info.put("honest", 0);
        u.info.put("firstLogin", "00000");
        u.info.put("interest", new JSONArray());
        u.info.put("lasttime", now());
        ChatModule.createAccount(String.valueOf(u.uid), password);
        return u;
    }

    private static void setPassword(User u, String password) {
        u.password = password;
        ChatModule.createAccount(String.valueOf(u.uid), password);
    }

    private static Object login(Req r) throws Fail {
        String name = r.need("phone");
        String password = r.need("password");
        User u = byPhone(name);
        if (u == null) {
            for (User x : users.values()) {
                if (name.equals(x.username)) u = x;
            }
        }
        if (u == null) throw new Fail(NOT_FOUND, "该账号未注册");
        if (!password.equals(u.password)) throw new Fail(BAD_PASSWORD, "密码错误");
        return loginReply(u, true);
    }

    private static Object wxLogin(Req r) throws Fail {
        String unionid = r.need("unionid");
        User u = null;
        for (User x : users.values()) {
            if (unionid.equals(x.unionid)) u = x;
        }
        if (u == null) {
            u = newAccount("wx_" + unionid, md5(UUID.randomUUID().toString()));
            u.unionid = unionid;
            u.info.put("channel", 1);
            u.info.put("nickname", r.str("nickname"));
            u.info.put("sex", r.i("sex", 0));
        }
        return loginReply(u, true);
    }

    /** {userInfo} for the user himself, with a new token when he logs in. */
    private static JSONObject loginReply(User u, boolean newToken) {
        if (newToken) u.token = UUID.randomUUID().toString().replace("-", "");
        u.info.put("lasttime", now());
        JSONObject o = ok("登录成功");
        o.put("userInfo", userInfo(u, u));
        return o;
    }

    /** Sets the profile fields that are sent (fillUserInfo, registerNew, setAccountInfo). */
    private static void setProfile(User u, Req r) {
        for (String k : new String[]{"nickname", "birthday", "college", "signature", "usuallyPlace", "image"}) {
            if (r.str(k) != null) u.info.put(k, r.str(k));
        }
        if ("".equals(r.p.get("image"))) u.info.put("image", ""); // the last photo taken off the wall
        for (String k : new String[]{"sex", "address", "height", "profession", "relationshipStatus", "audioLen"}) {
            if (r.str(k) != null) u.info.put(k, r.i(k, 0));
        }
        for (String k : new String[]{"icon", "audio"}) {
            if (r.str(k) != null) u.info.put(k, r.l(k, 0));
        }
        if (r.str("interest") != null) u.info.put("interest", array(r.list("interest")));
        if (r.str("longitude") != null && r.str("latitude") != null) {
            u.position = new double[]{r.d("longitude", 0), r.d("latitude", 0)};
        }
    }

    private static JSONObject userInfos(List<Object> list) {
        JSONObject o = ok();
        o.put("userInfos", array(list));
        return o;
    }

    static JSONObject praiseArr(int uid, String time) {
        JSONObject o = new JSONObject(true);
        o.put("uid", uid);
        o.put("time", time);
        return o;
    }

    /** The sex filters the app sends: 0 everyone, else the sex as the app stores it (1 men, 2 women). */
    static boolean sexMatches(User u, int filter) {
        return filter == 0 || u.info.getIntValue("sex") == filter;
    }

    private static Object nearbyUsers(Req r) throws Fail {
        User me = r.me();
        double[] here = r.position("position");
        if (here != null) me.position = here;
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            int d = distance(me.position, u.position);
            if (u != me && d >= 0 && d <= NEARBY_RANGE && !u.blocked && sexMatches(u, r.i("sex", 0))) found.add(u);
        }
        found.sort((x, y) -> Integer.compare(distance(me.position, x.position), distance(me.position, y.position)));
        List<Object> out = new ArrayList<>();
        for (User u : found) {
            JSONObject n = new JSONObject(true);
            n.put("uid", u.uid);
            n.put("distance", Math.max(0, distance(me.position, u.position)));
            n.put("lastLoginTime", String.valueOf(SocketData.seconds(u.info.getString("lasttime"))));
            n.put("position", u.position);
            out.add(n);
        }
        JSONObject o = ok();
        o.put("nearbyUsers", array(out));
        return o;
    }

    private static Object log(String kind, Req r) {
        JSONObject l = new JSONObject(true);
        l.put("kind", kind);
        l.put("time", now());
        l.putAll(r.p);
        l.remove("token");
        logs.add(l);
        return ok();
    }

    private static Object clientInit(Req r) {
        String[][] params = {
                {"promotions", "" + PROMOTIONS, "每次推送的广播费用（钻石）"},
                {"leastDiamond", "" + LEAST_DIAMOND, "最低悬赏钻石数"},
                {"leastRMB", "" + LEAST_RMB, "最低悬赏金额（元）"},
                {"exchangeRate", "" + EXCHANGE_RATE, "1元可兑换的钻石数"},
                {"signUpDesc", "我可以帮你完成，快选我吧！", "报名默认说明"},
                {"mallUrl", BASE_URL + "Page/mall", "商城页面"},
                {"exchangeRecordUrl", BASE_URL + "Page/exchangeRecord", "兑换记录页面"},
                {"giftListUrl", BASE_URL + "Page/giftList", "礼物列表页面"},
                {"receivedGiftsUrl", BASE_URL + "H5/receivedGifts?uid={uid}", "收到的礼物页面"},
                {"personLuckMoneyUrl", BASE_URL + "H5/personLuckyMoney", "个人红包页面"},
                {"groupLuckMoneyUrl", BASE_URL + "H5/groupLuckyMoney", "群红包页面"},
                {"pushUrl", BASE_URL + "Page/push?orderId={id}&uid={uid}&icon={icon}&gps={gps}&branch={branch}",
                        "订单推送页面"},
                {"canShareTitle", "{desc}", "参与分享标题"},
                {"canShareContent", "我发布了一个新的参与，快来看看吧", "参与分享内容"},
                {"canShareUrl", BASE_URL + "Page/share?type=can&id={id}&uid={uid}&sign={sign}", "参与分享页面"},
                {"canShareImg", "http://127.0.0.1:" + Backend.HTTP_PORT + "/files/{icon}", "分享图片"},
                {"bonusShareTitle", "快来领红包", "红包分享标题"},
                {"bonusShareContent", "我在这里抢到了红包，你也来试试吧", "红包分享内容"},
                {"bonusShareUrl", BASE_URL + "Page/share?type=bonus&id={id}&uid={uid}&sign={sign}", "红包分享页面"},
                {"bonusShareImg", "http://127.0.0.1:" + Backend.HTTP_PORT + "/files/{icon}", "红包分享图片"},
        };
        List<Object> out = new ArrayList<>();
        for (int n = 0; n < params.length; n++) {
            JSONObject p = new JSONObject(true);
            p.put("id", n + 1);
            p.put("key", params[n][0]);
            p.put("val", params[n][1]);
            p.put("desc", params[n][2]);
            out.add(p);
        }
        JSONObject o = ok();
        o.put("id", 1);
        o.put("initParams", array(out));
        return o;
    }

    private static synchronized String[] rsaKeys() {
        if (rsaKeys == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                KeyPair kp = g.generateKeyPair();
                rsaKeys = new String[]{Base64.getEncoder().encodeToString(kp.getPublic().getEncoded()),
                        Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded())};
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return rsaKeys;
    }

    // ---- tasks and achievements ----

    /** Daily tasks by taskId (1..7): name and reward in diamonds. */
    private static final Object[][] TASKS = {
            {"注册账号", 50}, {"上传头像", 20}, {"完善个人资料", 30}, {"关注1-5人", 20},
            {"关注6-9人", 30}, {"第一次发布参与", 50}, {"给应用评分", 50}};

    private static boolean taskDone(User u, int id) {
        switch (id) {
            case 1:
                return true;
            case 2:
                return u.info.getLongValue("icon") != 0;
            case 3:
                return u.phone != null && u.info.getString("nickname") != null && u.info.getString("birthday") != null;
            case 4:
                return u.cares.size() >= 1;
            case 5:
                return u.cares.size() >= 6;
            case 6:
                return PhpTrade.countCans(u.uid) > 0;
            default:
                return false;
        }
    }

    private static JSONObject taskInfo(User u, int id) {
        JSONObject t = new JSONObject(true);
        t.put("taskId", id);
        t.put("id", (long) id);
        t.put("icon", "");
        t.put("taskName", TASKS[id - 1][0]);
        t.put("diamond", TASKS[id - 1][1]);
        t.put("status", u.tasksAwarded.contains(id) ? 1 : 0);
        t.put("isComplete", taskDone(u, id) ? 1 : 0);
        return t;
    }

    /** The user's completed daily tasks (ids) and reached achievements (negated ids). */
    static Set<Integer> completed(User u) {
        Set<Integer> out = new HashSet<>();
        for (int id = 1; id <= TASKS.length; id++) {
            if (taskDone(u, id)) out.add(id);
        }
        for (int id = 1; id <= ACHIEVEMENTS.length; id++) {
            if (achievementCount(u, id) >= (Integer) ACHIEVEMENTS[id - 1][2]) out.add(-id);
        }
        return out;
    }

    /**
     * Tells the user of each task or achievement completed since before, by a command message from
     * "admin" (cmd_every_day_task: id, desc, money, moneyType; cmd_achievement_task: id, desc,
     * diamond, charm, icon).
     */
    static void noticeCompleted(User u, Set<Integer> before) {
        for (int id : completed(u)) {
            if (before.contains(id)) continue;
            JSONObject attrs = new JSONObject(true);
            attrs.put("id", String.valueOf(Math.abs(id)));
            if (id > 0) {
                attrs.put("desc", "完成" + TASKS[id - 1][0]);
                attrs.put("money", String.valueOf(TASKS[id - 1][1]));
                attrs.put("moneyType", "2");
            } else {
                Object[] ach = ACHIEVEMENTS[-id - 1];
                attrs.put("desc", ach[0]);
                attrs.put("diamond", String.valueOf(ach[3]));
                attrs.put("charm", String.valueOf(ach[4]));
                attrs.put("icon", String.valueOf(-id));
            }
            String action = id > 0 ? "cmd_every_day_task" : "cmd_achievement_task";
            ChatModule.sendAs("admin", String.valueOf(u.uid), "Chat", "CMD", "{\"action\":\"" + action + "\"}",
                    attrs.toJSONString());
        }
    }

    /** Achievements by id (1..5): name, type, target count, diamonds, charm. */
    private static final Object[][] ACHIEVEMENTS = {
            {"发布达人", "order", 1, 20, 10}, {"热心助人", "signUp", 1, 20, 10}, {"人气之星", "praise", 5, 50, 30},
            {"交友达人", "care", 5, 30, 20}, {"完美交易", "trade", 1, 50, 30}};

    private static int achievementCount(User u, int id) {
        switch (id) {
            case 1:
                return PhpTrade.countOrders(u.uid);
            case 2:
                return PhpTrade.countSignUps(u.uid);
            case 3:
                return u.praisedBy.size();
            case 4:
                return u.cares.size();
            default:
                return u.info.getIntValue("tradeNum");
        }
    }

    /** All achievements with the user's progress, or (owned) only those he has reached. */
    private static JSONObject achievements(User u, boolean owned) {
        List<Object> out = new ArrayList<>();
        int charm = 0, diamond = 0;
        for (int id = 1; id <= ACHIEVEMENTS.length; id++) {
            Object[] ach = ACHIEVEMENTS[id - 1];
            int count = achievementCount(u, id);
            if (owned && count < (Integer) ach[2]) continue;
            JSONObject a = new JSONObject(true);
            a.put("id", id);
            a.put("uid", u.uid);
            a.put("taskName", ach[0]);
            a.put("type", ach[1]);
            a.put("num", ach[2]);
            a.put("count", count);
            a.put("diamond", ach[3]);
            a.put("charm", ach[4]);
            a.put("level", u.achievementsAwarded.contains(id) ? 1 : 0);
            a.put("icon", id);
            a.put("desc", ach[0] + "：完成" + ach[2] + "次");
            out.add(a);
            if (u.achievementsAwarded.contains(id)) {
                charm += (Integer) ach[4];
                diamond += (Integer) ach[3];
            }
        }
        JSONObject o = ok();
        o.put("achievementList", array(out));
        o.put("totalCharm", charm);
        o.put("totalDiamond", diamond);
        return o;
    }
}
