/* Stand-in for the Easemob chat SDK's TextMessageBody: a text message. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    JSONObject toJson(boolean local) throws JSONException {
        return new JSONObject().put("text", message);
    }
}
