/*
 * The trade socket's view of the PHP part's data: users (PhpModule.users), orders with their
 * sign-ups and comments (PhpTrade) and chat rooms (PhpSocial), turned into the domian records the
 * app reads, plus what only the socket keeps (friends, game currency,
 * phones whose retrieve code was checked). Callers hold the PhpModule lock.
 *
 * Translations: the app's old gender is the PHP sex (1 male, 2 female); birthdays are
 * the digits yyyyMMdd (PHP "yyyy-MM-dd"); times are seconds (a discussion's: milliseconds, as the
 * app shows it); positions are degrees times 1e6; order
 * states follow domian.Macro (PHP: 0 open, 7 chosen, 1 helper done, 2 paid, 3 appraised,
 * 4 answered, 5 closed, 6 complained, 9 deleted); touch stones are the PHP diamonds, and honesty
 * gold and youwo coins are both the PHP cash.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.bean.UserBaseInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import domian.Apply_info;
import domian.ApplyerUserInfo;
import domian.AudioInfo;
import domian.ChatRoomInfo;
import domian.DiscussDetailInfo;
import domian.GlobalUserInfo;
import domian.HomeOrderInfo;
import domian.Macro;
import domian.OrderCombineInfo;
import domian.TradeResponseAccessClientSelectOrderDetailsInfo;
import domian.UserInfoSimp;

import static server.PhpModule.User;
import static server.PhpModule.users;

final class SocketData {
    static final Map<Long, Set<Long>> friends = new HashMap<>();
    static final Map<Long, Integer> gameGold = new HashMap<>();
    static final Set<String> checkedPhones = new HashSet<>();

    private SocketData() {
    }

    static User user(long uid) {
        return users.get((int) uid);
    }

    static Set<Long> friendsOf(long uid) {
        return friends.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    // ---- users ----

    static byte gender(User u) {
        return (byte) u.info.getIntValue("sex");
    }

    static byte[] text(String s) {
        return s == null ? new byte[0] : s.getBytes();
    }

    static String text(byte[] b) {
        return b == null ? null : new String(b);
    }

    static long birthday(User u) {
        long millis = birthMillis(u);
        return millis == 0 ? 0 : Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(millis));
    }

    static long birthMillis(User u) {
        String s = u.info.getString("birthday");
        for (String pattern : new String[]{"yyyy-MM-dd", "yyyyMMdd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(s).getTime();
            } catch (ParseException | RuntimeException ignored) {
            }
        }
        return 0;
    }

    static String birthday(long digits) {
        String s = String.valueOf(digits);
        return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6);
    }

    /** Seconds of a PHP time "yyyy-MM-dd HH:mm:ss", 0 when there is none. */
    static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    static int integrityLevel(User u) {
        return u.info.getIntValue("honest") / 100;
    }

    /** The picture ids of the photo wall (the PHP "image", comma separated). */
    static long[] photoWall(User u) {
        List<Long> ids = new ArrayList<>();
        String image = u.info.getString("image");
        if (image != null) {
            for (String s : image.split(",")) {
                try {
                    ids.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        long[] out = new long[ids.size()];
        for (int i = 0; i < out.length; i++) out[i] = ids.get(i);
        return out;
    }

    static UserBaseInfo baseInfo(User u) {
        UserBaseInfo b = new UserBaseInfo();
        b.uid = u.uid;
        b.gender = gender(u);
        b.birthday = birthday(u);
        b.portrait = u.info.getLongValue("icon");
        b.nickName = text(u.info.getString("nickname"));
        b.nickNameLen = b.nickName.length;
        b.occupation = u.info.getIntValue("profession");
        b.signature = text(u.info.getString("signature"));
        b.signatureLen = b.signature.length;
        b.residention = u.info.getIntValue("address");
        b.residentionDetail = text(u.info.getString("usuallyPlace"));
        b.residentionDetailLen = b.residentionDetail.length;
        b.sincerity_value = u.info.getIntValue("honest");
        b.cert_flags = u.realName != null ? 1 : 0;
        return b;
    }

    static GlobalUserInfo globalInfo(User u) {
        UserBaseInfo b = baseInfo(u);
        GlobalUserInfo g = new GlobalUserInfo();
        g.uid = b.uid;
        g.nickName = b.nickName;
        g.nickNameLen = b.nickNameLen;
        g.gender = b.gender;
        g.birthday = b.birthday;
        g.portrait = b.portrait;
        g.occupation = b.occupation;
        g.signature = b.signature;
        g.signatureLen = b.signatureLen;
        g.residention = b.residention;
        g.residentionDetail = b.residentionDetail;
        g.residentionDetailLen = b.residentionDetailLen;
        g.cert_flags = b.cert_flags;
        g.sincerity_value = b.sincerity_value;
        g.integrity_level = integrityLevel(u);
        g.gold_integrity = u.cash;
        g.gold_youwo = u.cash;
        g.gold_validate = u.diamond;
        g.gold_game = gameGold.getOrDefault((long) u.uid, 0);
        g.photo_count = photoWall(u).length;
        g.charm_value = u.info.getIntValue("charm");
        g.level = u.info.getIntValue("charmLevel");
        g.praise = u.praisedBy.size();
        g.attended = u.cares.size();
        g.visitor_count = u.visitors.size();
        g.gifts_num = giftsOf(u.uid);
        g.order_create_fnum = finished(u.uid, "uid");
        g.order_apply_fnum = finished(u.uid, "selectuid");
        return g;
    }

    static UserInfoSimp simpleInfo(User u) {
        UserInfoSimp s = new UserInfoSimp();
        s.uid = u.uid;
        s.level = u.info.getIntValue("charmLevel");
        s.sincerity_value = u.info.getIntValue("honest");
        s.integrity_level = integrityLevel(u);
        return s;
    }

    static ApplyerUserInfo applyerInfo(User u, long viewer) {
        ApplyerUserInfo a = new ApplyerUserInfo();
        a.uid = u.uid;
        a.nickName = text(u.info.getString("nickname"));
        a.gender = gender(u);
        a.birthday = birthday(u);
        if (u.position != null) {
            a.longitude = (long) (u.position[0] * 1000000);
            a.dimension = (long) (u.position[1] * 1000000);
        }
        a.integrity_level = integrityLevel(u);
        a.sincerityValue = u.info.getIntValue("honest");
        a.orderApplyFiniCount = finished(u.uid, "selectuid");
        a.isFriend = (byte) (friendsOf(viewer).contains((long) u.uid) ? 1 : 0);
        return a;
    }

    private static int giftsOf(int uid) {
        int n = 0;
        for (JSONObject g : PhpSocial.giftRecords.values()) {
            if (g.getIntValue("acceptUid") == uid) n += g.getIntValue("num");
        }
        return n;
    }

    /** Paid orders (PHP 2, 3 or 4) where the user is the one under key (uid: creator, selectuid: helper). */
    private static int finished(int uid, String key) {
        int n = 0;
        for (JSONObject o : PhpTrade.orders.values()) {
            int status = o.getIntValue("status");
            if (o.getIntValue(key) == uid && status >= 2 && status <= 4) n++;
        }
        return n;
    }

    // ---- orders ----

    static int status(JSONObject o) {
        switch (o.getIntValue("status")) {
            case 0:
                return Macro.ORDER_STATUS_WAIT_APPLY;
            case 7:
                return Macro.ORDER_STATUS_WAIT_DONE_APPLYER;
            case 1:
                return Macro.ORDER_STATUS_WAIT_DONE_CREATER;
            case 2:
                return Macro.ORDER_STATUS_WAIT_ARGUE;
            case 6:
                return Macro.ORDER_STATUS_CONTESTED;
            case 5:
                return Macro.ORDER_STATUS_CLOSEDOWN;
            default:
                return Macro.ORDER_STATUS_OVER;
        }
    }

    static int applyStatus(JSONObject o, long viewer) {
        if (o.getIntValue("uid") == viewer) return Macro.APPLY_STATUS_2_CLIENT_SELF;
        return PhpTrade.signUpOf(o, (int) viewer) != null ? Macro.APPLY_STATUS_2_CLIENT_APPLYED
                : Macro.APPLY_STATUS_2_CLIENT_NOR;
    }

    static long[] pictures(JSONObject o) {
        long[] p = o.getObject("picture", long[].class);
        return p == null ? new long[0] : p;
    }

    static double[] position(JSONObject o) {
        return o.getObject("position", double[].class);
    }

    static HomeOrderInfo homeInfo(JSONObject o, long viewer) {
        HomeOrderInfo h = new HomeOrderInfo();
        h.orderid = o.getLongValue("orderId");
        h.createrUid = o.getIntValue("uid");
        User creator = user(h.createrUid);
        if (creator != null) {
            h.createrNickname = text(creator.info.getString("nickname"));
            h.createrGender = gender(creator);
            h.createrBirth = birthday(creator);
            h.createrIntegrity_level = integrityLevel(creator);
        } else {
            h.createrNickname = new byte[0];
        }
        h.gender = o.getIntValue("sex");
        h.status = status(o);
        h.applyStata = applyStatus(o, viewer);
        h.applyNum = o.getJSONArray("signUp").size();
        h.discussNum = comments(h.orderid).size();
        h.moneyType = o.getIntValue("moneyType");
        h.moneyNum = o.getIntValue("money");
        h.createTime = seconds(o.getString("createTime"));
        h.particulars = text(o.getString("desc"));
        h.posInfo = text(o.getString("address"));
        double[] p = position(o);
        if (p != null) {
            h.longitude = (long) (p[0] * 1000000);
            h.latitude = (long) (p[1] * 1000000);
        }
        h.pictureidList = pictures(o);
        h.pictureNum = h.pictureidList.length;
        if (o.getLongValue("audio") != 0) {
            AudioInfo a = new AudioInfo();
            a.audioId = o.getLongValue("audio");
            a.seconds = o.getIntValue("audioLen");
            h.audioInfo = new AudioInfo[]{a};
        } else {
            h.audioInfo = new AudioInfo[0];
        }
        h.audioNum = h.audioInfo.length;
        return h;
    }

    static OrderCombineInfo combineInfo(JSONObject o, long viewer) {
        HomeOrderInfo h = homeInfo(o, viewer);
        OrderCombineInfo c = new OrderCombineInfo();
        c.orderid = h.orderid;
        c.createrUid = h.createrUid;
        c.createrGender = h.createrGender;
        c.status = h.status;
        c.applyStata = h.applyStata;
        c.applyNum = h.applyNum;
        c.discussNum = h.discussNum;
        c.moneyType = h.moneyType;
        c.moneyNum = h.moneyNum;
        c.createTime = h.createTime;
        c.particulars = h.particulars;
        c.pictureidList = h.pictureidList;
        c.pictureNum = h.pictureNum;
        return c;
    }

    /** An order's details (the old detail screen): the helper picked, phones only to the two sides, the sign-ups. */
    static void details(JSONObject o, long viewer, TradeResponseAccessClientSelectOrderDetailsInfo a) {
        a.orderInfo = homeInfo(o, viewer);
        int picked = o.getIntValue("status") != 0 ? o.getIntValue("selectuid") : 0;
        User receiver = user(picked), creator = user(o.getIntValue("uid"));
        if (receiver != null) {
            a.receiverUid = picked;
            a.receiverNickname = text(receiver.info.getString("nickname"));
            a.receiverGender = gender(receiver);
            a.applyTime = seconds(o.getString("applyTime"));
        }
        if (viewer == o.getIntValue("uid") || (picked != 0 && viewer == picked)) {
            a.createrPhone = text(creator == null ? null : creator.phone);
            a.receiverPhone = text(receiver == null ? null : receiver.phone);
        }
        JSONArray signUp = o.getJSONArray("signUp");
        a.applyInfoList = new Apply_info[signUp.size()];
        for (int i = 0; i < a.applyInfoList.length; i++) {
            Apply_info apply = new Apply_info();
            apply.uid = signUp.getJSONObject(i).getIntValue("uid");
            apply.status = apply.uid == picked ? Macro.APPLY_STATUS_SELECT : 0;
            apply.apply_time = (int) seconds(signUp.getJSONObject(i).getString("time"));
            a.applyInfoList[i] = apply;
        }
    }

    /** An order's comments, oldest first. */
    static List<JSONObject> comments(long orderId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : PhpTrade.comments.values()) {
            if (c.getLongValue("orderId") == orderId) out.add(c);
        }
        return out;
    }

    static DiscussDetailInfo discussInfo(JSONObject c) {
        DiscussDetailInfo d = new DiscussDetailInfo();
        d.discussId = c.getLongValue("id");
        d.fromUid = c.getIntValue("uid");
        User u = user(d.fromUid);
        d.nickName = text(u == null ? null : u.info.getString("nickname"));
        d.gender = u == null ? 0 : gender(u);
        d.integrityLevel = u == null ? 0 : integrityLevel(u);
        d.discussContent = text(c.getString("content"));
        d.discussTime = seconds(c.getString("time")) * 1000;
        return d;
    }

    // ---- chat rooms ----

    static ChatRoomInfo roomInfo(JSONObject room) {
        ChatRoomInfo r = new ChatRoomInfo();
        r.roomid = new ChatRoomInfo.Value();
        r.roomid._value = text(room.getString("roomId"));
        r.name = new ChatRoomInfo.Value();
        r.name._value = text(room.getString("roomTitle"));
        r.index = room.getJSONArray("member").size();
        r.iconid = room.getLongValue("icon");
        return r;
    }
}
