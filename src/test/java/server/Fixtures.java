/*
 * For tests, not part of the backend replacement: what other people's phones do on the server
 * (sign up, follow, send gifts, write, report a position), money paid in, the SMS a user reads, and
 * what the server keeps, read back.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.PhpModule.*;

public final class Fixtures {
    private Fixtures() {
    }

    /** An account as registering and filling the profile make it; its uid. */
    public static int createUser(String phone, String password, String nickname) {
        synchronized (PhpModule.class) {
            User u = PhpAccounts.newAccount(phone, md5(password));
            u.info.put("nickname", nickname);
            u.info.put("fullinfo", 1);
            return u.uid;
        }
    }

    /** Money paid in for the user, as a charge through Alipay credits it: cash in fen, diamonds. */
    public static void credit(int uid, int cash, int diamonds) {
        synchronized (PhpModule.class) {
            users.get(uid).cash += cash;
            users.get(uid).diamond += diamonds;
        }
    }

    /** Sets a user's pay password as the app does (its MD5). */
    public static void setPayKey(int uid, String payKey) {
        synchronized (PhpModule.class) {
            users.get(uid).payKey = md5(payKey);
        }
    }

    /** A gift (by id) from one user to another, as sending it in a chat makes it; its exchangeId. */
    public static long sendGift(int from, int to, long giftId) throws Exception {
        synchronized (PhpModule.class) {
            return PhpSocial.giveGift(users.get(from), users.get(to), giftId, 1, null);
        }
    }

    /** One user follows another, as the follow button does. */
    public static void follow(int uid, int other) {
        synchronized (PhpModule.class) {
            users.get(uid).cares.add(other);
        }
    }

    /** Whether the user's pay password is this one (as the app sends it, its MD5). */
    public static boolean payKeyIs(int uid, String payKey) {
        synchronized (PhpModule.class) {
            return md5(payKey).equals(users.get(uid).payKey);
        }
    }

    /** A user's cash in fen and diamonds (what the wallet page shows). */
    public static int[] balance(int uid) {
        synchronized (PhpModule.class) {
            User u = users.get(uid);
            return new int[]{u.cash, u.diamond};
        }
    }

    /**
     * Runs an API action as the user would through the app (parameters as key, value, ...): tests
     * make data so, e.g. call(uid, "OrderInfo/createOrder", "desc", "...", ...). Its reply.
     */
    public static Object call(int uid, String action, String... keyValues) {
        synchronized (PhpModule.class) {
            User u = users.get(uid);
            if (u.token == null) u.token = java.util.UUID.randomUUID().toString().replace("-", "");
            Map<String, String> p = new HashMap<>();
            p.put("token", u.token);
            for (int i = 0; i + 1 < keyValues.length; i += 2) p.put(keyValues[i], keyValues[i + 1]);
            try {
                return run(actions.get(action), new Req(p));
            } catch (Fail f) {
                throw new IllegalStateException(action + ": " + f.getMessage());
            }
        }
    }

    /**
     * An open help order of uid's, as publishing makes it (reward 10 yuan, already taken), under
     * orderId (0: a new id); with chosen != 0 that user signed up and was chosen. Its id.
     */
    public static long createOrder(long orderId, int uid, String desc, int chosen) {
        synchronized (PhpModule.class) {
            long id = orderId != 0 ? orderId : newId();
            JSONArray signUp = new JSONArray();
            if (chosen != 0) {
                JSONObject s = new JSONObject(true);
                s.put("uid", chosen);
                s.put("isPublic", 1);
                s.put("audio", 0L);
                s.put("audioLen", 0);
                s.put("time", now());
                signUp.add(s);
            }
            JSONObject o = new JSONObject(true);
            o.put("id", (int) id);
            o.put("orderId", id);
            o.put("uid", uid);
            o.put("orderTypeId", 0);
            o.put("orderType", "其他");
            o.put("money", 1000);
            o.put("moneyType", 1);
            o.put("desc", desc);
            o.put("position", users.get(uid).position);
            o.put("sex", 0);
            o.put("gender", users.get(uid).info.getIntValue("sex"));
            o.put("audio", 0L);
            o.put("audioLen", 0);
            o.put("picture", new long[0]);
            o.put("address", "");
            o.put("createTime", now());
            o.put("status", chosen != 0 ? 7 : 0);
            o.put("selectuid", chosen);
            o.put("looks", 0);
            o.put("praise", 0);
            o.put("signUp", signUp);
            o.put("looks_uid", new JSONArray());
            o.put("changeTime", System.currentTimeMillis() / 1000);
            PhpTrade.orders.put(id, o);
            return id;
        }
    }

    /** The position a user's phone reports. */
    public static void reportPosition(int uid, double longitude, double latitude) {
        synchronized (PhpModule.class) {
            users.get(uid).position = new double[]{longitude, latitude};
        }
    }

    /** A group as GroupChat/createUidGroup makes it, owned by uid, with the members; its id. */
    public static String createGroup(int uid, String name, int... members) {
        synchronized (PhpModule.class) {
            User owner = users.get(uid);
            if (owner.token == null) owner.token = java.util.UUID.randomUUID().toString().replace("-", "");
            Map<String, String> p = new HashMap<>();
            p.put("token", owner.token);
            p.put("groupName", name);
            p.put("addUids", JSON.toJSONString(members));
            try {
                return ((JSONObject) actions.get("GroupChat/createUidGroup").run(new Req(p))).getString("groupId");
            } catch (Fail f) {
                throw new IllegalArgumentException(f.getMessage());
            }
        }
    }

    /** A group as a user's chat client makes it (the old contacts page), public or not, with the members; its id. */
    public static String chatGroup(int uid, String name, String desc, boolean open, int... members) throws Exception {
        String password;
        synchronized (PhpModule.class) {
            password = users.get(uid).password;
        }
        String user = "user=" + uid;
        String token = JSON.parseObject(chat("login?" + user + "&password=" + password)).getString("token");
        return JSON.parseObject(chat("group/create?" + user + "&token=" + token + "&public=" + open + "&name="
                + java.net.URLEncoder.encode(name, "UTF-8") + "&desc=" + java.net.URLEncoder.encode(desc, "UTF-8") + "&members=" + JSON.toJSONString(members).replaceAll("[\\[\\]]", ""))).getString("id");
    }

    private static String chat(String path) throws Exception {
        return new com.squareup.okhttp.OkHttpClient().newCall(new com.squareup.okhttp.Request.Builder()
                .url("http://127.0.0.1:" + Backend.HTTP_PORT + "/chat/" + path).build()).execute().body().string();
    }

    /** The last SMS code the server issued for the phone (a user reads the SMS). */
    public static String lastCode(String phone) {
        synchronized (PhpModule.class) {
            return codes.get(phone);
        }
    }

    // ---- chat ----

    /** Makes two users each other's chat contacts and the socket's friends, as an accepted invitation does. */
    public static void befriend(String a, String b) {
        synchronized (ChatModule.class) {
            ChatModule.set(ChatModule.contacts, a).add(b);
            ChatModule.set(ChatModule.contacts, b).add(a);
        }
        synchronized (PhpModule.class) {
            SocketData.friendsOf(Long.parseLong(a)).add(Long.parseLong(b));
            SocketData.friendsOf(Long.parseLong(b)).add(Long.parseLong(a));
        }
    }

    /** Whether the user has been asked by from to be contacts (the request the user's app is told of). */
    public static boolean invited(String user, String from) {
        synchronized (ChatModule.class) {
            return ChatModule.inbox(user).events.toString().contains("\"invited\",\"from\":\"" + from + "\"");
        }
    }

    public static Set<String> contactsOf(String user) {
        synchronized (ChatModule.class) {
            return new LinkedHashSet<>(ChatModule.set(ChatModule.contacts, user));
        }
    }

    /** Whether the user is in the chat group. */
    public static boolean inGroup(String id, String user) {
        synchronized (ChatModule.class) {
            ChatModule.Group g = ChatModule.groups.get(id);
            return g != null && g.members.contains(user);
        }
    }

    /** A text message from one user to another, as the sender's app sends it (someone writes). */
    public static void say(String from, String to, String text) {
        ChatModule.notice(from, to, text, new HashMap<>());
    }

    /** Stores a file as a chat upload does and answers its URL (a peer's picture or voice). */
    public static String storeFile(String name, byte[] data) {
        synchronized (ChatModule.class) {
            String key = ChatModule.ids.incrementAndGet() + "/" + name;
            ChatModule.files.put(key, data);
            return ChatModule.FILE_URL + key;
        }
    }

    /** The bytes of a file stored through the chat, by its URL, or null. */
    public static byte[] chatFile(String url) {
        synchronized (ChatModule.class) {
            return url == null || !url.startsWith(ChatModule.FILE_URL) ? null
                    : ChatModule.files.get(url.substring(ChatModule.FILE_URL.length()));
        }
    }

    /** The messages (client JSON) queued for the user, taken out: what a peer has received. */
    public static List<String> takeMessages(String user) {
        synchronized (ChatModule.class) {
            List<String> out = new java.util.ArrayList<>(ChatModule.inbox(user).messages);
            ChatModule.inbox(user).messages.clear();
            return out;
        }
    }

    /** Puts other on (or takes them off) the user's chat blacklist, as the user's app does. */
    public static void blacklist(String user, String other, boolean add) {
        synchronized (ChatModule.class) {
            if (add) ChatModule.set(ChatModule.blacklists, user).add(other);
            else ChatModule.set(ChatModule.blacklists, user).remove(other);
        }
    }

    // ---- files ----

    /** Stores a file under the object key, as the app's upload does (pictures of others' orders). */
    public static void store(String key, byte[] data) {
        FileModule.files.put(FileModule.BUCKET + "/" + key, data);
    }

    /** The stored file under the object key (e.g. "RELEASE/10001/orderImgs/123.png"), or null. */
    public static byte[] file(String key) {
        return FileModule.files.get(FileModule.BUCKET + "/" + key);
    }
}
