/* Stand-in for the Easemob chat SDK's VoiceMessageBody: a recording and its length in seconds. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
    int length;

    VoiceMessageBody() {
    }

    public VoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    JSONObject toJson(boolean local) throws JSONException {
        return super.toJson(local).put("length", length);
    }
}
