/*
 * PHP API, HTML pages the app's web views load from php_base_url: real-name verification
 * (HttpRealNameVerify.GetUrl), and the pages whose addresses Init/clientInit hands out (mall,
 * exchange records, gift list, received gifts, red packet forms, order push, shares). They call the app through its "sendToApp"
 * JavaScript object where the app offers one. Also the fixed pages under /client/ that the app loads
 * from its share hosts (the wallet, the mall and the elite club), which talk to the app the same way.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static server.PhpModule.*;

final class PhpPages {
    private PhpPages() {
    }

    static void register(Map<String, Action> a) {
        square(a);
        a.put("RealName/verify", r -> {
            User u = users.get(r.i("uid", 0));
            if (u != null && u.realName != null) {
                return page("实名认证", "<p>您已完成实名认证：" + esc(u.realName) + "</p>");
            }
            return page("实名认证", "<form method='post' action='submit'>"
                    + "<input type='hidden' name='uid' id='uid' value='" + r.i("uid", 0) + "'>"
                    + "<p>真实姓名 <input name='realName'></p><p>身份证号 <input name='idCard'></p>"
                    + "<p><button type='submit'>提交认证</button></p></form>"
                    + "<script>if(window.certificate){document.getElementById('uid').value=certificate.getUid();}</script>");
        });
        a.put("RealName/submit", r -> {
            User u = users.get(r.i("uid", 0));
            String name = r.str("realName"), idCard = r.str("idCard");
            if (u == null) return page("实名认证", "<p>用户不存在</p>");
            if (name == null || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
                return page("实名认证", "<p>请填写正确的姓名和18位身份证号</p><p><a href='verify?uid=" + u.uid + "'>返回</a></p>");
            }
            u.realName = name;
            u.idCard = idCard;
            return page("实名认证", "<p>认证成功：" + esc(name) + "</p>");
        });
        a.put("Page/mall", r -> mall());
        a.put("Page/exchangeRecord", r -> {
            int uid = r.i("uid", 0);
            StringBuilder b = new StringBuilder("<ul>");
            for (JSONObject m : PhpSocial.mallOrders) {
                if (uid == 0 || m.getIntValue("uid") == uid) {
                    b.append("<li>").append(esc(m.getString("name"))).append(" ×").append(m.getIntValue("num"))
                            .append(" ").append(m.getIntValue("diamond")).append("钻石 ").append(m.getString("time"))
                            .append("</li>");
                }
            }
            return page("兑换记录", b.append("</ul>").toString());
        });
        a.put("Page/giftList", r -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (Object[] g : PhpSocial.GIFTS) {
                String json = "{id:" + g[0] + ",gifId:" + g[0] + ",giftName:\"" + g[1] + "\",money:" + g[2]
                        + ",moneyType:" + g[3] + ",saleMoney:" + g[4] + ",num:1}";
                b.append("<li>").append(esc((String) g[1])).append(" ").append(g[2])
                        .append((Integer) g[3] == 2 ? "钻石" : "分").append(" <button onclick='send(").append(json)
                        .append(")'>赠送</button></li>");
            }
            b.append("</ul><script>function send(g){if(window.sendToApp){sendToApp.sendGift(JSON.stringify(g));}}</script>");
            return page("送礼物", b.toString());
        });
        a.put("H5/personLuckyMoney", r -> luckyMoney(false));
        a.put("H5/groupLuckyMoney", r -> luckyMoney(true));
        a.put("H5/receivedGifts", r -> {
            int uid = r.i("uid", 0);
            StringBuilder b = new StringBuilder("<ul>");
            for (JSONObject g : PhpSocial.giftRecords.values()) {
                if (g.getIntValue("acceptUid") != uid) continue;
                User from = users.get(g.getIntValue("sendUid"));
                b.append("<li>").append(esc(from == null ? "" : from.info.getString("nickname"))).append(" 送的")
                        .append(esc(g.getString("giftName"))).append(" ×").append(g.getIntValue("num"))
                        .append(g.getIntValue("status") == 0 ? " <button onclick='sendToApp.giftReceived(JSON.stringify("
                                + esc(g.toJSONString()) + "))'>领取</button>" : " 已领取").append("</li>");
            }
            return page("收到的礼物", b.append("</ul><script>function giftReceivedCallBack(res){location.reload();}</script>")
                    .toString());
        });
        a.put("Page/push", r -> {
            JSONObject o = PhpTrade.orders.get(r.l("orderId", 0));
            if (o == null) return page("订单推送", "<p>订单不存在</p>");
            return page("订单推送", "<p>" + esc(o.getString("desc")) + "</p><p>悬赏：" + o.getIntValue("money")
                    + (o.getIntValue("moneyType") == 2 ? "钻石" : "分") + "</p><p>订单已推送给附近的人</p>");
        });
        a.put("Page/share", r -> {
            long id = r.l("id", 0);
            JSONObject o = "can".equals(r.str("type")) ? PhpTrade.cans.get(id) : PhpTrade.orders.get(id);
            String text = o == null ? "快来一起玩吧" : o.getString("desc");
            return page("分享", "<p>" + esc(text) + "</p>");
        });
    }

    /** Contributions to the square (Square/contributeWrite), newest first. */
    static final java.util.List<JSONObject> contributions = new java.util.ArrayList<>();

    /**
     * The square (its address is squareUrl: H5/square) with its topic page (H5/topic); contributions
     * written from the square; the check before a square buy.
     */
    static void square(Map<String, Action> a) {
        a.put("Square/getOrderVerParams", PhpPages::buyParams);
        a.put("Square/contributeWrite", r -> {
            JSONObject o = new JSONObject(true);
            String content = r.str("content");
            if (content == null || content.trim().isEmpty()) {
                o.put("ret", 0);
                o.put("msg", "投稿内容不能为空");
                return o;
            }
            JSONObject c = new JSONObject(true);
            c.put("uid", r.i("uid", 0));
            c.put("userName", r.str("userName"));
            c.put("content", content);
            c.put("imgIds", r.str("imgIds"));
            c.put("posInfo", r.str("posInfo"));
            c.put("time", now());
            contributions.add(0, c);
            o.put("ret", 1);
            o.put("msg", "投稿成功");
            return o;
        });
        a.put("H5/square", r -> page("广场", "<p><a href='" + BASE_URL + "H5/topic'>热门话题</a>"
                + " <a href='http://share.mall-host.example/client/mall/index.html'>钻石商城</a></p>"
                + "<p><button onclick='squareData.submitTalk()'>我要投稿</button></p>" + orders() + goods() + talks(false)));
        a.put("H5/topic", r -> page("热门话题", talks(true)));
    }

    /** The newest orders still going (not closed or deleted), each opening the app's order detail. */
    private static String orders() {
        StringBuilder b = new StringBuilder("<h4>最新订单</h4><ul>");
        java.util.List<JSONObject> list = new java.util.ArrayList<>(PhpTrade.orders.values());
        java.util.Collections.reverse(list);
        for (JSONObject o : list) {
            if (o.getIntValue("status") == 5 || o.getIntValue("status") == 9) continue;
            b.append("<li onclick='squareData.enterOrder(").append(o.getLongValue("orderId")).append(',')
                    .append(o.getIntValue("uid")).append(")'>").append(esc(o.getString("desc"))).append(" 悬赏")
                    .append(o.getIntValue("money")).append(o.getIntValue("moneyType") == 2 ? "钻石" : "分").append("</li>");
        }
        return b.append("</ul>").toString();
    }

    /** The goods sold on the square for diamonds; the page numbers a buy by the buyer's uid and the time. */
    private static String goods() {
        StringBuilder b = new StringBuilder("<h4>钻石好物</h4><ul>");
        for (Object[] p : PhpSocial.PRODUCTS) {
            b.append("<li>").append(esc((String) p[1])).append(" ").append(p[2]).append("钻石 <button onclick='buy(")
                    .append(p[0]).append(")'>购买</button></li>");
        }
        return b.append("</ul><script>function buy(cateId){var u=JSON.parse(jsAndroid.GetUserInfo());"
                + "jsAndroid.toAndroidPay(u.uid+'-'+Date.now(),'',cateId);}</script>").toString();
    }

    /**
     * Square/getOrderVerParams (data: {cateId, orderId}, ret 0 when it may be paid): the buyer (the
     * uid the order number starts with) pays the goods' price in diamonds (sjs) through the trade
     * socket's deal; flag is what it is paid in.
     */
    private static Object buyParams(Req r) {
        JSONObject data = null;
        try {
            data = com.alibaba.fastjson.JSON.parseObject(r.str("data"));
        } catch (RuntimeException ignored) {
        }
        Integer cateId = data == null ? null : data.getInteger("cateId");
        Object[] goods = cateId == null ? null : PhpSocial.product(cateId);
        String orderId = data == null ? null : data.getString("orderId");
        String uid = orderId == null ? "" : orderId.split("-")[0];
        User buyer = uid.matches("\\d{1,9}") ? users.get(Integer.parseInt(uid)) : null;
        JSONObject o = new JSONObject(true);
        if (goods == null || buyer == null) {
            o.put("ret", 1);
            o.put("msg", goods == null ? "商品不存在" : "用户不存在");
            return o;
        }
        JSONObject d = new JSONObject(true);
        d.put("uid", buyer.uid);
        d.put("orderId", orderId);
        d.put("ub", 0);
        d.put("sjs", goods[2]);
        d.put("flag", domian.Macro.ITEM_TYPE_TOUCH_STONE);
        d.put("source_id", goods[0]);
        o.put("ret", 0);
        o.put("data", d);
        return o;
    }

    /** The contributions; on the topic page each with its writer's page and a chat (bridge "sendToApp"). */
    private static String talks(boolean bridge) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JSONObject c : contributions) {
            b.append("<li><b>").append(esc(c.getString("userName"))).append("</b> ").append(esc(c.getString("content")));
            if (bridge) {
                b.append(" <button onclick='sendToApp.enterPersonInfo(").append(c.getIntValue("uid")).append(")'>看看TA</button>")
                        .append(" <button onclick='sendToApp.toChat(").append(c.getIntValue("uid")).append(")'>私聊</button>");
            }
            b.append("</li>");
        }
        return b.append("</ul>").toString();
    }

    /** The diamond mall: each product's exchange goes through the app's pay panel (bridge "sendToApp"). */
    private static Backend.Reply mall() {
        StringBuilder b = new StringBuilder("<ul>");
        for (Object[] p : PhpSocial.PRODUCTS) {
            b.append("<li>").append(esc((String) p[1])).append(" ").append(p[2]).append("钻石 ")
                    .append("<button onclick='buy(").append(p[0]).append(',').append(p[2]).append(")'>兑换</button></li>");
        }
        b.append("</ul><p id='result'></p><script>"
                + "function buy(id,diamond){if(window.sendToApp){sendToApp.openExchangePayPanel("
                + "JSON.stringify({productId:id,num:1,addressId:0,diamond:diamond,cash:0}));}}"
                + "function getExchangePayInfoCallback(res){document.getElementById('result').innerText=res.msg;}"
                + "</script>");
        return page("钻石商城", b.toString());
    }

    /** The red packet form in a chat: the app asks for the pay password and sends it (type 1 one, 2 shared). */
    private static Backend.Reply luckyMoney(boolean group) {
        return page("发红包", "<p>金额 <input id='money' type='number'> 元</p>"
                + (group ? "<p>个数 <input id='num' type='number' value='1'></p>" : "")
                + "<p><input id='mark' placeholder='恭喜发财，大吉大利'></p><p><button onclick='send()'>塞钱进红包</button></p>"
                + "<script>function send(){var n=document.getElementById('num');"
                + "sendToApp.payPannel(JSON.stringify({money:Math.round(document.getElementById('money').value*100),"
                + "moneyType:1,num:n?parseInt(n.value):1,type:" + (group ? 2 : 1) + ","
                + "mark:document.getElementById('mark').value||'恭喜发财，大吉大利'}));}</script>");
    }

    /**
     * The share host's pages: the wallet (bridge "sendToApp"), the diamond mall the square links to
     * (its host) and the elite club (bridge "jsAndroid").
     */
    static void client(Backend backend) {
        backend.route("/client/mall/index.html", (p, body, path) -> mall());
        backend.route("/client/wallet.html", (p, body, path) -> page("我的钱包",
                "<p>钻石 <b id='diamond'></b></p><p>现金 <b id='cash'></b> 元</p>"
                        + "<p><button onclick=\"sendToApp.sendMsgToApp('1')\">充值现金</button>"
                        + " <button onclick=\"sendToApp.sendMsgToApp('2')\">提现</button>"
                        + " <button onclick=\"sendToApp.sendMsgToApp('3')\">充值钻石</button>"
                        + " <button onclick=\"sendToApp.sendMsgToApp('4')\">钻石商城</button>"
                        + " <button onclick='share()'>分享</button></p>"
                        + "<script>function setRecentMoney(cash,diamond){"
                        + "document.getElementById('cash').innerText=(cash/100).toFixed(2);"
                        + "document.getElementById('diamond').innerText=diamond;}"
                        + "function share(){var s={url:location.href,icon:'',desc:'来看看我的钱包'};"
                        + "sendToApp.openShare(JSON.stringify({type:1,ID:'0',title:'我的钱包',inner:s,outer:s}));}"
                        + "if(window.sendToApp){var b=sendToApp.getLatestBalance().split(',');setRecentMoney(b[1],b[0]);}"
                        + "</script>"));
        backend.route("/client/elite/eliteClub.html", (p, body, path) -> page("精英会",
                "<p>诚信金 <b id='cash'></b> 元</p><p>保证金上限 <b id='limit'></b> 元</p>"
                        + "<p><button onclick=\"jsAndroid.sendMsgToAppShowTip('1')\">充值</button>"
                        + " <button onclick=\"jsAndroid.sendMsgToAppShowTip('2')\">提现</button></p>"
                        + "<script>if(window.jsAndroid){var u=JSON.parse(jsAndroid.GetUserInfo());"
                        + "document.getElementById('cash').innerText=u.cash;"
                        + "document.getElementById('limit').innerText=u.coverCharge;}</script>"));
    }

    private static Backend.Reply page(String title, String body) {
        return Backend.Reply.html("<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width,initial-scale=1'><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
