/* Stand-in for the Easemob chat SDK's MessageBody: the content of one EMMessage. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageBody {
    /** The body as sent on the wire; with local, also the fields kept only on this device. */
    abstract JSONObject toJson(boolean local) throws JSONException;

    static MessageBody fromJson(EMMessage.Type type, JSONObject o) {
        switch (type) {
            case TXT:
                return new TextMessageBody(o.optString("text"));
            case CMD:
                return new CmdMessageBody(o.optString("action"));
            case LOCATION:
                return new LocationMessageBody(o.optString("address"), o.optDouble("lat", 0), o.optDouble("lng", 0));
            case IMAGE:
                return FileMessageBody.read(new ImageMessageBody(), o);
            case VOICE:
                VoiceMessageBody voice = FileMessageBody.read(new VoiceMessageBody(), o);
                voice.length = o.optInt("length");
                return voice;
            case VIDEO:
                VideoMessageBody video = FileMessageBody.read(new VideoMessageBody(), o);
                video.length = o.optInt("length");
                video.fileSize = o.optLong("size");
                video.thumbnailUrl = o.optString("thumb", null);
                video.localThumb = o.optString("localThumb", null);
                return video;
            default:
                return FileMessageBody.read(new NormalFileMessageBody(), o);
        }
    }
}
