/*
 * Stand-in for the Easemob chat SDK's FileMessageBody: a message carrying a file. Sending uploads
 * the local file to the chat server and sends its URL (remoteUrl); receiving downloads it to a local
 * file (localUrl).
 */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
    String localUrl;
    String remoteUrl;
    String fileName;

    FileMessageBody() {
    }

    FileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
        fileName = file.getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    JSONObject toJson(boolean local) throws JSONException {
        JSONObject o = new JSONObject().put("url", remoteUrl).put("name", fileName);
        if (local) o.put("local", localUrl);
        return o;
    }

    static <T extends FileMessageBody> T read(T body, JSONObject o) {
        body.remoteUrl = o.optString("url", null);
        body.fileName = o.optString("name", null);
        body.localUrl = o.optString("local", null);
        return body;
    }
}
