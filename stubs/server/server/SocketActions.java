/*
 * What the trade socket server does with each request the app sends through socket.NetEngine:
 * one handler per request class, which fills in the answer. A refusal (PhpModule.Fail) becomes the
 * answer's result, with the PHP part's codes; 0 is success. The sender is the uid in the frame (the
 * PHP part's signed-in uid). Order steps follow the PHP part's own rules (PhpTrade).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.bean.UserBaseInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import domian.ApplyerUserInfo;
import domian.CT_DiscussOrder_Req;
import domian.CT_GlobalUserInfoList_Req;
import domian.CT_HomeOrderInfo_Req;
import domian.CT_QueryDiscussDetail_Req;
import domian.CT_ReportInfo_Req;
import domian.CT_UserComplaint_Req;
import domian.ChatRoomInfo;
import domian.ClientAddFriendReq;
import domian.ClientAddFriendResp;
import domian.ClientAddressPhoneQueryReq;
import domian.ClientAddressPhoneQueryResp;
import domian.ClientAppliedOrderBriefReq;
import domian.ClientAppliedOrderBriefResp;
import domian.ClientBaseInfoListReq;
import domian.ClientBaseInfoListResp;
import domian.ClientConfirmOrCancelOrderReq;
import domian.ClientConfirmOrCancelOrderResp;
import domian.ClientCreatedOrderBriefReq;
import domian.ClientCreatedOrderBriefResp;
import domian.ClientDeleteFriendReq;
import domian.ClientDeleteFriendResp;
import domian.ClientExchangeStoneOrCurrencyReq;
import domian.ClientExchangeStoneOrCurrencyResp;
import domian.ClientGeneratePayOrderReq;
import domian.ClientGeneratePayOrderResp;
import domian.ClientGetThirdPartyPayTokenReq;
import domian.ClientGetThirdPartyPayTokenResp;
import domian.ClientJoinGroupReq;
import domian.ClientJoinGroupResp;
import domian.ClientMakeDealRequest;
import domian.ClientMakeDealResponse;
import domian.ClientModifyPasswordReq;
import domian.ClientModifyPasswordResp;
import domian.ClientNotifyTradeUserGisInfo;
import domian.ClientRequestAccessTradeApplyOrder;
import domian.ClientRequestAccessTradeCompileUserInfo;
import domian.ClientRequestAccessTradeCreateDiscuss;
import domian.ClientRequestAccessTradeCreateOrder;
import domian.ClientRequestAccessTradeGetChatRoomInfoList;
import domian.ClientRequestAccessTradeOrderClosedown;
import domian.ClientRequestAccessTradeOrderDoneApplyer;
import domian.ClientRequestAccessTradeOrderDoneCreater;
import domian.ClientRequestAccessTradePresentGifts;
import domian.ClientRequestAccessTradeSelectApplyer;
import domian.ClientRequestAccessTradeSelectApplyerUserInfoList;
import domian.ClientRequestAccessTradeSelectDiscuss;
import domian.ClientRequestAccessTradeSelectOrderDetailsInfo;
import domian.ClientRequestAccessTradeSelectPhotoWall;
import domian.ClientRequestAccessTradeSelectUserInfoList;
import domian.ClientRequestAccessTradeSelectVisitorsList;
import domian.ClientRequestAccessTradeUpdateArgue;
import domian.ClientRequestAccessTradeUpdatePhotoWall;
import domian.ClientRetrieveCodeReq;
import domian.ClientRetrieveCodeResp;
import domian.ClientUserAccountInfoReq;
import domian.ClientUserAccountInfoResp;
import domian.ClientValidateRetrieveCodeReq;
import domian.ClientValidateRetrieveCodeResp;
import domian.ClientWithdrawHonestyGoldReq;
import domian.ClientWithdrawHonestyGoldResp;
import domian.DiscussDetailInfo;
import domian.GlobalUserInfo;
import domian.HomeOrderInfo;
import domian.Macro;
import domian.OrderCombineInfo;
import domian.TC_DiscussOrder_Resp;
import domian.TC_GlobalUserInfoList_Resp;
import domian.TC_HomeOrderInfo_Resp;
import domian.TC_QueryDiscussDetail_Resp;
import domian.TC_ReportInfo_Resp;
import domian.TC_UserComplaint_Resp;
import domian.TradeResponseAccessClientApplyOrder;
import domian.TradeResponseAccessClientCompileUserInfo;
import domian.TradeResponseAccessClientCreateDiscuss;
import domian.TradeResponseAccessClientCreateOrder;
import domian.TradeResponseAccessClientGetChatRoomInfoList;
import domian.TradeResponseAccessClientOrderDoneApplyer;
import domian.TradeResponseAccessClientOrderDoneCreater;
import domian.TradeResponseAccessClientPresentGifts;
import domian.TradeResponseAccessClientSelectApplyer;
import domian.TradeResponseAccessClientSelectApplyerUserInfoList;
import domian.TradeResponseAccessClientSelectDiscuss;
import domian.TradeResponseAccessClientSelectOrderDetailsInfo;
import domian.TradeResponseAccessClientSelectPhotoWall;
import domian.TradeResponseAccessClientSelectUserInfoList;
import domian.TradeResponseAccessClientSelectVisitorsList;
import domian.TradeResponseAccessClientUpdateArgue;
import domian.TradeResponseAccessClientUpdatePhotoWall;
import domian.TradeRsponseAccessClientOrderClosedown;
import domian.UserInfoSimp;
import procotol.BaseData;

import static server.PhpModule.*;

final class SocketActions {
    /** Fills in the answer to req, sent by uid (me is that user, or null). */
    interface Handler<Q extends BaseData, A extends BaseData> {
        void answer(Q req, A resp, long uid, User me) throws Fail;
    }

    static final class Entry {
        final Class<? extends BaseData> answerType;
        final Handler<BaseData, BaseData> handler;

        Entry(Class<? extends BaseData> answerType, Handler<BaseData, BaseData> handler) {
            this.answerType = answerType;
            this.handler = handler;
        }
    }

    static final int PAGE = 10;
    static final Map<Class<?>, Entry> handlers = new HashMap<>();
    private static final Random random = new Random();

    private SocketActions() {
    }

    @SuppressWarnings("unchecked")
    private static <Q extends BaseData, A extends BaseData> void on(Class<Q> request, Class<A> answer, Handler<Q, A> h) {
        handlers.put(request, new Entry(answer, (Handler<BaseData, BaseData>) (Handler<?, ?>) h));
    }

    static {
        // ---- people ----
        on(ClientAddFriendReq.class, ClientAddFriendResp.class, (q, a, uid, me) -> {
            known(q.uid);
            known(q.friendUid);
            SocketData.friendsOf(q.uid).add(q.friendUid);
            SocketData.friendsOf(q.friendUid).add(q.uid);
        });
        on(ClientDeleteFriendReq.class, ClientDeleteFriendResp.class, (q, a, uid, me) -> {
            SocketData.friendsOf(q.uid).remove(q.friendUid);
            SocketData.friendsOf(q.friendUid).remove(q.uid);
        });
        on(ClientBaseInfoListReq.class, ClientBaseInfoListResp.class, (q, a, uid, me) -> {
            List<UserBaseInfo> out = new ArrayList<>();
            for (long id : q.uids) {
                User u = SocketData.user(id);
                if (u != null) out.add(SocketData.baseInfo(u));
            }
            a.userInfos = out.toArray(new UserBaseInfo[0]);
            a.userInfoCount = out.size();
        });
        on(ClientAddressPhoneQueryReq.class, ClientAddressPhoneQueryResp.class, (q, a, uid, me) -> {
            List<ClientAddressPhoneQueryResp.AddressPhoneInfo> out = new ArrayList<>();
            for (long phone : q.phones) {
                User u = byPhone(String.valueOf(phone));
                if (u == null) u = SocketData.user(phone);
                if (u != null) {
                    ClientAddressPhoneQueryResp.AddressPhoneInfo info = new ClientAddressPhoneQueryResp.AddressPhoneInfo();
                    info.uid = u.uid;
                    out.add(info);
                }
            }
            a.addressPhoneInfo = out.toArray(new ClientAddressPhoneQueryResp.AddressPhoneInfo[0]);
        });
        on(ClientUserAccountInfoReq.class, ClientUserAccountInfoResp.class, (q, a, uid, me) -> {
            User u = known(q.uid);
            a.uid = u.uid;
            a.nickName = SocketData.text(u.info.getString("nickname"));
            a.gender = SocketData.gender(u);
            a.birthday = SocketData.birthday(u);
            a.portrait = u.info.getLongValue("icon");
        });
        on(CT_GlobalUserInfoList_Req.class, TC_GlobalUserInfoList_Resp.class, (q, a, uid, me) -> {
            List<GlobalUserInfo> out = new ArrayList<>();
            for (long id : q.uids) {
                User u = SocketData.user(id);
                if (u != null) out.add(SocketData.globalInfo(u));
            }
            a.globalUserInfos = out.toArray(new GlobalUserInfo[0]);
        });
        on(ClientRequestAccessTradeSelectUserInfoList.class, TradeResponseAccessClientSelectUserInfoList.class,
                (q, a, uid, me) -> {
                    List<UserInfoSimp> out = new ArrayList<>();
                    for (long id : q.uids) {
                        User u = SocketData.user(id);
                        if (u != null) out.add(SocketData.simpleInfo(u));
                    }
                    a.userInfoList = out.toArray(new UserInfoSimp[0]);
                });
        on(ClientRequestAccessTradeSelectApplyerUserInfoList.class, TradeResponseAccessClientSelectApplyerUserInfoList.class,
                (q, a, uid, me) -> {
                    List<ApplyerUserInfo> out = new ArrayList<>();
                    for (long id : q.uids) {
                        User u = SocketData.user(id);
                        if (u != null) out.add(SocketData.applyerInfo(u, uid));
                    }
                    a.applyerUserInfoList = out.toArray(new ApplyerUserInfo[0]);
                });
        on(ClientRequestAccessTradeSelectVisitorsList.class, TradeResponseAccessClientSelectVisitorsList.class,
                (q, a, uid, me) -> {
                    User u = SocketData.user(q.uid);
                    if (u == null) {
                        a.result = -1;
                        return;
                    }
                    List<Integer> ids = new ArrayList<>(u.visitors.keySet());
                    a.visitors = new long[ids.size()];
                    for (int i = 0; i < ids.size(); i++) a.visitors[i] = ids.get(ids.size() - 1 - i);
                });
        on(ClientRequestAccessTradeSelectPhotoWall.class, TradeResponseAccessClientSelectPhotoWall.class,
                (q, a, uid, me) -> {
                    User u = SocketData.user(q.uid);
                    a.photoWall = u == null ? new long[0] : SocketData.photoWall(u);
                });
        on(ClientRequestAccessTradeUpdatePhotoWall.class, TradeResponseAccessClientUpdatePhotoWall.class,
                (q, a, uid, me) -> {
                    StringBuilder image = new StringBuilder();
                    for (long id : q.photoWall) image.append(image.length() == 0 ? "" : ",").append(id);
                    signedIn(me).info.put("image", image.toString());
                });
        on(ClientRequestAccessTradeCompileUserInfo.class, TradeResponseAccessClientCompileUserInfo.class,
                (q, a, uid, me) -> {
                    User u = known(q.uid);
                    if (q.nickName != null && q.nickName.length > 0) u.info.put("nickname", SocketData.text(q.nickName));
                    if (q.gender == 1 || q.gender == 2) u.info.put("sex", (int) q.gender);
                    u.info.put("address", q.residention);
                    if (q.birthday != 0) u.info.put("birthday", SocketData.birthday(q.birthday));
                    u.info.put("profession", q.occupation);
                });
        on(ClientRetrieveCodeReq.class, ClientRetrieveCodeResp.class, (q, a, uid, me) -> {
            String phone = String.valueOf(q.phone);
            if (byPhone(phone) == null) throw new Fail(Macro.ERR_USER_NOT_REGISTER, "该手机号未注册");
            String code = String.valueOf(1000 + random.nextInt(9000));
            codes.put(phone, code);
            SocketData.checkedPhones.remove(phone);
            System.out.println("SMS to " + phone + ": " + code);
        });
        on(ClientValidateRetrieveCodeReq.class, ClientValidateRetrieveCodeResp.class, (q, a, uid, me) -> {
            String phone = String.valueOf(q.phone);
            PhpAccounts.checkCode(phone, String.valueOf(q.code), false);
            SocketData.checkedPhones.add(phone);
        });
        on(ClientModifyPasswordReq.class, ClientModifyPasswordResp.class, (q, a, uid, me) -> {
            String phone = String.valueOf(q.phone);
            User u = byPhone(phone);
            if (u == null) throw new Fail(Macro.ERR_USER_NOT_REGISTER, "该手机号未注册");
            if (!SocketData.checkedPhones.remove(phone)) throw new Fail(BAD_CODE, "请先验证手机号");
            codes.remove(phone);
            u.password = SocketData.text(q.password);
            ChatModule.createAccount(String.valueOf(u.uid), u.password);
        });
        on(ClientJoinGroupReq.class, ClientJoinGroupResp.class, (q, a, uid, me) -> {
            List<Integer> members = new ArrayList<>();
            members.add((int) q.ownerUid);
            for (long m : q.memberUids) members.add((int) m);
            PhpSocial.keepGroup(String.valueOf(q.groupId), SocketData.text(q.groupName), null, (int) q.ownerUid, members, null);
        });
        on(ClientRequestAccessTradeGetChatRoomInfoList.class, TradeResponseAccessClientGetChatRoomInfoList.class,
                (q, a, uid, me) -> {
                    List<ChatRoomInfo> out = new ArrayList<>();
                    for (JSONObject room : PhpSocial.rooms.values()) out.add(SocketData.roomInfo(room));
                    a.chatRoomInfoList = out.toArray(new ChatRoomInfo[0]);
                });
        on(ClientNotifyTradeUserGisInfo.class, null, (q, a, uid, me) -> {
            if (me != null && q.gisInfo != null) {
                me.position = new double[]{q.gisInfo.longitude / 1e6, q.gisInfo.dimension / 1e6};
            }
        });

        // ---- orders ----
        on(CT_HomeOrderInfo_Req.class, TC_HomeOrderInfo_Resp.class, SocketActions::homeOrders);
        on(ClientRequestAccessTradeCreateOrder.class, TradeResponseAccessClientCreateOrder.class,
                SocketActions::createOrder);
        on(ClientCreatedOrderBriefReq.class, ClientCreatedOrderBriefResp.class, (q, a, uid, me) -> {
            List<OrderCombineInfo> out = new ArrayList<>();
            for (JSONObject o : newestFirst()) {
                if (o.getIntValue("uid") == q.uid && before(o, q.orderid) && out.size() < q.count) {
                    out.add(SocketData.combineInfo(o, uid));
                }
            }
            a.orderCombineInfoList = out.toArray(new OrderCombineInfo[0]);
        });
        on(ClientAppliedOrderBriefReq.class, ClientAppliedOrderBriefResp.class, (q, a, uid, me) -> {
            List<OrderCombineInfo> out = new ArrayList<>();
            for (JSONObject o : newestFirst()) {
                if (PhpTrade.signUpOf(o, (int) q.uid) == null || !before(o, q.orderid) || out.size() >= q.count) {
                    continue;
                }
                boolean picked = o.getIntValue("selectuid") == q.uid && o.getIntValue("status") != 0;
                if ((q.applyFlag & (picked ? 2 : 1)) != 0) out.add(SocketData.combineInfo(o, uid));
            }
            a.orderCombineInfoList = out.toArray(new OrderCombineInfo[0]);
        });
        on(ClientRequestAccessTradeSelectOrderDetailsInfo.class, TradeResponseAccessClientSelectOrderDetailsInfo.class,
                (q, a, uid, me) -> SocketData.details(order(q.orderid), uid, a));
        on(ClientRequestAccessTradeApplyOrder.class, TradeResponseAccessClientApplyOrder.class, (q, a, uid, me) -> {
            User u = signedIn(me);
            JSONObject o = order(q.orderid);
            JSONObject s = PhpTrade.signUpOf(o, u.uid);
            if (q.type == 0) {
                if (s == null) throw new Fail(NOT_ALLOWED, "您还没有报名");
                if (o.getIntValue("selectuid") == u.uid && o.getIntValue("status") != 0) {
                    throw new Fail(NOT_ALLOWED, "您已被选中，不能取消报名");
                }
                o.getJSONArray("signUp").remove(s);
                return;
            }
            if (o.getIntValue("uid") == u.uid) throw new Fail(NOT_ALLOWED, "不能报名自己发布的订单");
            if (o.getIntValue("status") != 0) throw new Fail(NOT_ALLOWED, "订单已停止报名");
            if (s != null) throw new Fail(NOT_ALLOWED, "您已经报过名了");
            s = new JSONObject(true);
            s.put("uid", u.uid);
            s.put("longitude", u.position == null ? null : String.valueOf(u.position[0]));
            s.put("latitude", u.position == null ? null : String.valueOf(u.position[1]));
            s.put("isPublic", 1);
            s.put("audio", 0L);
            s.put("audioLen", 0);
            s.put("time", now());
            o.getJSONArray("signUp").add(s);
            notice(o, u, "报名了你的订单");
        });
        on(ClientRequestAccessTradeSelectApplyer.class, TradeResponseAccessClientSelectApplyer.class, (q, a, uid, me) -> {
            JSONObject o = mine(q.orderid, me);
            if (o.getIntValue("status") != 0) throw new Fail(NOT_ALLOWED, "订单已经选过人了");
            if (PhpTrade.signUpOf(o, (int) q.applyerUid) == null) throw new Fail(NOT_ALLOWED, "该用户没有报名");
            o.put("selectuid", (int) q.applyerUid);
            o.put("status", 7);
            o.put("applyTime", now());
            changed(o);
        });
        on(ClientConfirmOrCancelOrderReq.class, ClientConfirmOrCancelOrderResp.class, (q, a, uid, me) -> {
            JSONObject o = order(q.orderid);
            if (o.getIntValue("selectuid") != uid || o.getIntValue("status") != 7) {
                throw new Fail(NOT_ALLOWED, "订单当前不能确认");
            }
            if (q.confirmOrCancel != Macro.CONFIRM_CANCEL_ORDER_CONFIRM) {
                o.put("selectuid", 0);
                o.put("status", 0);
                changed(o);
            }
        });
        on(ClientRequestAccessTradeOrderDoneApplyer.class, TradeResponseAccessClientOrderDoneApplyer.class,
                (q, a, uid, me) -> {
                    JSONObject o = order(q.orderid);
                    if (o.getIntValue("selectuid") != uid || o.getIntValue("status") != 7) {
                        throw new Fail(NOT_ALLOWED, "订单当前不能确认完成");
                    }
                    o.put("status", 1);
                    changed(o);
                });
        on(ClientRequestAccessTradeOrderDoneCreater.class, TradeResponseAccessClientOrderDoneCreater.class,
                (q, a, uid, me) -> {
                    JSONObject o = mine(q.orderid, me);
                    int status = o.getIntValue("status");
                    if (status != 7 && status != 1) throw new Fail(NOT_ALLOWED, "订单当前不能确认完成");
                    User helper = user(o.getIntValue("selectuid"));
                    credit(helper, o.getIntValue("money"), o.getIntValue("moneyType"), "[订单收入]");
                    helper.info.put("tradeNum", helper.info.getIntValue("tradeNum") + 1);
                    o.put("status", 2);
                    o.put("completeTime", now());
                    changed(o);
                });
        on(ClientRequestAccessTradeUpdateArgue.class, TradeResponseAccessClientUpdateArgue.class, (q, a, uid, me) -> {
            JSONObject o = mine(q.orderid, me);
            if (o.getIntValue("status") != 2) throw new Fail(NOT_ALLOWED, "订单完成后才能评价");
            JSONObject ap = new JSONObject(true);
            ap.put("orderId", String.valueOf(q.orderid));
            ap.put("createUid", me.uid);
            ap.put("appraise", q.argue);
            ap.put("image", new long[0]);
            ap.put("appraiseTime", now());
            PhpTrade.appraisals.put(q.orderid, ap);
            PhpTrade.appraised(o, q.argue);
            o.put("status", 3);
            changed(o);
        });
        on(ClientRequestAccessTradeOrderClosedown.class, TradeRsponseAccessClientOrderClosedown.class,
                (q, a, uid, me) -> {
                    JSONObject o = mine(q.orderid, me);
                    int status = o.getIntValue("status");
                    if (status != 0 && status != 7) throw new Fail(NOT_ALLOWED, "订单进行中，不能关闭");
                    credit(me, o.getIntValue("money"), o.getIntValue("moneyType"), "[订单退款]");
                    o.put("status", 5);
                    changed(o);
                });
        on(CT_UserComplaint_Req.class, TC_UserComplaint_Resp.class, (q, a, uid, me) -> {
            JSONObject o = order(q.orderid);
            if (o.getIntValue("uid") != uid && o.getIntValue("selectuid") != uid) {
                throw new Fail(NOT_ALLOWED, "只有订单双方才能投诉");
            }
            complaint("order", uid, q.toUid, q.orderid, SocketData.text(q.desc));
            o.put("status", 6);
            changed(o);
        });
        on(CT_ReportInfo_Req.class, TC_ReportInfo_Resp.class, (q, a, uid, me) ->
                complaint("user", q.reporterUid, q.objectUid, q.objectOrderId, SocketData.text(q.reportDesc)));

        // ---- comments ----
        on(CT_DiscussOrder_Req.class, TC_DiscussOrder_Resp.class, (q, a, uid, me) ->
                comment(q.orderid, q.discussUid, q.discussToUid, q.discuss));
        on(ClientRequestAccessTradeCreateDiscuss.class, TradeResponseAccessClientCreateDiscuss.class,
                (q, a, uid, me) -> comment(q.orderid, signedIn(me).uid, 0, q.discuss));
        on(CT_QueryDiscussDetail_Req.class, TC_QueryDiscussDetail_Resp.class, (q, a, uid, me) -> {
            List<DiscussDetailInfo> out = new ArrayList<>();
            for (JSONObject c : SocketData.comments(q.orderid)) {
                if (c.getLongValue("id") > q.curDiscussId && out.size() < q.expectedCount) {
                    out.add(SocketData.discussInfo(c));
                }
            }
            a.discussDetailInfos = out.toArray(new DiscussDetailInfo[0]);
            a.infoCount = out.size();
        });
        on(ClientRequestAccessTradeSelectDiscuss.class, TradeResponseAccessClientSelectDiscuss.class,
                (q, a, uid, me) -> {
                });

        // ---- money ----
        on(ClientRequestAccessTradePresentGifts.class, TradeResponseAccessClientPresentGifts.class,
                (q, a, uid, me) -> {
                    User u = signedIn(me);
                    User friend = known(q.friendUid);
                    Object[] gift = PhpSocial.giftById(q.goodsId);
                    if (gift == null) throw new Fail(NOT_FOUND, "礼物不存在");
                    int num = Math.max(1, q.goodsNum);
                    charge(u, (Integer) gift[2] * num, (Integer) gift[3], "[礼物]");
                    long exchangeId = newId();
                    JSONObject rec = new JSONObject(true);
                    rec.put("id", (int) exchangeId);
                    rec.put("exchangeId", exchangeId);
                    rec.put("gifId", gift[0]);
                    rec.put("giftName", gift[1]);
                    rec.put("icon", gift[0]);
                    rec.put("num", num);
                    rec.put("moneyType", gift[3]);
                    rec.put("saleMoney", gift[4]);
                    rec.put("charm", (Integer) gift[5] * num);
                    rec.put("sendUid", u.uid);
                    rec.put("sendTime", (int) (System.currentTimeMillis() / 1000));
                    rec.put("acceptUid", friend.uid);
                    rec.put("acceptTime", 0);
                    rec.put("status", 0);
                    PhpSocial.giftRecords.put(exchangeId, rec);
                });
        on(ClientExchangeStoneOrCurrencyReq.class, ClientExchangeStoneOrCurrencyResp.class, (q, a, uid, me) -> {
            User u = known(q.uid);
            if (q.quantity <= 0) throw new Fail(BAD_PARAM, "数量不正确");
            if (q.itemType != Macro.ITEM_TYPE_TOUCH_STONE && q.itemType != Macro.ITEM_TYPE_GAME_CURRENCY) {
                throw new Fail(BAD_PARAM, "不能兑换该物品");
            }
            charge(u, q.youwoCoinQuantity, 1, "[兑换]");
            if (q.itemType == Macro.ITEM_TYPE_TOUCH_STONE) {
                credit(u, q.quantity, 2, "[兑换]");
            } else {
                SocketData.gameGold.merge(q.uid, q.quantity, Integer::sum);
            }
        });
        on(ClientWithdrawHonestyGoldReq.class, ClientWithdrawHonestyGoldResp.class, (q, a, uid, me) -> {
            User u = known(q.uid);
            if (q.withdrawNum <= 0) throw new Fail(BAD_PARAM, "请输入正确的提现金额");
            if (q.withdrawNum > u.cash) throw new Fail(NOT_ENOUGH, "提现金额超过可用余额");
            charge(u, q.withdrawNum, 1, "[提现]");
            JSONObject w = new JSONObject(true);
            w.put("uid", u.uid);
            w.put("money", q.withdrawNum);
            w.put("accountType", q.accountType);
            w.put("payAccount", SocketData.text(q.account));
            w.put("time", now());
            PhpAccounts.withdrawals.add(w);
        });
        on(ClientMakeDealRequest.class, ClientMakeDealResponse.class, (q, a, uid, me) -> {
            User u = known(q.uid);
            if (q.sjs < 0 || q.ub < 0) throw new Fail(BAD_PARAM, "金额不正确");
            if (u.diamond < q.sjs) throw new Fail(NOT_ENOUGH, "钻石不足");
            if (u.cash < q.ub) throw new Fail(NOT_ENOUGH, "余额不足");
            charge(u, q.sjs, 2, "[商城]");
            charge(u, q.ub, 1, "[商城]");
        });
        on(ClientGeneratePayOrderReq.class, ClientGeneratePayOrderResp.class,
                (q, a, uid, me) -> a.payOrderId = newId());
        on(ClientGetThirdPartyPayTokenReq.class, ClientGetThirdPartyPayTokenResp.class,
                (q, a, uid, me) -> a.tokenValue = SocketData.text("paytoken-" + q.tokenType + "-" + newId()));
    }

    // ---- order lists ----

    private static void homeOrders(CT_HomeOrderInfo_Req q, TC_HomeOrderInfo_Resp a, long uid, User me) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : newestFirst()) {
            int status = o.getIntValue("status");
            int money = o.getIntValue("money");
            if (status == 5 || (q.validOrder != 0 && status != 0)) continue;
            if (q.moneyType != Macro.MONEY_TYPE_ALL && o.getIntValue("moneyType") != q.moneyType) continue;
            if (q.sex != 0 && o.getIntValue("sex") != 0 && o.getIntValue("sex") != q.sex) continue;
            if ((q.moneyNumDown != 0 && money < q.moneyNumDown) || (q.moneyNumUp != 0 && money > q.moneyNumUp)) continue;
            if (q.ageDown != 0 || q.ageUp != 0) {
                User creator = SocketData.user(o.getIntValue("uid"));
                long age = creator == null ? 0 : age(SocketData.birthMillis(creator));
                if ((q.ageDown != 0 && age < q.ageDown) || (q.ageUp != 0 && age > q.ageUp)) continue;
            }
            found.add(o);
        }
        double[] here = {q.longitude / 1e6, q.latitude / 1e6};
        if (q.orderSortType == 1) {
            found.sort(Comparator.comparingInt(o -> {
                int d = distance(here, SocketData.position(o));
                return d < 0 ? Integer.MAX_VALUE : d;
            }));
        } else if (q.orderSortType == 2 || q.orderSortType == 3) {
            boolean stones = q.orderSortType == 3;
            found.sort(Comparator.comparingInt(o ->
                    (o.getIntValue("moneyType") == Macro.MONEY_TYPE_TOUCH_STONE) == stones ? -o.getIntValue("money") : 1));
        }
        List<HomeOrderInfo> out = new ArrayList<>();
        for (JSONObject o : page(found, q.pag, PAGE)) out.add(SocketData.homeInfo(o, uid));
        a.homeOrderInfos = out.toArray(new HomeOrderInfo[0]);
    }

    /** Publishes like the PHP part's OrderInfo/createOrder: the broadcast fee and the reward are taken now. */
    private static void createOrder(ClientRequestAccessTradeCreateOrder q, TradeResponseAccessClientCreateOrder a,
                                    long uid, User me) throws Fail {
        User u = signedIn(me);
        if (q.particulars == null || q.particulars.length == 0) throw new Fail(BAD_PARAM, "缺少参数desc");
        if (q.moneyType == 2 && q.moneyNum < PhpAccounts.LEAST_DIAMOND) {
            throw new Fail(BAD_PARAM, "至少悬赏" + PhpAccounts.LEAST_DIAMOND + "钻石");
        }
        if (q.moneyType != 2 && q.moneyNum < PhpAccounts.LEAST_RMB * 100) {
            throw new Fail(BAD_PARAM, "至少悬赏" + PhpAccounts.LEAST_RMB + "元");
        }
        int fee = PhpAccounts.PROMOTIONS;
        if (q.moneyType == 2 ? u.diamond < fee + q.moneyNum : u.diamond < fee || u.cash < q.moneyNum) {
            throw new Fail(NOT_ENOUGH, q.moneyType == 2 ? "钻石不足" : "余额不足");
        }
        charge(u, fee, 2, "[推送]");
        charge(u, q.moneyNum, q.moneyType, "[发布订单]");
        long id = newId();
        JSONObject o = new JSONObject(true);
        o.put("id", (int) id);
        o.put("orderId", id);
        o.put("uid", u.uid);
        o.put("orderTypeId", q.type);
        o.put("money", q.moneyNum);
        o.put("moneyType", q.moneyType);
        o.put("desc", SocketData.text(q.particulars));
        o.put("position", q.gISInfo != null ? new double[]{q.gISInfo.longitude / 1e6, q.gISInfo.dimension / 1e6}
                : u.position);
        o.put("sex", q.receiverGender);
        o.put("gender", u.info.getIntValue("sex"));
        boolean audio = q.audioInfo != null && q.audioInfo.length > 0;
        o.put("audio", audio ? q.audioInfo[0].audioId : 0L);
        o.put("audioLen", audio ? q.audioInfo[0].seconds : 0);
        o.put("picture", q.pictureidList == null ? new long[0] : q.pictureidList);
        o.put("address", SocketData.text(q.posInfo));
        o.put("createTime", now());
        o.put("status", 0);
        o.put("selectuid", 0);
        o.put("looks", 0);
        o.put("praise", 0);
        o.put("signUp", new JSONArray());
        o.put("looks_uid", new JSONArray());
        changed(o);
        PhpTrade.orders.put(id, o);
        a.orderid = id;
    }

    /** The orders (deleted ones left out), newest first. */
    private static List<JSONObject> newestFirst() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : PhpTrade.orders.values()) {
            if (o.getIntValue("status") != 9) out.add(0, o);
        }
        return out;
    }

    private static boolean before(JSONObject o, long cursor) {
        return cursor == 0 || o.getLongValue("orderId") < cursor;
    }

    private static long age(long birthday) {
        return birthday == 0 ? 0 : (System.currentTimeMillis() - birthday) / (365L * 24 * 3600 * 1000);
    }

    // ---- helpers ----

    private static User known(long uid) throws Fail {
        User u = SocketData.user(uid);
        if (u == null) throw new Fail(NOT_FOUND, "用户不存在");
        return u;
    }

    private static User signedIn(User me) throws Fail {
        if (me == null) throw new Fail(NOT_LOGGED_IN, "请先登录");
        return me;
    }

    private static JSONObject order(long orderId) throws Fail {
        JSONObject o = PhpTrade.orders.get(orderId);
        if (o == null || o.getIntValue("status") == 9) throw new Fail(NOT_FOUND, "订单不存在");
        return o;
    }

    private static JSONObject mine(long orderId, User me) throws Fail {
        JSONObject o = order(orderId);
        if (o.getIntValue("uid") != signedIn(me).uid) throw new Fail(NOT_ALLOWED, "只有发布者可以操作");
        return o;
    }

    private static void changed(JSONObject o) {
        o.put("changeTime", System.currentTimeMillis() / 1000);
    }

    /**
     * The order notice from the system account order_op_admin to the order's creator: a text with the
     * attribute "order" (the operator, the order and orderid) that the detail screen and the
     * notification list read.
     */
    private static void notice(JSONObject o, User op, String content) {
        JSONObject order = new JSONObject(true);
        order.put("opUid", op.uid);
        order.put("opGender", SocketData.gender(op));
        order.put("opNickname", op.info.getString("nickname"));
        order.put("opContent", content);
        order.put("createId", o.getIntValue("uid"));
        order.put("orderDesp", o.getString("desc"));
        order.put("orderid", o.getLongValue("orderId"));
        JSONObject text = new JSONObject();
        text.put("text", content);
        JSONObject attrs = new JSONObject();
        attrs.put("order", order);
        ChatModule.sendAs("order_op_admin", String.valueOf(o.getIntValue("uid")), "Chat", "TXT", text.toJSONString(),
                attrs.toJSONString());
    }

    private static void comment(long orderId, long from, long to, byte[] content) throws Fail {
        order(orderId);
        if (content == null || content.length == 0) throw new Fail(BAD_PARAM, "缺少参数content");
        JSONObject c = new JSONObject(true);
        c.put("id", (int) newId());
        c.put("orderId", orderId);
        c.put("uid", (int) from);
        c.put("fid", (int) to);
        c.put("content", SocketData.text(content));
        c.put("type", 0);
        c.put("time", now());
        PhpTrade.comments.put(c.getLongValue("id"), c);
    }

    private static void complaint(String kind, long from, long uid, long orderId, String desc) {
        JSONObject c = new JSONObject(true);
        c.put("kind", kind);
        c.put("from", from);
        c.put("uid", uid);
        c.put("orderId", orderId);
        c.put("desc", desc);
        c.put("time", now());
        PhpTrade.complaints.add(c);
    }
}
