/*
 * Stand-in for the Easemob chat SDK's EMChatManager: the chat client. It logs in to the chat part
 * of the backend replacement (R.string.chat_base_url, routes under /chat/), sends messages there,
 * and while logged in polls for messages and events every half second. A new message is stored in
 * its conversation, announced by the ordered broadcast getNewMessageBroadcastAction() (extras msgid,
 * from, type) and handed to the event listeners on the main thread. A command (CMD) message is not
 * stored: it goes out by the ordered broadcast getCmdMessageBroadcastAction() (extras msgid and the
 * message itself as "message"). Conversations live in memory; each stored message is also written,
 * as the SDK keeps it, to the table chat of the user's database "<user>.db", which the app reads
 * itself (OrderStatusDao, through DbOpenHelper1), and loadAllConversations reads them back from there.
 */
package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One singleton holds all state, shared by the login thread, the single "chat-send" executor, the
 * "chat-poll" thread and the main thread. login stops the old poller before it starts a new one,
 * and a replaced poller exits once poller no longer points at it, so only one polls at a time.
 * Where the real SDK keeps a persistent server connection, this stub makes repeated HTTP requests
 * instead.
 */
public class EMChatManager {
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/chat/";
    /**
     * Every onError here gets this one code, whatever the cause, unlike the real SDK, which passes
     * a distinct EMError code for each kind of failure.
     */
    private static final int ERROR = -1;
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "chat-send");
            t.setDaemon(true);
            return t;
        }
    });
    private final EMChatOptions options = new EMChatOptions();
    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final Map<String, EMMessage> cmdMessages = new Hashtable<String, EMMessage>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private final List<EMChatRoomChangeListener> roomListeners = new CopyOnWriteArrayList<EMChatRoomChangeListener>();
    private final Map<String, EMChatRoom> rooms = new Hashtable<String, EMChatRoom>();

    private volatile String currentUser;
    /** A command broadcast is on its way: the next waits for it, as the system sends one after another. */
    private boolean cmdSending;
    private volatile String token;
    private volatile boolean connected;
    private volatile Thread poller;
    /** The user whose conversations are held (they go when another user logs in). */
    private volatile String conversationsOf;
    private String nick;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    // ---- account

    /** Logs in on a background thread; then polls for messages until logout. */
    public void login(final String user, final String password, final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = post("login", "user", user, "password", password);
                    stopPolling();
                    if (conversationsOf != null && !user.equals(conversationsOf)) {
                        conversations.clear();
                        cmdMessages.clear();
                    }
                    conversationsOf = user;
                    token = reply.getString("token");
                    currentUser = user;
                    connected = true;
                    EMContactManager.getInstance().refreshBlackList();
                    EMGroupManager.getInstance().getGroupsFromServer();
                    startPolling();
                    if (callBack != null) callBack.onSuccess();
                } catch (Exception e) {
                    if (callBack != null) callBack.onError(ERROR, e.getMessage());
                }
            }
        }, "chat-login").start();
    }

    public void logout() {
        stopPolling();
        currentUser = null;
        token = null;
        connected = false;
        rooms.clear();
        EMGroupManager.getInstance().clearLocal();
        EMContactManager.getInstance().clearLocal();
    }

    public boolean isConnected() {
        return currentUser != null && connected;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** The nick name shown for this user; kept by the client. */
    public boolean updateCurrentUserNick(String nick) {
        // The real SDK sends the nick to the server for push notifications; this stub only keeps
        // it in a field that nothing reads, and returns true whenever a user is logged in.
        this.nick = nick;
        return currentUser != null;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    // ---- messages

    /**
     * Sends on a background thread (in order): uploads a file body first, then posts the message;
     * the message's status becomes SUCCESS or FAIL and the callback is told. Messages other than
     * commands are stored in their conversation.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callBack) {
        if (message.getType() != EMMessage.Type.CMD) saveMessage(message);
        message.status = EMMessage.Status.INPROGRESS;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (message.getFrom() == null) message.setFrom(currentUser);
                    MessageBody body = message.getBody();
                    if (body instanceof FileMessageBody) {
                        FileMessageBody file = (FileMessageBody) body;
                        if (file.remoteUrl == null) file.remoteUrl = upload(file.localUrl);
                        if (body instanceof VideoMessageBody && ((VideoMessageBody) body).thumbnailUrl == null) {
                            ((VideoMessageBody) body).thumbnailUrl = upload(((VideoMessageBody) body).localThumb);
                        }
                    }
                    call("send", "to", message.getTo(), "chatType", message.getChatType().name(),
                            "msg", message.toJson(false).toString());
                    message.status = EMMessage.Status.SUCCESS;
                    storeStatus(message);
                    if (callBack != null) callBack.onSuccess();
                } catch (Exception e) {
                    message.status = EMMessage.Status.FAIL;
                    storeStatus(message);
                    if (callBack != null) callBack.onError(ERROR, e.getMessage());
                }
            }
        });
    }

    /** Stores a message in the conversation it belongs to. */
    public void saveMessage(EMMessage message) {
        boolean toGroup = message.getChatType() != EMMessage.ChatType.Chat;
        String peer = toGroup || message.direct == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
        getConversationByType(peer, typeOf(message.getChatType())).addMessage(message);
        store(message, peer);
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation c : new ArrayList<EMConversation>(conversations.values())) {
            for (EMMessage m : new ArrayList<EMMessage>(c.getAllMessages())) {
                if (m.getMsgId().equals(msgId)) return m;
            }
        }
        return msgId == null ? null : cmdMessages.get(msgId);
    }

    public String getNewMessageBroadcastAction() {
        return packageName() + ".chat.NEW_MESSAGE";
    }

    public String getCmdMessageBroadcastAction() {
        return packageName() + ".chat.CMD_MESSAGE";
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (listeners) {
            listeners.put(listener, Arrays.asList(events));
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    // ---- conversations

    /** The conversation with a user, or with a group when a group has that id. */
    public EMConversation getConversation(String username) {
        EMConversation c = conversations.get(username);
        if (c != null) return c;
        EMConversation.EMConversationType type = EMGroupManager.getInstance().getGroup(username) != null
                ? EMConversation.EMConversationType.GroupChat
                : rooms.containsKey(username) ? EMConversation.EMConversationType.ChatRoom
                : EMConversation.EMConversationType.Chat;
        return getConversationByType(username, type);
    }

    public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        synchronized (conversations) {
            EMConversation c = conversations.get(username);
            if (c == null) {
                c = new EMConversation(username, type);
                conversations.put(username, c);
            }
            return c;
        }
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** Loads the logged-in user's stored messages into their conversations, each read or not as stored. */
    public void loadAllConversations() {
        SQLiteDatabase db = openStore();
        if (db == null) return;
        Cursor c = db.rawQuery("SELECT msgid, msgtime, msgdir, status, participant, msgbody, msgtype, unread FROM chat ORDER BY msgtime, _id", null);
        try {
            while (c.moveToNext()) {
                JSONObject body = new JSONObject(c.getString(5));
                JSONObject o = new JSONObject().put("id", c.getString(0)).put("time", c.getLong(1))
                        .put("direct", (c.getInt(2) == 0 ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE).name())
                        .put("status", EMMessage.Status.values()[c.getInt(3)].name())
                        .put("type", EMMessage.Type.values()[c.getInt(6)].name())
                        .put("chatType", body.optString("chatType", EMMessage.ChatType.Chat.name()))
                        .put("from", body.opt("from")).put("to", body.opt("to")).put("attrs", body.opt("ext"))
                        .put("body", body.getJSONArray("bodies").getJSONObject(0)).put("unread", c.getInt(7) == 1);
                EMMessage m = EMMessage.fromJson(o);
                getConversationByType(c.getString(4), typeOf(m.getChatType())).addMessage(m);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
            db.close();
        }
    }

    public boolean clearConversation(String username) {
        EMConversation c = conversations.get(username);
        if (c != null) c.clear();
        unstore(username);
        return c != null;
    }

    public boolean deleteAllConversation() {
        conversations.clear();
        cmdMessages.clear();
        unstore(null);
        return true;
    }

    /** Accepts the contact invitation from username: both become each other's contacts. */
    public void acceptInvitation(String username) throws EaseMobException {
        call("contact/accept", "from", username);
    }

    // ---- chat rooms

    /** Joins on a background thread and answers the room. */
    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMChatRoom room = new EMChatRoom(call("room/join", "id", roomId).optString("name", roomId));
                    rooms.put(roomId, room);
                    callBack.onSuccess(room);
                } catch (EaseMobException e) {
                    callBack.onError(ERROR, e.getMessage());
                }
            }
        }, "chat-room").start();
    }

    public void leaveChatRoom(final String roomId) {
        rooms.remove(roomId);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    call("room/leave", "id", roomId);
                } catch (EaseMobException e) {
                    // not in the room any more: nothing to leave
                }
            }
        });
    }

    public EMChatRoom getChatRoom(String roomId) {
        return rooms.get(roomId);
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        roomListeners.add(listener);
    }

    public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
        roomListeners.remove(listener);
    }

    // ---- the message store (table chat: the columns OrderStatusDao reads)

    private static final String CHAT_TABLE = "CREATE TABLE IF NOT EXISTS chat (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "msgid TEXT UNIQUE, msgtime INTEGER, msgdir INTEGER, isacked INTEGER, isdelivered INTEGER, "
            + "status INTEGER, participant TEXT, islistened INTEGER, msgbody TEXT, msgtype INTEGER, groupname TEXT, unread INTEGER)";

    /** The logged-in user's store, or null while nobody is logged in. */
    private SQLiteDatabase openStore() {
        Context context = EMChat.getInstance().getContext();
        if (context == null || currentUser == null) return null;
        SQLiteDatabase db = context.openOrCreateDatabase(currentUser + ".db", Context.MODE_PRIVATE, null);
        db.execSQL(CHAT_TABLE);
        return db;
    }

    /**
     * Writes the message once (by id); msgbody is {"from","to","bodies":[{"msg", the body's fields}],
     * "ext":{attributes},"chatType"}.
     */
    private void store(EMMessage message, String peer) {
        SQLiteDatabase db = openStore();
        if (db == null) return;
        try {
            JSONObject json = message.toJson(true);
            JSONObject text = json.optJSONObject("body") != null ? json.getJSONObject("body") : new JSONObject();
            text.put("msg", text.optString("text"));
            JSONObject msgBody = new JSONObject().put("from", message.getFrom()).put("to", message.getTo())
                    .put("bodies", new JSONArray().put(text)).put("ext", json.getJSONObject("attrs"))
                    .put("chatType", message.getChatType().name());
            ContentValues v = new ContentValues();
            v.put("msgid", message.getMsgId());
            v.put("msgtime", message.getMsgTime());
            v.put("msgdir", message.direct == EMMessage.Direct.SEND ? 0 : 1);
            v.put("status", message.status.ordinal());
            v.put("participant", peer);
            v.put("msgbody", msgBody.toString());
            v.put("msgtype", message.getType().ordinal());
            v.put("unread", message.unread ? 1 : 0);
            if (message.getChatType() != EMMessage.ChatType.Chat) v.put("groupname", peer);
            db.insertWithOnConflict("chat", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            db.close();
        }
    }

    /** Deletes the stored messages with the peer (all of them when peer is null). */
    private void unstore(String peer) {
        unstore(peer == null ? null : "participant = ?", peer);
    }

    /** Deletes the stored messages where the column (null: all) holds the value. */
    void unstore(String where, String value) {
        SQLiteDatabase db = openStore();
        if (db == null) return;
        try {
            db.delete("chat", where, where == null ? null : new String[]{value});
        } finally {
            db.close();
        }
    }

    /** Keeps a sent message's outcome with it. */
    private void storeStatus(EMMessage message) {
        ContentValues v = new ContentValues();
        v.put("status", message.status.ordinal());
        update(v, "msgid = ?", message.getMsgId());
    }

    /** Keeps the messages with the peer as read. */
    void storeRead(String peer) {
        ContentValues v = new ContentValues();
        v.put("unread", 0);
        update(v, "participant = ?", peer);
    }

    /** Sets the values in the stored messages where the column holds the value. */
    private void update(ContentValues v, String where, String value) {
        SQLiteDatabase db = openStore();
        if (db == null) return;
        try {
            db.update("chat", v, where, new String[]{value});
        } finally {
            db.close();
        }
    }

    // ---- polling

    private synchronized void startPolling() {
        if (poller != null) return;
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (poller == Thread.currentThread()) {
                    try {
                        JSONObject reply = call("poll");
                        connected = true;
                        JSONArray events = reply.getJSONArray("events");
                        for (int i = 0; i < events.length(); i++) onEvent(events.getJSONObject(i));
                        JSONArray messages = reply.getJSONArray("messages");
                        for (int i = 0; i < messages.length(); i++) onMessage(EMMessage.fromJson(messages.getJSONObject(i)));
                    } catch (Exception e) {
                        connected = false;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "chat-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private synchronized void stopPolling() {
        if (poller != null) poller.interrupt();
        poller = null;
    }

    /** Fetches a received file, then stores and announces the message on the main thread. */
    private void onMessage(final EMMessage message) {
        if (message.getBody() instanceof FileMessageBody) {
            FileMessageBody file = (FileMessageBody) message.getBody();
            file.localUrl = download(file.remoteUrl, message.getMsgId() + "-" + file.fileName);
            if (file instanceof VideoMessageBody) {
                VideoMessageBody video = (VideoMessageBody) file;
                video.localThumb = download(video.thumbnailUrl, message.getMsgId() + "-thumb.jpg");
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                Context context = EMChat.getInstance().getContext();
                if (message.getType() == EMMessage.Type.CMD) {
                    if (cmdSending) {
                        main.postDelayed(this, 20);
                        return;
                    }
                    cmdMessages.put(message.getMsgId(), message);
                    if (context != null) {
                        Intent intent = new Intent(getCmdMessageBroadcastAction()).setPackage(context.getPackageName());
                        intent.putExtra("msgid", message.getMsgId());
                        intent.putExtra("message", message);
                        cmdSending = true;
                        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context c, Intent i) {
                                cmdSending = false;
                            }
                        }, main, 0, null, null);
                    }
                    return;
                }
                saveMessage(message);
                if (context != null) {
                    Intent intent = new Intent(getNewMessageBroadcastAction()).setPackage(context.getPackageName());
                    intent.putExtra("msgid", message.getMsgId());
                    intent.putExtra("from", message.getFrom());
                    intent.putExtra("type", message.getType().ordinal());
                    context.sendOrderedBroadcast(intent, null);
                }
                List<EMEventListener> targets = new ArrayList<EMEventListener>();
                synchronized (listeners) {
                    for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
                        if (e.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) targets.add(e.getKey());
                    }
                }
                for (EMEventListener l : targets) {
                    l.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
                }
            }
        });
    }

    /** Contact and group changes go to their listeners here; room changes on the main thread. */
    private void onEvent(final JSONObject e) {
        String type = e.optString("type");
        if (type.startsWith("room")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (EMChatRoomChangeListener l : roomListeners) {
                        if (e.optString("type").equals("roomJoined")) l.onMemberJoined(e.optString("room"), e.optString("user"));
                        else l.onMemberExited(e.optString("room"), e.optString("name"), e.optString("user"));
                    }
                }
            });
        } else if (type.equals("removed") || type.equals("destroyed")) {
            EMGroupManager.getInstance().onGroupGone(e.optString("group"), e.optString("name"), type.equals("destroyed"));
        } else {
            EMContactManager.getInstance().onEvent(type, e.optString("from"), e.optString("reason"));
        }
    }

    // ---- wire

    /** A call as the logged-in user; refused calls throw. */
    static JSONObject call(String route, String... params) throws EaseMobException {
        EMChatManager m = INSTANCE;
        if (m.currentUser == null) throw new EaseMobException("not logged in");
        String[] all = Arrays.copyOf(params, params.length + 4);
        all[params.length] = "user";
        all[params.length + 1] = m.currentUser;
        all[params.length + 2] = "token";
        all[params.length + 3] = m.token;
        return post(route, all);
    }

    private static JSONObject post(String route, String... params) throws EaseMobException {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] == null) continue;
                if (form.length() > 0) form.append('&');
                form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            return exchange(route, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new EaseMobException(e.toString());
        }
    }

    private static JSONObject exchange(String route, String contentType, byte[] data) throws IOException, EaseMobException {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + route).openConnection();
        try {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", contentType);
            OutputStream out = c.getOutputStream();
            out.write(data);
            out.close();
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : new String(readAll(in), "UTF-8");
            JSONObject reply = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if (code >= 400) throw new EaseMobException(reply.optString("error", "HTTP " + code));
            return reply;
        } catch (JSONException e) {
            throw new EaseMobException(e.toString());
        } finally {
            c.disconnect();
        }
    }

    /** Uploads a local file and answers its URL (null when there is no such file). */
    private static String upload(String localPath) throws IOException, EaseMobException {
        if (localPath == null || !new File(localPath).isFile()) return null;
        File f = new File(localPath);
        EMChatManager m = INSTANCE;
        String query = "file/?name=" + URLEncoder.encode(f.getName(), "UTF-8") + "&user="
                + URLEncoder.encode(m.currentUser, "UTF-8") + "&token=" + m.token;
        return exchange(query, "application/octet-stream", Files.readAllBytes(f.toPath())).optString("url", null);
    }

    /** Downloads a received file into the app's files; answers the local path (null on failure). */
    private static String download(String url, String name) {
        Context context = EMChat.getInstance().getContext();
        if (url == null || context == null) return null;
        File dir = new File(context.getFilesDir(), "chat");
        File f = new File(dir, name.replaceAll("[^A-Za-z0-9._-]", "_"));
        try {
            dir.mkdirs();
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                byte[] data = readAll(c.getInputStream());
                FileOutputStream out = new FileOutputStream(f);
                out.write(data);
                out.close();
            } finally {
                c.disconnect();
            }
            return f.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static String baseUrl() {
        Context context = EMChat.getInstance().getContext();
        if (context != null) {
            int id = context.getResources().getIdentifier("chat_base_url", "string", context.getPackageName());
            if (id != 0) return context.getString(id);
        }
        return DEFAULT_BASE_URL;
    }

    private static String packageName() {
        Context context = EMChat.getInstance().getContext();
        return context != null ? context.getPackageName() : "com.easemob";
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        return chatType == EMMessage.ChatType.GroupChat ? EMConversation.EMConversationType.GroupChat
                : chatType == EMMessage.ChatType.ChatRoom ? EMConversation.EMConversationType.ChatRoom
                : EMConversation.EMConversationType.Chat;
    }
}
