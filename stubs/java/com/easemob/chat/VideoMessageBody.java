/* Stand-in for the Easemob chat SDK's VideoMessageBody: a video, its thumbnail, length and size. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    int length;
    long fileSize;
    String thumbnailUrl;
    String localThumb;

    VideoMessageBody() {
    }

    public VideoMessageBody(File videoFile, String localThumb, int length, long fileSize) {
        super(videoFile);
        this.localThumb = localThumb;
        this.length = length;
        this.fileSize = fileSize;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    JSONObject toJson(boolean local) throws JSONException {
        JSONObject o = super.toJson(local).put("length", length).put("size", fileSize).put("thumb", thumbnailUrl);
        if (local) o.put("localThumb", localThumb);
        return o;
    }
}
