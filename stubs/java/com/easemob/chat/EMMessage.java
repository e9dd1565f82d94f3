/*
 * Stand-in for the Easemob chat SDK's EMMessage: one chat message with its body and extension
 * attributes. On the wire (and in a Parcel) it is one JSON object.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class EMMessage implements Parcelable, Cloneable {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public Direct direct;
    public Status status = Status.CREATE;

    private Type type;
    private ChatType chatType = ChatType.Chat;
    private String msgId;
    private long msgTime;
    private String from;
    private String to;
    private MessageBody body;
    private JSONObject attributes = new JSONObject();
    boolean unread;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        msgId = UUID.randomUUID().toString();
        msgTime = System.currentTimeMillis();
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMChatManager.getInstance().getCurrentUser();
        return m;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.to = EMChatManager.getInstance().getCurrentUser();
        m.unread = true;
        return m;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    /** The recipient: a user name, a group id or a chat room id. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String key, String value) {
        put(key, value);
    }

    public void setAttribute(String key, int value) {
        put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            attributes.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public String getStringAttribute(String key) throws EaseMobException {
        if (!attributes.has(key)) throw new EaseMobException("no attribute " + key);
        return attributes.optString(key);
    }

    public String getStringAttribute(String key, String defaultValue) {
        return attributes.has(key) ? attributes.optString(key) : defaultValue;
    }

    public int getIntAttribute(String key) throws EaseMobException {
        try {
            return attributes.getInt(key);
        } catch (JSONException e) {
            throw new EaseMobException("no int attribute " + key);
        }
    }

    public int getIntAttribute(String key, int defaultValue) {
        return attributes.optInt(key, defaultValue);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        return attributes.optBoolean(key, defaultValue);
    }

    public JSONObject getJSONObjectAttribute(String key) throws EaseMobException {
        Object value = attributes.opt(key);
        try {
            if (value instanceof JSONObject) return (JSONObject) value;
            if (value instanceof String) return new JSONObject((String) value);
        } catch (JSONException e) {
            // not an object: reported below
        }
        throw new EaseMobException("no JSON attribute " + key);
    }

    /** The message as JSON; with local, also what stays on this device (paths, state). */
    JSONObject toJson(boolean local) {
        try {
            JSONObject o = new JSONObject().put("id", msgId).put("type", type.name())
                    .put("chatType", chatType.name()).put("from", from).put("to", to).put("time", msgTime)
                    .put("attrs", attributes);
            if (body != null) o.put("body", body.toJson(local));
            if (local) o.put("direct", direct.name()).put("status", status.name()).put("unread", unread);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A message from its JSON; without the local fields it is a received message. */
    static EMMessage fromJson(JSONObject o) throws JSONException {
        EMMessage m = new EMMessage(Type.valueOf(o.getString("type")),
                Direct.valueOf(o.optString("direct", Direct.RECEIVE.name())));
        m.msgId = o.getString("id");
        m.chatType = ChatType.valueOf(o.getString("chatType"));
        m.from = o.optString("from", null);
        m.to = o.optString("to", null);
        m.msgTime = o.getLong("time");
        m.attributes = o.optJSONObject("attrs") != null ? o.getJSONObject("attrs") : new JSONObject();
        JSONObject body = o.optJSONObject("body");
        if (body != null) m.body = MessageBody.fromJson(m.type, body);
        m.status = Status.valueOf(o.optString("status", Status.SUCCESS.name()));
        m.unread = o.optBoolean("unread", m.direct == Direct.RECEIVE);
        return m;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return fromJson(toJson(true));
        } catch (JSONException e) {
            throw new CloneNotSupportedException(e.toString());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson(true).toString());
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            try {
                return fromJson(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };

    @Override
    public String toString() {
        return toJson(false).toString();
    }
}
