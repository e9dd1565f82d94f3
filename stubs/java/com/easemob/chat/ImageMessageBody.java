/* Stand-in for the Easemob chat SDK's ImageMessageBody: a picture (its thumbnail is the picture). */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    ImageMessageBody() {
    }

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public String getThumbnailUrl() {
        return remoteUrl;
    }

    /** Pictures are always sent as they are; there is no compressed copy to choose instead. */
    public void setSendOriginalImage(boolean sendOriginalImage) {
    }
}
